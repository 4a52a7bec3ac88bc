// Stand-in for the Google ad network's interstitial: no ad ever loads here, so isLoaded()
// answers false and callers go on at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    /** Nothing loads here. */
    public void loadAd(AdRequest request)
    {
    }

    public boolean isLoaded()
    {
        return false;
    }

    public void show()
    {
    }

    /** The listener is never called, as no ad shows. */
    public void setAdListener(AdListener listener)
    {
    }
}
