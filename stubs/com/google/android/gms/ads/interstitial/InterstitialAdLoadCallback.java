// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad server is reached and
// every ad load answers that no ad is there.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
