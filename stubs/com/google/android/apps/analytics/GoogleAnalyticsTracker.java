/*
 * Stand-in for the Google Analytics tracker library that Util calls; no registry serves it.
 * It sends nothing: it keeps the account it was started with and logs each page view with it,
 * so a run shows which pages were tracked.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String mAccount;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		this.mAccount = accountId;
	}

	public void trackPageView(String pageUrl) {
		Log.i(TAG, this.mAccount + " " + pageUrl);
	}
}
