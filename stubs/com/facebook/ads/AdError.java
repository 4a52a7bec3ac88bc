// Stand-in for the Facebook ad network's ad error.
package com.facebook.ads;

public class AdError
{
}
