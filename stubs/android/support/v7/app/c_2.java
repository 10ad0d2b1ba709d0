// Small replacement for the support library's obfuscated activity name; hands on to AppCompatActivity.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

/** An AppCompatActivity with the short names the app calls. */
public class c_2 extends AppCompatActivity {

    /** Sets the toolbar as the support action bar. */
    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** Returns the delegate that gives the action bar. */
    public Delegate e() {
        return new Delegate();
    }

    /** Gives this activity's support action bar. */
    public final class Delegate {

        /** Returns the action bar wrapped, or null when there is none. */
        public a_2 a() {
            ActionBar bar = getSupportActionBar();
            return bar == null ? null : new a_2(bar);
        }
    }
}
