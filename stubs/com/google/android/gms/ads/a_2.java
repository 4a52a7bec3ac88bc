// Stand-in for the Google ad network's ad listener, under the name the code calls.
package com.google.android.gms.ads;

public abstract class a_2
{
    /** Called when an ad closes. */
    public void a()
    {
    }
}
