/*
 * A TextView that draws its text in RobotoCondensed-Regular, loaded from the app's assets, and
 * forces the text black on every setText call.
 */
package br.com.draronex.robotoclockwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HeaderTv extends TextView {

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The text is turned into a plain String, which drops any spans, and the colour is reset
		// to black after each set.
		super.setText(text.toString(), type);
		super.setTextColor(Color.BLACK);
	}
		
	public HeaderTv(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HeaderTv(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeaderTv(Context context) {
		super(context);
		init();
	}

	private void init() {
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "RobotoCondensed-Regular.ttf");
	    setTypeface(myTypeface);
	}

}
