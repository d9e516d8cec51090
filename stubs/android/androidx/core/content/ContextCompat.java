// Stand-in for androidx.core's ContextCompat, which no registry here serves: the members this
// library calls, handed on to the platform Context.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
