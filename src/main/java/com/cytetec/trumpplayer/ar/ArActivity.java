/*
 * Hosts the AR dig game: it builds the game from the JSON config passed in the start intent. It
 * embeds libGDX's view into a container of its own layout, so the Android views of that layout can
 * sit over the rendered scene.
 */
package com.cytetec.trumpplayer.ar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.ar.game.ArDigGame;

/**
 * Description: AR 场景页：libGDX 画面在下，提示、按钮和结果页在上
 */
public class ArActivity extends AndroidApplication {
    /** The scene's config: {"target": the server's resource target}. */
    public static final String EXTRA_CONFIG = "config";

    ArDigGame game;

    /**
     * The config string is passed through as-is; LibgdxGameManager sends a {"target":...} object.
     */
    public static void start(Activity from, String config) {
        from.startActivity(new Intent(from, ArActivity.class).putExtra(EXTRA_CONFIG, config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);
        game = new ArDigGame(this, getIntent().getStringExtra(EXTRA_CONFIG));
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Accelerometer and compass are off; the camera pose comes from the AR session instead.
        config.useAccelerometer = false;
        config.useCompass = false;
        ((ViewGroup) findViewById(R.id.ar_gdx_layout)).addView(initializeForView(game, config));
    }
}
