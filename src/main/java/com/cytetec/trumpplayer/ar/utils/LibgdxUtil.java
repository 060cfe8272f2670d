package com.cytetec.trumpplayer.ar.utils;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.cytetec.trumpplayer.ar.libgdx.ModelBean;
import com.cytetec.trumpplayer.utils.ParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: libgdx 工具
 */
public class LibgdxUtil {

    /**
     * The model files of the config's target ({"target": ..}) as ModelBeans. serverResource maps
     * each target to its file list (JSON array; each entry: name, path (local), anims, dynamic,
     * click, position, scale, sound (the name of another entry)). Other files (sounds, feature
     * libraries) are not models.
     */
    public static List<ModelBean> parseServerMap(Map<String, String> serverResource, String config) {
        List<ModelBean> beans = new ArrayList<>();
        String files = serverResource.get(ParamUtil.getValue(config, "target"));
        if (files == null) {
            return beans;
        }
        String[] entries = ParamUtil.toArray(files);
        Map<String, String> paths = new HashMap<>();
        for (String entry : entries) {
            paths.put(ParamUtil.getValue(entry, "name"), ParamUtil.getValue(entry, "path"));
        }
        for (String entry : entries) {
            String name = ParamUtil.getValue(entry, "name");
            if (!name.endsWith(".g3db") && !name.endsWith(".g3dj")) {
                continue;
            }
            String[] anims = ParamUtil.toArray(ParamUtil.getValue(entry, "anims"));
            String[] p = ParamUtil.toArray(ParamUtil.getValue(entry, "position", "[0,0,0]"));
            beans.add(new ModelBean(name, paths.get(name), anims.length > 0 ? anims : null,
                    Boolean.parseBoolean(ParamUtil.getValue(entry, "dynamic")),
                    Boolean.parseBoolean(ParamUtil.getValue(entry, "click")),
                    new float[]{Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2])},
                    Float.parseFloat(ParamUtil.getValue(entry, "scale", "1")),
                    paths.get(ParamUtil.getValue(entry, "sound"))));
        }
        return beans;
    }

    /**
     * 场景不需要旋转: the matrix set to its own position, without rotation or scale.
     */
    public static Matrix4 adjustMatrix4(Matrix4 matrix) {
        return matrix.setToTranslation(matrix.getTranslation(new Vector3()));
    }

    /** A matrix relative to parent, in world space. */
    public static Matrix4 local2World(Matrix4 parent, Matrix4 local) {
        return new Matrix4(parent).mul(local);
    }

    /** A world matrix, relative to parent. */
    public static Matrix4 world2Local(Matrix4 parent, Matrix4 world) {
        return new Matrix4(parent).inv().mul(world);
    }
}
