/*
 * Builds a horizontal bar of equally wide buttons and acts as the click listener for each of them.
 * A click finds the button's position among the children, repaints the bar so only that button
 * looks pushed, and then passes the position to the registered listener. Indexes count every
 * button added since the last clearButtons.
 */
package com.obnolix.comarcadelasidra;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A row of buttons of which one at a time is pushed. A tap pushes its button and tells the
 * listener the button's index, in the order given to addButtons.
 */
public class SegmentedButton extends LinearLayout implements View.OnClickListener {

	public interface OnClickListenerSegmentedButton {
		void onClick(int index);
	}

	private OnClickListenerSegmentedButton listener;

	public SegmentedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void clearButtons() {
		removeAllViews();
	}

	public void addButtons(String... labels) {
		for (String label : labels) {
			Button button = new Button(getContext());
			button.setText(label);
			button.setOnClickListener(this);
			// Width 0 with weight 1 splits the row evenly among all buttons. New buttons are
			// appended, so their indexes continue after those already present.
			addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * An index that matches no child, such as -1, paints every button as unpushed.
	 */
	public void setPushedButtonIndex(int index) {
		// Pushed: white on dark purple; the others: black on light grey.
		for (int i = 0; i < getChildCount(); i++) {
			Button button = (Button) getChildAt(i);
			button.setBackgroundColor(i == index ? 0xff6a1b9a : 0xffe0e0e0);
			button.setTextColor(i == index ? Color.WHITE : Color.BLACK);
		}
	}

	/**
	 * This overloads View's setOnClickListener rather than overriding it, because the parameter
	 * type differs. The buttons themselves always report to this view.
	 */
	public void setOnClickListener(OnClickListenerSegmentedButton listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		int index = indexOfChild(v);
		// The bar is repainted before the listener runs, so the listener already sees the new
		// pushed state.
		setPushedButtonIndex(index);
		if (listener != null) {
			listener.onClick(index);
		}
	}
}
