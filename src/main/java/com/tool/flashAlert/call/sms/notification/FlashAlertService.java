package com.tool.flashAlert.call.sms.notification;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.toggleflash.prefs.ToggleFlashPrefs;

/** Blinks the flash on each notification event while that alert is on. */
public class FlashAlertService extends AccessibilityService {

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Every accessibility event counts, and its type is not checked.
		if (ToggleFlashPrefs.getNotificationEnable(this)) {
			FlashAlertReceiver.blink(FlashAlertReceiver.FEW_BLINKS);
		}
	}

	@Override
	public void onInterrupt() {
	}
}
