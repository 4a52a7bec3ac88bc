// Stand-in for the Facebook ad network's ad.
package com.facebook.ads;

public interface Ad
{
}
