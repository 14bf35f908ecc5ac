// Stand-in for the ad SDK's MobileAds (the SDK can't be had here): there is no ad network, so
// initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
