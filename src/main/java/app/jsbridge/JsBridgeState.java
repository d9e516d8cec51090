/*
 * Keeps the app version name and code in static fields shared across the process.
 */
package app.jsbridge;

public final class JsBridgeState {
    public static String versionName;
    public static long versionCode;

    static {
        new JsBridgeState();
    }
}
