package com.cytetec.trumpplayer.ar.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.utils.Array;
import com.cytetec.trumpplayer.ar.libgdx.GameObject;
import com.cytetec.trumpplayer.ar.libgdx.ModelBean;

/**
 * Description: 模型对象池，回收的对象按文件复用
 */
public class ObjectPool {
    private static final ObjectPool INST = new ObjectPool();
    private final Array<GameObject> released = new Array<>();

    public static ObjectPool getInst() {
        return INST;
    }

    /**
     * A released object of the same file and of the same loaded model (a released object of an
     * earlier scene, whose model is gone, is dropped), or a new one.
     */
    public synchronized GameObject getObject(AssetManager assets, ModelBean bean, int anchorIndex) {
        Model model = assets.get(bean.getFileName(), Model.class);
        for (int i = released.size - 1; i >= 0; i--) {
            GameObject object = released.get(i);
            if (!object.getFileName().equals(bean.getFileName())) {
                continue;
            }
            released.removeIndex(i);
            if (object.model == model) {
                object.setAnchorIndex(anchorIndex);
                object.setActive(true);
                object.setAnimActive(false);
                object.setCanPlaySound(false);
                return object;
            }
        }
        return new GameObject(assets, bean, anchorIndex);
    }

    public synchronized void recycleObject(GameObject object) {
        released.add(object);
    }
}
