package stubserver;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.UBJsonWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AR game's services: each target's resource files (list and files: placeholder models, one
 * plain shape each, a sound and a feature library), a dig's result per funcapid from its own count,
 * and the dig result and record pages.
 */
public class ArRoutes {
    static final String FILES = CommonRoutes.SERVER + "ArResource/file/";

    /** Files the server has lost: their downloads answer 404 (a test may add one, and removes it). */
    public static final Set<String> LOST = ConcurrentHashMap.newKeySet();

    static void register(final StubServer s) {
        s.route("Device/getAppActivityResourceService/app_type/android/target/", new StubServer.Route() {
            @Override
            public Object handle(String path, Map<String, String> params) throws Exception {
                String target = path.substring(path.indexOf("target/") + 7).replace("/", "");
                JSONArray data = new JSONArray();
                if (target.equals("dig")) {
                    data.put(file("plane.g3db", false, false, 0, 0, 0));
                    data.put(file("here.g3db", false, false, 0, 0, 0).put("anims", new JSONArray().put("bounce")));
                    data.put(file("tree.g3db", false, false, 0, 0, -0.6));
                    data.put(file("stone.g3db", false, true, -0.45, 0, 0).put("anims", new JSONArray().put("open").put("idle")));
                    data.put(file("bush.g3db", false, true, 0.45, 0, 0));
                    data.put(file("rock.g3db", false, true, 0, 0, 0.4));
                    data.put(file("box.g3db", false, false, 0, 0, 0.5));
                    data.put(file("dig.g3db", true, false, 0, 0, 0).put("anims", new JSONArray().put("dig")).put("sound", "dig.wav"));
                    data.put(new JSONObject().put("name", "dig.wav").put("url", FILES + "dig.wav"));
                } else if (target.equals("scan")) {
                    data.put(file("poster.g3db", false, false, 0, 0, -0.5));
                    data.put(new JSONObject().put("name", "poster.feat").put("url", FILES + "poster.feat"));
                } else {
                    return StubServer.json("result_code", "fail", "code", 404, "msg", "没有这个活动");
                }
                return StubServer.json("result_code", "success", "data", data);
            }
        });
        s.route("ArResource/file/", new StubServer.Route() {
            @Override
            public Object handle(String path, Map<String, String> params) throws Exception {
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (LOST.contains(name)) {
                    return null;
                } else if (name.endsWith(".g3db")) {
                    return g3db(name.substring(0, name.length() - 5));
                } else if (name.equals("dig.wav")) {
                    return wav();
                } else if (name.equals("poster.feat")) {
                    return "poster\n";
                }
                return null;
            }
        });
        s.route("AppScanSign/getAppUserSignService/", new StubServer.Route() {
            @Override
            public Object handle(String path, Map<String, String> params) throws Exception {
                String funcapid = params.get("funcapid");
                if (funcapid == null || funcapid.isEmpty()) {
                    return StubServer.json("result_code", "fail");
                }
                Map<String, Object> user = s.user(funcapid);
                int count;
                synchronized (user) {
                    count = user.containsKey("digs") ? (Integer) user.get("digs") + 1 : 1;
                    user.put("digs", count);
                    if (count % 3 == 1) {
                        user.put("bean", (Integer) user.get("bean") + 5);
                    }
                }
                String page = CommonRoutes.SERVER + "AppClient/appScanResultPage/funcapid/" + funcapid + "/dig/" + count;
                // The 1st, 4th, ... dig finds beans; the 2nd, 5th, ... nothing; the 3rd, 6th, ... a banner.
                switch (count % 3) {
                    case 1:
                        return StubServer.json("result_code", "success", "type", "bean", "url", page);
                    case 2:
                        return StubServer.json("result_code", "success", "type", "banner");
                    default:
                        return StubServer.json("result_code", "success", "type", "banner", "url", page);
                }
            }
        });
        s.route("AppClient/appScanResultPage/", new StubServer.Route() {
            @Override
            public Object handle(String path, Map<String, String> params) {
                boolean bean = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)) % 3 == 1;
                return "<html><body><h3>" + (bean ? "挖到了 5 个FUN豆！" : "寻宝活动进行中") + "</h3></body></html>";
            }
        });
        s.route("AppClient/appScanRecordPage/", new StubServer.Route() {
            @Override
            public Object handle(String path, Map<String, String> params) {
                String funcapid = path.replaceAll(".*/funcapid/([^/]*).*", "$1");
                Object digs = s.user(funcapid).get("digs");
                return "<html><body><h3>挖宝战绩</h3><p>已经挖了" + (digs == null ? 0 : digs) + "次</p></body></html>";
            }
        });
    }

    private static JSONObject file(String name, boolean dynamic, boolean click, double x, double y, double z) throws Exception {
        return new JSONObject().put("name", name).put("url", FILES + name).put("dynamic", dynamic).put("click", click)
                .put("position", new JSONArray().put(x).put(y).put(z)).put("scale", 1);
    }

    /** The model in ar/NAME.g3dj written as .g3db (the same tree in UBJSON). */
    private static byte[] g3db(String model) throws Exception {
        InputStream in = ArRoutes.class.getResourceAsStream("/ar/" + model + ".g3dj");
        if (in == null) {
            return null;
        }
        String g3dj = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        UBJsonWriter writer = new UBJsonWriter(out);
        writer.value(new JsonReader().parse(g3dj));
        writer.close();
        return out.toByteArray();
    }

    /** 0.2 s of silence, 8 kHz 8-bit mono PCM. */
    private static byte[] wav() {
        int n = 1600;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
        int32(out, 36 + n);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, 8);
        int32(out, 16);
        int32(out, 1 | 1 << 16);          // PCM, mono
        int32(out, 8000);
        int32(out, 8000);
        int32(out, 1 | 8 << 16);          // block align 1, 8 bits
        out.write("data".getBytes(StandardCharsets.US_ASCII), 0, 4);
        int32(out, n);
        for (int i = 0; i < n; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write(v >> (8 * i));
        }
    }
}
