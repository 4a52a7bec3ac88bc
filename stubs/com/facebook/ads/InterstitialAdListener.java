// Stand-in for the Facebook ad network's interstitial listener.
package com.facebook.ads;

public interface InterstitialAdListener
{
    void onInterstitialDisplayed(Ad ad);

    void onError(Ad ad, AdError error);

    void onInterstitialDismissed(Ad ad);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
