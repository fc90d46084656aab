/*
 * Draws a string in a chosen asset font and color onto a bitmap and caches the result. A single
 * BmpFactory shares a static LRU Cache sized to an eighth of the heap. getInstance must run before
 * any draw or cache call, because those calls use mCache directly. Each request builds a key from
 * the font tag, the color string, the size and the text; a cache hit is returned as is, and a miss
 * is rendered, stored and returned. getFontBitmap leaves room below the baseline for the date and
 * the 4_2 time, while getFontBitmap2 crops the height to the font size for the split hour and
 * minute digits.
 */
package br.com.draronex.robotoclockwidget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class BmpFactory {
        private static BmpFactory instance = null;
        /**
         * Heap limit in KB, the same unit that Cache.sizeOf uses.
         */
        static int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        static Cache mCache = null;
        private BmpFactory(){
                super();
        }

        /**
         * Creates the instance and the cache on first use, and later calls return the same
         * objects. Cache.getInstance keeps its first instance, so only the first size passed to it
         * takes effect.
         */
        public static BmpFactory getInstance(){
                if(instance == null){
                        instance = new BmpFactory();
                }
                if(mCache == null){
                        // The cache gets one eighth of the max heap, in KB, as sizeOf counts.
                        mCache = Cache.getInstance(maxMemory / 8);
                }
                return instance;
        }
        
        /**
         * The tag only feeds cache keys, while the typeface is loaded from fontName itself. Any
         * unrecognised name gets the tag "light".
         */
        public static String getFontPath(String fontName){
                String retorno = "";
                if("Roboto-Thin.ttf".equals(fontName)){
                        retorno = "thin";
                }
                else if("Roboto-Light.ttf".equals(fontName)){
                        retorno = "light";
                }
                else if("Roboto-Regular.ttf".equals(fontName)){
                        retorno = "regular";
                }
                else if("Roboto-Medium.ttf".equals(fontName)){
                        retorno = "medium";
                }
                else if("Roboto-Bold.ttf".equals(fontName)){
                        retorno = "bold";
                }
                else if("Roboto-Black.ttf".equals(fontName)){
                        retorno = "black";
                }
                else{
                        retorno = "light";
                }
                return retorno;
        }
        
        /**
         * A negative color, which means the alpha byte is 0x80 or above, becomes "m" plus its
         * magnitude. For example, opaque white (-1) gives "m1", so Light, white, size 140 and
         * "12:30" produce the key "light_m1_140.0_12:30".
         */
        public static String colorToString(int color){
                String retorno = "";
                if (color < 0){
                                retorno += "m" + String.valueOf(Math.abs(color));
                }
                else{
                                retorno = String.valueOf(color);
                }

                return retorno;
        }
        public Bitmap getFontBitmap(Context context, String text,  int cor, String fontName, float fontSpFloat) 
        {
        

                Bitmap sourceBitmap = null;
                // The key is font tag, color, size and text; getFontBitmap2 marks its own.
                String keyCache = BmpFactory.getFontPath(fontName) + "_" + colorToString(cor) + "_" + fontSpFloat + "_" + text;

                Bitmap imageViewBitmap = getBitmapFromMemCache(keyCache);
                if(imageViewBitmap == null){
                        try 
                        {
                        // The size is treated as dp. At density 2, 140 becomes 280 px, and extra
                        // is 280 / 9 = 31. The width is then the text width plus 62, and the
                        // height is 280 / 0.75 = 373 after truncation, so the baseline at y = 280
                        // leaves the lower quarter for descenders.
                        int fontPixel =  convertDiptoPix(context, fontSpFloat);
                        int extra = fontPixel / 9;
                         Paint paint = new Paint();
                         Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                         paint.setAntiAlias(true);
                         paint.setTypeface(typeface);
                         paint.setColor(cor);
                         paint.setTextSize(fontPixel);
                         int width = (int) (paint.measureText(text) + (extra * 2));
                         int height = (int) (fontPixel / 0.75);
                         // ARGB_4444 uses two bytes per pixel, which halves each entry's cost in
                         // the cache compared with ARGB_8888.
                         sourceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                         Canvas canvas = new Canvas(sourceBitmap);
                        
                         float xOriginal = extra;
                         canvas.drawText(text,xOriginal, fontPixel, paint);
                         addBitmapToMemoryCache(keyCache, sourceBitmap);

                        } catch (Exception e) {
                             
                        }
                        return sourceBitmap;
                }
                else{
                        // A second lookup returns the cache's current entry for the key, which
                        // also refreshes its LRU position.
                        return getBitmapFromMemCache(keyCache);
                }
        }

        public Bitmap getFontBitmap2(Context context, String text,  int cor, String fontName, float fontSpFloat) 
        {
        

                Bitmap sourceBitmap = null;
                String keyCache = "2_" + BmpFactory.getFontPath(fontName) + "_" + colorToString(cor) + "_" + fontSpFloat + "_" + text;

                Bitmap imageViewBitmap = getBitmapFromMemCache(keyCache);
                if(imageViewBitmap == null){
                        // At density 2 the height is 280 and the baseline sits at 280 - 31 = 249,
                        // leaving a margin of extra below the glyphs.
                        int fontPixel =  convertDiptoPix(context, fontSpFloat);
                        int extra = fontPixel / 9;
                         Paint paint = new Paint();
                         Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                         paint.setAntiAlias(true);
                         paint.setTypeface(typeface);
                         paint.setColor(cor);
                         paint.setTextSize(fontPixel);
                         int width = (int) (paint.measureText(text) + (extra * 2));
                         int height = fontPixel;
                         sourceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                         Canvas canvas = new Canvas(sourceBitmap);
                        
                         float xOriginal = extra;
                         float yOriginal = fontPixel - extra;
                         canvas.drawText(text,xOriginal,yOriginal, paint);
                         addBitmapToMemoryCache(keyCache, sourceBitmap);
                        return sourceBitmap;
                }
                else{
                        return getBitmapFromMemCache(keyCache);
                }
        }

        
        /**
         * Looks only at the top level of the assets directory and compares exact names.
         */
        public static boolean checkIfInAssets(String folder, Context ctx) {
                 AssetManager assetManager = ctx.getAssets();
                 List<String> mapList = null;
                 try {
                     mapList = Arrays.asList(assetManager.list(""));
                 } catch (IOException e) {
                      
                 }
                 return mapList.contains(folder);
        }
        
        /**
         * applyDimension returns a float, and the cast truncates it, so 140 dp at density 1.5
         * gives 210 px.
         */
        public static int convertDiptoPix(Context context, float dip)
        {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                            context.getResources().getDisplayMetrics());

        }
        /**
         * put replaces any existing entry under the key and evicts least recently used bitmaps
         * once the KB total exceeds the cache's max size.
         */
        public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
             mCache.put(key, bitmap);
                

    }

    /**
     * Any exception from the lookup yields null, which the callers treat as a miss and then render
     * again.
     */
    public static Bitmap getBitmapFromMemCache(String key) {
                Bitmap retorno = null;
                try{
                         retorno = mCache.get(key);
                }
                catch(Exception e){
                         
                }
                return retorno; 

    }


}
