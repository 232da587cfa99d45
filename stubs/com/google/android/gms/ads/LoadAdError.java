// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad server is reached and
// every ad load answers that no ad is there.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
