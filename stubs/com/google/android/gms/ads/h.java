// Stand-in for the Google ad network's interstitial, under the name the code calls: no ad ever
// loads here, so a() answers false and callers go on at once.
package com.google.android.gms.ads;

import android.content.Context;

public class h
{
    public h(Context context)
    {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId)
    {
    }

    /** Loads an ad: nothing loads here. */
    public void a(c_2 request)
    {
    }

    /** Whether an ad is loaded. */
    public boolean a()
    {
        return false;
    }

    /** Shows the loaded ad. */
    public void b()
    {
    }

    /** Sets the listener; it is never called, as no ad shows. */
    public void a(a_2 listener)
    {
    }
}
