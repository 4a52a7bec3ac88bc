// Stand-in for the Facebook ad network's ad error, under the name the code calls.
package com.facebook.ads;

public class c
{
}
