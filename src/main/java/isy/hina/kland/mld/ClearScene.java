/*
 * Ending screen shown after the game is cleared. init stops the ads and lays out a dimmed
 * background, a message, and end and tweet buttons. It then resets the player and game data for a
 * new lap and saves everything. The buttons respond only after waitTimer moves the phase from WAIT
 * to MAIN 0.6 s later. The end button fades the screen to white and swaps in a fresh title scene;
 * the tweet button posts a message that includes the lap count.
 */
package isy.hina.kland.mld;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class ClearScene extends KeyListenScene implements IOnSceneTouchListener{
	private final String fn = "clear";
	
	private enum PHASE {WAIT,MAIN};
	private PHASE phase;
	
	private final int ZTAG_BACKGROUND = 0;
	private final int ZTAG_HINA = 1;
	private final int ZTAG_DPUI = 100;
	private final int ZTAG_MUI = 200;
	private final int ZTAG_GETDP = 300;
	
	
	private Sprite back;
	private Text text;
	private BTsprite bt_end,bt_tweet;
	
	public ClearScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}
	public void init(){
		getBaseActivity().Ad_stop();
		getBaseActivity().GFad_stop();
		

		phase = PHASE.WAIT;
		
		back = getsp("event","back_final");
		// Darkens the background to 70% so the white message stays readable.
		back.setColor(0.7f,0.7f,0.7f);
		
		attachChild(back);
		
		
		text = getTEXT_C(gd.font_24,300);
		text.setColor(1,1,1);
		text.setText("ゲームクリアおめでとうございます。\n雛ちゃんたちはまた\n遊園地に夢を見に行くことでしょう。\n\nゲームはこれで終了ですが、\n周回プレイを楽しむことができます。\n周回プレイでは、\n獲得DPと入園者数が\n周回数倍になります。");
		text.setPosition(480f/2-text.getWidth()/2,100);
		attachChild(text);
		

		bt_end = getCommonbtsp("bt_end");
		bt_end.setPosition(480f/4-bt_end.getWidth()/2, 800-150f);
		attachChild(bt_end);
		
		bt_tweet = getCommonbtsp("bt_tweet");
		bt_tweet.setPosition(480f*3/4-bt_end.getWidth()/2, 800-150f);
		attachChild(bt_tweet);

		
		sortChildren();
		setOnSceneTouchListener(this);
		
		registerUpdateHandler(waitTimer);
		
		// The lap reset and save run as soon as the scene is built, before any button is pressed,
		// so leaving by the back key still keeps the reset.
		pd.clearReset();
		gd.clearReset();
		
		SPUtil.getInstance(ma).save_all(pd, gd);
	}
	
	public void prepareSoundAndMusic(){
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e){
		// Back key marks the game as not running, saves, and closes the activity; false is
		// returned in every case.
		if(e.getAction() == KeyEvent.ACTION_DOWN){
			if(e.getKeyCode() == KeyEvent.KEYCODE_BACK){
				pd.onGame = false;
				SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
				getBaseActivity().finish();
			}
		}
		return false;
	}
	
	 public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pte) {
	    	float pTouchX = pte.getX(),pTouchY = pte.getY();
	 		pos = new POS(pTouchX, pTouchY);

	 		if(pte.getAction()==MotionEvent.ACTION_DOWN){
	 			if(phase == PHASE.MAIN){
	 				bt_end.checkTouch();
	 				bt_tweet.checkTouch();
	 			}
			}else if(pte.getAction()==MotionEvent.ACTION_UP || pte.getAction()==MotionEvent.ACTION_CANCEL){
		 			if(phase == PHASE.MAIN){
		 				if(bt_end.checkRelease()){
		 					// A full-screen white rectangle fades in over 2 s; the scene switch
		 					// runs once the 0.1 s delay after the fade ends.
		 					Rectangle rect = new Rectangle(0, 0, 480, 800, ma.getVertexBufferObjectManager());
		 					rect.setColor(1,1,1);
		 					rect.registerEntityModifier(new SequenceEntityModifier(
		 							new AlphaModifier(2f,0f,1f),
		 							new DelayModifier(0.1f,new IEntityModifier.IEntityModifierListener(){
										@Override
										public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {
										}
										@Override
										public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
					
											//タイトルシーンへ
											ma.getResourceUtil().resetAllTexture();
		 									KeyListenScene scene = new TitleScene(ma);
		 									ma.getSceneArray().clear();
		 									ma.appendScene(scene);
		 									ma.getEngine().setScene(scene);
										}
		 							})
		 					));
		 					attachChild(rect);
		 				}else if(bt_tweet.checkRelease()){
		 					String s ="雛ちゃんたちは遊園地を救い、夢の時間を終えました。おめでとうございます。";
		 					// The lap number is playtimes minus one and is added only from the
		 					// third play on, e.g. playtimes 3 gives lap 2.
		 					if(pd.playtimes > 2)s+="\n"+(pd.playtimes-1)+"週目のクリアです。";
		 					s+="\n -開園!雛ちゃんケツKickerランド http://kland.example/ #雛ちゃんケツKickerランド";
		 					sendTweet(s);
		 				}
		 			}
		 			// Cleared on every up or cancel, whether or not the phase allowed a button to
		 			// act.
		 			lastbt = null;
				}
	    	return false;
	    }
		public void stopMusic(){if(bgm!=null)bgm.pause();}
		public void restartMusic(){if(bgm!=null)bgm.play();}
		/**
		 * Stops and releases the player, whereas stopMusic only pauses so that restartMusic can
		 * resume.
		 */
		public void shutMusic(){
			if(bgm!=null){
				bgm.stop();
				bgm.release();
			}
		}
		
		/**
		 * Registered once in init; after 0.6 s it enables the buttons and adds a per-frame handler
		 * whose callback does nothing.
		 */
		public TimerHandler waitTimer = new TimerHandler(0.6f,new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				phase = PHASE.MAIN;
				ClearScene.this.registerUpdateHandler(new TimerHandler(1f/60f,true,new ITimerCallback(){
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
					}
				}));
			}
		});
}
