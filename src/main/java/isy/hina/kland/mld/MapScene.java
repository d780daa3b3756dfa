/*
 * Builds the park map screen: a background, seven area buttons cut from one 4x2 tiled image, and
 * three detail panels (DPClass, AreaDetailClass, TentDetailClass) stacked by z-index. The phase
 * field gates input. It starts at WAIT, and a 0.6-second timer moves it to MAIN. In MAIN,
 * releasing a button opens the tent panel or an area panel for index 0–5, and the phase becomes
 * TENT or AREA. While a panel is open it receives every touch, and the phase returns to MAIN when
 * its MyTouchEvent returns true. The back key saves player and game data and closes the activity.
 */
package isy.hina.kland.mld;

import android.view.KeyEvent;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class MapScene extends KeyListenScene implements IOnSceneTouchListener
{

    /**
     * Only MAIN lets the map buttons react; in AREA and TENT touches go to the open panel, and in
     * WAIT they are ignored.
     */
    private PHASE phase;

    private BTsprite bt_tent,bt_center,bt_fantasy,bt_kidz,bt_adventure,bt_astro,bt_castle;

    private TentDetailClass tdc;
    private AreaDetailClass ardc;
    private DPClass dpc;

    private TiledTextureRegion ttr_area;

    /**
     * Z-index layers passed to the panels; after sortChildren the DP display sits below the area
     * panel, and the tent panel is drawn on top.
     */
    private final int ZTAG_BACKGROUND=0,ZTAG_DPUI=100,ZTAG_AREA=200,ZTAG_TENT=300;

    /**
     * Static, so glyph preparation survives the scene being rebuilt and runs at most once while
     * the class stays loaded.
     */
    private static boolean fontLoaded=false;
    private final String fn="map";

    private enum PHASE
    {
        WAIT,MAIN,AREA,MOVE,TENT,ITEM
    }

    public MapScene(MultiSceneActivity baseActivity) {
        super(baseActivity);
        init();
    }

    @Override
    public void init() {
        getBaseActivity().Ad_stop();
        getBaseActivity().GFad_stop();

        //背景
        setBackground(new SpriteBackground(getsp(fn,"map")));

        //初期化
        phase=PHASE.WAIT;

        // Each panel receives this scene and its own z tag; the panels must exist before any touch
        // arrives, because onSceneTouchEvent calls them by phase.
        dpc=new DPClass(MapScene.this,ZTAG_DPUI);

        ardc=new AreaDetailClass(MapScene.this,ZTAG_AREA);
        tdc=new TentDetailClass(MapScene.this,ZTAG_TENT);

        //GUI
        ttr_area=(TiledTextureRegion)getanisp(fn,"areaImg",4,2).getTiledTextureRegion();

        // Tiles 0–6 of the area image map in order to tent, center, fantasy, kidz, adventure,
        // astro and castle. The x of 240 minus half the width centres a button on the 480-wide
        // screen; a 200-wide button gets x=140.
        bt_tent=getbtsp((TextureRegion)ttr_area.getTextureRegion(0));
        bt_tent.setPosition(240-bt_tent.getWidth()/2,270);
        attachChild(bt_tent);

        bt_center=getbtsp((TextureRegion)ttr_area.getTextureRegion(1));
        bt_center.setPosition(240-bt_center.getWidth()/2,450);
        attachChild(bt_center);

        bt_fantasy=getbtsp((TextureRegion)ttr_area.getTextureRegion(2));
        bt_fantasy.setPosition(50,600);
        attachChild(bt_fantasy);
        // Areas unlock with pd.progress: fantasy needs 1, kidz 2, adventure 3, astro 4 and castle
        // 5, so a player at progress 2 sees tent, center, fantasy and kidz.
        if(pd.progress<1)bt_fantasy.setVisible(false);

        bt_kidz=getbtsp((TextureRegion)ttr_area.getTextureRegion(3));
        bt_kidz.setPosition(310,600);
        attachChild(bt_kidz);
        if(pd.progress<2)bt_kidz.setVisible(false);

        bt_adventure=getbtsp((TextureRegion)ttr_area.getTextureRegion(4));
        bt_adventure.setPosition(20,250);
        attachChild(bt_adventure);
        if(pd.progress<3)bt_adventure.setVisible(false);

        bt_astro=getbtsp((TextureRegion)ttr_area.getTextureRegion(5));
        bt_astro.setPosition(340,250);
        attachChild(bt_astro);
        if(pd.progress<4)bt_astro.setVisible(false);

        bt_castle=getbtsp((TextureRegion)ttr_area.getTextureRegion(6));
        bt_castle.setPosition(240-bt_castle.getWidth()/2,80);
        attachChild(bt_castle);
        if(pd.progress<5)bt_castle.setVisible(false);

        //ZIndex
        sortChildren();

        //TouchListener
        setOnSceneTouchListener(MapScene.this);

        //準備してから少しの間操作不可に
        registerUpdateHandler(waitTimer);

        //FONT
        if(!fontLoaded)
        {
            // Builds glyphs up front for the fixed labels and for every attraction's name and info
            // texts, so the panels can draw them later without new glyphs.
            gd.font_22.prepareLetters(("\n,0123456789アトラクションで遊びDPを稼ぎます。必要：:買収し運転させ自動").toCharArray());
            gd.font_24.prepareLetters(("\n,0123456789：:獲得DPバージョン 　").toCharArray());

            for(int i=0;i<gd.ad.length;i++)
            {
                gd.font_22.prepareLetters(gd.ad[i].info_plus.toCharArray());
                gd.font_30.prepareLetters(gd.ad[i].name.toCharArray());
                gd.font_24.prepareLetters(gd.ad[i].info_detail.toCharArray());
            }

            gd.font_24.prepareLetters(("このアトラクションの再開にはが必要です。").toCharArray());
            fontLoaded=true;
            LOGd("mapFontLoaded");
        }

    }

    @Override
    public void prepareSoundAndMusic() {

    }

    //バックボタン
    @Override
    public boolean dispatchKeyEvent(KeyEvent e)
    {
        // Acts only on the key-down of back: it clears onGame, saves player and game data, then
        // finishes the activity. Every key event returns false.
        if(e.getAction()==KeyEvent.ACTION_DOWN)
        {
            if(e.getKeyCode()==KeyEvent.KEYCODE_BACK)
            {
                pd.onGame=false;
                SPUtil.getInstance(getBaseActivity()).save_all(pd,gd);

                getBaseActivity().finish();
            }
        }
        return false;
    }

    //TOUCH
    @Override
    public boolean onSceneTouchEvent(Scene pScene,TouchEvent pte)
    {
        float tx=pte.getX();float ty=pte.getY();

        // Stores the touch point in the inherited pos field before any branch runs, so it is
        // current for whichever branch handles the event.
        pos=new POS(tx,ty);

        // Short-circuit order means a panel's MyTouchEvent is called only in its own phase; a true
        // result means the panel has closed.
        if(phase==PHASE.AREA&&ardc.MyTouchEvent(pte,dpc))
        {
            phase=PHASE.MAIN;
        }
        else if(phase==PHASE.TENT&&tdc.MyTouchEvent(pte,dpc))
        {
            phase=PHASE.MAIN;
        }
        else
            if(pte.getAction()==TouchEvent.ACTION_DOWN)
            {
                // A press only arms the buttons in MAIN; all seven are checked, including hidden
                // ones.
                if(phase==PHASE.MAIN)
                {
                    bt_tent.checkTouch();
                    bt_center.checkTouch();
                    bt_fantasy.checkTouch();
                    bt_kidz.checkTouch();
                    bt_adventure.checkTouch();
                    bt_astro.checkTouch();
                    bt_castle.checkTouch();
                }
            }
            else
                if(pte.getAction()==TouchEvent.ACTION_UP||pte.getAction()==TouchEvent.ACTION_CANCEL)
                {
                    if(phase==PHASE.MAIN)
                    {
                        // The else-if chain acts on the first released button only. Center maps to
                        // area 0 and castle to area 5. If set returns false the phase stays MAIN.
                        if(bt_tent.checkRelease())
                        {
                            if(tdc.set())phase=PHASE.TENT;
                        }
                        else if(bt_center.checkRelease())
                        {
                            if(ardc.set(0))phase=PHASE.AREA;
                        }
                        else if(bt_fantasy.checkRelease())
                        {
                            if(ardc.set(1))phase=PHASE.AREA;
                        }
                        else if(bt_kidz.checkRelease())
                        {
                            if(ardc.set(2))phase=PHASE.AREA;
                        }
                        else if(bt_adventure.checkRelease())
                        {
                            if(ardc.set(3))phase=PHASE.AREA;
                        }
                        else if(bt_astro.checkRelease())
                        {
                            if(ardc.set(4))phase=PHASE.AREA;
                        }
                        else if(bt_castle.checkRelease())
                        {
                            if(ardc.set(5))phase=PHASE.AREA;
                        }
                    }
                    // Cleared on every up or cancel, whatever the phase, so a press is never
                    // carried into the next gesture.
                    lastbt=null;
                }

        return false;
    }

    //一時停止
    @Override
    public void stopMusic()
    {
        // bgm is inherited and not assigned in this class, so each music call checks it for null.
        if(bgm!=null)bgm.pause();
    }

    @Override
    public void restartMusic()
    {
        if(bgm!=null)bgm.play();
    }

    @Override
    public void shutMusic() {
        // Stops before releasing the player; the reference itself is left as it is.
        if(bgm!=null){bgm.stop();bgm.release();}
    }

    /**
     * Without auto-reset the handler fires once, 0.6 s after registration in init, and only then
     * lets the map buttons take touches.
     */
    public TimerHandler waitTimer=new TimerHandler(0.6f,new ITimerCallback()
    {
        @Override
        public void onTimePassed(final TimerHandler pTimerHandler) {
            phase=PHASE.MAIN;
        }
    });

}
