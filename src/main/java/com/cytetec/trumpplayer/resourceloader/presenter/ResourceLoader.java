/*
 * Fetches a target's file list from the server and downloads every file not yet in the resource
 * cache, one at a time. load hands a successful list to download, which walks the array by index
 * through chained callbacks, writes each entry's local "path", skips files already present and,
 * after the last entry, stores the array in serverResource and calls onLoaded.
 * LibgdxUtil.parseServerMap later reads those names and paths. Any failure stops the chain with
 * onFailed; files saved before it stay cached but serverResource is not updated.
 */
package com.cytetec.trumpplayer.resourceloader.presenter;

import com.cytetec.trumpplayer.config.ServerConfig;
import com.cytetec.trumpplayer.module.cache.CacheManager;
import com.cytetec.trumpplayer.network.NetworkHandler;
import com.cytetec.trumpplayer.network.NetworkHttpParam;
import com.cytetec.trumpplayer.network.OkHttpHelper;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.utils.NumberUtil;
import com.cytetec.trumpplayer.utils.ParamUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: AR 资源加载：向服务器取目标的文件列表，把没有缓存的文件下载到资源缓存
 */
public class ResourceLoader {
    private static final String TAG = "ResourceLoader";
    private static final ResourceLoader INST = new ResourceLoader();

    /** Called on the network thread. */
    public interface ILoadCallback {
        void onLoaded();

        /** @param code the server's code, the HTTP status, or -1 */
        void onFailed(int code);
    }

    // target -> its file list (JSON array), each entry with the local "path" of its file
    private final Map<String, String> serverResource = new ConcurrentHashMap<>();

    public static ResourceLoader getInst() {
        return INST;
    }

    /** The loaded targets' file lists, by target. */
    public Map<String, String> getServerResource() {
        return serverResource;
    }

    /**
     * Asks the server for the target's files and downloads each one into the resource cache
     * unless it is there.
     */
    public void load(final String target, final ILoadCallback callback) {
        OkHttpHelper.getInst().requestStringGet(ServerConfig.GET_APP_RESOURCE_SERVICE + target, new NetworkHttpParam(), new NetworkHandler() {
            @Override
            public void onSuccess(Object result) {
                String body = result.toString();
                // Anything but the success code, a missing result code included, takes this
                // branch; the reported code comes from the body's "code" field through
                // NumberUtil.parseInt.
                if (!ServerConfig.SUCCESS.equals(ParamUtil.getValue(body, ServerConfig.KEY_RESULT_CODE))) {
                    LogUtil.e(TAG, "资源列表获取失败: " + body);
                    callback.onFailed(NumberUtil.parseInt(ParamUtil.getValue(body, "code")));
                    return;
                }
                try {
                    // A data field that is not a JSON array lands in the catch below and reports
                    // -1.
                    download(target, new JSONArray(ParamUtil.getValue(body, ServerConfig.KEY_DATA)), 0, callback);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "资源列表格式错误: " + body);
                    callback.onFailed(-1);
                }
            }

            @Override
            public void onFailure(int code) {
                callback.onFailed(code);
            }
        });
    }

    /** Downloads the files from index on, one after the other. */
    private void download(final String target, final JSONArray files, final int index, final ILoadCallback callback) throws JSONException {
        // An empty list reaches this at index 0, so it stores "[]" and reports success with no
        // downloads.
        if (index >= files.length()) {
            // Stored only once every file is present, so a reader never sees a list with missing
            // files; loading the same target again replaces the entry.
            serverResource.put(target, files.toString());
            callback.onLoaded();
            return;
        }
        JSONObject file = files.getJSONObject(index);
        // The entry's name is used as the file name in the resource folder, so two entries with
        // the same name share one file.
        File local = new File(CacheManager.getInstance().getResourceCache().getAbsolutePath(file.getString("name")));
        // Written before the existence check so cached and downloaded entries both carry their
        // path.
        file.put("path", local.getAbsolutePath());
        if (local.exists()) {
            download(target, files, index + 1, callback);
            return;
        }
        LogUtil.i(TAG, "下载: " + file.getString("url"));
        OkHttpHelper.getInst().requestFile(file.getString("url"), local, new NetworkHandler() {
            @Override
            public void onSuccess(Object result) {
                try {
                    download(target, files, index + 1, callback);
                } catch (JSONException e) {
                    // A later entry without "name" or "url" is caught here and ends the load with
                    // -1.
                    callback.onFailed(-1);
                }
            }

            @Override
            public void onFailure(int code) {
                LogUtil.e(TAG, "下载失败: " + code);
                callback.onFailed(code);
            }
        });
    }
}
