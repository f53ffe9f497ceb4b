// Stand-in for Play services' AdListener.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
