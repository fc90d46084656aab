package br.com.draronex.robotoclockwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clock widget provider showing hours and minutes as separate images plus the date.
 * It is redrawn on every received broadcast.
 */
public class Widget_2_3 extends AppWidgetProvider implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	Data data;
	
	 static SharedPreferences settings;
	 
	 @Override
	 public void onReceive(Context context, Intent intent) {
	   RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2_3);
	   // Preferences are reassigned on every broadcast; the static field is shared with onEnabled,
	   // which reads it without assigning it.
	   settings = PreferenceManager.getDefaultSharedPreferences(context);
   	settings.registerOnSharedPreferenceChangeListener(this);
		// The alarm status is only read here; startUpdateAlarm never sets it, so the alarm is
		// re-registered on every broadcast.
		if ( !isSetAlarm())
		{
			startUpdateAlarm(context);
		}
	    
    	data = new Data();
    	// The base class hands the update, enabled and disabled broadcasts on to onUpdate, onEnabled and
    	// onDisabled, which read settings and data; the drawing below then replaces onUpdate's views.
    	super.onReceive(context, intent);
		
		
		// Date text comes from Data with the layout tag "2_3".
		String newData = data.DataPorExtenso("2_3");
		// Missing color keys default to 0, which is fully transparent in ARGB.
		int cor = settings.getInt(Constants.CORDEFAULT, 0);
		int cor2 = settings.getInt(Constants.CORDEFAULT2, 0);
		
		// Writes a default font on first run so later reads and the font picker position agree.
		if (!settings.contains(Constants.FONTE))
		{
			SharedPreferences.Editor edit = settings.edit();
			edit.putString(Constants.FONTE, "Roboto-Light.ttf");
			edit.putInt(Constants.FONTEPOS, 1);
			edit.commit();
		}
				
		String fonte = settings.getString(Constants.FONTE, "");
	      
		BmpFactory bmp= BmpFactory.getInstance();
		// The date always uses Roboto-Regular at size 18, whatever font is chosen.
		views.setImageViewBitmap(R.id.dateView2, bmp.getFontBitmap2(context, newData, cor2, "Roboto-Regular.ttf", 18));
		
    	// Without a stored format the value is 0, which falls to the 24-hour branch.
    	int formato = settings.getInt(Constants.FORMATO, 0);
    	
    	Date dt = new Date();
    	SimpleDateFormat formatoHora;
    	// Only 12 selects "hh" (01-12); any other value gives "HH" (00-23).
    	if (formato == 12)
    		formatoHora = new SimpleDateFormat("hh");
    	else
    		formatoHora = new SimpleDateFormat("HH");
    	String hora = formatoHora.format(dt);

    	views.setImageViewBitmap(R.id.hourView, 
    			bmp.getFontBitmap2(context, hora, cor, fonte, 140));
    	String time2 = new SimpleDateFormat("mm").format(dt);
    	views.setImageViewBitmap(R.id.minutesView, 
    			bmp.getFontBitmap2(context, time2, cor, fonte, 140));
 		
		ComponentName cn = new ComponentName(context, Widget_2_3.class);
		
		// The tap action is attached only when Data finds an alarm app intent.
		Intent alarme = data.getAlarmPackage(context);
		if (alarme!=null)
		{
			PendingIntent opcoes = PendingIntent.getActivity(context, 0, alarme, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.minutesView, opcoes);
		}
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    appWidgetManager.updateAppWidget(cn, views);
	}
	

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		if ( !isSetAlarm())
		{
			startUpdateAlarm(context);
		}
		
		            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2_3);
		            	
				    		
				    		// data is set in onReceive before it calls this.
				    		Intent alarme = data.getAlarmPackage(context);
				    		if (alarme!=null)
				    		{
				    		PendingIntent opcoes = PendingIntent.getActivity(
				        			context, 0, alarme,PendingIntent.FLAG_UPDATE_CURRENT);
							views.setOnClickPendingIntent(R.id.minutesView, opcoes);
				    		}
					            
		    				// Tell the AppWidgetManager to perform an update on the current app widget
		    	            ComponentName thisWidget = new ComponentName(context,
		    	                    Widget_2_3.class);
		    	            appWidgetManager.updateAppWidget(thisWidget, views);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	}
	
	
	
	private boolean isSetAlarm() {
		return settings.getBoolean(Constants.ALARM_STATUS, false);
	}

	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		SharedPreferences.Editor edit = settings.edit();
		// Resetting the status makes the next broadcast start the alarm again.
		edit.putBoolean(Constants.ALARM_STATUS, false);
		edit.commit();

	}
	
	@Override
	public void onDisabled(Context context) {
		 //Here we disable the current alarm.
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		// Cancels by matching the same receiver intent and request code 0 used in
		// startUpdateAlarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm also redraws the 4x2 widget, so it runs on while one of those is on the home screen.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Widget_4_2.class)).length == 0)
			alarmManager.cancel(sender);
		super.onDisabled(context);
	}
	

	
	public void startUpdateAlarm(Context context) {
		 //Broadcasts to the receiver every two seconds.

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		// RTC_WAKEUP with a 2000 ms period starts now and repeats every two seconds, waking the
		// device each time.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 2000, pi);
	}
	
}
