/*
 * Replays a scripted session: it opens the app's launcher activity, then performs each word of the
 * steps property in order. After each word it prints the visible screen, any showing dialog and a
 * sample of the flash. A word is back, a return word, RINGING, OFFHOOK, IDLE, sms, notify or a
 * view id name to click. Setting the flash property to false pretends the device has no flash.
 */
package com.tool.flashAlert.call.sms.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.*;
import android.view.accessibility.AccessibilityEvent;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The README's start: the launcher activity, then each of -Dsteps, printing the screen after each. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH,
				!"false".equals(System.getProperty("flash")));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), started = null;
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The word start always comes first, so the launch screen is printed before any step, and
		// with no steps the trimmed split leaves only start.
		for (String step : ("start " + System.getProperty("steps", "")).trim().split("\\s+")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			int id = app.getResources().getIdentifier(step, "id", app.getPackageName());
			if (step.equals("back") && dialog != null && dialog.isShowing()) {
				dialog.onBackPressed();
			} else if (step.equals("back")) {
				activity.onBackPressed();
			} else if (step.startsWith("return")) {
				Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED,
						step.equals("return-enabled") ? "1" : "0");
				Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
						app.getPackageName() + "/" + FlashAlertService.class.getName());
				// Hands RESULT_OK back for the intent the app started most recently, as though the
				// user came back to the app with the accessibility settings written above.
				shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
			} else if (step.matches("RINGING|OFFHOOK|IDLE")) {
				app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", step));
			} else if (step.equals("sms")) {
				app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
			} else if (step.equals("notify")) {
				Robolectric.setupService(FlashAlertService.class).onAccessibilityEvent(
						AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED));
			} else if (!step.equals("start")) {
				// A view id is looked up first in a showing dialog, then in the activity.
				View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
				(view != null ? view : activity.findViewById(id)).performClick();
			}
			ShadowLooper.idleMainLooper();
			// Prints every activity this step started and keeps the last one in started for a
			// later return step.
			while (shadowOf(activity).peekNextStartedActivity() != null) {
				System.out.println("started " + (started = shadowOf(activity).getNextStartedActivity()).toUri(0));
			}
			System.out.println("== after " + step + (activity.isFinishing() ? ": the screen is closed" : ""));
			show(activity.getWindow().getDecorView());
			if ((dialog = ShadowDialog.getLatestDialog()) != null && dialog.isShowing()) {
				System.out.println("dialog:");
				show(dialog.getWindow().getDecorView());
			}
			String flash = "flash:";
			// Samples the flash every 300 ms, the blink period, up to eight times, and stops early
			// once the camera is released. Holding the receiver's class lock stops each sample
			// from reading the camera while the timer thread changes it.
			for (int i = 0; i < 8 && ToggleFlashSettings.camera != null; i++) {
				Thread.sleep(300);
				synchronized (FlashAlertReceiver.class) {
					flash += " " + (ToggleFlashSettings.camera == null ? "released"
							: ToggleFlashSettings.camera.getParameters().getFlashMode());
				}
			}
			System.out.println(flash.equals("flash:") ? "flash: off" : flash);
		}
	}

	private static void show(View view) {
		// Prints only shown views that have an app resource id (package byte 0x7f) or that show
		// text; the tree walk below still visits every child.
		if (view.isShown() && (view.getId() >>> 24 == 0x7f || view instanceof TextView)) {
			System.out.println("  " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "")
					+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			show(((ViewGroup) view).getChildAt(i));
		}
	}
}
