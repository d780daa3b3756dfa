/*
 * Plays a scripted dialogue cutscene. init builds the message window, the name and talk texts,
 * five face sprites and a background, then loads the CSV rows into parallel arrays. After a
 * one-second timer the phase becomes MAIN and setTalk shows row 0. Each tap advances evcount once
 * no face is animating, and setTalk shows that row's text, animates the speaker and sets its face
 * tile. Tapping on the last row, or releasing the skip button, saves player state, fades the
 * screen to white and replaces the whole scene stack with a MapScene.
 */
package isy.hina.kland.mld;

import android.content.res.AssetManager;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;

public class Event5Scene extends KeyListenScene implements IOnSceneTouchListener {

    // b--n--o--j--e--c--t--s-------------------
    private Sprite[] back;
    private BTsprite bt_skip;
    private AnimatedSprite hinaface, suikaface, nezukingface, nezuquinface, markface;
    private final String fn = "event";
    /**
     * csvn only sizes the arrays through readCSVsLines, while readEventCSV opens data/event5.csv
     * by its own path. The count from csvn must cover every data row of that file, or name[cc]
     * runs past the array end.
     */
    private final String csvn = "event5";

    /**
     * sortChildren orders by these values: the background is at the bottom, faces sit above it,
     * the window and skip button above the faces, and the text on top.
     */
    private final int ZTAG_BACK = 0;
    private final int ZTAG_FACE = 1;
    private final int ZTAG_WINDOW = 10;
    private final int ZTAG_TEXT = 11;
    // w--i--n--d--o--w
    private Sprite window;
    // te--x--t----
    private Text text_name, text_talk;
    /**
     * Parallel arrays hold one entry per CSV data row, and evcount indexes all four together.
     */
    private String[] name, talk;
    private int[] moves, faces;
    private SequenceEntityModifier sem_talk;
    private SequenceEntityModifier sem_jump;
    // e--v--e--n--t______________________
    private int evcount;
    /**
     * The last valid row index is evemax - 1; a tap while that row is shown ends the event instead
     * of advancing.
     */
    private int evemax;// c--s--vのイベント行数っす
    // p--h--a--s--e--------------------
    private PHASE phase;

    /**
     * WAIT ignores taps until waitTimer fires, MAIN accepts taps and the skip button, and MOVE
     * blocks all input while the fade to the map runs.
     */
    private enum PHASE {
        WAIT, MAIN, MOVE
    }



    public Event5Scene(MultiSceneActivity baseActivity) {
        super(baseActivity);
        init();
    }



    @Override
    public void init() {
        getBaseActivity().Ad_stop();
        //広告はやめやめ〜
        getBaseActivity().GFad_stop();
        // Taps are ignored until waitTimer switches the phase to MAIN.
        phase = PHASE.WAIT;

        window = getCommonsp("window_withname");
        // Bottom-aligns the window on the 800-pixel-tall screen; a 200-pixel window would sit at y
        // = 600, and both texts are offset from this position.
        window.setPosition(0, 800 - window.getHeight());
        window.setZIndex(ZTAG_WINDOW);
        attachChild(window);

        text_name = getTEXT_L(gd.font_22, 10);
        text_name.setPosition(window.getX() + 9, window.getY() + 4);
        text_name.setText("");
        text_name.setColor(0, 0, 0);
        text_name.setZIndex(ZTAG_TEXT);
        attachChild(text_name);

        text_talk = getTEXT_L(gd.font_24, 200);
        text_talk.setPosition(window.getX() + 12, window.getY() + 50);
        text_talk.setText("");
        text_talk.setColor(0, 0, 0);
        text_talk.setZIndex(ZTAG_TEXT);
        attachChild(text_talk);

        hinaface = getanisp("event", "hinafaceset", 3, 2);
        hinaface.setVisible(false);
        hinaface.setZIndex(ZTAG_FACE);
        attachChild(hinaface);

        suikaface = getanisp("event", "suikafaceset", 2, 2);
        suikaface.setVisible(false);
        suikaface.setZIndex(ZTAG_FACE);
        attachChild(suikaface);

        nezukingface = getanisp("event", "nezukingfaceset", 2, 2);
        nezukingface.setVisible(false);
        nezukingface.setZIndex(ZTAG_FACE);
        attachChild(nezukingface);

        nezuquinface = getanisp("event", "nezuquinfaceset", 2, 1);
        nezuquinface.setVisible(false);
        nezuquinface.setZIndex(ZTAG_FACE);
        attachChild(nezuquinface);

        markface = getanisp("event", "markfaceset", 1, 1);
        markface.setVisible(false);
        markface.setZIndex(ZTAG_FACE);
        attachChild(markface);

        back = new Sprite[2];
        back[0] = getsp("hina", "back_hiroba");
        back[0].setZIndex(ZTAG_BACK);
        attachChild(back[0]);

        bt_skip = getbtsp("event", "bt_skip");
        bt_skip.setPosition(5, 5);
        bt_skip.setZIndex(ZTAG_WINDOW);
        attachChild(bt_skip);

        // Applies the z-index values set above, since children were attached in a different order.
        sortChildren();


        setOnSceneTouchListener(this);

        // Fires once, one second after init, to show the first line.
        registerUpdateHandler(waitTimer);

        // The arrays must be allocated at this size before readEventCSV fills them by index.
        evemax = gd.readCSVsLines(getBaseActivity(), csvn);
        name = new String[evemax];
        talk = new String[evemax];
        moves = new int[evemax];
        faces = new int[evemax];
        readEventCSV(getBaseActivity());

        // 初期配置
        hinaface.setPosition(20, 160);
        hinaface.setVisible(true);
        hinaface.setFlippedHorizontal(true);
        suikaface.setPosition(20, 400);
        suikaface.setVisible(true);
        suikaface.setFlippedHorizontal(true);
        nezukingface.setPosition(300, 280);
        // The king and queen faces start hidden, and setTalk reveals them at rows 7 and 8.
        nezukingface.setVisible(false);
        nezuquinface.setPosition(300, 460);
        nezuquinface.setVisible(false);
        markface.setPosition(300, 100);
        markface.setVisible(true);


    }

    //wait
    public TimerHandler waitTimer = new TimerHandler(1.0f, new ITimerCallback() {
        @Override
        public void onTimePassed(final TimerHandler pTimerHandler) {
            // Switching to MAIN before setTalk lets the very next tap advance past row 0.
            phase = PHASE.MAIN;
            setTalk();
            registerUpdateHandler(new TimerHandler(1 / 60f, true, new ITimerCallback() {
                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) {

                }
            }));
        }
    });

    // こ-こ-に-s-o--u--n--d---a-n-d---m-u-s-i-c--作--成--
    @Override
    public void prepareSoundAndMusic() {

    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent pKeyEvent) {
        // Back clears onGame and saves before finishing the activity; false is returned for every
        // key.
        if (pKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (pKeyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    pd.onGame = false;
                    SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
                    getBaseActivity().finish();
            }
        }
        return false;
    }


    @Override
    public boolean onSceneTouchEvent(Scene pScene, final TouchEvent pte) {
        float x = pte.getX();
        float y = pte.getY();
        pos = new POS(x, y);

        if (pte.getAction() == TouchEvent.ACTION_DOWN) {
            // A tap on the skip button is not treated as an advance, because skipping is handled
            // on release below.
            if (phase == PHASE.MAIN && !bt_skip.checkTouch()) {
                // With evemax = 20, taps advance while evcount is 0 to 18; a tap while row 19 is
                // shown starts the transition.
                if (evcount < evemax - 1) {
                    // The tap is dropped while any face still has a wobble or hop running, so
                    // rapid taps cannot skip rows mid-animation.
                    if (hinaface.getEntityModifierCount() == 0 && suikaface.getEntityModifierCount() == 0 && nezukingface.getEntityModifierCount() == 0 && nezuquinface.getEntityModifierCount() == 0 && markface.getEntityModifierCount() == 0) {

                        evcount++;
                        setTalk();
                    }
                } else {
                    // MOVE is set first so further taps during the fade cannot start a second
                    // transition.
                    phase = PHASE.MOVE;
                    pd.onEvent = false;
                    pd.onGame = true;
                    pd.place = 999;
                    SPUtil.getInstance(ma).save_all(pd, gd);

                    // A full-screen white rectangle fades from alpha 0 to 1 over 1 s, waits 0.1 s,
                    // and the listener then swaps scenes, about 1.1 s in total.
                    Rectangle rect = new Rectangle(0, 0, 480, 800, ma.getVertexBufferObjectManager());
                    rect.setColor(1, 1, 1);
                    rect.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(1, 0, 1), new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            // Textures are reset and the scene list is cleared before the MapScene
                            // is appended, so only the map remains in the stack.
                            ma.getResourceUtil().resetAllTexture();
                            KeyListenScene scene = new MapScene(ma);
                            ma.getSceneArray().clear();
                            ma.appendScene(scene);
                            ma.getEngine().setScene(scene);
                        }
                    })));
                    attachChild(rect);
                }
            }
        } else if (pte.getAction() == TouchEvent.ACTION_UP || pte.getAction() == TouchEvent.ACTION_CANCEL) {
            if (phase == PHASE.MAIN) {
                // Skip acts only when the release lands on the button, and it runs the same save
                // and fade as finishing the last row.
                if (bt_skip.checkRelease()) {
                    phase = PHASE.MOVE;
                    pd.onEvent = false;
                    pd.onGame = true;
                    pd.place = 999;
                    SPUtil.getInstance(ma).save_all(pd, gd);

                    Rectangle rect = new Rectangle(0, 0, 480, 800, ma.getVertexBufferObjectManager());
                    rect.setColor(1, 1, 1);
                    rect.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(1, 0, 1), new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            ma.getResourceUtil().resetAllTexture();
                            KeyListenScene scene = new MapScene(ma);
                            ma.getSceneArray().clear();
                            ma.appendScene(scene);
                            ma.getEngine().setScene(scene);
                        }
                    })));
                    attachChild(rect);
                }

            }
            // The pressed-button reference is cleared on every up or cancel, whatever the phase.
            lastbt = null;
        }
        return false;
    }

    // r--e--a--d-------------------------------
    private void readEventCSV(MultiSceneActivity ma) {
        AssetManager assetManager = ma.getResources().getAssets();

        try {

            // Each data row reads as name, move, face, talk.
            InputStream stream_in = assetManager.open("data/event5.csv");
            BufferedReader br = new BufferedReader(new InputStreamReader(stream_in, "UTF-8"));
            String line;
            int cc = 0;
            // The header row is skipped, so cc counts data rows only and starts at index 0.
            boolean first_line = true;
            while ((line = br.readLine()) != null) {
                // 1行目は見出し
                if (first_line) {
                    first_line = false;
                    continue;
                }
                // The tokenizer splits at every comma, so a comma inside the talk text keeps only
                // the part before it. Empty fields are skipped, which shifts the later columns.
                StringTokenizer st = new StringTokenizer(line, ",");
                name[cc] = st.nextToken();
                // Stripping this marker gives an empty name for a row without a speaker; that name
                // matches no character in setTalk, so no face moves or changes.
                name[cc] = name[cc].replaceAll("なし", "");
                // A non-numeric move or face column throws NumberFormatException, which the
                // IOException handler does not catch.
                moves[cc] = Integer.parseInt(st.nextToken());
                faces[cc] = Integer.parseInt(st.nextToken());
                talk[cc] = st.nextToken();
                // The two-character sequence @n in the CSV becomes a line break in the talk
                // window.
                talk[cc] = talk[cc].replaceAll("@n", "\n");

                cc++;

            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // e--v--e--n------------------------------
    public void setTalk() {
        text_name.setText(name[evcount]);
        text_talk.setText(talk[evcount]);
        // Move 0 wobbles the speaker and move 1 makes it hop; any other value leaves it still.
        if (moves[evcount] == 0) {
            if (name[evcount].equals("雛ちゃん")) {
                get_talk(hinaface);
            } else if (name[evcount].equals("萃香")) {
                get_talk(suikaface);
            } else if (name[evcount].equals("ネズキング")) {
                get_talk(nezukingface);
            } else if (name[evcount].equals("ネズクイン")) {
                get_talk(nezuquinface);
            } else if (name[evcount].equals("マーク")) {
                get_talk(markface);
            }

        } else if (moves[evcount] == 1) {
            if (name[evcount].equals("雛ちゃん")) {
                get_jump(hinaface);
            } else if (name[evcount].equals("萃香")) {
                get_jump(suikaface);
            } else if (name[evcount].equals("ネズキング")) {
                get_jump(nezukingface);
            } else if (name[evcount].equals("ネズクイン")) {
                get_jump(nezuquinface);
            } else if (name[evcount].equals("マーク")) {
                get_jump(markface);
            }
        }

        // Sets the expression tile from the face column; マーク has no branch here, so its tile never
        // changes.
        if (name[evcount].equals("雛ちゃん")) {
            hinaface.setCurrentTileIndex(faces[evcount]);
        } else if (name[evcount].equals("萃香")) {
            suikaface.setCurrentTileIndex(faces[evcount]);
        } else if (name[evcount].equals("ネズキング")) {
            nezukingface.setCurrentTileIndex(faces[evcount]);
        } else if (name[evcount].equals("ネズクイン")) {
            nezuquinface.setCurrentTileIndex(faces[evcount]);
        }
        // 途中から登場するキャラ
        if (evcount == 7) {
            nezukingface.setVisible(true);
        }
        else if (evcount == 8) {
            nezuquinface.setVisible(true);
        }

        sortChildren();

    }
    /**
     * Tilts the sprite from 0 to 5 degrees and back, 0.15 s each way. Clearing first stops a
     * running animation, and the rotation restarts from 0 explicitly.
     */
    public void get_talk(AnimatedSprite sp) {
        sp.clearEntityModifiers();
        sp.registerEntityModifier(new SequenceEntityModifier(
                new RotationModifier(0.15f, 0, 5),
                new RotationModifier(0.15f, 5, 0)));
    }
    /**
     * Hops 15 pixels up and back over 0.2 s from the current y; at y = 160 it goes to 145 and
     * returns to 160. The tap guard keeps a new hop from starting mid-air, where prey would
     * already be raised.
     */
    public void get_jump(AnimatedSprite sp) {
        float prey = sp.getY();
        sp.clearEntityModifiers();// 一応全クリア
        sp.registerEntityModifier(new SequenceEntityModifier(
                new MoveYModifier(0.1f, prey, prey - 15, EaseQuadIn.getInstance()),
                new MoveYModifier(0.1f, prey - 15, prey, EaseQuadOut.getInstance())
        ));

    }



    @Override
    public void stopMusic() {
        // bgm is not assigned anywhere in this scene, so the null checks are what keep these calls
        // from failing.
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
        // stop comes before release, after which bgm cannot be played again.
        if (bgm != null) {
            bgm.stop();
            bgm.release();
        }
    }

}
