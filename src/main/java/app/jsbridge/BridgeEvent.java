/*
 * Receives one named bridge message with its data and request code.
 */
package app.jsbridge;

public interface BridgeEvent {
    void handle(String name, String data, int requestCode);
}
