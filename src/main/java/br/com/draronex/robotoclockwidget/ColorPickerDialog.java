package br.com.draronex.robotoclockwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Dialog that offers a row of colors and hands the one tapped to its listener, under the key it
 * was opened with.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(String key, int color);
	}

	static final int[] CORES = {Color.WHITE, Color.LTGRAY, Color.GRAY, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

	public ColorPickerDialog(Context context, final OnColorChangedListener listener, final String key, int initialColor, int defaultColor) {
		super(context);
		// The palette hands on a null key. This listener puts back the key the dialog was opened
		// with, and the first tap closes the dialog.
		setContentView(paleta(context, initialColor, new OnColorChangedListener() {

			@Override
			public void colorChanged(String k, int color) {
				listener.colorChanged(key, color);
				dismiss();
			}
		}));
	}

	/**
	 * The row of colors shared by both pickers; the chosen one is outlined, and a tap outlines the
	 * color tapped and hands it on.
	 */
	static LinearLayout paleta(Context context, int initialColor, final OnColorChangedListener listener) {
		final LinearLayout linha = new LinearLayout(context);
		int lado = BmpFactory.convertDiptoPix(context, 40);
		for (final int cor : CORES) {
			View amostra = new View(context);
			amostra.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					marca(linha, cor);
					listener.colorChanged(null, cor);
				}
			});
			// A width of 0 with weight 1 splits the row evenly among the CORES swatches, each 40
			// dp tall.
			linha.addView(amostra, new LinearLayout.LayoutParams(0, lado, 1));
		}
		// Only a color found in CORES is outlined. Any other opening color leaves every swatch
		// with the thin stroke.
		marca(linha, initialColor);
		return linha;
	}

	private static void marca(LinearLayout linha, int escolhida) {
		for (int i = 0; i < CORES.length; i++) {
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(CORES[i]);
			gd.setStroke(CORES[i] == escolhida ? 8 : 2, Color.parseColor("#ffff9800"));
			// Child i must be the swatch for CORES[i], which holds because paleta adds them in
			// that order.
			linha.getChildAt(i).setBackground(gd);
		}
	}
}
