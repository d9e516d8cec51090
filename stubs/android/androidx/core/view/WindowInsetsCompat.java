// Stand-in for androidx.core's WindowInsetsCompat, which no registry here serves: the bar types
// this library uses, handed on to the platform's WindowInsets.Type.
package androidx.core.view;

import android.view.WindowInsets;

public class WindowInsetsCompat {

    public static final class Type {
        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }

        public static int navigationBars() {
            return WindowInsets.Type.navigationBars();
        }

        public static int statusBars() {
            return WindowInsets.Type.statusBars();
        }
    }
}
