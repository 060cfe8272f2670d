/*
 * A placed model instance built from a loaded Model and its ModelBean. It keeps the model's own
 * bounds, a local matrix of the bean's position and scale, its anchor index, and flags for
 * drawing, animation and sound. Bounds are moved by the current transform when asked for, so
 * picking and visibility follow wherever the instance is placed.
 */
package com.cytetec.trumpplayer.ar.libgdx;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.collision.BoundingBox;

/**
 * Description: 场景中的一个模型
 */
public class GameObject extends ModelInstance {
    private final AssetManager assets;
    private final ModelBean modelBean;
    private final AnimationController animationController;
    // 模型自身的包围盒（模型坐标）
    private final BoundingBox localBounds = new BoundingBox();
    // 相对父锚点的矩阵
    private Matrix4 originMatrix;
    private int anchorIndex;
    /**
     * New objects start drawn and pickable; ObjectPool resets the same flags on reuse.
     */
    private boolean active = true;
    private boolean animActive;
    private boolean canPlaySound;

    public GameObject(AssetManager assets, ModelBean bean, int anchorIndex) {
        // The model must already be loaded in assets; AssetManager.get throws otherwise.
        super(assets.get(bean.getFileName(), Model.class));
        this.assets = assets;
        this.modelBean = bean;
        this.anchorIndex = anchorIndex;
        float[] p = bean.getPosition();
        float s = bean.getScale();
        // Position {0, 0.5, 0} with scale 2 gives a uniform 2x scale moved 0.5 up along y; the
        // position must have at least three entries.
        originMatrix = new Matrix4().setToTranslationAndScaling(p[0], p[1], p[2], s, s, s);
        animationController = new AnimationController(this);
        // Computed once from the untransformed model, so getBounds reuses it every call.
        calculateBoundingBox(localBounds);
    }

    public Matrix4 getOriginMatrix() {
        return originMatrix;
    }

    public void setOriginMatrix(Matrix4 originMatrix) {
        this.originMatrix = originMatrix;
    }

    public AnimationController getAnimationController() {
        return animationController;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAnimActive() {
        return animActive;
    }

    public void setAnimActive(boolean animActive) {
        this.animActive = animActive;
    }

    public boolean isClickEnable() {
        return modelBean.isClickEnable();
    }

    public ModelBean getModelBean() {
        return modelBean;
    }

    public String getFileName() {
        return modelBean.getFileName();
    }

    public int getAnchorIndex() {
        return anchorIndex;
    }

    public void setAnchorIndex(int anchorIndex) {
        this.anchorIndex = anchorIndex;
    }

    public boolean isCanPlaySound() {
        return canPlaySound;
    }

    public void setCanPlaySound(boolean canPlaySound) {
        this.canPlaySound = canPlaySound;
    }

    /**
     * Plays the model's sound.
     *
     * @return the sound's id; 0 or less when none played (no sound, or not loaded yet)
     */
    public long playSound(float volume) {
        String file = modelBean.getSoundFile();
        // A model with no sound returns 0 and loads nothing.
        if (file == null) {
            return 0;
        }
        // The scene's AssetManager keeps one Sound per file and disposes of it with the scene.
        if (!assets.contains(file, Sound.class)) {
            assets.load(file, Sound.class);
        }
        // Blocks until this sound has loaded, so the first play of a file can stall the calling
        // thread.
        Sound sound = assets.finishLoadingAsset(file);
        return sound.play(volume);
    }

    /** The model's bounds where it stands now (its transform). */
    public BoundingBox getBounds() {
        // Copies the local box before mul, so localBounds itself is never changed.
        return new BoundingBox(localBounds).mul(transform);
    }

    public boolean isVisible(Camera camera) {
        // True when any part of the transformed box lies inside the camera's frustum.
        return camera.frustum.boundsInFrustum(getBounds());
    }
}
