/*
 * Exercises the two clock widget providers through the home screen's AppWidgetManager shadow and
 * the alarm that keeps them ticking. Before each test id 1 is bound to the 4x2 provider, id 2 to
 * the 2x3 one, and both colors are set to white. Updates come from broadcasts or from firing the
 * next scheduled alarm, each followed by idling the main looper. Drawn images are checked pixel
 * for pixel against BmpFactory bitmaps of the current time, while removal, tap handling and the
 * date text have tests of their own.
 */
package br.com.draronex.robotoclockwidget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widgets and the alarm tick, read back through the home screen's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * Widget ids the tests bind: W42 for the 4x2 provider, W23 for the 2x3.
	 */
	static final int W42 = 1, W23 = 2;
	Application app;
	ShadowAppWidgetManager home;
	ShadowAlarmManager alarms;
	BmpFactory bmp = BmpFactory.getInstance();

	@Before
	public void bindWidgets() throws InterruptedException {
		// The widgets read the real clock: keep a minute from turning over mid-test.
		if (Calendar.getInstance().get(Calendar.SECOND) == 59) Thread.sleep(1500);
		app = RuntimeEnvironment.getApplication();
		home = shadowOf(AppWidgetManager.getInstance(app));
		home.bindAppWidgetId(W42, new ComponentName(app, Widget_4_2.class));
		home.bindAppWidgetId(W23, new ComponentName(app, Widget_2_3.class));
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// commit() writes at once, so the first update already reads white for both colors, which
		// every expected bitmap assumes unless a test changes it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("CORDEFAULT", Color.WHITE).putInt("CORDEFAULT2", Color.WHITE).commit();
	}

	static String agora(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	View view(int widget, int id) {
		// getViewFor gives the view the shadow built from that widget's latest RemoteViews.
		return home.getViewFor(widget).findViewById(id);
	}

	Bitmap bitmap(int widget, int id) {
		return ((BitmapDrawable) ((ImageView) view(widget, id)).getDrawable()).getBitmap();
	}

	void broadcast(String action) {
		// The intent carries only an action, so it goes to whichever receivers declare it; idling
		// the looper runs them before the caller asserts.
		app.sendBroadcast(new Intent(action));
		shadowOf(getMainLooper()).idle();
	}

	void tick() {
		// Fires the alarm that is due next as if its time had come; a test must have started the
		// alarm before calling this.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void widget42DrawsTimeAmPmAndDateAndStartsTheAlarm() {
		// 12 selects the 12-hour clock for the update that follows.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("FORMATO", 12).commit();
		broadcast(Constants.ACTION_WIDGET_UPDATE_FROM_ACTIVITY);

		// getFontBitmap at size 140 makes the 4x2 clock image; at 14:05 "hh:mm" gives "02:05".
		assertTrue(bitmap(W42, R.id.timeView).sameAs(bmp.getFontBitmap(app, agora("hh:mm"), Color.WHITE, "Roboto-Light.ttf", 140)));
		assertEquals(agora("aa"), ((TextView) view(W42, R.id.ampm42)).getText().toString());
		assertTrue(bitmap(W42, R.id.dateView).sameAs(bmp.getFontBitmap(app, new Data().DataPorExtenso("4_2"), Color.WHITE, "Roboto-Regular.ttf", 18)));
		// The update also schedules a repeating alarm every 2000 ms, the tick the other tests
		// fire.
		assertEquals(2000, alarms.peekNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void widget23DrawsHourAndMinutesOfOneClockAndTheShortDate() {
		// With no FORMATO stored the 24-hour clock is expected: at 14:05 the hour image shows "14"
		// and the minutes image "05".
		broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		// The 2x3 widget draws with getFontBitmap2 and splits the time into separate hour and
		// minute images.
		assertTrue(bitmap(W23, R.id.hourView).sameAs(bmp.getFontBitmap2(app, agora("HH"), Color.WHITE, "Roboto-Light.ttf", 140)));
		assertTrue(bitmap(W23, R.id.minutesView).sameAs(bmp.getFontBitmap2(app, agora("mm"), Color.WHITE, "Roboto-Light.ttf", 140)));
		assertTrue(bitmap(W23, R.id.dateView2).sameAs(bmp.getFontBitmap2(app, new Data().DataPorExtenso("2_3"), Color.WHITE, "Roboto-Regular.ttf", 18)));
	}

	@Test
	public void alarmTickRedrawsBothWidgetsAndTheBackground() {
		broadcast(Constants.ACTION_WIDGET_UPDATE_FROM_ACTIVITY);
		// The preferences change after the first draw, so only the tick can bring them to the
		// widgets.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("CORDEFAULT", Color.RED)
				.putBoolean("BACKGROUND", true).putInt("TRANSPARENCIA", 50).commit();
		tick();

		// Red on both widgets shows that one tick updates both providers and rereads the color.
		assertTrue(bitmap(W42, R.id.timeView).sameAs(bmp.getFontBitmap(app, agora("HH:mm"), Color.RED, "Roboto-Light.ttf", 140)));
		assertTrue(bitmap(W23, R.id.minutesView).sameAs(bmp.getFontBitmap2(app, agora("mm"), Color.RED, "Roboto-Light.ttf", 140)));
		ImageView fundo = (ImageView) view(W42, R.id.botaoAbreConf_4_2);
		assertEquals(View.VISIBLE, fundo.getVisibility());
		// TRANSPARENCIA 50 is expected to show as image alpha 128.
		assertEquals(128, fundo.getImageAlpha());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("BACKGROUND", false).commit();
		// fundo stays valid across the tick because, unless told to recreate them, the shadow
		// applies updates to the same views.
		tick();
		assertEquals(View.INVISIBLE, fundo.getVisibility());
	}

	void remove(int widget, Class<?> provider) {
		((ShadowHomeScreen) home).removeWidget(widget);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(new ComponentName(app, provider)));
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void removingTheLastWidgetStopsTheAlarmOnlyWhenNoneIsLeft() {
		broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		remove(W23, Widget_2_3.class);
		// The 4x2 widget is still bound, so the alarm must keep running although the 2x3 provider
		// was disabled.
		assertNotNull(alarms.peekNextScheduledAlarm());
		remove(W42, Widget_4_2.class);
		assertNull(alarms.peekNextScheduledAlarm());

		// Rebinding only the 2x3 widget checks that it alone restarts the alarm and that removing
		// it alone stops it again.
		home.bindAppWidgetId(W23, new ComponentName(app, Widget_2_3.class));
		broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		remove(W23, Widget_2_3.class);
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void tapOpensTheAlarmClockOnlyWhenThereIsOneAndSurvivesTheTick() {
		// Each update then inflates fresh views, so a click listener can only come from the latest
		// RemoteViews, never linger from an earlier one.
		home.setAlwaysRecreateViewsDuringUpdate(true);
		broadcast(Constants.ACTION_WIDGET_UPDATE_FROM_ACTIVITY);
		// No activity answers ACTION_SHOW_ALARMS yet, so getAlarmPackage gives null and no tap is
		// wired.
		assertFalse(view(W42, R.id.timeView).hasOnClickListeners());
		assertFalse(view(W23, R.id.minutesView).hasOnClickListeners());

		ComponentName relogio = new ComponentName("com.example.relogio", "com.example.relogio.Alarmes");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(relogio);
		IntentFilter filtro = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
		// resolveActivity with no flags matches an implicit intent only against filters in
		// CATEGORY_DEFAULT, so the filter needs it.
		filtro.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(relogio, filtro);
		broadcast(Constants.ACTION_WIDGET_UPDATE_FROM_ACTIVITY);
		// The tick rebuilds the views from scratch, so the listeners checked below must come from
		// the tick's update as well.
		tick();

		assertTrue(view(W23, R.id.minutesView).hasOnClickListeners());
		view(W42, R.id.timeView).performClick();
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void dateInWordsFollowsTheCountryAndShortensTheMonthFor23() {
		// The default locale is shared by the whole process; the finally puts it back so later
		// tests see the original.
		Locale antes = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("pt", "BR"));
			// Ç is in the class because MARÇO keeps it when upper-cased.
			Matcher br = Pattern.compile("(\\d+) DE ([A-ZÇ]+) DE (\\d{4})").matcher(new Data().DataPorExtenso("4_2"));
			assertTrue(br.matches());
			// The 2x3 text is the same date with the month cut to its first three letters, as
			// MARÇO becomes MAR.
			assertEquals(br.group(1) + " DE " + br.group(2).substring(0, 3) + " DE " + br.group(3), new Data().DataPorExtenso("2_3"));

			Locale.setDefault(Locale.US);
			Matcher us = Pattern.compile("([A-Z]+) (\\d+), (\\d{4})").matcher(new Data().DataPorExtenso("4_2"));
			assertTrue(us.matches());
			// The month has to come from the table for the country, so the Portuguese and English
			// names differ.
			assertNotEquals(br.group(2), us.group(1));
			assertEquals(us.group(1).substring(0, 3) + " " + us.group(2) + ", " + us.group(3), new Data().DataPorExtenso("2_3"));
		} finally {
			Locale.setDefault(antes);
		}
	}

	@Test
	public void oneSizeOrMethodDoesNotStandInForAnother() {
		Bitmap preview = bmp.getFontBitmap(app, "10:00", Color.WHITE, "Roboto-Light.ttf", 90);
		Bitmap widget = bmp.getFontBitmap(app, "10:00", Color.WHITE, "Roboto-Light.ttf", 140);
		Bitmap widget23 = bmp.getFontBitmap2(app, "10:00", Color.WHITE, "Roboto-Light.ttf", 140);

		// Heights differ by size and by method, so the widget checks above cannot match with the
		// wrong size or method.
		assertNotEquals(preview.getHeight(), widget.getHeight());
		assertNotEquals(widget.getHeight(), widget23.getHeight());
		// Drawing is repeatable, equal arguments giving identical bitmaps, which every sameAs
		// check relies on.
		assertTrue(widget.sameAs(bmp.getFontBitmap(app, "10:00", Color.WHITE, "Roboto-Light.ttf", 140)));
	}
}
