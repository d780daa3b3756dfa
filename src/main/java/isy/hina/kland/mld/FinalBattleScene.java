/*
 * Runs the final tap battle. After a 0.6-second wait the scene enters its main phase, and each
 * touch below y=120 shakes the character, pops a floating damage number and subtracts pd.damage
 * from pd.MarksHP, with damage rising by one per hit. When MarksHP reaches zero the scene clamps
 * it to zero, moves to the end phase, saves progress, fades a white rectangle over the screen and
 * then replaces the whole scene stack with EndingScene. The tweet button and the back key both
 * save through SPUtil, and the back key also finishes the activity. Every touch path checks phase,
 * so touches are ignored before the timer fires and after the battle ends.
 */
package isy.hina.kland.mld;

import android.view.KeyEvent;

import java.text.NumberFormat;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class FinalBattleScene extends KeyListenScene implements IOnSceneTouchListener{

	/** 	==変数==	*/
	//状態
	private PHASE phase;
	//ボタン等
	private BTanisp bt_tweet;
	//画像等
	private AnimatedSprite hina;
	private Sprite sp_dpui;
	//テキスト
	private Text text_dp, text_getDp;
	//タッチか否か
	private boolean onTouch;
	//Tag
	private final String fn = "main";
	/**
	 * Z-order tags: the character sits just above the background, the DP bar with its text and
	 * button at 100 to 102, and the floating damage text at 300 so it draws over the UI.
	 */
	private final int ZTAG_BACKGROUND = 0;
	private final int ZTAG_HINA = ZTAG_BACKGROUND + 1;
	private final int ZTAG_DPUI = ZTAG_BACKGROUND + 100;
	private final int ZTAG_MUI = ZTAG_BACKGROUND + 200;
	private final int ZTAG_GETDP = ZTAG_BACKGROUND + 300;
	//その他
	private NumberFormat nfNum = NumberFormat.getNumberInstance();
	private Random random = new Random();
	
	private enum PHASE{
		WAIT,
		MAIN,
		END
	}
	

	/** 	==スタートタイマー==	*/
	public TimerHandler waitTimer = new TimerHandler(0.6f, new ITimerCallback()
    {
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
            	phase = PHASE.MAIN;
            	FinalBattleScene.this.registerUpdateHandler(new TimerHandler(1/60f, true, new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {

					}
				}));
            }
    });

	/** 	==初期化==	*/
	public FinalBattleScene(MultiSceneActivity baseActivity){
		super(baseActivity);
		init();
	}
	public void init(){
		//アドstop
		getBaseActivity().Ad_stop();

		//参照
		phase = PHASE.WAIT;
		onTouch = false;

		//キャラクタ
		hina = getanisp("hina", "act_18", 2, 1);
		attachChild(hina);
		// setZIndex values take effect only once sortChildren runs at the end of init.
		hina.setZIndex(ZTAG_HINA);

		//ポイントテキスト
		text_getDp = getTEXT_C(gd.font_dp, 50);
		// Hidden until the first hit; each hit repositions it, shows it and fades it out.
		text_getDp.setVisible(false);
		text_getDp.setText("0");
		text_getDp.setColor(1f, 0f, 0f);
		text_getDp.setZIndex(ZTAG_GETDP);
		attachChild(text_getDp);
		
		//UI
		sp_dpui = getsp("menu", "dpui");
		sp_dpui.setZIndex(ZTAG_DPUI);
		attachChild(sp_dpui);
		
		text_dp = getTEXT_L(gd.font_dp, 50);
		text_dp.setColor(1.0f, 0.6f, 0.6f);
		// NumberFormat groups digits by the device locale, so 12345 may show as 12,345.
		text_dp.setText("Mark'sDP："+nfNum.format(pd.MarksHP));
		attachChild(text_dp);
		text_dp.setPosition(15,5);
		text_dp.setZIndex(ZTAG_DPUI+1);
		
		bt_tweet = getbtanisp("menu","bt_menus",1,3);
		bt_tweet.setPosition(360, 50);
		// Shows the third of the sheet's three tiles.
		bt_tweet.setCurrentTileIndex(2);
		bt_tweet.setZIndex(ZTAG_DPUI+2);
		attachChild(bt_tweet);

		//ソート
		sortChildren();

		//タッチ登録
		setOnSceneTouchListener(this);

		//スタートタイマー
		registerUpdateHandler(waitTimer);
	}

	/** 	==サウンド==	*/
	public void prepareSoundAndMusic(){
	}

	/**	==戻るボタン==	*/
	@Override
	public boolean dispatchKeyEvent(KeyEvent e){
		// Only a key-down of Back is handled. onGame is cleared before saving, then the activity
		// finishes; the method returns false in every case.
		if(e.getAction() == KeyEvent.ACTION_DOWN){
			if(e.getKeyCode() == KeyEvent.KEYCODE_BACK){
				pd.onGame = false;
				SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
				getBaseActivity().finish();
				return false;
			}
		}
		return false;
	}
	/**	==ゲームループタッチ==	*/
	public boolean onSceneTouchEvent(final Scene pScene,final TouchEvent pte){
		final float x = pte.getX(), y = pte.getY();
		pos = new POS(x,y);
		
		if(pte.getAction() ==  TouchEvent.ACTION_DOWN){
			//initタイマー中はタッチをスルー
			if(phase == PHASE.MAIN){
				// Runs on every MAIN touch-down; touches above y=120 only reach this button check
				// and never count as hits.
				bt_tweet.checkTouch();
				if(y>=120f){
					onTouch = true;
					hina.setCurrentTileIndex(1);
					// Clearing first lets a fast repeat hit restart the shake instead of stacking
					// offsets. The shake is eight 1/50 s moves toward random offsets that shrink
					// from about ±20 to ±5 pixels (nextInt(40)-20 gives -20..19), then a 1/100 s
					// delay snaps the sprite back to the origin, about 0.17 s in all.
					hina.clearEntityModifiers();
					hina.registerEntityModifier(new SequenceEntityModifier(
							new MoveModifier(1/50f, 0,random.nextInt(40)-20,0,random.nextInt(40)-20),
							new MoveModifier(1/50f, 0,random.nextInt(40)-20,0,random.nextInt(40)-20),
							new MoveModifier(1/50f, 0,random.nextInt(30)-15,0,random.nextInt(30)-15),
							new MoveModifier(1/50f, 0,random.nextInt(30)-15,0,random.nextInt(30)-15),
							new MoveModifier(1/50f, 0,random.nextInt(20)-10,0,random.nextInt(20)-10),
							new MoveModifier(1/50f, 0,random.nextInt(20)-10,0,random.nextInt(20)-10),
							new MoveModifier(1/50f, 0,random.nextInt(10)-5,0,random.nextInt(10)-5),
							new MoveModifier(1/50f, 0,random.nextInt(10)-5,0,random.nextInt(10)-5),
							new DelayModifier(1/100f, new IEntityModifier.IEntityModifierListener() {			
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								}
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									hina.setPosition(0, 0);
								}
							})
						));


					text_getDp.setText(nfNum.format(pd.damage) + " dmg");
					// Centres the label on the touch x and places it 60 px above the touch y.
					text_getDp.setPosition(x-text_getDp.getWidth()/2, y-60-text_getDp.getHeight()/2);
					// Alpha is reset because a previous fade may have left it at 0.
					text_getDp.setAlpha(1.0f);
					text_getDp.setVisible(true);
					// Clearing restarts the 0.4 s rise-and-fade from the new spot; the fade's end
					// listener hides the label again.
					text_getDp.clearEntityModifiers();
					text_getDp.registerEntityModifier(new ParallelEntityModifier(
							new MoveByModifier(0.4f,0,-50),
							new AlphaModifier(0.4f,1.0f,0.0f,new IEntityModifier.IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}
								
								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									text_getDp.setVisible(false);
								}
							})
						));
					// Damage grows after each hit: with damage 5 and MarksHP 100, successive hits
					// leave 95, 89 and 82 while damage becomes 6, 7 and 8.
					pd.MarksHP -= pd.damage;
					pd.damage++;
					text_dp.setText("Mark'sDP："+nfNum.format(pd.MarksHP));
					text_dp.setPosition(15,5);
					
					// Clamps an overshoot to zero for display and saving. Switching phase to END
					// here blocks further hits during the fade.
					if(pd.MarksHP <= 0){
						pd.MarksHP = 0;
						text_dp.setText("Mark'sDP："+ 0);
						text_dp.setPosition(15,5);
						phase = PHASE.END;
						hina.setPosition(0, 0);
						// The ending progress is saved immediately, before the fade starts.
						pd.progress = 7;
						pd.onEvent = true;
						pd.onGame = true;
						pd.place = -1;
						pd.playtimes++;
						SPUtil.getInstance(ma).save_all(pd, gd);
						
						// A full 480x800 white rectangle fades in over 2 s. After a further 0.1 s
						// its listener frees all textures, empties the scene array and shows
						// EndingScene as the only scene.
						Rectangle rect = new Rectangle(0, 0, 480, 800, ma.getVertexBufferObjectManager());
						rect.setColor(1.0f, 1.0f, 1.0f);
						rect.registerEntityModifier(new SequenceEntityModifier(
								new AlphaModifier(2.0f,0.0f,1.0f),
								new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
									}
									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										ma.getResourceUtil().resetAllTexture();
										KeyListenScene scene = new EndingScene(ma);
										ma.getSceneArray().clear();
										ma.appendScene(scene);
										ma.getEngine().setScene(scene);
									}
								})
							));
						// Attached last without re-sorting, so it draws over every earlier child.
						this.attachChild(rect);
					}
		    		
				}//if
			}//if
			
		}else if(pte.getAction() == TouchEvent.ACTION_UP || pte.getAction() == TouchEvent.ACTION_CANCEL){
			//指が離れたときの処理
			if(phase == PHASE.MAIN){
				// A release on the tweet button saves and posts a status containing the remaining
				// MarksHP. Any other release ends the current hit pose if one is active.
				if(bt_tweet.checkRelease()){
					SPUtil.getInstance(ma).save_all(pd, gd);
					String str_eventfinish = "現在巨大化した雛ちゃんが遊園地を守るため最後の戦いに挑んでいます。\n" +
							"残りの夢の力は" + pd.MarksHP + "です。";
					str_eventfinish+=  "\n -開園!雛ちゃんケツKickerランド http://share.example/app #雛ちゃんケツKickerランド";
					sendTweet(str_eventfinish);
				}else{
					if(onTouch){
						onTouch = false;
						hina.setCurrentTileIndex(0);
						hina.clearEntityModifiers();
						// Shake modifiers are cleared before the reset so they can't move the
						// sprite off the origin afterwards.
						hina.setPosition(0, 0);
					}
				}
			}
			// Cleared on every up or cancel, whatever the phase.
			lastbt =null;
		}
		return false;
	}

	//音楽停止
	public void stopMusic(){
		// Each music method skips its call when bgm is null.
		if(bgm != null){
			bgm.pause();
		}
	}
	//音楽再開
	public void restartMusic(){
		if(bgm != null){
			bgm.play();
		}
	}
	//音楽解放
	public void shutMusic(){
		if(bgm != null){
			bgm.stop();
			// stop comes before release, so the player is halted before its resources are freed.
			bgm.release();
		}
	}
}
