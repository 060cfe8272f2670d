package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** The user's balances, the 我的 tab's resource list, and its icons. */
class CommonRoutes {
    static final String SERVER = "https://vm.server.example/funcap/index.php/";

    static void register(final StubServer s) {
        s.route("AppUser/getUserInfoService", new StubServer.Route() {
            @Override
            public Object handle(String path, Map<String, String> params) throws Exception {
                String funcapid = params.get("funcapid");
                if (funcapid == null || funcapid.isEmpty()) {
                    return StubServer.json("result_code", "fail");
                }
                Map<String, Object> user = s.user(funcapid);
                JSONObject data = new JSONObject();
                for (String key : new String[]{"coin", "bean", "now_integral", "num"}) {
                    data.put(key, user.get(key));
                }
                return StubServer.json("result_code", "success", "data", data);
            }
        });
        s.route("AppClient/getAppResourceService", new StubServer.Route() {
            @Override
            public Object handle(String path, Map<String, String> params) throws Exception {
                JSONArray data = new JSONArray();
                data.put(entry(s, "gridView", "我的娃娃", SERVER + "AppClient/myDolls", "1", 0));
                data.put(entry(s, "gridView", "游戏记录", SERVER + "AppClient/gameRecord", "1", 1));
                data.put(entry(s, "gridView", "MR视频", "mr", "1", 2));
                data.put(entry(s, "gridView", "附近门店", SERVER + "AppClient/nearbyStore", "1", 3));
                data.put(entry(s, "listView", "问题反馈", SERVER + "AppClient/feedBack", "1", 4));
                data.put(entry(s, "listView", "客服电话", "4008001234", "2", 5));
                return StubServer.json("result_code", "success", "data", data);
            }
        });
        s.route("Static/icon", new StubServer.Route() {
            @Override
            public Object handle(String path, Map<String, String> params) {
                int n = path.charAt(path.length() - 5) - '0';
                return png(0xff000000 | (0x3355aa + n * 0x2a1f10) & 0xffffff);
            }
        });
    }

    private static JSONObject entry(StubServer s, String style, String name, String url, String type, int n) throws Exception {
        return new JSONObject().put("style", style).put("name", name).put("url", url).put("type", type)
                .put("image", s.baseUrl() + "/index.php/Static/icon" + n + ".png");
    }

    /** A 32x32 PNG of one colour. */
    static byte[] png(int argb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 32; y++) {
            raw.write(0);
            for (int x = 0; x < 32; x++) {
                raw.write(argb >> 16);
                raw.write(argb >> 8);
                raw.write(argb);
                raw.write(argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 6, 0, 0, 0});
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length};
        out.write(head, 0, 4);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.write(type.getBytes(), 0, 4);
        out.write(data, 0, data.length);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
