/*
 * Adds a slide-out menu to any KeyListenScene: a toggle button at the top right and three buttons
 * (move, item, share text) parked off-screen at x=-100. The owning scene forwards touches to
 * MyTouchEvent, calls setCanTouch to leave WAIT, and reads isCanTouch to see whether the menu is
 * busy. Opening or closing slides the three buttons for 0.2 s in phase ACTING, and a one-shot
 * timer then sets MENU or MAIN. Move saves, fades to white and replaces all scenes with a new
 * MapScene; item gives touches to an ItemUseClass until it reports done.
 */
package isy.hina.kland.mld;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackIn;
import org.andengine.util.modifier.ease.EaseBackOut;

public class MenuUIClass
{

    private KeyListenScene sc;
    private MultiSceneActivity ma;
    private GameData gd;
    private PlayerData pd;

    private BTanisp bt_menu;
    private TiledTextureRegion ttr_menus;
    private BTsprite bt_move,bt_item,bt_tweet;
    private ItemUseClass iuc;

    private PHASE phase;

    private enum PHASE{WAIT,MAIN,MENU,MOVE,ACTING,ITEM}

    private String fn="menu";

    /**
     * The ItemUseClass gets this base plus 100, so its panel is drawn above all four menu buttons.
     */
    private int ZTAG_BASE;//BASE,+1,+2,+3

    public MenuUIClass(KeyListenScene psc,int ZTAG)
    {
        sc=psc;ma=sc.getBaseActivity();
        gd=sc.gd;pd=sc.pd;

        phase=PHASE.WAIT;

        ZTAG_BASE=ZTAG;

        bt_menu=sc.getbtanisp(fn,"bt_menu",2,1);
        // Right-aligns the toggle 10 px from the edge of the 480-wide screen: x = 470 minus its
        // width.
        bt_menu.setPosition(470-bt_menu.getWidth(),50);
        sc.attachChild(bt_menu);bt_menu.setZIndex(ZTAG_BASE);


        //MENU
        ttr_menus=(TiledTextureRegion)sc.getanisp(fn,"bt_menus",1,3).getTiledTextureRegion();

        bt_move=sc.getbtsp((TextureRegion)ttr_menus.getTextureRegion(0));
        // The trailing comment gives the open x; the MoveXModifiers below slide each button
        // between -100 and that value.
        bt_move.setPosition(-100,50);//10,50
        // Z order goes move above item above share, which decides which button draws on top while
        // all three sit together at x=-100.
        sc.attachChild(bt_move);bt_move.setZIndex(ZTAG_BASE+3);

        bt_item=sc.getbtsp((TextureRegion)ttr_menus.getTextureRegion(1));
        bt_item.setPosition(-100,50);//130,50
        sc.attachChild(bt_item);bt_item.setZIndex(ZTAG_BASE+2);

        bt_tweet=sc.getbtsp((TextureRegion)ttr_menus.getTextureRegion(2));
        bt_tweet.setPosition(-100,50);//250,50
        sc.attachChild(bt_tweet);bt_tweet.setZIndex(ZTAG_BASE+1);

        iuc=new ItemUseClass(sc,ZTAG_BASE+100);
    }

    public boolean MyTouchEvent(TouchEvent pte)
    {
        // While the item panel is open it receives every touch; when it returns true the menu
        // stays open in MENU.
        if(phase==PHASE.ITEM&&iuc.MyTouchEvent(pte))
        {
            phase=PHASE.MENU;
        }
        else
            if(pte.getAction()==TouchEvent.ACTION_DOWN)
            {
                if(phase==PHASE.MAIN)
                {
                    bt_menu.checkTouch();
                }
                else if(phase==PHASE.MENU)
                {
                    bt_menu.checkTouch();
                    bt_move.checkTouch();
                    bt_item.checkTouch();
                    bt_tweet.checkTouch();
                }
            }
            else if(pte.getAction()==TouchEvent.ACTION_UP||pte.getAction()==TouchEvent.ACTION_CANCEL)
            {
                if(phase==PHASE.MAIN)
                {
                    if(bt_menu.checkRelease())
                    {
                        // No branch handles ACTING, so taps during the slide are ignored and
                        // isCanTouch returns false until the timer ends it.
                        phase=PHASE.ACTING;

                        // Tile 1 shows the toggle in its open state; closing sets tile 0 again.
                        bt_menu.setCurrentTileIndex(1);

                        bt_move.registerEntityModifier(new MoveXModifier(0.2f,-100,10,EaseBackOut.getInstance()));
                        bt_item.registerEntityModifier(new MoveXModifier(0.2f,-100,130,EaseBackOut.getInstance()));
                        bt_tweet.registerEntityModifier(new MoveXModifier(0.2f,-100,250,EaseBackOut.getInstance()));

                        // The timer matches the 0.2 s slide. It unregisters itself so it fires
                        // once and then enables the menu buttons.
                        sc.registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback()
                        {
                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) {
                                sc.unregisterUpdateHandler(pTimerHandler);
                                phase=PHASE.MENU;
                            }
                        }));
                    }
                }
                else if(phase==PHASE.MENU)
                {
                    if(bt_menu.checkRelease())
                    {
                        phase=PHASE.ACTING;

                        bt_menu.setCurrentTileIndex(0);

                        bt_move.registerEntityModifier(new MoveXModifier(0.2f,10,-100,EaseBackIn.getInstance()));
                        bt_item.registerEntityModifier(new MoveXModifier(0.2f,130,-100,EaseBackIn.getInstance()));
                        bt_tweet.registerEntityModifier(new MoveXModifier(0.2f,250,-100,EaseBackIn.getInstance()));

                        sc.registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback()
                        {
                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) {
                                sc.unregisterUpdateHandler(pTimerHandler);
                                phase=PHASE.MAIN;
                            }
                        }));
                    }
                    else if(bt_move.checkRelease())
                    {
                        // MOVE is never left inside this object, because the whole scene is
                        // replaced. place and onGame are written and saved before the fade starts.
                        phase=PHASE.MOVE;

                        pd.place=999;pd.onGame=true;
                        SPUtil.getInstance(ma).save_all(pd,gd);

                        // A full 480x800 white rectangle fades from alpha 0 to 1 over 0.3 s. A 0.1
                        // s delay follows, and the scene swap runs in that delay's finish
                        // callback, 0.4 s after the tap.
                        Rectangle rect=new Rectangle(0,0,480,800,ma.getVertexBufferObjectManager());
                        rect.setColor(1,1,1);
                        rect.registerEntityModifier( new SequenceEntityModifier(new AlphaModifier(0.3f, 0, 1),
                                new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener(){
                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        // Textures are reset before the new MapScene loads its
                                        // own. The scene list is cleared, so the map is the only
                                        // scene left.
                                        ma.getResourceUtil().resetAllTexture();
                                        KeyListenScene scene=new MapScene(ma);

                                        ma.getSceneArray().clear();
                                        ma.appendScene(scene);   ma.getEngine().setScene(scene);
                                    }
                                    @Override
                                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) { }
                                })));
                        sc.attachChild(rect);
                    }
                    else if(bt_item.checkRelease())
                    {
                        // The phase switches to ITEM at the same time as the panel opens, so the
                        // next touch already goes to the item panel.
                        phase=PHASE.ITEM;
                        iuc.set();
                    }
                    else if(bt_tweet.checkRelease())
                    {
                        // Saves first, then picks a sentence by pd.place 0–17. Any other value,
                        // 999 for example, leaves that part empty, so the message starts with the
                        // stats line.
                        SPUtil.getInstance(ma).save_all(pd,gd);
                        String str="";

                        if(pd.place==0)str="現在雛ちゃんのケツを蹴って夢の力を集めています。";
                        else if(pd.place==1)str="雛ちゃんがポップコーンを食べながら夢の力を集めています。";
                        else if(pd.place==2)str="雛ちゃんがメリーゴーランドで馬の代役をしながら夢の力を集めています。";
                        else if(pd.place==3)str="雛ちゃんと萃香がコーヒーカップに乗りながら夢の力を集めています。";
                        else if(pd.place==4)str="雛ちゃんが汽車に乗りながら夢の力を集めています。";
                        else if(pd.place==5)str="雛ちゃんがゴーカートを乗り回しながら夢の力を集めています。";
                        else if(pd.place==6)str="雛ちゃんがイルカの代わりにショーを実演して夢の力を集めています。";
                        else if(pd.place==7)str="雛ちゃんがおもちゃの家に落書きをして夢の力を集めています。";
                        else if(pd.place==8)str="雛ちゃんが子供向けの体感シアターを見ながら夢の力を集めています。";
                        else if(pd.place==9)str="雛ちゃんが海賊になりきりながら夢の力を集めています。";
                        else if(pd.place==10)str="雛ちゃんが恐竜の出るエリアを探検しながら夢の力を集めています。";
                        else if(pd.place==11)str="雛ちゃんがジャングルを川下りしながら夢の力を集めています。";
                        else if(pd.place==12)str="雛ちゃんがお化け屋敷に怯えながら夢の力を集めています。";
                        else if(pd.place==13)str="雛ちゃんが西部のガンマンになりきりながら夢の力を集めています。";
                        else if(pd.place==14)str="雛ちゃんが宇宙人と戦いながら夢の力を集めています。";
                        else if(pd.place==15)str="雛ちゃんがサイバーな世界でレースをして夢の力を集めています。";
                        else if(pd.place==16)str="雛ちゃんが光速のジェットコースターに乗りながら夢の力を集めています。";
                        else if(pd.place==17)str="夜景を舞台に雛ちゃんのケツを蹴って夢の力を集めています。";

                        // Appends the current dream points and visitor count to whichever sentence
                        // was chosen.
                        str+="\n現在の夢の力は"+pd.dreamPoint+",来場者数は"+pd.guest+"人です。";
                        str+="\n -開園!雛ちゃんケツKickerランド http://kland.example/ #雛ちゃんケツKickerランド";

                        // 9223372036854775806 is Long.MAX_VALUE minus 1. At or above it, the whole
                        // message is replaced with a fixed text and the footer.
                        if(pd.dreamPoint>=9223372036854775806L)
                        {
                            str="カンストまで夢の力を集めました。何やってんすか。";
                            str+="\n -開園!雛ちゃんケツKickerランド http://kland.example/ #雛ちゃんケツKickerランド";
                        }

                        sc.sendTweet(str);
                    }
                }
            }
        // Always returns false, whatever branch ran.
        return false;
    }

    public void setCanTouch()
    {
        // Only moves WAIT to MAIN; calls in any other phase have no effect.
        if(phase==PHASE.WAIT)phase=PHASE.MAIN;
    }

    public boolean isCanTouch()
    {
        // True only in WAIT, MAIN and MENU, while no animation, item panel or scene move is in
        // progress.
        return phase!=PHASE.ITEM&&phase!=PHASE.ACTING&&phase!=PHASE.MOVE;
    }

}
