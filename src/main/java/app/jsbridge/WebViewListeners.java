/*
 * Holds a process-wide, lazily created list of weak WebViewListener references; getListeners
 * returns the same mutable list on every call, so changes made through it are seen by every later
 * caller.
 */
package app.jsbridge;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class WebViewListeners {
    public static final WebViewListeners instance = new WebViewListeners();
    public static final Lazy listeners;

    static {
        listeners = LazyKt.lazy(WeakListFactory.instance);
    }

    public final ArrayList<WeakReference<WebViewListener>> getListeners() {
        return (ArrayList) listeners.getValue();
    }
}
