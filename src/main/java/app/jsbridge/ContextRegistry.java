/*
 * getContexts hands every caller the same lazily created HashMap; it is unsynchronized, so
 * concurrent writers need outside coordination.
 */
package app.jsbridge;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

// 以字符串为键保存各个BridgeSession
public final class ContextRegistry {
    public static final ContextRegistry INSTANCE = new ContextRegistry();

    public static final Lazy contexts = LazyKt.lazy(ContextMapFactory.INSTANCE);

    public final HashMap<String, BridgeSession> getContexts() {
        return (HashMap)contexts.getValue();
    }
}
