/*
 * Records the result of a share chooser. getStartIntent packs the content type, name and id into
 * an explicit intent for this receiver. onReceive reads them back, looks up the title of the app
 * the user chose, marks in shared preferences that the app was shared and logs the share. Below
 * API 22 it returns before any of this, and isSupported reports the same level check to callers.
 */
package com.telnenor.smartalarm.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.telnenor.smartalarm.utils.CrashlyticsUtils;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

public class ShareResultReceiver extends BaseReceiver {
	public static final String INTENT_EXTRA_KEY_ORIGIN = "origin";
	public static final String INTENT_EXTRA_CONTENT_TYPE = "contentType";
	public static final String INTENT_EXTRA_CONTENT_NAME = "contentName";
	public static final String INTENT_EXTRA_CONTENT_ID = "contentId";

	public static Intent getStartIntent(Context context, @NonNull final String contentType, @NonNull final String contentName, @NonNull final String contentId) {
		Intent intent = new Intent(context, ShareResultReceiver.class);
		intent.putExtra(INTENT_EXTRA_CONTENT_TYPE, contentType);
		intent.putExtra(INTENT_EXTRA_CONTENT_NAME, contentName);
		intent.putExtra(INTENT_EXTRA_CONTENT_ID, contentId);
		return intent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		final String contentType = intent.getStringExtra(INTENT_EXTRA_CONTENT_TYPE);
		final String contentName = intent.getStringExtra(INTENT_EXTRA_CONTENT_NAME);
		final String contentId = intent.getStringExtra(INTENT_EXTRA_CONTENT_ID);

		// The chosen component is only reported from API 22 on
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
			return;
		}

		String app = null;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Reading the extra from the Bundle may yield null when no component was reported, so
			// app stays null in that case.
			ComponentName chosen = (ComponentName) extras.get(Intent.EXTRA_CHOSEN_COMPONENT);
			if (chosen != null) {
				app = Helper.Util.getAppTitle(context, chosen.getPackageName());
			}
		}

		SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(context);
		sharedPrefUtils.setAppShared();

		// An unresolved app is logged as "unknown", so a share is still counted without a known
		// target.
		CrashlyticsUtils.logShare(app == null ? "unknown" : app, contentType, contentName, contentId);
	}

	/**
	 * Uses the same API 22 threshold that onReceive checks before doing anything.
	 */
	public static boolean isSupported() {
		return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}
}
