/*
 * An AR treasure-dig game built on BaseArGame. create() queues the model files, and onLoading()
 * builds static models into models and parentModels and counts the clickable ones. The first
 * accepted tap anchors the scene; each later tap on a clickable model starts a dig that plays
 * every dynamic model's first animation once. When the first of those animations ends,
 * getDigResult asks the server, and onDigResult shows a web page or a tip. The digging flag blocks
 * new taps until a close, an auto-hide, a tip timeout or an error clears it, and onSlamRender
 * places everything relative to the first anchor matrix on each frame.
 */
package com.cytetec.trumpplayer.ar.game;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Quaternion;
import com.baidu.ar.dumix.recg.RecgFrame;
import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.anim.FrameAnim;
import com.cytetec.trumpplayer.ar.libgdx.GameObject;
import com.cytetec.trumpplayer.ar.libgdx.ModelBean;
import com.cytetec.trumpplayer.ar.utils.LibgdxUtil;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.config.ServerConfig;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.network.NetworkHandler;
import com.cytetec.trumpplayer.network.NetworkHttpParam;
import com.cytetec.trumpplayer.network.OkHttpHelper;
import com.cytetec.trumpplayer.resourceloader.presenter.ResourceLoader;
import com.cytetec.trumpplayer.utils.CommonUtils;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.cytetec.trumpplayer.utils.ParamUtil;
import com.cytetec.trumpplayer.utils.RepeatTimer;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import wendu.dsbridge.DWebView;

/**
 * Description: 寻宝游戏
 */
public class ArDigGame extends BaseArGame {
    private static final int DIG_SUCCESS = 0;   // 挖宝成功
    private static final int DIG_FAIL = 1;      // 啥都没够到
    private static final int DIG_ERROR = 2;     // 请求挖宝结果失败
    // 存放动态物体
    private com.badlogic.gdx.utils.Array<GameObject> dynamicObject = new com.badlogic.gdx.utils.Array<>();
    // 存放动态模型的bean
    private List<ModelBean> dynamicBeanList = new ArrayList<>();
    // 模型点击优化
    private RepeatTimer detectTimer;
    // 检测的时间间隔 1s 内最多点击一次
    private static final int MAX_DETECT_DELAY = 1000;
    // 当前时间已过去的ms值
    private int detectDelay;
    // 是否能点击
    private boolean canDig;
    // 是否开始游戏了
    private boolean startGame;
    // 可以点击的对象个数
    private int canDigObjectCounts;
    // 当前已经挖了多少次
    private int digCount;
    // 当前点击的物体
    private GameObject touchingObject;
    /**
     * Index into models of the last tapped model, stored by onModelDetect and used by
     * onModelDisappear when a dynamic animation ends.
     */
    private int touchingIndex;
    /**
     * Ground tap point in anchor-local space, set by onGroundDetect; dynamic models are drawn here
     * when no model was tapped.
     */
    private Matrix4 groundMatrix = new Matrix4();
    // 是否正在挖
    private boolean digging;
    // 展示结果的webview
    private DWebView wv;
    // 提示
    private FrameAnim groundAnim;
    private FrameAnim digTipsAnim;
    // 当前加载进度条
    private boolean showLoading;
    // 用于刷新提示loading
    private Handler handler;
    /**
     * Marker model built from here.g3db; it is moved to a new random grid cell each time a dig's
     * first dynamic animation ends.
     */
    private GameObject tipsObject;
    // 是否正在提示
    private boolean tipShowing = false;
    // 加载提示的定时器
    private RepeatTimer timer;

    /**
     * Posted 5000 ms after a result page finishes loading; it hides the web view and clears
     * digging on the UI thread. onWebViewClose removes it so that a pending auto-hide does not
     * fire after a manual close.
     */
    private Runnable autoGone = new Runnable() {
        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "自动隐藏");
                    digging = false;
                    wv.setVisibility(View.GONE);
                }
            });

        }
    };

    /**
     * The base class gets 0, and config is passed to parseServerMap in both create() and
     * onLoading() to choose the model list.
     */
    public ArDigGame(Activity activity, String config) {
        super(activity, 0);
        this.config = config;
    }

    private String config;

    /**
     * Queues each parsed model file on the asset manager before onLoading builds game objects from
     * them; dynamic beans are also kept aside so touchUp can spawn them per dig.
     */
    @Override
    public void create() {
        super.create();
        List<ModelBean> beanList = LibgdxUtil.parseServerMap(ResourceLoader.getInst().getServerResource(), config);
        for (ModelBean bean : beanList) {
            assets.load(bean.getFileName(), com.badlogic.gdx.graphics.g3d.Model.class);
            // 是否是动态的，如果是动态的，就单独存放
            if (bean.isDynamic()) {
                dynamicBeanList.add(bean);
            }
        }
    }

    /**
     * Taps are gated in a fixed order: running dig, throttle, loading. canDig is recomputed here
     * and read again by touchUp, so both halves of one tap see the same value. detectDelay is
     * reset as soon as the throttle passes, so a tap refused during loading still uses up the
     * window.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if(digging){
            return false;
        }
        // With MAX_DETECT_DELAY 1000, a tap at detectDelay 1001 passes and resets the count to 0,
        // while one at exactly 1000 is refused.
        canDig = detectDelay > MAX_DETECT_DELAY;
        if (!canDig) {
            return false;
        }
        detectDelay = 0;
        if(showLoading){
            return false;
        }
        // Before the anchor exists, the first accepted tap places it at the touch point and swaps
        // the ground hint for the touch hint; addParentAnchor itself is only set later, in
        // touchUp.
        if(!addParentAnchor){
            // 按下的时候就转动了，得提前锁定好 anchor；
            // 场景不需要旋转
            Log.w(TAG, "添加锚点 X: " + screenX + "  Y: " + screenY );
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (arLoadingView != null) {
                        arLoadingView.setVisibility(View.GONE);
                    }
                    if(groundAnim != null){
                        groundAnim.hideAndStop();
                    }
                    if (digTipsAnim != null) {
                        digTipsAnim.play("touch", 48, 60);
                    }
                }
            });
            addAnchor(screenX, screenY);
            return true;
        }
        // getObject gives a model index, negative when nothing is hit; returning true keeps the
        // gesture so touchUp can compare the release against it.
        selecting = getObject(screenX, screenY, models);
        return selecting >= 0;
    }

    /**
     * A dig starts only when the same model is under the finger at press and release,
     * onModelDetect accepts it, and the anchor already exists. It then spawns one pooled object
     * per dynamic bean, plays each object's first animation once, sets digging, and adds an anchor
     * at the release point.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(digging){
            // 正在进行游戏逻辑
            return false;
        }
        if(showLoading){
            // 正在加载动画，不允许直接点击
            return false;
        }
        // canDig comes from the touchDown of this same gesture; the too-fast tip shows only after
        // a model tap has set startGame.
        if (!canDig) {
            // 点击太快了
            if(startGame){
                showTips(activity.getString(R.string.text_dig_too_fast), 800L);
            }
            return false;
        }

        // digCount is raised in onModelDetect, so with 3 clickable models the fourth dig attempt
        // stops here with a toast.
        if(digCount >= canDigObjectCounts){
            digging = false;
            CommonUtils.showShortToast("当前已经挖完了，重新定位试试？");
            return false;
        }


        int pressedIndex = selecting;

        if (pressedIndex >= 0) {
            // 点击了模型
            int releasedIndex = getObject(screenX, screenY, models);
            if (selecting == releasedIndex) {
                // onModelDetect may start the tapped model's own animation and raise digCount; on
                // false the method returns before selecting is reset to -1.
                if (!onModelDetect(pressedIndex)) {
                    return false;
                }
                selecting = -1;
                if (addParentAnchor) {
                    if (!digging) {
                        // 没有在挖
                        for (int i = 0; i < dynamicBeanList.size(); i ++) {
                            final ModelBean bean = dynamicBeanList.get(i);
                            if (bean == null) {
                                // 缺少模型
                                CommonUtils.showShortToast("缺少动态模型");
                                digging = false;
                                return false;
                            }
                            String[] anims = bean.getAnims();
                            if (anims == null || anims.length <= 0) {
                                // 没有动画
                                CommonUtils.showShortToast("缺少模型模型动画");
                                digging = false;
                                return false;
                            }
                            String animName = anims[0];
                            // onSlamRender draws this object only while its anchor index is below
                            // the size of mAnchorMatrix; the addAnchor call after the loop
                            // supplies that anchor.
                            final GameObject animObject = ObjectPool.getInst().getObject(assets, bean, anchorIndex);
                            animObject.setAnimActive(true);
                            final int loopIndex = i;
                            // Uses the libgdx animate(id, loopCount, speed, listener,
                            // transitionTime) form: one play at normal speed with a 0.2 s blend.
                            animObject.getAnimationController().animate(animName, 1, 1, new AnimationController.AnimationListener() {
                                @Override
                                public void onEnd(AnimationController.AnimationDesc animation) {
                                    // 动画播放完成
                                    animObject.setActive(false);
                                    // Only the first dynamic object sends the server request, so a
                                    // dig with several dynamic beans asks once. Every object's end
                                    // still calls onModelDisappear, which acts only while
                                    // touchingObject is active.
                                    if (loopIndex == 0) {
                                        getDigResult();
                                    }
                                    Log.w(TAG, "播放完成: " + mAnchorMatrix.size() + "   index: " + loopIndex);
                                    if (tipsObject != null) {
                                        // 重新更换宝藏位置
                                        tipsObject.setOriginMatrix(getRandomTransform(5));
                                    }
                                    onModelDisappear(touchingIndex);
                                }

                                @Override
                                public void onLoop(AnimationController.AnimationDesc animation) { }
                            }, 0.2f);
                            // onSlamRender plays this object's sound on each drawn frame until
                            // playSound returns a positive id.
                            animObject.setCanPlaySound(true);
                            dynamicObject.add(animObject);
                            LogUtil.i(TAG, "增加动态模型： " + animObject.getFileName());
                        }
                        digging = true;
                        // 插入锚点
                        addAnchor(screenX, screenY);
                    } else {
                        Log.e(TAG, "当前正在挖！");
                        CommonUtils.showShortToast("正在挖！");
                    }
                }
                // Any release after the anchoring tap leaves this flag set; onGroundDetect and
                // onNothingDetect ignore taps until it is true.
                addParentAnchor = true;
                return true;
            }
        } else {
            // 啥都没选
            onNothingDetect();
            addParentAnchor = true;
        }
        return false;
    }


    /**
     * Rebuilds the static scene from the same parsed list. Dynamic beans and any asset name
     * containing "box" are skipped, here.g3db becomes the marker, plane.g3db goes to parentModels
     * as the ground, and the rest go to models. Looping models play forever (loopCount -1).
     * canDigObjectCounts counts only clickable entries of models, not the marker.
     */
    @Override
    public void onLoading() {
        // Reset because clearModel calls this method again after every anchor reset.
        canDigObjectCounts = 0;
        List<ModelBean> beanList = LibgdxUtil.parseServerMap(ResourceLoader.getInst().getServerResource(), config);
        for (ModelBean bean : beanList) {
            // 动态物体隐藏
            if(bean.isDynamic() || bean.getAssetName().contains("box")){
                continue;
            }
            // 提示图标
            if(TextUtils.equals(bean.getAssetName(), "here.g3db")){
                tipsObject = new GameObject(assets, bean, anchorIndex);
                tipsObject.setOriginMatrix(getRandomTransform(5));
                String anims[] = bean.getAnims();
                if (anims != null && anims.length > 0) {
                    // With two or more animations index 1 loops; with a single animation index 0
                    // loops.
                    int index = anims.length > 1 ? 1 : 0;
                    tipsObject.setAnimActive(true);
                    tipsObject.getAnimationController().animate(anims[index], -1, 1, null, 0.2f);
                }
                models.add(tipsObject);
                continue;
            }
            final GameObject object = new GameObject(assets, bean, anchorIndex);
            String anims[] = bean.getAnims();
            if (anims != null && anims.length > 0) {
                int index = anims.length > 1 ? 1 : 0;
                object.setAnimActive(true);
                object.getAnimationController().animate(anims[index], -1, 1, null, 0.2f);
            }
            if (!TextUtils.equals(bean.getAssetName(), "plane.g3db")) {
                if(object.isClickEnable()){
                    canDigObjectCounts ++;
                }
                models.add(object);
            } else {
                parentModels.add(object);
            }
        }
        // View changes are posted to the UI thread because this method runs from the loading path,
        // which may be on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (groundAnim != null) {
                    groundAnim.hideAndStop();
                }
            }
        });
        LogUtil.w(TAG, "允许挖的对象个数： " + canDigObjectCounts);
    }

    /**
     * Runs each frame under the instance lock and uses only the first anchor: parentMatrix4 is
     * rebuilt from mAnchorMatrix.get(0), and each origin matrix is mapped through it into world
     * space. Models in models get transforms and animation updates here but no render call in this
     * method.
     */
    @Override
    protected synchronized void onSlamRender() {
        // 清除模型
        if (mIsClearModel) {
            // clearModel rebuilds the object lists, so this frame ends without drawing.
            clearModel();
            return;
        }

        // Nothing is placed until the first anchor exists.
        if(mAnchorMatrix.size() <= 0){
            return;
        }

        // 获取父模型矩阵
        parentMatrix4 = LibgdxUtil.adjustMatrix4(new Matrix4(mAnchorMatrix.get(0)));
        // 显示所有的锚点，有新增的锚点也支持原来所有的模型
        for(GameObject object : models){
            object.transform.set(LibgdxUtil.local2World(parentMatrix4, object.getOriginMatrix()));
            if(object.isAnimActive()){
                object.getAnimationController().update(Gdx.graphics.getDeltaTime());
            }
        }
        // 动态模型不和锚点匹配！一个锚点放一个！即只更新同锚点id的动态模型
        for (int i = 0; i < dynamicObject.size; i ++) {
            final GameObject object = dynamicObject.get(i);
            // A dynamic object waits until its anchor index exists and stops drawing once its
            // onEnd deactivates it.
            if(object.getAnchorIndex() < mAnchorMatrix.size() && object.isActive()){
                if(object.isCanPlaySound()){
                    long id = object.playSound(1);
                    if(id > 0){
                        object.setCanPlaySound(false);
                    }
                }
                if(object.isAnimActive()){
                    object.getAnimationController().update(Gdx.graphics.getDeltaTime());
                }
                // While a model is tapped, the effect sits on that model's current world
                // transform, and the tapped model's sound also plays once. After a ground tap
                // touchingObject is null, so the effect goes to groundMatrix.
                if (touchingObject != null) {
                    // 已经点击了根据点击物体更新；否则根据落点更新
                    object.transform.set(touchingObject.transform);
                    if (touchingObject.isCanPlaySound()) {
                        long id = touchingObject.playSound(1);
                        if(id > 0){
                            touchingObject.setCanPlaySound(false);
                        }
                    }
                } else {
                    // 直接将锚点对齐
                    LogUtil.w(TAG, "--------------------------------------------------------------------");
                    object.transform.set(LibgdxUtil.local2World(parentMatrix4, groundMatrix));
                }
                // 显示所有的区域
                modelBatch.render(object, environment);
            }

        }
        for(GameObject object : parentModels){
            if(object.isActive()){
                // 调整地面所在矩阵
                object.transform.set(LibgdxUtil.local2World(parentMatrix4, object.getOriginMatrix()));
                if(object.isAnimActive()){
                    object.getAnimationController().update(Gdx.graphics.getDeltaTime());
                }
                // Before the first model tap, the dig hint is shown or hidden according to whether
                // the ground plane is inside the camera view.
                if (!startGame) {
                    if (digTipsAnim != null) {
                        if (object.isVisible(cam)) {
                            digTipsAnim.show();
                        } else {
                            digTipsAnim.hide();
                        }
                    }
                }
                modelBatch.render(object, environment);
            }
        }

        super.onSlamRender();
    }

    /**
     * Resets the dig state and empties all three object lists, so later frames have nothing to
     * update or draw.
     */
    @Override
    public void dispose() {
        super.dispose();
        // Both calls are needed for the loading timer. detectTimer only gets release().
        if (timer != null) {
            timer.stop();
            timer.release();
        }
        if(detectTimer != null){
            detectTimer.release();
        }
        digging = false;
        digCount = 0;
        if (dynamicObject != null) {
            dynamicObject.clear();
        }
        if (parentModels != null) {
            parentModels.clear();
        }
        if (models != null) {
            models.clear();
        }
        showLoading = false;
        Log.w(TAG, "AR场景销毁");
    }

    /**
     * Binds views and listeners. startLoading(3) begins the first scan sequence, and the reset
     * button stays invisible until that sequence ends. The detect timer starts here, so taps are
     * throttled from the beginning. handler is created on the calling thread's looper and later
     * carries autoGone.
     */
    @Override
    public void initView() {
        Log.i(TAG, "初始化VIEW++++++++++++++++++++++++++++++++++++++++++++++++++++");
        // 显示加载框
        handler = new Handler();
        startLoading(3);
        textView = (TextView) activity.findViewById(R.id.tv_info);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.BLACK);

        algoInfoView = (TextView) activity.findViewById(R.id.tv_algo_info);
        algoInfoView.setBackgroundColor(Color.WHITE);
        algoInfoView.setTextColor(Color.BLACK);

        cameraInfoView = (TextView) activity.findViewById(R.id.tv_camera_info);
        cameraInfoView.setBackgroundColor(Color.WHITE);
        cameraInfoView.setTextColor(Color.BLACK);

        digInfoView = (TextView) activity.findViewById(R.id.tv_dig_info);
        digInfoView.setBackgroundColor(Color.WHITE);
        digInfoView.setTextColor(Color.BLACK);

        // 重选锚点
        btnReset = (ImageButton) activity.findViewById(R.id.btn_remove_anchor);
        // Removing the anchors sets mIsClearModel, so the next frame calls clearModel and rebuilds
        // the models. startLoading(1) reruns a shorter sequence, and reset() makes the next tap
        // anchor again.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除锚点，让其再次进入定位状态
                if(slamSession != null) {
                    slamSession.removeAllAnchor();
                    mIsClearModel = true;
                    digging = false;
                }
                startLoading(1);
                reset();
            }
        });
        btnReset.setVisibility(View.INVISIBLE);
        // 挖宝战绩
        activity.findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDigRecord();
            }
        });

        // 返回框
        activity.findViewById(R.id.iv_left).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "返回首页");
                MFGT.finish(activity);
            }
        });

        // webview
        onWebViewInit();

        // 状态提示框
        onArLoadingInit();

        // 定时器
        initDetectTimer();
        groundAnim = new FrameAnim(activity, R.id.ar_ground_tips_anim);
        digTipsAnim = new TipsFrameAnim(activity, R.id.ar_tips_anim);
        digTipsAnim.setPosition(-30f, 100f);
    }

    /**
     * Called from onSlamRender while mIsClearModel is set. It zeroes the dig state, puts
     * anchorIndex back to 0, and calls onLoading to rebuild the static models.
     */
    @Override
    protected void clearModel() {
        super.clearModel();
        digging = false;
        digCount = 0;
        anchorIndex = 0;
        dynamicObject.clear();
        parentModels.clear();
        models.clear();
        startGame = false;
        onLoading();
    }

    /**
     * Returns true only when the index is valid, no dig is running, and the model is clickable and
     * has either no animations or at least two. With two or more, the first animation plays once
     * and onModelDisappear removes the model when it ends. touchingObject is set even when the
     * result is false.
     */
    @Override
    protected boolean onModelDetect(final int modelIndex) {
        startGame = true;
        if (digTipsAnim != null) {
            digTipsAnim.hideAndStop();
        }
        // 点击模型后的操作
        touchingIndex = modelIndex;
        if (modelIndex < models.size && !digging) {
            touchingObject = models.get(modelIndex);
            LogUtil.i(TAG, "点击模型: " + touchingObject.getOriginMatrix().getTranslation(new Vector3()) + "   TRANS: " + touchingObject.transform.getTranslation(new Vector3()));
            if(!touchingObject.getModelBean().isClickEnable()){
                // 物体不能点击
                CommonUtils.showShortToast("看看小树里是否藏着宝贝？");
                return false;
            }

            // Counted only where a dig goes on (a true result); a model with one animation is not.
            touchingObject.setCanPlaySound(true);
            String[] anims = touchingObject.getModelBean().getAnims();
            if (anims == null) {
                // 如果点击了不动的模型，不会更新锚点
                digCount ++;
                return true;
            }
            if (anims.length > 1) {
                digCount ++;
                touchingObject.setAnimActive(true);
                touchingObject.getAnimationController().animate(anims[0], 1, 1f, new AnimationController.AnimationListener() {
                    @Override
                    public void onEnd(AnimationController.AnimationDesc animation) {
                        onModelDisappear(modelIndex);
                    }

                    @Override
                    public void onLoop(AnimationController.AnimationDesc animation) {
                    }
                }, 0.2f);
                return true;
            } else {
                Log.e(TAG, touchingObject.getFileName() + " 点击无效果");
            }
        }
        return false;
    }

    /**
     * Called both when the tapped model's own animation ends and when each dynamic object ends.
     * The active check makes only the first call remove the model and return it to ObjectPool.
     * removeIndex shifts the later entries, so indices stored earlier may then point to other
     * models.
     */
    private void onModelDisappear(int modelIndex) {
        if (touchingObject != null && touchingObject.isActive()) {
            models.removeIndex(modelIndex);
            touchingObject.setActive(false);
            touchingObject.setAnimActive(false);
            ObjectPool.getInst().recycleObject(touchingObject);
            Log.w(TAG, "播放完成: " + mAnchorMatrix.size() + "   Dynamic: " + dynamicObject.size );
        }
    }

    /**
     * Stores the tap point in anchor-local space, then rotates it by the anchor's rotation.
     * Clearing touchingObject makes the next dig effect render at groundMatrix. The call is
     * ignored while digging or before the anchor exists.
     */
    @Override
    protected void onGroundDetect(Vector3 point) {
        if(!digging){
            if(!addParentAnchor){
                return;
            }
            groundMatrix.set(LibgdxUtil.world2Local(parentMatrix4, new Matrix4().setTranslation(point)));
            groundMatrix.rotate(parentMatrix4.getRotation(new Quaternion()));
            LogUtil.w(TAG, "地面被选中: " + groundMatrix.getTranslation(new Vector3()) + "   TRANS: " + point);
            touchingObject = null;
        }
    }

    /**
     * Clearing touchingObject sends the next effect to the ground point instead of a model; the
     * call does nothing while digging or before anchoring.
     */
    @Override
    protected void onNothingDetect() {
        if(!digging){
            if(!addParentAnchor){
                return;
            }
            LogUtil.w(TAG, "啥都没选中");
            touchingObject = null;
            CommonUtils.showShortToast(new Random().nextBoolean() ? "你好像点击了空白地带" : "点击其他地方看看？");
        }
    }


    /**
     * Each tick adds one to detectDelay, and touchDown compares it with MAX_DETECT_DELAY, so a
     * throttle window lasts MAX_DETECT_DELAY + 1 ticks of this timer.
     */
    private void initDetectTimer() {
        detectTimer = new RepeatTimer(1, new RepeatTimer.Callback() {
            @Override
            public void onTick(int passCount) {
                detectDelay ++;
            }
        });
        detectTimer.start();
    }

    /**
     * 关闭webview，恢复游戏
     */
    private void onWebViewClose(){
        // JavascriptInterface calls do not arrive on the UI thread, so the view work is posted
        // there; removing autoGone keeps a pending auto-hide from firing after the close.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                digging = false;
                if (wv != null) {
                    wv.setVisibility(View.GONE);
                }
                handler.removeCallbacks(autoGone);
            }
        });
    }

    /**
     * Web contents debugging is enabled only when the app's debuggable flag is set. The bridge is
     * registered with a null namespace, so page scripts call its methods by their bare names.
     */
    private void onWebViewInit() {
        wv = (DWebView) activity.findViewById(R.id.wv);
        DWebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        wv.addJavascriptObject(new WebBridge(), null);
        wv.setBackgroundColor(Color.TRANSPARENT);
    }

    private void onArLoadingInit(){
        arLoadingView = activity.findViewById(R.id.ar_loading_layout);
        arLoadingTips = (TextView) activity.findViewById(R.id.ar_loading_tips);
    }

    /**
     * JSBridge
     */
    private class WebBridge {

        /**
         * Gives the page the same terminal type that getDigRecord puts into the record URL.
         */
        @JavascriptInterface
        public String  getTerminalType(Object msg) {
            return UserInfoHelper.getTerminalType();
        }

        /**
         * 关闭webview
         * @param msg
         */
        @JavascriptInterface
        public void close(Object msg) {
            Log.w(TAG, "关闭webview");
            onWebViewClose();
        }

        /**
         * Answers the page through the completion handler with a fixed title string.
         */
        @JavascriptInterface
        public void onPageChanged(Object msg, wendu.dsbridge.CompletionHandler<String> handler) {
            handler.complete("挖宝战绩");
        }
    }

    /**
     * Sends funcapid to the server. result_code success with type bean is a find, and type banner
     * is an empty dig whose url may name a page. Any other response, or a failed request, is an
     * error. Success handling is posted to the UI thread because onDigResult touches views.
     */
    private void getDigResult() {
        NetworkHttpParam param = new NetworkHttpParam();
        param.put("funcapid", UserInfoHelper.getFuncapId());
        OkHttpHelper.getInst().requestStringGet(ServerConfig.GET_APP_SCAN_SIGN, param, new NetworkHandler() {
            @Override
            public void onSuccess(final Object object) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String result = object.toString();
                        String resultCode = ParamUtil.getValue(result, "result_code");
                        Log.i(TAG, "RESULT: " + result);
                        if (TextUtils.equals(resultCode, "success")) {
                            String type = ParamUtil.getValue(result, "type");
                            String url = ParamUtil.getValue(result, "url");
                            if (TextUtils.equals(type, "bean")) {
                                onDigResult(DIG_SUCCESS, url);
                            } else if(TextUtils.equals(type, "banner")){
                                onDigResult(DIG_FAIL, url);
                            } else {
                                onDigResult(DIG_ERROR, null);
                            }
                        } else {
                            onDigResult(DIG_ERROR, null);
                        }

                    }
                });
            }

            @Override
            public void onFailure(int responseCode) {
                Log.e(TAG, "请求失败");
                onDigResult(DIG_ERROR, null);
            }
        });
    }

    /**
     * Builds the record page URL from funcapid and terminal type and loads it on a white
     * background. The view shows only once the page finishes. On a load error a toast appears, and
     * onWebViewClose runs 1500 ms later.
     */
    private void getDigRecord() {
        final String url = ServerConfig.GET_APP_SCAN_RECORD_PAGE + UserInfoHelper.getFuncapId() + "/terminal_type/" + UserInfoHelper.getTerminalType();
        LogUtil.w(TAG, "url: " + url);
        wv.loadUrl(url);
        wv.setBackgroundColor(Color.WHITE);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onWebViewClose();
                    }
                }, 1500L);
                CommonUtils.showShortToast("加载挖宝战绩发生错误");
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                wv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A find always loads its url. An empty dig loads its url when one is present; otherwise it
     * shows the nothing tip for 1500 ms, and that timeout clears digging. When a page is shown,
     * digging stays set until a close, an auto-hide or a load error.
     */
    private void onDigResult(int result, String url){
        switch (result){
            case DIG_SUCCESS:
                loadResultUrl(url);
                break;
            case DIG_FAIL:
                if(!TextUtils.isEmpty(url)){
                    loadResultUrl(url);
                } else {
                    showTips(activity.getString(R.string.text_dig_nothing), 1500L);
                }
                break;
            case DIG_ERROR:
                Log.e(TAG, "挖宝发生错误");
                CommonUtils.showShortToast("请求挖宝结果发生错误");
                // No page or tip follows an error, so digging is cleared here for the next dig.
                digging = false;
                break;
        }
    }

    /**
     * Only one tip shows at a time: a call made while tipShowing is set is dropped, even with
     * different text. When the duration ends the tip hides and digging is cleared, whatever set
     * it.
     */
    private void showTips(final String tips, final long duration) {
        if (tipShowing) {
            return;
        }
        tipShowing = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TextView tipsView = (TextView) activity.findViewById(R.id.tv_tips_nothing);
                tipsView.setText(tips);
                tipsView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsView.setVisibility(View.GONE);
                        tipShowing = false;
                        digging = false;
                    }
                }, duration);
            }
        });
    }

    /**
     * The transparent background lets the page overlay the camera view. Once loading finishes the
     * view shows and autoGone is scheduled 5000 ms later; a load error hides the view and clears
     * digging at once.
     */
    private void loadResultUrl(String url){
        wv.loadUrl(url);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
                CommonUtils.showShortToast("加载webview发生错误");
                digging = false;
                wv.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                handler.postDelayed(autoGone, 5000L);
                wv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * On the UI thread, writes the count text, hides the dig hint and stops the loading timer.
     */
    private void updateDigCount(final int count){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                digInfoView.setText("已经挖了" + count + "次");
                digTipsAnim.hideAndStop();
                if (timer != null) {
                    timer.stop();
                }
            }
        });
    }

    /**
     * Loading sequence state shared by startLoading and its timer callback; index counts ticks
     * since the last start.
     */
    int delay = 0;
    int index = 0;
    boolean stop = false;
    /**
     * The timer is built only once. Later calls only reset delay, index and stop and call start()
     * again. The callback reads ArDigGame.this.delay, so a new delay takes effect.
     */
    private void startLoading(final int delay) {
        this.delay = delay;
        Log.w(TAG, "加载loading: " + this.delay);
        showLoading = true;
        showLoadingTips("请稍后，正在理解周围环境", 0);
        index = 0;
        stop = false;
        if (timer == null) {
            timer = new RepeatTimer(1000, new RepeatTimer.Callback() {
                @Override
                public void onTick(int count) {
                    // Once a sequence has finished, stop is set and showLoading is false, so
                    // further ticks do nothing until startLoading resets them.
                    if (stop && !showLoading) {
                        return;
                    }

                    index ++;
                    LogUtil.e(TAG, ArDigGame.this.delay + "__________________________: " + index);
                    // With delay 3, ticks 1 to 3 only count and tick 4 shows the move-camera tip.
                    // Tick 6 (index > 5) ends loading, plays the ground hint, sets stop and shows
                    // the reset button. With delay 1 the same steps fall on ticks 2 and 4.
                    if(index > ArDigGame.this.delay){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingTips("请移动相机开始寻宝", 1);
                                if(index > ArDigGame.this.delay + 2){
                                    showLoading = false;
                                    CommonUtils.showShortToast("识别成功，请点击任意位置摆放地图");
                                    showLoadingTips("点击蓝色方框，开始挖宝", 1);
                                    if(groundAnim != null){
                                        groundAnim.play("par", 48, 30);
                                    }
                                    stop = true;
                                    btnReset.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            });
        }
        timer.start();
    }

    /**
     * step is never read. The method only makes the loading layout visible and sets its text,
     * skipping any view that initView has not bound.
     */
    private void showLoadingTips(String tips, int step){
        if(arLoadingView != null){
            arLoadingView.setVisibility(View.VISIBLE);
        }
        if(arLoadingTips != null){
            arLoadingTips.setText(tips);
        }
    }

    /**
     * Sets self's z to the larger of the two z values plus 0.4, keeps self's x and y, and returns
     * a copy; self is changed too. For example, z values 1.0 and 1.5 give 1.9.
     */
    private Matrix4 getNewTransform(Matrix4 self, Matrix4 other) {
        Vector3 o1 = new Vector3();
        Vector3 o2 = new Vector3();
        self.getTranslation(o1);
        other.getTranslation(o2);
        float newVal = o1.z > o2.z ? o1.z : o2.z;
        newVal += 0.4f;
        self.setTranslation(o1.x, o1.y, newVal);
        return new Matrix4().set(self);
    }

    /**
     * Picks a random grid cell with i and j in 0..step-1, shifted by step/2-1 and spaced 3 units
     * on x and z, with y 0 and unit scale. For step 5 the shift is 1, so each coordinate is one of
     * -3, 0, 3, 6 or 9.
     */
    private Matrix4 getRandomTransform(int step) {
        int i = new Random().nextInt(step);
        int j = new Random().nextInt(step);
        LogUtil.w(TAG, "随机I: " + i + "  J: " + j);
        int val = step / 2 - 1;
        return new Matrix4().setToTranslationAndScaling(new Vector3((i - val) * 3, 0f, (j - val) * 3), new Vector3(1f, 1f, 1f));
    }

    /**
     * Returns to the pre-anchor state: hides the overlays, zeroes digCount, clears addParentAnchor
     * so the next tap anchors again, and resets the camera. The models are rebuilt separately, by
     * clearModel on the next frame.
     */
    private void reset(){
        if (wv != null) {
            wv.setVisibility(View.GONE);
        }
        if (digTipsAnim != null) {
            digTipsAnim.hideAndStop();
        }
        if (groundAnim != null) {
            groundAnim.hideAndStop();
        }
        btnReset.setVisibility(View.INVISIBLE);
        digCount = 0;
        addParentAnchor = false;
        // 重置相机矩阵
        setCamera();
        startGame = false;
    }

    /**
     * Writes the camera interval straight into its info view.
     */
    @Override
    public void onCameraRate(int intervalMs) {
        cameraInfoView.setText("相机刷新间隔(ms)：" + intervalMs);
    }

    @Override
    public void onAlgoRate(int algoMs) {
        algoInfoView.setText("算法时间(ms)：" + algoMs);
    }

    /**
     * Posts to the UI thread in both branches; an empty or null result shows the no-match text.
     */
    @Override
    public void onRecgResult(final RecgFrame frame) {
        if (!TextUtils.isEmpty(frame.getRecgResult())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView.setText("本地识图成功，匹配到的特征库文件名：" + frame.getRecgResult());
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView.setText("本地识图未匹配到特征库");
                }
            });
        }
    }

    /**
     * View references bound in initView and onArLoadingInit; the methods that use them without a
     * null check depend on initView having run first.
     */
    private ImageButton btnReset;
    private TextView textView;
    private TextView cameraInfoView;
    private TextView algoInfoView;
    private TextView digInfoView;
    private View arLoadingView;
    private TextView arLoadingTips;
}
