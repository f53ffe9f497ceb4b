// Stand-in for Play services' AdListener (shrunk name a_2).
package com.google.android.gms.ads;

public class a_2 {

    // onAdClosed
    public void a() {
    }
}
