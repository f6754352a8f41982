/*
 * Drives FlashAlertReceiver and FlashAlertService under Robolectric and checks the blinking by
 * running the shared static timerTask by hand instead of waiting for the Timer. Each test first
 * confirms that nothing starts while its alert switch is off, then turns the switch on and counts
 * torch/off pairs. stop after each test releases the camera and clears the static state, so the
 * tests stay independent.
 */
package com.tool.flashAlert.call.sms.notification;

import static android.hardware.Camera.Parameters.*;
import static android.telephony.TelephonyManager.*;
import static com.tool.flashAlert.call.sms.notification.ToggleFlashSettings.*;
import static org.junit.Assert.*;

import android.content.*;
import android.view.accessibility.AccessibilityEvent;

import com.toggleflash.prefs.ToggleFlashPrefs;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FlashAlertTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void stopBlinking() {
		FlashAlertReceiver.stop();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast to the receiver, and the receiver is what
		// calls blink.
		ShadowLooper.idleMainLooper();
		if (timer != null) {
			timer.cancel(); // the test runs timerTask
		}
	}

	/** Runs timerTask once: the flash mode, or null once the camera is released. */
	private static String tick() {
		timerTask.run();
		return camera == null ? null : camera.getParameters().getFlashMode();
	}

	private void assertBlinks(int times) {
		for (int i = 0; i < times; i++) {
			assertEquals(FLASH_MODE_TORCH, tick());
			assertEquals(FLASH_MODE_OFF, tick());
		}
	}

	private void phone(String state) {
		send(new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, state));
	}

	@Test
	public void ringingBlinksUntilAnsweredOrEndedWhenCallAlertIsOn() {
		phone(EXTRA_STATE_RINGING);
		assertNull(timerTask);
		ToggleFlashPrefs.setCallEnable(app, true);
		phone(EXTRA_STATE_RINGING);
		assertBlinks(4);
		phone(EXTRA_STATE_OFFHOOK);
		// After OFFHOOK, the next run sees isOffHook and calls stop, so the camera is released and
		// tick returns null.
		assertNull(tick());
		phone(EXTRA_STATE_RINGING);
		assertBlinks(1);
		phone(EXTRA_STATE_IDLE);
		assertNull(camera);
	}

	@Test
	public void smsBlinksThreeTimesWhenSmsAlertIsOn() {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		send(sms);
		assertNull(timerTask);
		ToggleFlashPrefs.setMessageEnable(app, true);
		send(sms);
		assertBlinks(3);
		// After three torch/off pairs, switches equals FEW_BLINKS, which is 6, so the seventh run
		// stops and releases the camera.
		assertNull(tick());
	}

	@Test
	public void notificationEventBlinksWhenNotificationAlertIsOn() {
		FlashAlertService service = Robolectric.setupService(FlashAlertService.class);
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		service.onAccessibilityEvent(event);
		assertNull(timerTask);
		ToggleFlashPrefs.setNotificationEnable(app, true);
		service.onAccessibilityEvent(event);
		assertBlinks(1);
	}
}
