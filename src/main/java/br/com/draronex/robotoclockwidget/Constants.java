/*
 * Holds shared string constants: intent action names, an intent extra key, and the
 * SharedPreferences keys that the widget providers read and write, such as the font, colours, hour
 * format and alarm flag.
 */
package br.com.draronex.robotoclockwidget;

public class Constants {

	public static final String PACKAGE_NAME = "br.com.draronex.robotoclockwidget";
	public static final String TAG = "RobotoWidgetClock";

	public static final String ACTION_WIDGET_UPDATE_FROM_ALARM = "ACTION_WIDGET_UPDATE_FROM_ALARM";
	public static final String ACTION_WIDGET_UPDATE_FROM_WIDGET = "ACTION_WIDGET_UPDATE_FROM_WIDGET";
	public static final String ACTION_WIDGET_UPDATE_FROM_ACTIVITY = "ACTION_WIDGET_UPDATE_FROM_ACTIVITY";
	
	public static final String INTENT_EXTRA_WIDGET_TEXT = "INTENT_EXTRA_WIDGET TEXT"; 
	
	/**
	 * Read as an int, where 12 picks the 12-hour clock and any other value 24-hour.
	 */
	public static final String FORMATO = "FORMATO"; 
	public static final String COLOR = "COLOR"; 
	public static final String BACKGROUND = "BACKGROUND"; 
	public static final String TRANSPARENCIA = "TRANSPARENCIA"; 
	public static final String FONTE = "FONTE";
	public static final String FONTEPOS = "FONTEPOS";
	public static final String AOABRIR = "AO ABRIR";
	/**
	 * Both are read as int colours: CORDEFAULT for the time digits, CORDEFAULT2 for the date line.
	 */
	public static final String CORDEFAULT = "CORDEFAULT";
	public static final String CORDEFAULT2 = "CORDEFAULT2";
	public static final String FORMATOPOS = "FORMATOPOS";
	//To store the state when the alarm is set
	public static final String ALARM_STATUS = "ALARM_STATUS"; 
}
