package br.com.draronex.robotoclockwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stand-in for the home screen's side of AppWidgetManager: views sent for a provider go to every
 * widget id bound to that provider, as a launcher shows them.
 */
@Implements(AppWidgetManager.class)
public class ShadowHomeScreen extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
