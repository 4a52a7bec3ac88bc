// Stand-in for the Facebook ad network's interstitial listener, under the name the code calls.
package com.facebook.ads;

public interface i
{
    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
