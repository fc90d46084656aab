package br.com.draronex.robotoclockwidget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Alert dialog with the row of colors; getColor() gives the one chosen in it, starting from the
 * color it was opened with.
 */
public class ColorPicker extends AlertDialog implements ColorPickerDialog.OnColorChangedListener {
	private int color;

	public ColorPicker(Context context, int initialColor, String key) {
		super(context);
		color = initialColor;
		// Until a tap, getColor() returns initialColor; each tap overwrites it, so the last color
		// tapped wins.
		setView(ColorPickerDialog.paleta(context, initialColor, this));
	}

	public int getColor() {
		return color;
	}

	@Override
	public void colorChanged(String key, int color) {
		this.color = color;
	}
}
