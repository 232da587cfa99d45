// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad server is reached and
// every ad load answers that no ad is there.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The answer to every load here: there is no ad to show. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }
}
