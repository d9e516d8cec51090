// Stand-in for androidx.core's ViewCompat, which no registry here serves: the members this library
// calls, handed on to the platform View.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsetsController;

public class ViewCompat {

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }

    public static WindowInsetsControllerCompat getWindowInsetsController(View view) {
        WindowInsetsController controller = view.getWindowInsetsController();
        return controller == null ? null : new WindowInsetsControllerCompat(controller);
    }
}
