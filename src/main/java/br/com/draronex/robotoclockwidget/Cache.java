package br.com.draronex.robotoclockwidget;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;

/*
* LRU cache of rendered text bitmaps, entries sized by their byte count.
*/
public class Cache extends LruCache<String, Bitmap> {
 /**
  * Process-wide single instance. The maxSize argument is used only on the first call.
  */
 private static Cache instance;
 private Cache(int maxSize) {
     super(maxSize);
     Log.v("cache roboto", "Nova instancia criada");
 }
 public synchronized static Cache getInstance(int maxSize){
     if(instance == null)
         instance = new Cache(maxSize);
     return instance;
 }

 @Override
 protected int sizeOf(String key, Bitmap value) {
     // Entry cost is the bitmap's size in KB, the unit of maxSize.
     return getByteCount(value) / 1024;
 }

 @SuppressLint("NewApi")
 public static int getByteCount(Bitmap bitmap){
     // getByteCount does not exist before API 12, so the size is computed from row bytes times
     // height instead.
     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
         return bitmap.getRowBytes() * bitmap.getHeight();
     else
         return bitmap.getByteCount();
 }
}
