// Stand-in for the NotchTools library (not served): tells whether the window has a display cutout.
package notchtools.geek.com.notchtools;

import android.view.View;
import android.view.WindowInsets;
import android.view.Window;

public class NotchTools {
    private static final NotchTools INSTANCE = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return INSTANCE;
    }

    public boolean isNotchScreen(Window window) {
        View decor = window.getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
