// Plain stand-in for the Google Mobile Ads request, built by its Builder; it asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String identyfikatorUrzadzenia) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
