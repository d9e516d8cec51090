/*
 * Shows a toast immediately and hands it back to the caller.
 */
package jsbridge;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    /** Shows text for duration and returns the toast; source is the caller. */
    public static Toast makeToast(Object source, Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }
}
