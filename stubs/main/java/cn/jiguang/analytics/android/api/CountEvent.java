// Stand-in for JAnalytics' (Jiguang analytics SDK) CountEvent: a named counting event with
// key/value pairs. JAnalyticsInterface.onEvent only logs it; nothing is sent anywhere.
package cn.jiguang.analytics.android.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class CountEvent {
    private final String eventId;
    private final Map<String, String> values = new LinkedHashMap<>();

    public CountEvent(String eventId) {
        this.eventId = eventId;
    }

    public CountEvent addKeyValue(String key, String value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return eventId + " " + values;
    }
}
