// Small replacement for the support library's obfuscated action bar name; hands on to ActionBar.
package android.support.v7.app;

/** Wraps the support action bar. */
public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** Hides the action bar's own title. */
    public void a() {
        bar.setDisplayShowTitleEnabled(false);
    }
}
