// Stands in for the DSBridge library (wendu.dsbridge), which is not served: the handler given to an
// asynchronous @JavascriptInterface method (Object arg, b_2 handler). Each call is sent to the
// page's callback; see DWebView.
package wendu.dsbridge;

public interface b_2<T> {
    /** Completes the call with its value; later calls of a/b are dropped. */
    void a(T value);

    /** Sends a progress value; the call stays open. */
    void b(T value);
}
