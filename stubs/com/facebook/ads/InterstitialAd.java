// Stand-in for the Facebook ad network's interstitial: no ad ever loads here, so its listener is
// never called.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd
{
    public InterstitialAd(Context context, String placementId)
    {
    }

    public void setAdListener(InterstitialAdListener listener)
    {
    }

    /** Nothing loads here. */
    public void loadAd()
    {
    }

    public void destroy()
    {
    }

    public void show()
    {
    }
}
