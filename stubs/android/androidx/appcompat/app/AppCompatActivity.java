// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: only the
// members this library calls, handed on to the platform Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Any theme passes; AppCompat throws without Theme.AppCompat.
 */
public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
