/*
 * Font helpers that load a typeface from the app's assets and apply it to a view on the UI thread
 * of the Activity passed as context.
 */
package com.tool.flashAlert.call.sms.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * This Class Contains all developer preferred and generalized utilities for
 * application
 */
public class Utility {

	public static final String DEV_ACC_NAME = "Sample Developer";

	public static final String HEADER_FONT_PATH = "ROBOTO-MEDIUM.TTF";
	/**
	 * Points to the same asset file as HEADER_FONT_PATH.
	 */
	public static final String COPRGTB_BOLD_FONT_PATH = "ROBOTO-MEDIUM.TTF";

	/**
	 * Set the font for any View
	 * 
	 * @param context
	 * @param v
	 * @param fontPath
	 */
	public static void setFont(final Context context, final View v,
			final String fontPath) {
		((Activity) context).runOnUiThread(new Runnable() {
			// context is cast to Activity before this runs, so a context that is not an Activity
			// throws ClassCastException; the work runs on the UI thread because it touches the
			// view.
			@Override
			public void run() {
				// A new Typeface is read from assets on each call, with fontPath relative to the
				// assets folder; views of any type other than the three checked are left
				// unchanged.
				final Typeface tf = Typeface.createFromAsset(
						context.getAssets(), fontPath);
				if (v instanceof TextView) {
					TextView text = (TextView) v;
					text.setTypeface(tf);
					text.postInvalidate();
				} else if (v instanceof EditText) {
					EditText text = (EditText) v;
					text.setTypeface(tf);
					text.postInvalidate();
				} else if (v instanceof Button) {
					Button text = (Button) v;
					text.setTypeface(tf);
					text.postInvalidate();
				}
			}
		});
	}

	/**
	 * Set the header font for our application using this method
	 * 
	 * @param context
	 * @param v
	 */
	public static void setHeaderFont(final Context context, final View v) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same steps as setFont, with the path fixed to HEADER_FONT_PATH.
				final Typeface tf = Typeface.createFromAsset(
						context.getAssets(), HEADER_FONT_PATH);
				if (v instanceof TextView) {
					TextView text = (TextView) v;
					text.setTypeface(tf);
					text.postInvalidate();
				} else if (v instanceof EditText) {
					EditText text = (EditText) v;
					text.setTypeface(tf);
					text.postInvalidate();
				} else if (v instanceof Button) {
					Button text = (Button) v;
					text.setTypeface(tf);
					text.postInvalidate();
				}
			}
		});
	}

}
