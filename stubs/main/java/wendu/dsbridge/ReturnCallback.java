// Stands in for the DSBridge library (wendu.dsbridge), which is not served: the answer of a page
// function called through DWebView.callHandler.
package wendu.dsbridge;

public interface ReturnCallback<T> {
    void onResult(T retValue);
}
