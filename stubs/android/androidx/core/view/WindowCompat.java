// Stand-in for androidx.core's WindowCompat, which no registry here serves: handed on to the
// platform Window.
package androidx.core.view;

import android.view.Window;

public class WindowCompat {

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
