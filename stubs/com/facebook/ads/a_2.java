// Stand-in for the Facebook ad network's ad, under the name the code calls.
package com.facebook.ads;

public interface a_2
{
}
