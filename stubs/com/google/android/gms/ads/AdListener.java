// Stand-in for the ad SDK's AdListener: the callbacks that the screens override. No ad network
// answers here, so nothing calls them.
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
