/*
 * Stores the three alert switches, for calls, messages and notifications, as boolean keys in one
 * private SharedPreferences file that each getter and setter reopens by name. A key that was never
 * written reads as false, so every alert starts off.
 */
package com.toggleflash.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The alert switches, in SharedPreferences. */
public class ToggleFlashPrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ToggleFlashPrefs", Context.MODE_PRIVATE);
	}

	public static boolean getCallEnable(Context context) {
		return prefs(context).getBoolean("call", false);
	}

	public static boolean getMessageEnable(Context context) {
		return prefs(context).getBoolean("message", false);
	}

	public static boolean getNotificationEnable(Context context) {
		return prefs(context).getBoolean("notification", false);
	}

	public static void setCallEnable(Context context, boolean enable) {
		// commit writes synchronously, so the new value is saved before the setter returns.
		prefs(context).edit().putBoolean("call", enable).commit();
	}

	public static void setMessageEnable(Context context, boolean enable) {
		prefs(context).edit().putBoolean("message", enable).commit();
	}

	public static void setNotificationEnable(Context context, boolean enable) {
		prefs(context).edit().putBoolean("notification", enable).commit();
	}
}
