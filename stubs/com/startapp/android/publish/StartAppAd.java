// Stand-in for the StartApp ad SDK, which is not rebuilt here: no ad is fetched or drawn. showAd
// reports the ad displayed and then hidden, as when a user closes it.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	private final Ad ad = new Ad();

	public StartAppAd(Context context) {
	}

	public void loadAd() {
	}

	public void showAd(AdDisplayListener listener) {
		listener.adDisplayed(ad);
		listener.adHidden(ad);
	}

	public void onBackPressed() {
		Log.d("StartAppAd", "onBackPressed");
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
