// Stands in for the DSBridge library (wendu.dsbridge.DWebView), which is not served: an X5 web view
// with a JavaScript bridge that calls @JavascriptInterface methods of registered objects and calls
// page functions from native code.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page side (what a page's script does, and what a test does to play the page; no script runs
 * under Robolectric):
 * <pre>
 * DWebView.Entry page = web.getEntry();     // also added to the page as window._dsbridge
 * // sync method (Object): the answer {"code":0,"data":value}; errors (unknown namespace/method,
 * // bad JSON, the method threw) {"code":-1,"message":..}, never an exception
 * String r = page.call("getTerminalType", null, null);           // arg null: the method gets null
 * String s = page.call("echo.syn", "{\"a\":1}", null);           // "ns.method"; arg is JSON text:
 * // the method gets a JSONObject / JSONArray / String ("\"13800\"") / Integer / Boolean
 * // async method (Object, CompletionHandler): call returns {"code":0}; each setProgressData / complete is sent to the page as
 * // the script  cb({"code":0,"data":value,"complete":false|true})
 * page.call("onPageChanged", "{\"page\":\"index\"}", "cb1");
 * web.answers("cb1")   // -> ["{\"code\":0,\"data\":..,\"complete\":true}", ...] in order
 * // native -> page: callHandler sends  window._dsHandleNativeCall({"id":n,"method":..,"args":[..]})
 * web.handlerCalls()   // -> ["{\"id\":1,\"method\":\"checkPayOrder\",\"args\":[\"..\"]}", ...]
 * page.returnValue(1, "\"ok\"");   // the page's answer (JSON text) to call 1 -> ReturnCallback
 * web.getSentScripts() // every script sent to the page, in order
 * </pre>
 * Scripts are recorded when sent (any thread) and evaluated on the main thread. The JSON is Android's
 * org.json text ('/' written as "\/"): read values with new JSONObject(answer) rather than by text.
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    /** The name of the entry object on the page (window._dsbridge). */
    public static final String BRIDGE_NAME = "_dsbridge";
    /** The page function that receives callHandler calls. */
    public static final String PAGE_HANDLER = "window._dsHandleNativeCall";

    private final Map<String, Object> objects = new HashMap<>();
    private final Map<Integer, ReturnCallback<?>> pendingReturns = new HashMap<>();
    private final List<String> sentScripts = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Entry entry = new Entry();
    private int lastCallId;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(entry, BRIDGE_NAME);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** Registers the @JavascriptInterface methods of object under namespace (null: ""). */
    public void addJavascriptObject(Object object, String namespace) {
        synchronized (objects) {
            objects.put(namespace == null ? "" : namespace, object);
        }
    }

    public <T> void callHandler(String method, ReturnCallback<T> handler) {
        callHandler(method, null, handler);
    }

    /** Calls the page function method with args; the page's answer goes to handler. */
    public <T> void callHandler(String method, Object[] args, ReturnCallback<T> handler) {
        JSONObject call = new JSONObject();
        try {
            int id;
            synchronized (pendingReturns) {
                id = ++lastCallId;
                if (handler != null) {
                    pendingReturns.put(id, handler);
                }
            }
            JSONArray array = new JSONArray();
            if (args != null) {
                for (Object arg : args) {
                    array.put(JSONObject.wrap(arg));
                }
            }
            call.put("id", id).put("method", method).put("args", array);
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method, e);
            return;
        }
        send(PAGE_HANDLER + "(" + call + ")");
    }

    /** The page's entry object; a test calls it as the page's script would. */
    public Entry getEntry() {
        return entry;
    }

    public List<String> getSentScripts() {
        synchronized (sentScripts) {
            return new ArrayList<>(sentScripts);
        }
    }

    /** The answers (JSON text) sent to the page function callback, in order. */
    public List<String> answers(String callback) {
        return argumentsOf(callback + "(");
    }

    /** The callHandler calls (JSON text: id, method, args) sent to the page, in order. */
    public List<String> handlerCalls() {
        return argumentsOf(PAGE_HANDLER + "(");
    }

    private List<String> argumentsOf(String prefix) {
        List<String> result = new ArrayList<>();
        for (String script : getSentScripts()) {
            if (script.startsWith(prefix)) {
                result.add(script.substring(prefix.length(), script.length() - 1));
            }
        }
        return result;
    }

    private void send(final String script) {
        synchronized (sentScripts) {
            sentScripts.add(script);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    private static String answer(int code, String key, Object value, Boolean complete) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            if (value != null) {
                json.put(key, JSONObject.wrap(value));
            }
            if (complete != null) {
                json.put("complete", complete.booleanValue());
            }
        } catch (JSONException e) {
            Log.e(TAG, "answer", e);
        }
        return json.toString();
    }

    private static String error(String message) {
        Log.w(TAG, message);
        return answer(-1, "message", message, null);
    }

    /** Parses JSON text to its value (JSONObject, JSONArray, String, number, Boolean); null stays null. */
    private static Object parse(String text) throws JSONException {
        if (text == null) {
            return null;
        }
        Object value = new JSONTokener(text).nextValue();
        return value == JSONObject.NULL ? null : value;
    }

    /** The object added to the page under BRIDGE_NAME. */
    public class Entry {

        /**
         * Calls "namespace.method" (no dot: the default namespace) with arg (JSON text, or null for
         * none). A method (Object) answers at once; a method (Object, CompletionHandler) answers "started" and its
         * handler's values go to the page function callback.
         */
        @JavascriptInterface
        public String call(String method, String arg, final String callback) {
            int dot = method.lastIndexOf('.');
            String namespace = dot < 0 ? "" : method.substring(0, dot);
            String name = method.substring(dot + 1);
            Object target;
            synchronized (objects) {
                target = objects.get(namespace);
            }
            if (target == null) {
                return error("没有注册的命名空间: " + namespace);
            }
            Method sync = null;
            Method async = null;
            for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 1) {
                    sync = m;
                } else if (types.length == 2 && types[1] == CompletionHandler.class) {
                    async = m;
                }
            }
            if (sync == null && async == null) {
                return error("没有这个方法: " + method);
            }
            try {
                Object value = parse(arg);
                if (async != null) {
                    async.setAccessible(true);
                    async.invoke(target, value, new PageCallback(callback));
                    return answer(0, "data", null, null);
                }
                sync.setAccessible(true);
                return answer(0, "data", sync.invoke(target, value), null);
            } catch (InvocationTargetException e) {
                Log.e(TAG, method, e.getCause());
                return error(method + ": " + e.getCause());
            } catch (IllegalAccessException | JSONException | IllegalArgumentException e) {
                return error(method + ": " + e);
            }
        }

        /** The page's answer (JSON text) to the callHandler call id. */
        @JavascriptInterface
        @SuppressWarnings("unchecked")
        public void returnValue(int id, String value) {
            ReturnCallback<Object> handler;
            synchronized (pendingReturns) {
                handler = (ReturnCallback<Object>) pendingReturns.remove(id);
            }
            if (handler == null) {
                Log.w(TAG, "没有等待回答的调用: " + id);
                return;
            }
            Object parsed;
            try {
                parsed = parse(value);
            } catch (JSONException e) {
                parsed = value;
            }
            try {
                handler.onResult(parsed);
            } catch (ClassCastException e) {
                // The callback wants another type (e.g. String for an object): hand it the text.
                handler.onResult(value);
            }
        }
    }

    /** Sends each value of an async call to the page function callback. */
    private class PageCallback implements CompletionHandler<Object> {
        private final String callback;
        private boolean complete;

        PageCallback(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object value) {
            post(value, true);
        }

        @Override
        public void setProgressData(Object value) {
            post(value, false);
        }

        private synchronized void post(Object value, boolean last) {
            if (complete) {
                return;
            }
            complete = last;
            if (callback != null) {
                send(callback + "(" + answer(0, "data", value, last) + ")");
            }
        }
    }
}
