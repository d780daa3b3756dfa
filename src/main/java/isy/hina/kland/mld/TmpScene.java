/*
 * A scene that waits 0.6 seconds in the WAIT phase, then switches to MAIN and starts a repeating
 * timer with an empty callback. The constructor builds the wait timer before calling init, which
 * loads the activity's game and player data, sorts children, registers the scene as its own touch
 * listener and then registers that timer. The back key finishes the activity, and releasing or
 * cancelling a touch clears the inherited lastbt. The music methods pause, play or stop the
 * inherited bgm only when it is set.
 */
package isy.hina.kland.mld;

import android.view.KeyEvent;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class TmpScene extends KeyListenScene implements IOnSceneTouchListener {
    private final String fileName="tmp";
    // ---------------------------------------------------------
    private GameData gameData;
    private PlayerData playerData;

    // -----------------------------------------------------------
    public TimerHandler waitTimer; // 行動待ちタイマー
    private Random random=new Random();
    // -----------------------------------------------------------
    public TmpScene(MultiSceneActivity baseActivity) {
        super(baseActivity);
        // Must be created before init() runs, because init registers this handler. Without the
        // repeat flag it fires once, after 0.6 seconds.
        waitTimer = new TimerHandler(0.6f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                phase = PHASE.MAIN;
                // Repeats every 1/60 second, so it runs about once per frame at 60 fps.
                TmpScene.this.registerUpdateHandler(new TimerHandler(1f/60f, true, new ITimerCallback() {
                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {

                    }
                }));
            }
        });
        init();
    }

    /**
     * Sets phase to WAIT, so only the wait timer's callback moves it to MAIN.
     */
    @Override
    public void init() {
        // ステータス設定
        phase = PHASE.WAIT;
        // ユーザデータ設定
        gameData = this.getBaseActivity().gd;
        playerData = this.getBaseActivity().pd;

        // 描画順序を描画順に設定
        this.sortChildren();

        // SceneListener登録
        this.setOnSceneTouchListener(this);

        // UpdateHandler設定
        this.registerUpdateHandler(this.waitTimer);
    }

    @Override
    public void prepareSoundAndMusic() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a key press is handled, and every path returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    this.getBaseActivity().finish();
                    return false;
                default:
            }
        }
        return false;
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte) {
        float tx = pte.getX(), ty = pte.getY();
        POS tpos = new POS(tx, ty);
        if (pte.getAction() == TouchEvent.ACTION_DOWN) {

        } else if (pte.getAction() == TouchEvent.ACTION_MOVE) {

        } else if (pte.getAction() == TouchEvent.ACTION_UP
                || pte.getAction() == TouchEvent.ACTION_CANCEL) {
            //ボタン
            if (lastbt != null) {
                // A finished or cancelled touch drops the button that was last tracked.
                lastbt = null;
            }

        }
        return false;
    }

    @Override
    public void stopMusic() {
        if (bgm != null)
            bgm.pause();
    }

    @Override
    public void restartMusic() {
        if (bgm != null)
            bgm.play();
    }

    @Override
    public void shutMusic() {
        if (bgm != null)
            bgm.stop();
    }

    private enum PHASE {
        WAIT, MAIN
    }

    private PHASE phase;
}
