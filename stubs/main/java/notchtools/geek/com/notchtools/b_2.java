// Stand-in for the NotchTools library (not served): tells whether the window has a display cutout.
package notchtools.geek.com.notchtools;

import android.view.View;
import android.view.WindowInsets;
import android.view.Window;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public boolean a(Window window) {
        View decor = window.getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
