// Stand-in for appcompat's AppCompatActivity, which no registry reached here serves: support-v4's
// FragmentActivity under the name the code uses.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity
{
}
