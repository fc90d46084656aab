package br.com.draronex.robotoclockwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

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

	/** Takes a widget off the home screen, as the user does by dragging it away. */
	public void removeWidget(int appWidgetId) {
		Map<Integer, ?> widgets = ReflectionHelpers.getField(this, "widgetInfos");
		// Unlike a real removal, this sends no ACTION_APPWIDGET_DELETED broadcast.
		widgets.remove(appWidgetId);
	}
}
