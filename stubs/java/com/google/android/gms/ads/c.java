// Stand-in for Play services' AdRequest (shrunk name c).
package com.google.android.gms.ads;

public class c {

    // AdRequest.Builder
    public static class a_2 {

        // addTestDevice: no ad is asked for, on a test device or any other
        public a_2 b(String device) {
            return this;
        }

        // build
        public c a() {
            return new c();
        }
    }
}
