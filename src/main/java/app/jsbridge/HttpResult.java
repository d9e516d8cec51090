/*
 * Result holder; HttpClient.get sets value only for status-200 responses.
 */
package app.jsbridge;

public final class HttpResult<T> {

    public T value;
}
