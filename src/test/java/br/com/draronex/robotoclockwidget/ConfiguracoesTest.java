/*
 * Drives the settings activity as the configure screen of widget 7 and checks what it writes to
 * the default SharedPreferences, what its preview ImageView draws and what it hands back when
 * saved. Each test starts from open(), which builds and resumes the activity and drains the main
 * looper, so the first-run defaults and the first preview already exist. Helpers compare the
 * preview pixel for pixel with a BmpFactory bitmap of the current time, click palette cells by
 * their CORES index, and read a color button's background. Each interaction is followed by idling
 * the main looper, so posted work such as listener callbacks and widget updates has run before the
 * asserts.
 */
package br.com.draronex.robotoclockwidget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, opened as the configure activity of widget 7. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {
	Configuracoes screen;
	SharedPreferences prefs;

	@Before
	public void open() throws InterruptedException {
		// The preview reads the real clock: keep a minute from turning over mid-test.
		if (Calendar.getInstance().get(Calendar.SECOND) == 59) Thread.sleep(1500);
		// Widget id 7 is bound to no provider here; the activity only has to carry it back, which
		// the Salvar test checks.
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
		// setup() takes the activity through create, start and resume, so the defaults are written
		// before any test body runs.
		screen = Robolectric.buildActivity(Configuracoes.class, configure).setup().get();
		shadowOf(getMainLooper()).idle();
		prefs = PreferenceManager.getDefaultSharedPreferences(screen);
	}

	/**
	 * True when the preview holds exactly the bitmap BmpFactory draws for the current time in that
	 * pattern, color and font at size 90; sameAs compares size, config and every pixel. With
	 * pattern "HH:mm" at 14:05 the text drawn is "14:05".
	 */
	boolean previewShows(String pattern, int color, String font) {
		String time = new SimpleDateFormat(pattern).format(new Date());
		ImageView clock = (ImageView) screen.findViewById(R.id.timeView);
		return ((BitmapDrawable) clock.getDrawable()).getBitmap().sameAs(BmpFactory.getInstance().getFontBitmap(screen, time, color, font, 90));
	}

	/**
	 * Clicks the cell whose index in CORES holds that color; paleta adds one cell per CORES entry
	 * in that order, so cell i is color i. A color outside CORES clicks nothing.
	 */
	static void choose(ViewGroup palette, int color) {
		for (int i = 0; i < ColorPickerDialog.CORES.length; i++) {
			if (ColorPickerDialog.CORES[i] == color) palette.getChildAt(i).performClick();
		}
	}

	int buttonColor(int id) {
		// The solid fill of the button's GradientDrawable background, as one ARGB int.
		return ((GradientDrawable) screen.findViewById(id).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void firstRunWritesTheDefaultsAndDrawsThePreview() {
		// getInt falls back to 0, transparent black, so a key the activity never wrote cannot pass
		// as WHITE.
		assertEquals(Color.WHITE, prefs.getInt("CORDEFAULT", 0));
		assertEquals(Color.WHITE, prefs.getInt("CORDEFAULT2", 0));
		assertEquals("Roboto-Light.ttf", prefs.getString("FONTE", ""));
		// The font spinner starts on position 1, the entry for Roboto-Light.ttf; the format
		// spinner likewise on 1, the entry for 24.
		assertEquals(1, ((Spinner) screen.findViewById(R.id.escolhaFonte)).getSelectedItemPosition());
		assertEquals(24, prefs.getInt("FORMATO", 0));
		assertEquals(1, ((Spinner) screen.findViewById(R.id.escolhaFormato)).getSelectedItemPosition());
		assertTrue(previewShows("HH:mm", Color.WHITE, "Roboto-Light.ttf"));
	}

	@Test
	public void spinnersStoreFontAndFormatRedrawAndRefreshTheWidgets() {
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(screen));
		// Widget 1 gives the refresh a view to draw into; its ampm42 text is read at the end.
		home.bindAppWidgetId(1, new ComponentName(screen, Widget_4_2.class));

		((Spinner) screen.findViewById(R.id.escolhaFonte)).setSelection(4);
		((Spinner) screen.findViewById(R.id.escolhaFormato)).setSelection(0);
		// Runs the spinners' selection callbacks and the widget update they start before anything
		// is read.
		shadowOf(getMainLooper()).idle();

		assertEquals("Roboto-Bold.ttf", prefs.getString("FONTE", ""));
		assertEquals(4, prefs.getInt("FONTEPOS", 0));
		assertEquals(12, prefs.getInt("FORMATO", 0));
		// The fallback is 1, not 0, so a missing FORMATOPOS cannot pass for position 0.
		assertEquals(0, prefs.getInt("FORMATOPOS", 1));
		assertTrue(previewShows("hh:mm", Color.WHITE, "Roboto-Bold.ttf"));
		TextView ampm = (TextView) home.getViewFor(1).findViewById(R.id.ampm42);
		// Position 0 is the 12-hour clock, so the 4x2 widget now shows the AM/PM marker of the
		// current time.
		assertEquals(new SimpleDateFormat("aa").format(new Date()), ampm.getText().toString());
	}

	@Test
	public void colourButtonsStoreOnSelecionarAndNotOnCancelar() {
		screen.findViewById(R.id.BotaoColor).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// setView puts the palette inside the dialog's android.R.id.custom frame; its first child
		// is the row of cells.
		choose((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0), Color.RED);
		// The positive button stores the color the ColorPicker holds, here RED from the tap.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		assertEquals(Color.RED, prefs.getInt("CORDEFAULT", 0));
		assertEquals(Color.RED, buttonColor(R.id.BotaoColor));
		assertTrue(previewShows("HH:mm", Color.RED, "Roboto-Light.ttf"));

		screen.findViewById(R.id.BotaoColor2).performClick();
		picker = ShadowAlertDialog.getLatestAlertDialog();
		choose((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0), Color.BLUE);
		// The negative button drops BLUE, so the second color and its button keep the WHITE
		// default.
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();

		assertEquals(Color.WHITE, prefs.getInt("CORDEFAULT2", 0));
		assertEquals(Color.WHITE, buttonColor(R.id.BotaoColor2));
	}

	@Test
	public void colourDialogHandsTheColourToItsKeyAndNoOther() {
		// OpenDialog shows a ColorPickerDialog whose palette is the content view itself, the first
		// child of android.R.id.content.
		screen.OpenDialog("ColorKey");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The tap reaches the activity at once under ColorKey and dismisses the dialog; there is
		// no confirm button.
		choose((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0), Color.GREEN);

		assertEquals(Color.GREEN, prefs.getInt("CORDEFAULT", 0));
		assertFalse(dialog.isShowing());
		assertTrue(previewShows("HH:mm", Color.GREEN, "Roboto-Light.ttf"));

		// new String gives a distinct object equal to ColorKey2, so the key has to be matched by
		// value, not by reference.
		screen.colorChanged(new String("ColorKey2"), Color.BLUE);
		assertEquals(Color.BLUE, prefs.getInt("CORDEFAULT2", 0));
		// A key that matches neither color leaves both stored values as they were.
		screen.colorChanged("color", Color.RED);
		assertEquals(Color.GREEN, prefs.getInt("CORDEFAULT", 0));
		assertEquals(Color.BLUE, prefs.getInt("CORDEFAULT2", 0));
	}

	@Test
	public void salvarReturnsOkWithTheWidgetId() {
		// The result intent has to echo the id from the configure intent, and the activity has to
		// finish.
		shadowOf(screen).clickMenuItem(R.id.menu_save);

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void headerDrawsBlackInRobotoCondensed() {
		HeaderTv header = new HeaderTv(screen);
		// HeaderTv keeps its text black whatever color it is given.
		header.setTextColor(Color.RED);
		header.setText("CORES");

		assertEquals(Color.BLACK, header.getCurrentTextColor());
		// A width that differs by more than 0.01 pixels from a plain TextView's shows that the
		// header draws with another typeface.
		assertNotEquals(new TextView(screen).getPaint().measureText("CORES"), header.getPaint().measureText("CORES"), 0.01f);
	}
}
