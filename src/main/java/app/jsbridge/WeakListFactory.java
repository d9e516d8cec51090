/*
 * Creates a new empty list of weak WebViewListener references as a zero-argument Kotlin function;
 * WebViewListeners passes the shared instance to a lazy value, so the list is made once on first
 * access.
 */
package app.jsbridge;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class WeakListFactory extends Lambda<ArrayList<WeakReference<WebViewListener>>> implements Function0<ArrayList<WeakReference<WebViewListener>>> {
    public static final WeakListFactory instance = new WeakListFactory();

    public WeakListFactory() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final ArrayList<WeakReference<WebViewListener>> invoke() {
        return new ArrayList<>();
    }
}
