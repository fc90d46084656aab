package br.com.draronex.robotoclockwidget;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import java.util.Calendar;
import java.util.Locale;

/**
 * Today's date in words for the widgets and the settings preview, and the intent that opens the
 * alarm clock app.
 */
public class Data {

	/**
	 * The date for a widget layout: "4_2" gives the whole month's name, "2_3" its first three
	 * letters, for the narrow layout.
	 */
	public String DataPorExtenso(String layout){
		
		// Read once, so day, month and year all come from the same instant.
		Calendar dt = Calendar.getInstance();
		String data;
	    int d = dt.get(Calendar.DATE),m = (dt.get(Calendar.MONTH) + 1),y = dt.get(Calendar.YEAR);
	    
	    Locale homeLocale = Locale.getDefault();

	    // Only the country picks the words and order. The language of the locale plays no part.
	    String local = homeLocale.getCountry();
	    String mes = NomeDoMes(m, local);
	    if(layout.equals("2_3")){
	    	// These are the first three letters of the upper-cased name, so SETEMBRO gives SET and
	    	// DECEMBER gives DEC.
	    	mes = mes.substring(0, 3);
	    }
	    
	    // Portuguese-speaking countries use "day DE MONTH DE year". Everything else uses "MONTH
	    // day, year".
	    if(local.equals("BR") || local.equals("PT")){
	    	data =  d +" DE " + mes + " DE " + y;
	    }else{
	    	 data =  mes + " " + d + ", " + y;
	    }
	  
	    return data;
	}
	
	public String NomeDoMes(int i, String local){
    	String[] mes = {"janeiro","fevereiro","março","abril","maio","junho","julho","agosto","setembro","outubro","novembro","dezembro"};
    	String[] months = {"January","February","March","April","May","June","July","August","September","October","November","December"};
    	
    	if(local.equals("BR") || local.equals("PT")){
	    	 // i is 1..12 because the caller adds 1 to Calendar.MONTH.
	    	 return mes[i-1].toUpperCase();
	    }else{
	    	return months[i-1].toUpperCase();
	    }
    }

	/**
	 * The intent that shows the alarms of the device's alarm clock app, or null when no app
	 * handles it.
	 */
	public Intent getAlarmPackage(Context context){
		Intent alarmes = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
		// The check comes first, so the caller gets null rather than an intent that no activity
		// answers.
		if(context.getPackageManager().resolveActivity(alarmes, 0) == null){
			return null;
		}
		return alarmes;
	}
}
