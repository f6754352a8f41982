package com.tool.flashAlert.call.sms.notification;

import static android.hardware.Camera.Parameters.*;
import static android.telephony.TelephonyManager.*;
import static com.tool.flashAlert.call.sms.notification.ToggleFlashSettings.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;

import com.toggleflash.prefs.ToggleFlashPrefs;

import java.util.*;

/** Blinks the flash on a call, until it is answered or ends, and on an SMS, when their alert is on. */
public class FlashAlertReceiver extends BroadcastReceiver {

	/** Three blinks, for an SMS or a notification. */
	static final int FEW_BLINKS = 6;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
			String state = intent.getStringExtra(EXTRA_STATE);
			// With the call alert off, ringing does nothing and leaves isOffHook as it was.
			if (EXTRA_STATE_RINGING.equals(state) && ToggleFlashPrefs.getCallEnable(context)) {
				// Cleared before blink(0) so that an off-hook left from an earlier call does not
				// end the new endless blink at its first tick.
				isOffHook = false;
				blink(0);
			} else if (EXTRA_STATE_OFFHOOK.equals(state)) {
				isOffHook = true;
			} else if (EXTRA_STATE_IDLE.equals(state)) {
				stop();
			}
		} else if (ToggleFlashPrefs.getMessageEnable(context)) {
			blink(FEW_BLINKS);
		}
	}

	/** Switches the flash every 300 ms, times times, or while times is 0 until isOffHook. */
	static synchronized void blink(final int times) {
		// Stopping first means a new alert replaces a running one, so only one camera and timer
		// are ever held.
		stop();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			// Without a camera there is no blinking, and the fields stay null from stop().
			return;
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			private int switches;

			@Override
			public void run() {
				// This is the same lock as blink() and stop(), so a tick never uses a camera that
				// stop() is releasing. A tick that comes after stop() sees null.
				synchronized (FlashAlertReceiver.class) {
					if (camera == null) {
						return;
					} else if (times > 0 ? switches == times : isOffHook) {
						stop();
					} else {
						setFlash(switches++ % 2 == 0 ? FLASH_MODE_TORCH : FLASH_MODE_OFF);
					}
				}
			}
		};
		// The first switch comes 300 ms after the start, not at once.
		timer.schedule(timerTask, 300, 300);
	}

	static synchronized void stop() {
		if (timer != null) {
			timer.cancel();
		}
		if (camera != null) {
			// The torch is switched off before release so that it is not left lit.
			setFlash(FLASH_MODE_OFF);
			camera.release();
		}
		camera = null;
		timer = null;
		timerTask = null;
	}

	private static void setFlash(String mode) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
	}
}
