// Stand-in for androidx.core's AccessibilityEventCompat, which no registry here serves: the
// platform event is its own record.
package androidx.core.view.accessibility;

import android.view.accessibility.AccessibilityEvent;

public class AccessibilityEventCompat {

    public static AccessibilityRecordCompat asRecord(AccessibilityEvent event) {
        return new AccessibilityRecordCompat(event);
    }
}
