// Stand-in for the support library's AppCompatActivity (shrunk name e): a plain Activity whose
// support action bar is a small wrapper over the framework's own ActionBar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class e extends Activity {

    public SupportActionBar j() {
        return new SupportActionBar(getActionBar());
    }

    public static class SupportActionBar {
        private final ActionBar actionBar;

        SupportActionBar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        // setDisplayHomeAsUpEnabled
        public void d(boolean enabled) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }

        // setHomeButtonEnabled
        public void e(boolean enabled) {
            actionBar.setHomeButtonEnabled(enabled);
        }
    }
}
