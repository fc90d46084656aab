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
 * Clock widget provider showing the time as one image plus the date.
 * It is redrawn on every received broadcast.
 */
public class Widget_4_2 extends AppWidgetProvider implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	Data data;
	
	 static SharedPreferences settings;
	 
	 @Override
	 public void onReceive(Context context, Intent intent) {
	   RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4_2);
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
		
		
		// Date text comes from Data with the layout tag "4_2".
		String newData = data.DataPorExtenso("4_2");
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
		views.setImageViewBitmap(R.id.dateView, bmp.getFontBitmap(context, newData, cor2, "Roboto-Regular.ttf", 18));
		
		int formato;
    	// A missing format key means 24-hour; a stored value other than 12 also gives 24-hour.
    	if (!settings.contains(Constants.FORMATO))
    		formato =24;
    	else
    		formato = settings.getInt(Constants.FORMATO, 0);
    	
    	Date dt = new Date();
    	SimpleDateFormat formatoHora;
    	// In 12-hour mode the AM/PM marker goes in its own text view, for example "03:07" plus
    	// "PM".
    	if (formato == 12)
    	{
    		formatoHora = new SimpleDateFormat("hh:mm");
    		SimpleDateFormat formatoHora2 = new SimpleDateFormat("aa");
    		views.setTextViewText(R.id.ampm42, formatoHora2.format(dt));
    	}
    	else
    	{
    		formatoHora = new SimpleDateFormat("HH:mm");
    		// Clears the marker so a switch from 12-hour mode leaves no stale AM/PM.
    		views.setTextViewText(R.id.ampm42, "");
    	}
    	String time2 = formatoHora.format(dt);
    		
    	views.setImageViewBitmap(R.id.timeView, bmp.getFontBitmap(context, time2, cor, fonte, 140));

		// The tap action is attached only when Data finds an alarm app intent.
		Intent alarme = data.getAlarmPackage(context);
		if (alarme!=null)
		{
			PendingIntent opcoes = PendingIntent.getActivity(context, 0, alarme, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.timeView, opcoes);
		}

		ComponentName cn = new ComponentName(context, Widget_4_2.class);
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
		
		            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4_2);
		            	
				    		
				    		// data is set in onReceive before it calls this. The click goes to a
				    		// different view than in onReceive.
				    		Intent alarme = data.getAlarmPackage(context);
				    		if (alarme!=null)
				    		{
				    		PendingIntent opcoes = PendingIntent.getActivity(context, 0, alarme,PendingIntent.FLAG_UPDATE_CURRENT);
							views.setOnClickPendingIntent(R.id.botaoAbreConf_4_2, opcoes);
				    		}
					            
		    				// Tell the AppWidgetManager to perform an update on the current app widget
		    	            ComponentName thisWidget = new ComponentName(context,
		    	                    Widget_4_2.class);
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
		// The alarm also redraws the 2x3 widget, so it runs on while one of those is on the home screen.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Widget_2_3.class)).length == 0)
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
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	
}
