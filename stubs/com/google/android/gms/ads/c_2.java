// Stand-in for the Google ad network's ad request and its builder, under the names the code calls.
package com.google.android.gms.ads;

public class c_2
{
    public static class a_2
    {
        /** Adds a test device. */
        public a_2 b(String deviceId)
        {
            return this;
        }

        /** Builds the request. */
        public c_2 a()
        {
            return new c_2();
        }
    }
}
