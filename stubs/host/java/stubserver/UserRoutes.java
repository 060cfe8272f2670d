package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * User info changes (name, sex, birth date, avatar) and the user's MR videos. A change is stored
 * for that funcapid and answers result_code "success"; a value the server can't take answers
 * another result_code and stores nothing.
 */
class UserRoutes {
    /** Each user's videos: 25, in albums "1" (12), "2" (8) and "3" (5). */
    static final int VIDEO_COUNT = 25;
    static final int PAGE_SIZE = 10;

    static void register(final StubServer s) {
        s.route("AppUser/setUserNameService", new Change(s, "name", "name") {
            @Override
            Object accept(String value) {
                return value == null || value.trim().isEmpty() ? null : value.trim();
            }
        });
        s.route("AppUser/setUserSexService", new Change(s, "sex", "sex") {
            @Override
            Object accept(String value) {
                return "1".equals(value) || "2".equals(value) || "3".equals(value) ? Integer.valueOf(value) : null;
            }
        });
        s.route("AppUser/setUserDateService", new Change(s, "date", "date") {
            @Override
            Object accept(String value) {
                if (value == null || !value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                    return null;
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
                format.setLenient(false);
                try {
                    format.parse(value);
                    return value;
                } catch (ParseException e) {
                    return null;
                }
            }
        });
        s.route("AppUser/setUserAvatarService", new Change(s, "image", "avatar") {
            @Override
            Object accept(String value) {
                try {
                    byte[] image = Base64.getDecoder().decode(value == null ? "" : value);
                    return image.length == 0 ? null : image;
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        });
        s.route("MRVideo/getMrVideoInfoService", new StubServer.Route() {
            @Override
            public Object handle(String path, Map<String, String> params) throws Exception {
                String funcapid = params.get("funcapid");
                int page;
                try {
                    page = Integer.parseInt(params.get("p"));
                } catch (NumberFormatException e) {
                    page = 0;
                }
                if (funcapid == null || funcapid.isEmpty() || page < 1) {
                    return StubServer.json("result_code", "fail", "result_msg", "bad params");
                }
                String albumId = params.get("album_id");
                List<JSONObject> videos = new ArrayList<>();
                for (JSONObject video : videos(s, funcapid)) {
                    if (albumId == null || albumId.isEmpty() || albumId.equals(video.getString("album_id"))) {
                        videos.add(video);
                    }
                }
                int from = (page - 1) * PAGE_SIZE;
                if (from >= videos.size()) {
                    return StubServer.json("result_code", "success", "result_msg", "empty");
                }
                JSONArray data = new JSONArray();
                for (JSONObject video : videos.subList(from, Math.min(from + PAGE_SIZE, videos.size()))) {
                    data.put(video);
                }
                return StubServer.json("result_code", "success", "result_msg", "success", "data", data);
            }
        });
    }

    /** The user's videos, made on first use. */
    @SuppressWarnings("unchecked")
    static List<JSONObject> videos(StubServer s, String funcapid) throws Exception {
        Map<String, Object> user = s.user(funcapid);
        synchronized (user) {
            List<JSONObject> videos = (List<JSONObject>) user.get("mr_videos");
            if (videos == null) {
                videos = new ArrayList<>();
                for (int i = 1; i <= VIDEO_COUNT; i++) {
                    String album = i <= 12 ? "1" : i <= 20 ? "2" : "3";
                    videos.add(new JSONObject().put("id", funcapid + "-" + i).put("album_id", album)
                            .put("title", "MR视频" + i + " 相册" + album)
                            .put("image", s.baseUrl() + "/index.php/Static/icon" + (i % 10) + ".png"));
                }
                user.put("mr_videos", videos);
            }
            return videos;
        }
    }

    /** A user info change: accept gives the value to store, or null when it can't be taken. */
    abstract static class Change implements StubServer.Route {
        private final StubServer s;
        private final String param;
        private final String key;

        /** param: the request field read; key: where the user's state keeps it. */
        Change(StubServer s, String param, String key) {
            this.s = s;
            this.param = param;
            this.key = key;
        }

        abstract Object accept(String value);

        @Override
        public Object handle(String path, Map<String, String> params) {
            String funcapid = params.get("funcapid");
            if (funcapid == null || funcapid.isEmpty()) {
                return StubServer.json("result_code", "no_user");
            }
            Object value = accept(params.get(param));
            if (value == null) {
                return StubServer.json("result_code", "invalid_" + key);
            }
            s.user(funcapid).put(key, value);
            return StubServer.json("result_code", "success");
        }
    }
}
