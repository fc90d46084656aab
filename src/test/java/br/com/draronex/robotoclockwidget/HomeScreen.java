/*
 * Renders the app end to end on a simulated phone: two widgets bound on the home screen, the
 * settings activity opened and saved for widget 1, one alarm tick, and PNG snapshots of the
 * result. The settings screen is captured before Salvar, since saving finishes the activity; the
 * widgets are captured after the tick has drawn them. png() lays out a view that has no parent at
 * a size in dp and paints it over a backdrop.
 */
package br.com.draronex.robotoclockwidget;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start: plays the home screen and the AlarmManager on a Robolectric phone. It binds a 4x2 and
 * a 2x3 widget, opens the settings screen as their configure activity, saves, fires the alarm once
 * and writes PNGs of the screen and of both widgets under target/. Run: mvn test -Dtest=HomeScreen
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeScreen {

	@Test
	public void start() throws Exception {
		// Moves the simulated clock to wall-clock time, so SystemClock and the alarms agree with
		// the time the app formats.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
		home.bindAppWidgetId(1, new ComponentName(app, Widget_4_2.class));
		home.bindAppWidgetId(2, new ComponentName(app, Widget_2_3.class));

		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClass(app, Configuracoes.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
		ActivityController<Configuracoes> controller = Robolectric.buildActivity(Configuracoes.class, configure).setup();
		shadowOf(getMainLooper()).idle();
		Configuracoes screen = controller.get();
		// The decor view is attached and already laid out, so png() takes its own size in pixels
		// as given.
		View tela = screen.getWindow().getDecorView();
		File telaPng = png(tela, tela.getWidth(), tela.getHeight(), "settings");
		shadowOf(screen).clickMenuItem(R.id.menu_save);
		System.out.println("SALVAR: result " + (shadowOf(screen).getResultCode() == Configuracoes.RESULT_OK ? "RESULT_OK" : "not OK")
				+ ", widget id " + shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Fires the next scheduled alarm once; this needs an alarm to have been scheduled by then,
		// and it makes both widgets redraw from the tick.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(getMainLooper()).idle();

		System.out.println("settings screen: " + telaPng);
		// Widget views have no parent, so these sizes are dp and png() scales them by density.
		System.out.println("widget 4x2: " + png(home.getViewFor(1), 250, 110, "widget_4_2"));
		System.out.println("widget 2x3: " + png(home.getViewFor(2), 110, 180, "widget_2_3"));
	}

	private static File png(View view, int width, int height, String name) throws Exception {
		float density = view.getResources().getDisplayMetrics().density;
		// Only a detached view is measured here; its width and height are dp, so at density 2 a
		// 250 x 110 request becomes a 500 x 220 pixel bitmap. An attached view keeps its layout
		// and the sizes are pixels.
		if (view.getParent() == null) {
			width = (int) (width * density);
			height = (int) (height * density);
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Filled first, so transparent parts of a widget show against a solid backdrop instead of
		// empty pixels.
		canvas.drawColor(0xFF546E7A);
		view.draw(canvas);
		// Resolved against the working directory and made absolute so the printed path can be
		// opened as is; the target folder has to exist.
		File file = new File("target", name + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
