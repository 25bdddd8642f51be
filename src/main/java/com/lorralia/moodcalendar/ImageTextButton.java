package com.lorralia.moodcalendar;

import android.content.Context;
import android.widget.Button;

/**
 * A day cell: a button that draws its text under a mood icon, padding pixels apart.
 */
public class ImageTextButton extends Button {

	public ImageTextButton(Context context, int icon, int padding) {
		super(context);
		setPadding(0, padding, 0, 0);
		setCompoundDrawablePadding(padding);
		setIcon(icon);
	}

	public void setIcon(int icon) {
		setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}
}
