/*
 * Settings screen that mirrors three alert flags (call, message, notification) stored through
 * ToggleFlashPrefs into toggle buttons and writes each change back. The call and message toggles
 * save straight away. Switching the notification toggle on opens a confirm dialog whose Yes sends
 * the user to the system accessibility settings. When that screen returns, onActivityResult reads
 * the secure settings and sets both the toggle and the stored flag to whether an accessibility
 * service of this package is listed as enabled. The screen also loads a banner and an interstitial
 * ad, styles its labels, links to store pages, and asks for confirmation on back press.
 */
package com.tool.flashAlert.call.sms.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gc.materialdesign.views.LayoutRipple;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nineoldandroids.view.ViewHelper;
import com.toggleflash.prefs.ToggleFlashPrefs;

import java.util.Timer;
import java.util.TimerTask;

public class ToggleFlashSettings extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static boolean isOffHook = false;
	public static Timer timer;
	public static TimerTask timerTask;
	public static Camera camera;

	// Toggle Buttons
	private ToggleButton tglInCall, tglMsg, tglNotification;

	/**
	 * Static, but it is only set in init(), so isNotificationEnabled() matches against the
	 * package name only after onCreate has run.
	 */
	private static String ACCESSIBILITY_SERVICE_NAME;
	/**
	 * Holds the result of the latest accessibility check made in onActivityResult.
	 */
	private boolean isNotiEnabled = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		// setContentView must run first, because loadAd, bindView and init all look up views in
		// this layout.
		loadAd();
		bindView();
		init();
		// Listeners are attached only after init has restored the saved states, so restoring a
		// checked notification toggle does not open the confirm dialog or rewrite the prefs.
		addListener();
		// On a device without a camera flash, a dialog covers the screen and its only button
		// closes it.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			noFlashDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// Back press does not finish directly; the exit dialog's Yes calls finish.
		exitAppDialog("exit");
	}

	private void bindView() {
		tglInCall = findViewById(R.id.tgCall);
		tglMsg = findViewById(R.id.tgSMS);
		tglNotification = findViewById(R.id.tgNotification);
	}

	private void init() {

		ACCESSIBILITY_SERVICE_NAME = getPackageName();
		setSettings(tglInCall, ToggleFlashPrefs.getCallEnable(this));
		setSettings(tglMsg, ToggleFlashPrefs.getMessageEnable(this));
		setSettings(tglNotification, ToggleFlashPrefs.getNotificationEnable(this));

		Utility.setHeaderFont(this,
				findViewById(R.id.tvHeaderTitle));
		Utility.setFont(this, findViewById(R.id.tvCall),
				Utility.HEADER_FONT_PATH);
		Utility.setFont(this, findViewById(R.id.tvSMS),
				Utility.HEADER_FONT_PATH);
		Utility.setFont(this,
				findViewById(R.id.tvNotification),
				Utility.HEADER_FONT_PATH);
		Utility.setFont(this, findViewById(R.id.tvRateUs),
				Utility.HEADER_FONT_PATH);
		Utility.setFont(this, findViewById(R.id.tvGetMore),
				Utility.HEADER_FONT_PATH);
	}

	private void addListener() {
		tglInCall.setOnCheckedChangeListener(this);
		tglMsg.setOnCheckedChangeListener(this);
		tglNotification.setOnCheckedChangeListener(this);
		findViewById(R.id.ivGet_More).setOnClickListener(this);
		
		setOriginRiple(findViewById(R.id.rippleGetMore));
		findViewById(R.id.rippleGetMore).setOnClickListener(this);
		
		
		setOriginRiple(findViewById(R.id.rippleRateUs));
		findViewById(R.id.rippleRateUs).setOnClickListener(this);
	}

	private void setOriginRiple(final LayoutRipple layoutRipple) {
		// centre the ripple on the first child once the layout has been measured
		layoutRipple.post(new Runnable() {

		    @Override
		    public void run() {
		        View v = layoutRipple.getChildAt(0);
		        // The origin is the centre of the first child, e.g. a child at x 40 with width 100
		        // gives an x origin of 40 + 100 / 2 = 90.
		        layoutRipple.setxRippleOrigin(ViewHelper.getX(v) + v.getWidth() / 2);
		        layoutRipple.setyRippleOrigin(ViewHelper.getY(v) + v.getHeight() / 2);
		        layoutRipple.setRippleColor(Color.parseColor("#5AFFFFFF"));
		        layoutRipple.setRippleSpeed(30);
		    }

		});
	}

	private void loadAd() {

		try {

			// The interstitial is shown as soon as it finishes loading, so each call to loadAd,
			// including those after a store link is tapped, can put a full-screen ad over this
			// screen.
			final InterstitialAd interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.admob_inter));
			interstitial.loadAd(new AdRequest.Builder().build());
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					if (interstitial != null && interstitial.isLoaded()) {
						interstitial.show();
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		AdView adView = this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());

	}

	/**
	 * Shows the feature-not-supported dialog and closes this screen when
	 * confirmed.
	 */
	public void noFlashDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.feature_support_screen);
		dialog.show();
		dialog.findViewById(R.id.btnYes).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();

						
					}
				});

	}

	@Override
	public void onClick(View v) {
		// ivGet_More and rippleGetMore fall through to the same action; when no app handles the
		// market: URI the exception is swallowed and only a new ad load follows.
		switch (v.getId()) {
		case R.id.ivGet_More:
		case R.id.rippleGetMore:

			Intent intentG = new Intent(Intent.ACTION_VIEW);
			intentG.setData(Uri.parse("market://search?q=pub:SampleDev"));
			try {
				startActivity(intentG);
			} catch (ActivityNotFoundException anfe) {
			}
			loadAd();
			break;

		case R.id.rippleRateUs:

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
			}
			loadAd();

			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.tgNotification) {
			
			if(isChecked){
				// The toggle stays checked while the dialog is open; Yes leads to
				// onActivityResult, which sets the real state, while No or cancel uncheck it,
				// which re-enters this method with false.
				exitAppDialog("notification");
				
			}else{
				// The toggle is already unchecked here, so this setChecked does not notify again;
				// only the stored flag changes.
				tglNotification.setChecked(false);
				ToggleFlashPrefs.setNotificationEnable(ToggleFlashSettings.this,isChecked);
			}
			
		}else{
			setSettings(buttonView,isChecked);
	}
		
	}
	/**
	 * Chooses the toggle and pref setter by the view's id, so it serves both init, where each
	 * toggle is passed with its saved value, and onCheckedChanged; ids other than the three
	 * toggles are ignored.
	 */
	public void setSettings(View view, boolean isChecked) {
		switch (view.getId()) {
		case R.id.tgCall:
			// setChecked with the state the toggle already has does not notify its listener, so
			// calling it from onCheckedChanged does not loop.
			tglInCall.setChecked(isChecked);
			if (isChecked) {
				ToggleFlashPrefs.setCallEnable(this,true);

			} else {
				ToggleFlashPrefs.setCallEnable(this,false);
			}
			break;

		case R.id.tgSMS:
			tglMsg.setChecked(isChecked);
			if (isChecked) {
				ToggleFlashPrefs.setMessageEnable(this,isChecked);

			} else {
				ToggleFlashPrefs.setMessageEnable(this,isChecked);
			}
			break;

		case R.id.tgNotification:
			tglNotification.setChecked(isChecked);
			if (isChecked) {
				ToggleFlashPrefs.setNotificationEnable(this,isChecked);

			} else {
				ToggleFlashPrefs.setNotificationEnable(this,isChecked);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * This method accepts parameter to show exit dialog or enable
	 * noitification dialog
	 * 
	 * @param dialogType
	 */
	public void exitAppDialog(final String dialogType) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.exit_screen);

		TextView tvDialogText = dialog
				.findViewById(R.id.tvDialogText);
		TextView tvDialogTitle = dialog
				.findViewById(R.id.tvDialogTitle);

		Button btnYes = dialog.findViewById(R.id.btnYes);
		Button btnNo = dialog.findViewById(R.id.btnNo);

		Utility.setFont(this, tvDialogTitle, Utility.HEADER_FONT_PATH);
		Utility.setFont(this, tvDialogText, Utility.HEADER_FONT_PATH);
		Utility.setFont(this, btnYes, Utility.HEADER_FONT_PATH);
		Utility.setFont(this, btnNo, Utility.HEADER_FONT_PATH);

		// Any type other than "exit", compared ignoring case, turns the dialog into the
		// notification prompt; "exit" keeps the layout's own texts.
		if (!dialogType.equalsIgnoreCase("exit")) {

			tvDialogTitle.setText(R.string.noti_title);
			tvDialogText.setText(R.string.noti_text);
			btnYes.setText(R.string.yes);
			btnNo.setText(R.string.no);
			// Cancelling by back press or outside touch unchecks the toggle, which through
			// onCheckedChanged also stores false.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface d) {
					tglNotification.setChecked(false);
				}
			});

		}

		dialog.findViewById(R.id.btnYes).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialogType.equalsIgnoreCase("exit")) {

							dialog.dismiss();
							finish();

						} else {
							dialog.dismiss();
							setNotFeature();

						}
					}
				});
		dialog.findViewById(R.id.btnNo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// In exit mode No opens another app's store page, falling back to the web
						// page when no app handles the market: scheme.
						if (dialogType.equalsIgnoreCase("exit")) {
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.flexi.flashblinkalert")));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id=com.flexi.flashblinkalert")));
							}
						} else {
							tglNotification.setChecked(false);

						}
						dialog.dismiss();

					}
				});
		dialog.show();
	}

	/**
	 * setResult gives this activity's own caller RESULT_OK; starting the accessibility screen for
	 * a result makes onActivityResult run when the user comes back.
	 */
	public void setNotFeature() {
		Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		setResult(RESULT_OK);
		startActivityForResult(intent, 100);
	}

	public boolean isNotificationEnabled() {

		// Returns false unless ACCESSIBILITY_ENABLED is 1 and some entry of the colon-separated
		// ENABLED_ACCESSIBILITY_SERVICES list contains ACCESSIBILITY_SERVICE_NAME; a missing
		// setting throws, is caught and also gives false.
		boolean accessibilityFound = false;
		try {
			int accessibilityEnabled = Settings.Secure.getInt(
					getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
			Log.i("ToggleFlash", "ACCESSIBILITY: " + accessibilityEnabled);
			TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
					':');

			if (accessibilityEnabled == 1) {
				Log.i("ToggleFlash", "ACCESSIBILIY IS ENABLED:");

				String settingValue = Settings.Secure.getString(
						getContentResolver(),
						Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
				Log.i("ToggleFlash", "Setting: " + settingValue);

				if (settingValue != null) {
					mStringColonSplitter.setString(settingValue);
					while (mStringColonSplitter.hasNext()) {
						String accessabilityService = mStringColonSplitter
								.next();

						Log.i("ToggleFlash", "Setting: "
								+ accessabilityService);
						// The match is by substring of the package name: with package my.app, the
						// list "a.b/.X:my.app/.Flash" splits into "a.b/.X" and "my.app/.Flash",
						// and the second entry makes the result true.
						if (accessabilityService
								.contains(ACCESSIBILITY_SERVICE_NAME)) {
							Log.i("ToggleFlash",
									"accessibility is switched on!");

							accessibilityFound = true;
							break;
						}
					}
				}

			} else {

				Log.i("ToggleFlash", "ACCESSIBILIY IS DISABLED");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return accessibilityFound;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request code; the toggle and the pref are set from the live check, and if
		// setChecked changes the toggle, onCheckedChanged runs as well.
		isNotiEnabled = isNotificationEnabled();
		tglNotification.setChecked(isNotiEnabled);
		ToggleFlashPrefs.setNotificationEnable(this, isNotiEnabled);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
