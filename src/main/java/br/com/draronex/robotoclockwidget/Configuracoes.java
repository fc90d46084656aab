/*
 * Settings screen for the clock widgets, where the user picks a font weight, a 12- or 24-hour
 * format and two colors, one for the time and one for the date. All of these are stored in the
 * default shared preferences. onCreate seeds missing defaults through inicializa before any view
 * reads them, shows the wallpaper behind a live preview, and wires up the spinners and color
 * buttons. Each change commits its preference and then calls updateColor, which redraws the
 * preview through BmpFactory and broadcasts ACTION_WIDGET_UPDATE_FROM_ACTIVITY. The save menu item
 * returns the widget id from the launch intent with RESULT_OK.
 */
package br.com.draronex.robotoclockwidget;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Configuracoes extends FragmentActivity implements AdapterView.OnItemSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener, ColorPickerDialog.OnColorChangedListener {
	public static final String PREFS_NAME = "MyPrefsFile";
	static SharedPreferences settings;
	ImageView botaoAbreConf_preview;
	SharedPreferences.Editor editor;
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launch intent carries EXTRA_APPWIDGET_ID.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	Button BotaoColor, BotaoColor2;
	private String[] array_spinner, format_spinner;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);
		settings = PreferenceManager.getDefaultSharedPreferences(this);
        settings.registerOnSharedPreferenceChangeListener(this);
        // Must follow setContentView, because inicializa ends in updateColor, which looks up the
        // preview ImageViews.
        inicializa();
        
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		Drawable wallpaperDrawable = wallpaperManager.getDrawable();
		 
		LinearLayout backgroundConfig = (LinearLayout)findViewById(R.id.backgroundConfig);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			 backgroundConfig.setBackground(wallpaperDrawable);
		}
		else{
			 backgroundConfig.setBackgroundDrawable(wallpaperDrawable);
		}
		
		// The order must match array_spinner_check in onItemSelected, because the selected index
		// is stored as FONTEPOS and mapped to a file name there.
		array_spinner=new String[6];
		array_spinner[0]="Thin";
		array_spinner[1]="Light";
		array_spinner[2]="Regular";
		array_spinner[3]="Medium";
		array_spinner[4]="Bold";
		array_spinner[5]="Black";
		
		// Index 0 maps to FORMATO 12 and index 1 maps to 24, following format_spinner_check.
		format_spinner=new String[2];
		format_spinner[0]="12:00 AM";
		format_spinner[1]="24:00";

		Spinner s = (Spinner) findViewById(R.id.escolhaFonte);
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
		        R.layout.spinner_text, array_spinner);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		s.setAdapter(adapter);
		
		Spinner f = (Spinner) findViewById(R.id.escolhaFormato);
		ArrayAdapter adapterF = new ArrayAdapter<String>(this,
		        R.layout.spinner_text, format_spinner);
		adapterF.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		f.setAdapter(adapterF);
		
		// FONTEPOS and FORMATOPOS are indices into the arrays above; inicializa has already seeded
		// both when they are missing.
		int fontepos = settings.getInt("FONTEPOS", 0);
		s.setSelection(fontepos);
		
		int formatopos = settings.getInt("FORMATOPOS", 0);
		f.setSelection(formatopos);
		s.setOnItemSelectedListener(this);
		f.setOnItemSelectedListener(this);
		
        botaoAbreConf_preview = (ImageView)findViewById(R.id.botaoAbreConf_preview);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        
        if(extras != null){
        	mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        //COLOR CHOOSER 1
        
        int color = settings.getInt("CORDEFAULT", 0);
        int color2 = settings.getInt("CORDEFAULT2", 0);
        
        BotaoColor = (Button) findViewById(R.id.BotaoColor);
        AtualizaBotao(color);
        BotaoColor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The editor is taken on click, but a value is written only when SELECIONAR is
				// pressed; CANCELAR leaves the preferences untouched.
				final SharedPreferences.Editor edit = settings.edit();
				
				final ColorPicker cp = new ColorPicker(Configuracoes.this, settings.getInt("CORDEFAULT", 0), "color");
				cp.setButton(DialogInterface.BUTTON_POSITIVE, "SELECIONAR", new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		               
		               // The commit comes before updateColor so that the redraw reads the new
		               // color.
		               edit.putInt("CORDEFAULT", cp.getColor());
		               AtualizaBotao(cp.getColor());
		               edit.commit();
		               updateColor();
		            }
		        });
				
				cp.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCELAR", new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            
		            }
		        });
		        cp.show();
				
			}
		});
        
        //COLORCHOOSER 2
        BotaoColor2 = (Button) findViewById(R.id.BotaoColor2);
        AtualizaBotao2(color2);
        BotaoColor2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		
				final SharedPreferences.Editor edit = settings.edit();

				final ColorPicker cp = new ColorPicker(Configuracoes.this, settings.getInt("CORDEFAULT2", 0), "color2");
				cp.setButton(DialogInterface.BUTTON_POSITIVE, "SELECIONAR", new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		               
		               edit.putInt("CORDEFAULT2", cp.getColor());
		               AtualizaBotao2(cp.getColor());
		               edit.commit();
		               updateColor();
		            }
		        });
				
				cp.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCELAR", new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                
		            }
		        });
		        cp.show();
			}
		});
 
        
        // Also sent once at startup, after the defaults are in place.
        atualizarWidgets(Configuracoes.this);	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_act, menu);
	    return true;
	    }
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
		        case R.id.menu_save:
		       
	                // Make sure we pass back the original appWidgetId
	                Intent resultValue = new Intent();
	                // A widget configuration activity returns the same id with RESULT_OK, which
	                // tells the host that configuration finished.
	                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	                setResult(RESULT_OK, resultValue);
	                finish();  
	                return true;
		       
		        default:
		          return super.onOptionsItemSelected(item);
		    }
		}
		
		private void atualizarWidgets(Context context) {
            // Sent as a bare action string with no target component, so any receiver registered
            // for that action gets it.
            Intent uiIntent2 = new Intent("ACTION_WIDGET_UPDATE_FROM_ACTIVITY");
            uiIntent2.putExtra("INTENT_EXTRA_WIDGET TEXT", "Modificação via aplicacao");
            context.sendBroadcast(uiIntent2);
     }
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			
		}
		
	
	/**
	 * On the first run it writes the full set of defaults and the "Inicializado" flag. The later
	 * checks add FONTE and FORMATO only where they are still missing, with 24-hour at position 1
	 * as the format default.
	 */
	public void inicializa(){
		final SharedPreferences.Editor edit = settings.edit();
		
		if(!isInicializado()){
    		
            edit.putBoolean("ALARM_STATUS", false);
            edit.putInt("CORDEFAULT", Color.WHITE);
            edit.putInt("CORDEFAULT2", Color.WHITE);
            edit.putBoolean("AO ABRIR", false);
            edit.putBoolean("Inicializado", true);
            edit.putString("FONTE", "Roboto-Light.ttf");
            edit.putInt("FONTEPOS", 1);
            edit.commit();

		}
		
		if(!settings.contains("FONTE")){
            edit.putString("FONTE", "Roboto-Light.ttf");
            edit.putInt("FONTEPOS", 1);
            edit.commit();
    	}
    	
		if(!settings.contains("FORMATO")){
            edit.putInt("FORMATO", 24);
            edit.putInt("FORMATOPOS", 1);
            edit.commit();
    	}
		
		updateColor();
    }
	
	private boolean isInicializado(){
		return settings.getBoolean("Inicializado", false);
	}
	
	/**
	 * Reads the same keys that the broadcast receiver reads, so the preview matches what the
	 * widgets show. The preview time uses size 90 rather than 140, so its bitmaps are cached under
	 * separate keys.
	 */
	public void updateColor(){
		
		int cor = settings.getInt("CORDEFAULT", 0);
		int cor2 = settings.getInt("CORDEFAULT2", 0);
		
		String fonte =  settings.getString("FONTE", "");
        
        int formato = settings.getInt("FORMATO", 0);
        
        SimpleDateFormat sdf;
		Date dt = new Date();
        
		 // Same rule as the widget: FORMATO 12 selects hh:mm, and any other value selects HH:mm.
		 if(formato == 12){
			 sdf = new SimpleDateFormat("hh:mm");
        }
        else {
        	 sdf = new SimpleDateFormat("HH:mm");
        }
		String time = sdf.format(dt);
		
		BmpFactory bmp = BmpFactory.getInstance();
		
		ImageView clock = (ImageView) findViewById(R.id.timeView);
		clock.setImageBitmap(bmp.getFontBitmap(this, time, cor, fonte, 90));
		
		ImageView imgData = (ImageView) findViewById(R.id.dateView);
		String dataExt = DataPorExtenso();
		imgData.setImageBitmap(bmp.getFontBitmap(this, dataExt, cor2, "Roboto-Regular.ttf", 20));

		
		atualizarWidgets(Configuracoes.this);
	}
	/**
	 * Uses the "4_2" date form, matching the larger widget.
	 */
	public String DataPorExtenso(){
		return new Data().DataPorExtenso("4_2");
	}
	
	public String NomeDoMes(int i, String local){
		return new Data().NomeDoMes(i, local);
	}
	
	public void OpenDialog(String color){
		// The chosen color comes back through colorChanged under whatever key the dialog reports.
		new ColorPickerDialog(this, Configuracoes.this, color, settings.getInt("CORDEFAULT", 0), 0 ).show();
	}
	
	public void OpenDialog2(String color2){
		new ColorPickerDialog(this, Configuracoes.this, color2, settings.getInt("CORDEFAULT2", 0), 0 ).show();
	}
	
	/**
	 * "ColorKey" writes CORDEFAULT and "ColorKey2" writes CORDEFAULT2; any other key commits
	 * nothing new but still redraws.
	 */
	@Override
	public void colorChanged(String key, int color) {
		editor = settings.edit();
		
		if("ColorKey".equals(key))editor.putInt("CORDEFAULT", color);
		 if("ColorKey2".equals(key))editor.putInt("CORDEFAULT2", color);
		editor.commit();
		updateColor();
	}
	
	/**
	 * Builds a round swatch of the color with a light grey border. setBackground needs API 16, so
	 * older versions use setBackgroundDrawable instead.
	 */
	public void AtualizaBotao(int color){
		
		GradientDrawable gd = new GradientDrawable();
     	gd.setColor(color); // Changes this drawbale to use a single color instead of a gradient
     	gd.setCornerRadius(150);
     	gd.setStroke(6, Color.parseColor("#ffeeeeee"));
     	
     	
     	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
    		BotaoColor.setBackgroundDrawable(gd);
    	}
    	else{	
    		BotaoColor.setBackground(gd);
    	}
		
	}
	
	/**
	 * Same swatch as AtualizaBotao, drawn on the date color button.
	 */
	public void AtualizaBotao2(int color){
		
		GradientDrawable gd = new GradientDrawable();
     	gd.setColor(color); // Changes this drawbale to use a single color instead of a gradient
     	gd.setCornerRadius(150);
     	gd.setStroke(6, Color.parseColor("#ffeeeeee"));
     	
    
     	
     	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
    		BotaoColor2.setBackgroundDrawable(gd);
    	}
    	else{	
    		BotaoColor2.setBackground(gd);
    	}
		
	}
	
	/*FONT AND FORMAT SELECTION */

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		editor = settings.edit();
		
		// The spinner's view id picks which preference pair gets written, and the position indexes
		// fixed arrays that must stay in the adapters' order.
		switch(parent.getId()){
		
		case R.id.escolhaFonte:
			// For example, position 2 stores "Roboto-Regular.ttf" with FONTEPOS 2.
			String[] array_spinner_check = {"Roboto-Thin.ttf", "Roboto-Light.ttf", "Roboto-Regular.ttf", "Roboto-Medium.ttf", "Roboto-Bold.ttf", "Roboto-Black.ttf"};
			editor.putString("FONTE", array_spinner_check[position]);
			editor.putInt("FONTEPOS", position);			
			break;
		case R.id.escolhaFormato:
			// Position 0 stores FORMATO 12 with FORMATOPOS 0.
			int[] format_spinner_check = {12, 24};
			editor.putInt("FORMATO", format_spinner_check[position]);
			editor.putInt("FORMATOPOS", position);
			break;
		}
		
		// The commit must come before updateColor, which reads the preferences back to redraw and
		// broadcast.
		editor.commit();
		updateColor();
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
