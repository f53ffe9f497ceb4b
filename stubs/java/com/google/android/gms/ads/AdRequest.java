// Stand-in for Play services' AdRequest.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        // No ad is asked for, on a test device or any other
        public Builder addTestDevice(String device) {
            // The device is ignored here, unlike Play services, where it is recorded in the
            // request.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
