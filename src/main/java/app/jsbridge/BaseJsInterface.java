/*
 * Abstract bridge event base holding the BridgeSession subclasses act on; construction rejects a
 * null session.
 */
package app.jsbridge;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseJsInterface implements BridgeEvent {
    public BridgeSession jsContext;

    public BaseJsInterface(BridgeSession jsContext) {
        Intrinsics.checkParameterIsNotNull(jsContext, "jsContext");
        this.jsContext = jsContext;
    }
}
