/*
 * Renders the current time and date into the widget_4_2 and widget_2_3 home-screen layouts each
 * time the broadcast arrives. A partial wake lock is held from the start of onReceive until both
 * layouts are pushed. Preferences supply the time color, the date color, the font and the
 * 12/24-hour format; a missing font is written with a default before it is read. BmpFactory turns
 * each string into a cached bitmap: widget_4_2 gets the whole time as one image, while widget_2_3
 * gets the hour and the minutes as separate images. The tap intent built for the first layout is
 * reused on the second.
 */
package br.com.draronex.robotoclockwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String PREFS_NAME = "MyPrefsFile";
	static SharedPreferences settings;
	Data data;
	Configuracoes config;
	SharedPreferences.Editor editor;
	/**
	 * Set only when an alarm intent is found; the widget_2_3 block reads it afterwards to attach
	 * the same tap.
	 */
	PendingIntent pendingIntent;
	Context ctx;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		//ACQUIRE WAKELOCKS
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Keeps the CPU running while the bitmaps are drawn and both widgets are updated; it is
		// released as the last step.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"YOUR TAG");
		wl.acquire();

		//UPDATE WIDGET
                        
                        settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.registerOnSharedPreferenceChangeListener(this);
                        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_4_2);
                        
                        data = new Data();
                        
                        // Both are ARGB color ints; an unset key yields 0, which has zero alpha,
                        // so the text would be drawn fully transparent.
                        int cor = settings.getInt("CORDEFAULT", 0);
                        int cor2 = settings.getInt("CORDEFAULT2", 0);
                         
                        // Seeds the font even if the settings screen never ran; FONTEPOS 1 is the
                        // index of Light in that screen's spinner.
                        if(!settings.contains("FONTE")){
                    		SharedPreferences.Editor edit = settings.edit();
                            edit.putString("FONTE", "Roboto-Light.ttf");
                            edit.putInt("FONTEPOS", 1);
                            edit.commit();
                    	}      
                        
                        String fonte =  settings.getString("FONTE", "");
                        
                        String newData = data.DataPorExtenso("4_2");

		        BmpFactory bmp = BmpFactory.getInstance();
		        
                        // The date is always drawn in Roboto-Regular at size 18, whatever font is
                        // chosen; only the time uses the stored font.
                        remoteViews.setImageViewBitmap(R.id.dateView, bmp.getFontBitmap(context, newData, cor2, "Roboto-Regular.ttf", 18));
                        
                        // FORMATO 12 selects a 12-hour clock, and any other value, including an
                        // unset 0, selects 24-hour. For example, at 13:05 in 12-hour mode the time
                        // reads "01:05" and ampm42 shows the locale's PM marker.
                        int formato = settings.getInt("FORMATO", 0);
                        
                        SimpleDateFormat sdf;
        				Date dt = new Date();
                        
        				 if(formato == 12){
        					 sdf = new SimpleDateFormat("hh:mm");
        		        	 SimpleDateFormat formatoHora = new SimpleDateFormat("aa");
        		        	 remoteViews.setTextViewText(R.id.ampm42, formatoHora.format(dt));
        		        }
        		        else {
        		        	 sdf = new SimpleDateFormat("HH:mm");
        		        	 remoteViews.setTextViewText(R.id.ampm42, "");
        		        }
        				
        				String time = sdf.format(dt);

		        // Each distinct minute string gets its own bitmap, cached under font, color, size and
		        // text.
		        remoteViews.setImageViewBitmap(R.id.timeView, bmp.getFontBitmap(context, time, cor, fonte, 140));
		        // Each update replaces the whole views, so the tap is attached again every time.
		        Intent alarme = data.getAlarmPackage(context);
		        // When getAlarmPackage returns null, no tap action is attached and pendingIntent
		        // keeps whatever it already held.
		        if(alarme != null){
		        	pendingIntent = PendingIntent.getActivity(context, 0, alarme, PendingIntent.FLAG_UPDATE_CURRENT);
		        	remoteViews.setOnClickPendingIntent(R.id.timeView, pendingIntent);
		        }
		        
		        //REMOVE CONFIGURAR WIDGET PRETO 
                        if(statusBackground() == true)remoteViews.setViewVisibility(R.id.botaoAbreConf_4_2, View.VISIBLE);
                        else remoteViews.setViewVisibility(R.id.botaoAbreConf_4_2, View.INVISIBLE);
                        // alphaBackground scales TRANSPARENCIA to the 0..255 range that setAlpha
                        // takes.
                        remoteViews.setInt(R.id.botaoAbreConf_4_2, "setAlpha", alphaBackground());
                        
			// The ComponentName targets every placed instance of Widget_4_2 with one update.
			ComponentName thiswidget = new ComponentName(context, Widget_4_2.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			manager.updateAppWidget(thiswidget, remoteViews);
			
			/* STARTING 2_3 WIDGET*/
			
			RemoteViews remoteViews2 = new RemoteViews(context.getPackageName(), R.layout.widget_2_3);
			
			String newData2 = data.DataPorExtenso("2_3");
			// getFontBitmap2 uses its own cache key prefix and a shorter bitmap, so these images
			// never share entries with the widget_4_2 ones.
			remoteViews2.setImageViewBitmap(R.id.dateView2, bmp.getFontBitmap2(context, newData2, cor2, "Roboto-Regular.ttf", 18));
			SimpleDateFormat sdf1;
            
			 // Only the hour is formatted here, and minutes come separately; at 13:05 in 12-hour
			 // mode the images read "01" and "05".
			 if(formato == 12){
				 sdf1 = new SimpleDateFormat("hh");
	        }
	        else {
	        	 sdf1 = new SimpleDateFormat("HH");
	        }
			
			String timeHour = sdf1.format(dt);
	        remoteViews2.setImageViewBitmap(R.id.hourView, bmp.getFontBitmap2(context, timeHour, cor, fonte, 140));
	        String time3 = new SimpleDateFormat("mm").format(dt);
	        remoteViews2.setImageViewBitmap(R.id.minutesView, bmp.getFontBitmap2(context, time3, cor, fonte, 140));
	        // Only the minutes image receives the tap action.
	        if(pendingIntent != null)remoteViews2.setOnClickPendingIntent(R.id.minutesView, pendingIntent);
	        ComponentName thiswidget2 = new ComponentName(context, Widget_2_3.class);
		    manager.updateAppWidget(thiswidget2, remoteViews2);

		//RELEASE THE LOCK
		wl.release();
	}

    //SUBCHECK FOR BACKGROUND STATUS AND TRANSPARENCY
    
    private boolean statusBackground(){
    	// When true, botaoAbreConf_4_2 is shown; otherwise it is hidden but still takes up layout
    	// space.
    	return settings.getBoolean("BACKGROUND", false);
    }
    
    private int alphaBackground(){
    	int n = settings.getInt("TRANSPARENCIA", 100);
    	// Maps 0..100 to 0..255. For example, 50 * 255 / 100 = 127.5, which rounds to 128, and 100
    	// gives 255.
    	return (int)Math.round((double) n * 255 / 100);
    }
	/**
	 * The listener registered in onReceive does nothing when a preference changes.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		
	}
}
