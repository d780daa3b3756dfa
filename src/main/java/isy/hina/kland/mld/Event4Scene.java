/*
 * A scripted dialogue scene that reads its lines from a CSV asset into parallel arrays, then shows
 * them one at a time in a text window beside animated speaker portraits. init builds the sprites,
 * loads the data and starts waitTimer. After one second that timer switches phase to MAIN and
 * shows the first line. Each tap advances evcount once no portrait is still animating. After the
 * last line, or on release of the skip button, the play flags are saved and a white rectangle
 * fades in; its listener replaces the whole scene stack with MapScene. phase gates input: taps do
 * nothing in WAIT, and MOVE keeps the transition from starting twice.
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

public class Event4Scene extends KeyListenScene implements IOnSceneTouchListener {
    /**
     * fn is the asset group for this scene's sprites; csvn names both the line count lookup and
     * the file read from data/event4.csv.
     */
    private final String fn="event",csvn="event4";

    /**
     * Z-order values that only take effect after sortChildren: text is drawn over the window, the
     * window over the faces, and the faces over the background.
     */
    private final int ZTAG_BACK=0,ZTAG_FACE=1,
            ZTAG_WINDOW=10,ZTAG_TEXT=11;

    private enum PHASE{
       WAIT,MAIN,MOVE
    }
    private PHASE phase;
    private BTsprite bt_skip;
    private Sprite window, back[];
    private Text text_name, text_talk;
    private AnimatedSprite hinaface;
    private AnimatedSprite nitoriface;
    private AnimatedSprite suikaface;
    private AnimatedSprite markface;
    /**
     * evcount is the index of the line on screen and starts at 0; evemax is the number of lines
     * and sizes every array below.
     */
    private int evcount,evemax;
    /**
     * Parallel arrays indexed by line number: speaker name, talk text, motion code and face tile.
     */
    private String[] name,talk;
    private int[] moves,faces;

    public Event4Scene(MultiSceneActivity baseActivity) {
        super(baseActivity);
        init();
    }

    @Override
    public void init() {
        getBaseActivity().Ad_stop();
        getBaseActivity().GFad_stop();

        phase=PHASE.WAIT;
        //テキストウィンドウ
        window=getCommonsp("window_withname");
        // Pins the window's bottom edge to y=800, the screen height also used by the fade
        // rectangle; a window 250 px tall lands at y=550.
        window.setPosition(0,800-window.getHeight()); //下に配置
        window.setZIndex(ZTAG_WINDOW);
        attachChild(window);
        //名前と台詞
        text_name=getTEXT_L(gd.font_22, 10);
        text_name.setPosition(window.getX()+9, window.getY()+4);
        text_name.setText("");
        text_name.setColor(0, 0, 0);
        text_name.setZIndex(ZTAG_TEXT);
        attachChild(text_name);
        text_talk=getTEXT_L(gd.font_24, 200);
        text_talk.setPosition(window.getX()+12, window.getY()+50);
        text_talk.setText("");
        text_talk.setColor(0, 0, 0);
        text_talk.setZIndex(ZTAG_TEXT);
        attachChild(text_talk);
        //顔
        hinaface = getanisp(fn, "hinafaceset", 3, 2);
        hinaface.setVisible(false);
        hinaface.setZIndex(ZTAG_FACE);
        attachChild(hinaface);
        nitoriface = getanisp(fn, "nitorifaceset", 2, 2);
        nitoriface.setVisible(false);
        nitoriface.setZIndex(ZTAG_FACE);
        attachChild(nitoriface);
        suikaface = getanisp(fn, "suikafaceset", 2, 2);
        suikaface.setVisible(false);
        suikaface.setZIndex(ZTAG_FACE);
        attachChild(suikaface);
        markface = getanisp(fn, "markfaceset", 1, 1);
        markface.setVisible(false);
        markface.setZIndex(ZTAG_FACE);
        attachChild(markface);
        //背景
        back=new Sprite[2];
        back[0] = getsp("hina", "back_hiroba");
        back[0].setZIndex(ZTAG_BACK);
        attachChild(back[0]);
        //ボタン
        bt_skip = getbtsp(fn, "bt_skip");
        bt_skip.setPosition(5, 5);
        bt_skip.setZIndex(ZTAG_WINDOW);
        attachChild(bt_skip);
        // Needed after the setZIndex calls above, because children keep attach order until they
        // are sorted.
        sortChildren();
        //タッチをエンジンに認識させる
        setOnSceneTouchListener(this);
        // The one-shot timer that ends the WAIT phase.
        registerUpdateHandler(waitTimer);

        //データ入力
        evemax=gd.readCSVsLines(getBaseActivity(), csvn);
        name=new String[evemax];
        talk=new String[evemax];
        moves=new int[evemax];
        faces=new int[evemax];
        readEventCSV(getBaseActivity());

        //顔の配置
        hinaface.setPosition(20,100);
        hinaface.setVisible(true);
        hinaface.setFlippedHorizontal(true);
        nitoriface.setPosition(20,280);
        nitoriface.setVisible(true);
        nitoriface.setFlippedHorizontal(true);
        suikaface.setPosition(20, 460);
        suikaface.setVisible(true);
        suikaface.setFlippedHorizontal(true);
        markface.setPosition(300, 200);
        markface.setVisible(true);
    }

    @Override
    public void prepareSoundAndMusic() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Back clears onGame, saves all data and closes the activity; the method returns false
        // whatever the key.
        if((e.getAction() == KeyEvent.ACTION_DOWN) && (e.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            pd.onGame=false;
            (SPUtil.getInstance(getBaseActivity())).save_all(pd, gd);
            getBaseActivity().finish();
        }
        return false;
    }

    /*画面とかタッチした時の動作*/
    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte) {
        float x=pte.getX(),y=pte.getY();
        // Records the touch point in the inherited pos field before the button checks below run.
        pos=new POS(x,y);
        if (pte.getAction() == TouchEvent.ACTION_DOWN) {
            // A tap only advances when the text is running and the press is not on the skip
            // button.
            if(phase==PHASE.MAIN && !bt_skip.checkTouch()){
                if(evcount<evemax-1){
                    // A tap is ignored until every portrait animation has finished, so fast taps
                    // cannot cut a motion short.
                    if(hinaface.getEntityModifierCount()==0
                            && nitoriface.getEntityModifierCount()==0
                            && suikaface.getEntityModifierCount()==0
                            && markface.getEntityModifierCount()==0) {
                        evcount++;
                        setTalk();
                    }
                }else{
                    // Switching to MOVE first blocks every later tap and skip, so only one fade
                    // rectangle is ever attached.
                    phase=PHASE.MOVE;
                    pd.onEvent=false;
                    pd.onGame=true;
                    //次地をmapに移す
                    pd.place=999; //mapフラッグ
                    (SPUtil.getInstance(ma)).save_all(pd, gd);
                    Rectangle rect = new Rectangle(0, 0, 480, 800, ma.getVertexBufferObjectManager());
                    rect.setColor(1, 1, 1);
                    // The white cover goes from alpha 0 to 1 over 1 s, then waits 0.1 s before the
                    // listener fires.
                    rect.registerEntityModifier(
                            //モディファイアー
                            new SequenceEntityModifier(
                                    new AlphaModifier(1.0f, 0.0f, 1.0f),
                                    new DelayModifier(0.1f,
                                            new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(
                                                        IModifier<IEntity> pModifier,
                                                        IEntity pItem) {

                                                }

                                                // Runs after the delay: textures are reset and the
                                                // scene list is cleared, so MapScene becomes the
                                                // only scene on the stack.
                                                @Override
                                                public void onModifierFinished(
                                                        IModifier<IEntity> pModifier,
                                                        IEntity pItem) {
                                                    //mapscene move
                                                    ma.getResourceUtil().resetAllTexture();
                                                    KeyListenScene scene = new MapScene(ma);
                                                    ma.getSceneArray().clear();
                                                    ma.appendScene(scene);
                                                    ma.getEngine().setScene(scene);
                                                }
                                            })
                            ));
                    attachChild(rect);
                }
            }
        }else if(pte.getAction() == TouchEvent.ACTION_UP || pte.getAction() == TouchEvent.ACTION_CANCEL) {
            // Skip fires on release, not press, and performs the same save and fade as reaching
            // the last line.
            if (phase == PHASE.MAIN && bt_skip.checkRelease()) {
                phase=PHASE.MOVE;
                pd.onEvent=false;
                pd.onGame=true;
                //次地をmapに移す
                pd.place=999; //mapフラッグ
                (SPUtil.getInstance(ma)).save_all(pd, gd);
                Rectangle rect=new Rectangle(0, 0, 480, 800, ma.getVertexBufferObjectManager());
                rect.setColor(1, 1, 1);
                rect.registerEntityModifier(
                        //モディファイアー
                        new SequenceEntityModifier(
                                new AlphaModifier(1.0f, 0.0f, 1.0f),
                                new DelayModifier(0.1f,
                                        new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(
                                                    IModifier<IEntity> pModifier,
                                                    IEntity pItem) {

                                            }

                                            @Override
                                            public void onModifierFinished(
                                                    IModifier<IEntity> pModifier,
                                                    IEntity pItem) {
                                                //mapscene move
                                                ma.getResourceUtil().resetAllTexture();
                                                KeyListenScene scene = new MapScene(ma);
                                                ma.getSceneArray().clear();
                                                ma.appendScene(scene);
                                                ma.getEngine().setScene(scene);
                                            }
                                        })
                        ));
                attachChild(rect);
            }
            // Cleared on every up or cancel, whatever the phase.
            lastbt=null;
        }
        return false;
    }

    /*csvを読み込み 配列に入れる*/
    private void readEventCSV(MultiSceneActivity ma){
        AssetManager as=ma.getResources().getAssets();
        try {
            InputStream stream_in=as.open("data/"+csvn+".csv");
            // The asset is decoded as UTF-8 so the Japanese names in the file match the literals
            // in setTalk.
            BufferedReader br=new BufferedReader(new InputStreamReader(stream_in, "UTF-8"));

            String line="";
            // The first line is a header and is skipped, so cc counts data rows from 0.
            boolean isFirst=true; //1行目は読み込ませない
            int cc=0;

            while((line= br.readLine() )!=null){
                if(isFirst) {
                    isFirst=false;
                }else{
                    // Each row needs four fields: name, motion code, face tile and talk.
                    // StringTokenizer merges consecutive commas, so an empty field shifts the ones
                    // after it, and talk text cannot contain a comma.
                    StringTokenizer st=new StringTokenizer(line, ",");

                    name[cc]=st.nextToken();
                    // Removing the placeholder word leaves an empty name, so no speaker is shown
                    // and no portrait is matched.
                    name[cc]=name[cc].replaceAll("なし", "");
                    moves[cc]=Integer.parseInt(st.nextToken());
                    faces[cc]=Integer.parseInt(st.nextToken());
                    talk[cc]=st.nextToken();
                    // The two-character marker @n becomes a real line break in the talk text.
                    talk[cc]=talk[cc].replaceAll("@n", "\n");
                    cc++;
                }
            }
            br.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public void setTalk(){
        text_name.setText(name[evcount]);
        text_talk.setText(talk[evcount]);
        LOGd(""+moves[evcount]);
        // The speaker is matched by exact name. Motion 0 gives a tilt, 1 gives a hop, and any
        // other code leaves the portrait still.
        if(moves[evcount]==0){
            if(name[evcount].equals("雛ちゃん"))get_talk(hinaface);
            else if(name[evcount].equals("にとり"))get_talk(nitoriface);
            else if(name[evcount].equals("萃香"))get_talk(suikaface);
            else if(name[evcount].equals("マーク"))get_talk(markface);
        }else if(moves[evcount]==1){
            if(name[evcount].equals("雛ちゃん"))get_jump(hinaface);
            else if(name[evcount].equals("にとり"))get_jump(nitoriface);
            else if(name[evcount].equals("萃香"))get_jump(suikaface);
            else if(name[evcount].equals("マーク"))get_jump(markface);
        }
        //顔切り替え
        if(name[evcount].equals("雛ちゃん"))hinaface.setCurrentTileIndex(faces[evcount]);
        else if(name[evcount].equals("にとり"))nitoriface.setCurrentTileIndex(faces[evcount]);
        else if(name[evcount].equals("萃香"))suikaface.setCurrentTileIndex(faces[evcount]);
        sortChildren();
    }

    /*動作*/
    public void get_talk(AnimatedSprite sp){
        // Clearing first restarts the motion from the start even if one is still running.
        sp.clearEntityModifiers();
        sp.registerEntityModifier(
                //モディファイアー
                new SequenceEntityModifier(
                        new RotationModifier(0.15f, 0, 5),
                        new RotationModifier(0.15f, 5, 0)
                ));
    }
    public void get_jump(AnimatedSprite sp){
        // The resting y is read before clearing, so the hop is measured from wherever the portrait
        // stands now.
        float prey=sp.getY();
        sp.clearEntityModifiers();
        sp.registerEntityModifier(
                //モディファイアー
                new SequenceEntityModifier(
                        new MoveYModifier(0.1f, prey, prey-15.0f, EaseQuadIn.getInstance()),
                        new MoveYModifier(0.1f, prey-15.0f, prey, EaseQuadOut.getInstance())
                ));
    }

    @Override
    public void stopMusic() {

        // When bgm is null, each of the three music methods does nothing.
        if(bgm != null){
            bgm.pause();
        }
    }

    @Override
    public void restartMusic() {

        if(bgm != null){
            bgm.play();
        }
    }

    @Override
    public void shutMusic() {
        if(bgm != null){
            bgm.stop();
            // The player is stopped and then released, so this object is not played again
            // afterwards.
            bgm.release();
        }
    }

    public TimerHandler waitTimer=new TimerHandler(1.0f,new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            phase=PHASE.MAIN;
            setTalk();
            registerUpdateHandler(new TimerHandler(1/60f, true, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {

                }
            }));
        }
    });
}
