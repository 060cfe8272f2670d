/*
 * Base for an AR scene rendered by libGDX: create builds the asset loader, model batch, lighting,
 * an SlamSession and a perspective camera, and makes the game its own input processor. Each render
 * frame first polls the asset loader until it finishes, then updates the session and copies its
 * camera pose into the camera. It then clears the screen and lets the subclass draw between the
 * batch's begin and end. Anchors come from hit tests against the session's ground plane and are
 * kept in order in mAnchorMatrix. Subclasses get events through the abstract callbacks and decide
 * which models to place.
 */
package com.cytetec.trumpplayer.ar.game;

import android.app.Activity;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;
import com.baidu.ar.dumix.recg.RecgFrame;
import com.baidu.ar.slam.SlamSession;
import com.cytetec.trumpplayer.ar.libgdx.GameObject;
import com.cytetec.trumpplayer.module.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: AR 场景基类：相机跟随 AR 会话，锚点来自会话的平面检测，模型画在锚点上
 * <p>
 * Runs on libGDX's render thread, except initView, onCameraRate and onAlgoRate, which run on the UI
 * thread; onRecgResult comes from the session's frames (the render thread).
 */
public abstract class BaseArGame implements ApplicationListener, InputProcessor {
    /**
     * Per subclass, since getSimpleName is taken from the runtime class.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Activity activity;
    // 读取下载好的模型文件
    protected AssetManager assets;
    // 放在父锚点上的模型
    protected Array<GameObject> models = new Array<>();
    // 地面等父模型
    protected Array<GameObject> parentModels = new Array<>();
    // 锚点位姿
    protected List<Matrix4> mAnchorMatrix = new ArrayList<>();
    protected Matrix4 parentMatrix4 = new Matrix4();
    // 是否已放置父锚点（地图）
    protected boolean addParentAnchor;
    // 下一个锚点的序号
    protected int anchorIndex;
    // 按下时选中的模型序号
    protected int selecting = -1;
    // 下一帧清除模型
    protected volatile boolean mIsClearModel;
    protected SlamSession slamSession;
    protected ModelBatch modelBatch;
    protected Environment environment;
    protected PerspectiveCamera cam;
    /**
     * Passed straight to the SlamSession constructor.
     */
    private final int arType;
    /**
     * True until the AssetManager reports every queued asset loaded; then onLoading runs.
     */
    private boolean loading;

    public BaseArGame(Activity activity, int arType) {
        this.activity = activity;
        this.arType = arType;
    }

    @Override
    public void create() {
        // Resolves absolute paths, so assets are loaded from the downloaded files rather than from
        // packaged assets.
        assets = new AssetManager(new AbsoluteFileHandleResolver());
        loading = true;
        modelBatch = new ModelBatch();
        environment = new Environment();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.6f, 0.6f, 0.6f, 1f));
        environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -0.2f));
        // create runs on the render thread, so initView is posted and may run after create
        // returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
        // The session reads from the resource cache directory. Its two rate callbacks are
        // forwarded to the UI thread, while recognition results are passed on directly on the
        // calling thread.
        slamSession = new SlamSession(arType, CacheManager.getInstance().getResourceCache().getDir(), new SlamSession.Callback() {
            @Override
            public void onCameraRate(final int intervalMs) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseArGame.this.onCameraRate(intervalMs);
                    }
                });
            }

            @Override
            public void onAlgoRate(final int algoMs) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseArGame.this.onAlgoRate(algoMs);
                    }
                });
            }

            @Override
            public void onRecgResult(RecgFrame frame) {
                BaseArGame.this.onRecgResult(frame);
            }
        });
        // Session and camera get the same size now, and resize keeps them in step later.
        slamSession.setViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The field of view comes from the session, so the projection matches the session's.
        cam = new PerspectiveCamera(slamSession.getFov(), Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Geometry nearer than 0.05 or farther than 100 units from the camera is clipped.
        cam.near = 0.05f;
        cam.far = 100f;
        // Set once here so the camera holds a pose before the first frame.
        setCamera();
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void resize(int width, int height) {
        slamSession.setViewport(width, height);
        cam.viewportWidth = width;
        cam.viewportHeight = height;
        cam.update();
    }

    @Override
    public void render() {
        // update is only polled while loading; once it returns true the flag stops further
        // polling, so onLoading runs at most once per create.
        if (loading && assets.update()) {
            loading = false;
            onLoading();
        }
        // The session is updated before setCamera so the frame draws with its newest pose.
        slamSession.update();
        setCamera();
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        modelBatch.begin(cam);
        onSlamRender();
        modelBatch.end();
    }

    /** 相机跟随 AR 会话的位姿 */
    protected void setCamera() {
        // The pose array is copied into a Matrix4. Its translation is the camera position, and its
        // rotation turns the default forward (0,0,-1) and up (0,1,0) into the camera's direction
        // and up.
        Matrix4 pose = new Matrix4(slamSession.getCameraPose());
        pose.getTranslation(cam.position);
        cam.direction.set(0, 0, -1).rot(pose).nor();
        cam.up.set(0, 1, 0).rot(pose).nor();
        cam.update();
    }

    /** Draws the active models; runs between the batch's begin and end. */
    protected void onSlamRender() {
        for (GameObject object : models) {
            if (object.isActive()) {
                modelBatch.render(object, environment);
            }
        }
    }

    /**
     * The index of the nearest active object that the pick ray through the screen point hits, or
     * -1.
     */
    public int getObject(int screenX, int screenY, Array<GameObject> objects) {
        // Squared distances from the ray origin keep the same order as real distances without a
        // square root. Inactive objects are skipped, and with no hit the result stays -1.
        Ray ray = cam.getPickRay(screenX, screenY);
        Vector3 hit = new Vector3();
        int result = -1;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < objects.size; i++) {
            GameObject object = objects.get(i);
            if (object.isActive() && Intersector.intersectRayBounds(ray, object.getBounds(), hit)
                    && hit.dst2(ray.origin) < distance) {
                distance = hit.dst2(ray.origin);
                result = i;
            }
        }
        return result;
    }

    /**
     * Hit-tests the screen point on the session's ground plane; a hit becomes the next anchor and
     * its point goes to onGroundDetect.
     */
    protected void addAnchor(int screenX, int screenY) {
        // A null pose means the point hit no ground, and then nothing changes.
        float[] pose = slamSession.addAnchor(screenX, screenY);
        if (pose == null) {
            return;
        }
        Matrix4 anchor = new Matrix4(pose);
        mAnchorMatrix.add(anchor);
        // Counts anchors added; clearModel empties the list but leaves this count as it is.
        anchorIndex++;
        // The anchor's translation goes out as a fresh Vector3, so the subclass may keep it.
        onGroundDetect(anchor.getTranslation(new Vector3()));
    }

    /** Drops the anchors; the subclass drops its models. */
    protected void clearModel() {
        mAnchorMatrix.clear();
        // Also resets the flag, so a subclass that set mIsClearModel sees it cleared once this
        // runs.
        mIsClearModel = false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Releases the session, then the batch and the loaded assets, including sounds loaded by
        // GameObject.playSound.
        slamSession.release();
        modelBatch.dispose();
        assets.dispose();
    }

    /**
     * These input events return false so libGDX treats them as unhandled.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /** Finds the views; runs on the UI thread once the scene is created. */
    public abstract void initView();

    /** The models are loaded: build the scene. */
    public abstract void onLoading();

    /** A model was tapped; false when it is refused. */
    protected abstract boolean onModelDetect(int modelIndex);

    /** An anchor was placed at this point of the ground. */
    protected abstract void onGroundDetect(Vector3 point);

    /** A tap hit no model. */
    protected abstract void onNothingDetect();

    /**
     * Both rate callbacks arrive on the UI thread through the posts made in create.
     */
    public abstract void onCameraRate(int intervalMs);

    public abstract void onAlgoRate(int algoMs);

    /**
     * Called on the thread the session delivers frames on, not posted to the UI thread.
     */
    public abstract void onRecgResult(RecgFrame frame);
}
