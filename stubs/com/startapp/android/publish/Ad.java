// Stand-in for the StartApp ad SDK, which is not rebuilt here: the ad handed to a listener.
package com.startapp.android.publish;

public class Ad {
}
