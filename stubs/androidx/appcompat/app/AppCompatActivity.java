// Stand-in for AndroidX AppCompat's AppCompatActivity, which Maven Central does not serve: an
// Activity whose support action bar is the platform ActionBar made from the given Toolbar.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
