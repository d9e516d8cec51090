/*
 * Subclasses implement handleData and answer through callbackResult, whose data type T is fixed
 * per event.
 */
package app.jsbridge;

/**
 * A bridge event that answers the page: handle runs handleData, and callbackResult calls the
 * page's onAppFuncCallback with the response name, the data as JSON and the callback id.
 */
public abstract class JsDataEventBase<T> extends BaseJsInterface {

    public JsDataEventBase(BridgeSession jsContext) {
        super(jsContext);
    }

    public abstract void handleData(String name, String data, int requestCode);

    @Override
    public void handle(String name, String data, int requestCode) {
        handleData(name, data, requestCode);
    }

    public final void callbackResult(String responseName, T data, int callbackId) {
        JsonUtil json = JsonUtil.instance;
        // Both name and data go through Gson, so strings arrive quoted and escaped: name r, data
        // hello and id 7 give onAppFuncCallback("r", "hello", 7).
        jsContext.bridge.callJs("onAppFuncCallback(" + json.toJson(responseName) + ", " + json.toJson(data) + ", " + callbackId + ")");
    }
}
