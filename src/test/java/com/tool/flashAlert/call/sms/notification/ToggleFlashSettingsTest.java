/*
 * Exercises the ToggleFlashSettings screen under Robolectric. start builds the screen with or
 * without the flash feature, and the helpers click views, press dialog buttons and read the data
 * of the next activity started. The tests cover how the toggles load from and save to
 * ToggleFlashPrefs, the no-flash and exit dialogs, the accessibility-service round trip for
 * notifications, and the store rows, including a drawn ripple.
 */
package com.tool.flashAlert.call.sms.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.Uri;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.view.*;
import android.widget.*;

import com.toggleflash.prefs.ToggleFlashPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ToggleFlashSettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private ToggleFlashSettings activity;

	private void start(boolean hasFlash) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
		activity = Robolectric.setupActivity(ToggleFlashSettings.class);
		// Runs anything the activity posted during setup, before the test checks views or dialogs.
		ShadowLooper.idleMainLooper();
	}

	private boolean checked(int id) {
		return ((ToggleButton) activity.findViewById(id)).isChecked();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private static Dialog clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		return dialog;
	}

	private String started() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void startShowsStoredValuesInRobotoOrSaysThereIsNoFlash() {
		ToggleFlashPrefs.setMessageEnable(app, true);
		start(true); // Robolectric throws when the font asset is missing
		assertFalse(checked(R.id.tgCall));
		assertTrue(checked(R.id.tgSMS));
		assertNull(ShadowDialog.getLatestDialog());

		// Without the flash feature a dialog appears, and its yes button closes the screen.
		start(false);
		clickInDialog(R.id.btnYes);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callAndSmsTogglesStoreTheirValueAcrossRestart() {
		start(true);
		click(R.id.tgCall);
		click(R.id.tgSMS);
		assertTrue(ToggleFlashPrefs.getMessageEnable(app));
		click(R.id.tgSMS);
		assertFalse(ToggleFlashPrefs.getMessageEnable(app));
		start(true);
		assertTrue(checked(R.id.tgCall));
	}

	@Test
	public void notificationToggleAsksForTheAccessibilityService() {
		ToggleFlashPrefs.setNotificationEnable(app, true);
		start(true);
		click(R.id.tgNotification);
		// With true stored, one click turns the alert off and saves false, with no dialog.
		assertFalse(ToggleFlashPrefs.getNotificationEnable(app));

		click(R.id.tgNotification);
		// Turning the alert on asks first through a dialog. Answering no leaves both the toggle
		// and the stored value off, and so does pressing back on the dialog.
		Dialog dialog = clickInDialog(R.id.btnNo);
		assertEquals(app.getText(R.string.noti_title), ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText());
		assertEquals(app.getText(R.string.noti_text), ((TextView) dialog.findViewById(R.id.tvDialogText)).getText());
		assertFalse(checked(R.id.tgNotification));
		assertFalse(ToggleFlashPrefs.getNotificationEnable(app));
		click(R.id.tgNotification);
		ShadowDialog.getLatestDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(checked(R.id.tgNotification));

		click(R.id.tgNotification);
		clickInDialog(R.id.btnYes);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());
		// Yes opens the accessibility settings for a result with request code 100, the code that
		// the next test feeds back.
		assertEquals(100, settings.requestCode);
	}

	@Test
	public void returnFromSettingsFollowsTheServiceState() {
		start(true);
		String service = app.getPackageName() + "/.FlashAlertService";
		// Each case gives ACCESSIBILITY_ENABLED, the colon-separated list of enabled services and
		// the expected toggle state. The service must be listed and accessibility must be on, so
		// only the first case, where the service follows another entry, turns the alert on.
		String[][] cases = { { "1", "a/.B:" + service, "true" }, { "0", service, "false" }, { "1", "a/.B", "false" } };
		for (String[] c : cases) {
			Secure.putString(app.getContentResolver(), Secure.ACCESSIBILITY_ENABLED, c[0]);
			Secure.putString(app.getContentResolver(), Secure.ENABLED_ACCESSIBILITY_SERVICES, c[1]);
			activity.onActivityResult(100, Activity.RESULT_OK, null);
			assertEquals(c[2], checked(R.id.tgNotification) + "");
			assertEquals(c[2], ToggleFlashPrefs.getNotificationEnable(app) + "");
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void storeRowsRippleAndOpenTheStore() {
		start(true);
		View row = activity.findViewById(R.id.rippleRateUs), label = activity.findViewById(R.id.tvRateUs);
		// The touch point is the centre of the label inside the row.
		int x = (int) (label.getX() + label.getWidth() / 2), y = (int) (label.getY() + label.getHeight() / 2);
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		row.draw(new Canvas(bitmap)); // radius 0, then 30: (x, 4) is inside, (x + 40, 4) not
		assertEquals(126, Color.red(bitmap.getPixel(x, 4)), 1); // #5AFFFFFF over #37474F
		assertEquals(0xFF37474F, bitmap.getPixel(x + 40, 4));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=" + app.getPackageName(), started());

		click(R.id.rippleGetMore);
		assertEquals("market://search?q=pub:SampleDev", started());
		click(R.id.ivGet_More);
		assertEquals("market://search?q=pub:SampleDev", started());
		// checkActivities(true) makes starting an activity with no matching handler throw, so the
		// two clicks below pass only if the screen copes with a missing store app.
		shadowOf((Application) app).checkActivities(true);
		click(R.id.rippleRateUs);
		click(R.id.rippleGetMore);
	}

	@Test
	public void backAsksToExitOrOpensTheStore() {
		start(true);
		activity.onBackPressed();
		// No on the exit dialog opens the app's store page by its market link.
		clickInDialog(R.id.btnNo);
		assertEquals("market://details?id=com.flexi.flashblinkalert", started());

		shadowOf((Application) app).checkActivities(true);
		String web = "http://play.google.com/store/apps/details?id=com.flexi.flashblinkalert";
		// Now only the web link resolves, so no falls back to it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
		activity.onBackPressed();
		clickInDialog(R.id.btnNo);
		assertEquals(web, started());

		activity.onBackPressed();
		clickInDialog(R.id.btnYes);
		assertTrue(activity.isFinishing());
	}
}
