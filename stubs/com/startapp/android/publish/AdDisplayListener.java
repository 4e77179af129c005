// Stand-in for the StartApp ad SDK, which is not rebuilt here: the calls an ad's display makes.
package com.startapp.android.publish;

public interface AdDisplayListener {

	void adHidden(Ad ad);

	void adDisplayed(Ad ad);

	void adClicked(Ad ad);

	void adNotDisplayed(Ad ad);
}
