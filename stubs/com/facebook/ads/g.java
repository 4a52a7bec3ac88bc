// Stand-in for the Facebook ad network's interstitial, under the name the code calls: no ad ever
// loads here, so its listener is never called.
package com.facebook.ads;

import android.content.Context;

public class g
{
    public g(Context context, String placementId)
    {
    }

    /** Sets the listener. */
    public void a(i listener)
    {
    }

    /** Loads an ad: nothing loads here. */
    public void a()
    {
    }

    /** Destroys the ad. */
    public void b()
    {
    }

    /** Shows the loaded ad. */
    public void c()
    {
    }
}
