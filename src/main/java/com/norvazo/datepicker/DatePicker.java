package com.norvazo.datepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The date picker of the numerology forms, built in code and from layouts. getMonth is 0-based.
 */
public class DatePicker extends android.widget.DatePicker {

	/**
	 * Built in code; the attrs constructor is the one layouts inflate.
	 */
	public DatePicker(Context context) {
		super(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
