// Stands in for the DSBridge library (wendu.dsbridge), which is not served: the handler given to an
// asynchronous @JavascriptInterface method (Object arg, CompletionHandler handler). Each call is sent
// to the page's callback; see DWebView.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /** Completes the call with its value; later calls are dropped. */
    void complete(T value);

    /** Sends a progress value; the call stays open. */
    void setProgressData(T value);
}
