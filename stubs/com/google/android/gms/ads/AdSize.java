// Stand-in for Google's mobile ads SDK, which is not rebuilt here: the banner size constant.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();
}
