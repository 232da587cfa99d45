// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad server is reached and
// every ad load answers that no ad is there.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
