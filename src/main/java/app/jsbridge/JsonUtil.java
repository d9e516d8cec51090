/*
 * One shared Gson instance serves every conversion, reached through the instance singleton.
 */
package app.jsbridge;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson conversions shared by the bridge; fromJson answers null for malformed JSON.
 */
public final class JsonUtil {
    public static final JsonUtil instance = new JsonUtil();

    /**
     * As a nested holder, its Gson is built only when GsonHolder is first used, through the JVM's
     * class initialisation.
     */
    public static final class GsonHolder {
        public static final Gson gson = new Gson();
    }

    @Nullable
    public final <T> T fromJson(String json, Class<T> type) {
        try {
            return GsonHolder.gson.fromJson(json, type);
        } catch (JsonParseException e) {
            JsLogger.instance.logError("JsBridge", "gson toBean parse error:" + e, null);
            return null;
        }
    }

    public final String toJson(Object value) {
        return GsonHolder.gson.toJson(value);
    }
}
