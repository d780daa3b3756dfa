/*
 * Main idle screen. A 0.6 s wait timer moves it from WAIT to MAIN and unlocks the menu. After
 * that, a press below y 120 shakes the character sprite, takes points from DPClass and floats them
 * as "+N" text above the touch. A release or cancel puts the sprite back, and Back ends the
 * session with a save.
 */
package isy.hina.kland.mld;

import android.view.KeyEvent;
import android.view.MotionEvent;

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
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class MainScene extends KeyListenScene implements IOnSceneTouchListener{

	private final String fn = "main";

	private enum PHASE {
		WAIT,MAIN
	}

	/**
	 * Layers from bottom to top are background, character, DP display, menu, then the floating
	 * point text; sortChildren in init applies these values.
	 */
	private final int ZTAG_BACKGROUND = 0;
	private final int ZTAG_HINA = 1;
	private final int ZTAG_DPUI = 100;
	private final int ZTAG_MUI = 200;
	private final int ZTAG_GETDP = 300;

	private AnimatedSprite hina;

	private PHASE phase;

	private MenuUIClass mui;
	private DPClass dpc;
	private Text text_getDp;
	private NumberFormat nfNum = NumberFormat.getNumberInstance();
	private boolean onTouch;
	private long getdp;
	private Random random = new Random();

	public TimerHandler waitTimer;


	public MainScene(MultiSceneActivity baseActivity) {
		//メインシーン

		super(baseActivity);

		// One-shot timer registered at the end of init, so taps in the first 0.6 s reach neither
		// the menu nor the sprite.
		waitTimer = new TimerHandler(0.6f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				phase = PHASE.MAIN;

				mui.setCanTouch();//ボタンタッチ可能じゃないとタッチしてもボタンがONにならない

				MainScene.this.registerUpdateHandler(new TimerHandler(1/60f, true, new ITimerCallback()
				{
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler)
					{

					}
				}));
			}
		});

		init();
	}

	@Override
	public void init() {

		getBaseActivity().Ad_call();
		getBaseActivity().GFad_stop();//通常表示

		phase = PHASE.WAIT;
		onTouch = false;

		mui = new MenuUIClass(this,ZTAG_MUI);//メニューUI

		dpc = new DPClass(this,ZTAG_DPUI);//dp

		// Only places below 2 set the back_hiroba background here; other places leave the
		// background as it is.
		if (pd.place < 2) {
			setBackground(new SpriteBackground(getsp("hina", "back_hiroba")));//update background Image
		}

		// The sprite depends on place; for example, place 5 loads "act_5", cut into 2 tiles by 1
		// row. Tile 0 is idle and tile 1 is shown while pressed.
		hina = getanisp("hina", "act_" + pd.place, 2, 1);//get hina Image
		attachChild(hina);
		hina.setZIndex(ZTAG_HINA);

		text_getDp = getTEXT_C(gd.font_dp, 50);
		text_getDp.setVisible(false);
		text_getDp.setText("0");
		text_getDp.setColor(1f, 0.5f, 0.5f);
		text_getDp.setZIndex(ZTAG_GETDP);
		attachChild(text_getDp);


		sortChildren();//set indexes 描画順序更新


		setOnSceneTouchListener(this);

		registerUpdateHandler(waitTimer);

		getdp = 0;

	}

	@Override
	public void prepareSoundAndMusic() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {//戻るボタンがタップされた時

		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Clearing onGame makes MainActivity open TitleScene on the next start, and the save
			// stores that before finish.
			pd.onGame = false;//ゲームをシャットダウン

			SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);//update SAVE
			getBaseActivity().finish();
		}

		return false;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte) {

		float x = pte.getX();
		float y = pte.getY();
		pos = new POS(x, y);

		//メニューボタン押し処理
		if(phase==PHASE.MAIN){
			// The menu sees every event in MAIN first; the sprite check below then reads
			// isCanTouch again.
			mui.MyTouchEvent(pte);
		}


		// hinaをタッチしたとき
		if(pte.getAction() == MotionEvent.ACTION_DOWN) {
			if(phase==PHASE.MAIN&&mui.isCanTouch()){

				// Presses above y 120 are left to the menu alone.
				if(y>=120f){

					onTouch=true;
					hina.setCurrentTileIndex(1);

					hina.clearEntityModifiers();
					// Eight 0.02 s moves use random offsets that shrink from -20..19
					// (nextInt(40)-20) down to -5..4, about 0.16 s of shake. A 0.01 s delay
					// follows, and its finish puts the sprite back at (0,0).
					hina.registerEntityModifier(

							new SequenceEntityModifier(
									new MoveModifier(0.02f, 0f, random.nextInt(40)-20, 0f, random.nextInt(40)-20), 
									new MoveModifier(0.02f, 0f, random.nextInt(40)-20, 0f, random.nextInt(40)-20), 
									new MoveModifier(0.02f, 0f, random.nextInt(30)-15, 0f, random.nextInt(30)-15), 
									new MoveModifier(0.02f, 0f, random.nextInt(30)-15, 0f, random.nextInt(30)-15), 
									new MoveModifier(0.02f, 0f, random.nextInt(20)-10, 0f, random.nextInt(20)-10), 
									new MoveModifier(0.02f, 0f, random.nextInt(20)-10, 0f, random.nextInt(20)-10), 
									new MoveModifier(0.02f, 0f, random.nextInt(10)-5, 0f, random.nextInt(10)-5), 
									new MoveModifier(0.02f, 0f, random.nextInt(10)-5, 0f, random.nextInt(10)-5), 
									new DelayModifier(0.01f, new IEntityModifier.IEntityModifierListener() {//タッチ終了時間が遅かったとき


										@Override
										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										}

										@Override
										public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

											hina.setPosition(0f, 0f);

										}
									})));


					getdp=dpc.getPoint();//DPとって加算
					text_getDp.setText("+"+nfNum.format(getdp));
					// Centres the text horizontally on the touch, 60 px above it. It then rises 50
					// px while fading over 0.4 s and hides itself at the end.
					text_getDp.setPosition(x-(text_getDp.getWidth()/2),y-60-(text_getDp.getHeight()/2));
					text_getDp.setAlpha(1f);
					text_getDp.setVisible(true);
					text_getDp.clearEntityModifiers();
					text_getDp.registerEntityModifier(new ParallelEntityModifier(new MoveByModifier(0.4f, 0f, -50f), new AlphaModifier(0.4f, 1f, 0, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

							text_getDp.setVisible(false);
						}
					})));

				}

			}
		}else if(pte.getAction() == MotionEvent.ACTION_UP||pte.getAction()==MotionEvent.ACTION_CANCEL) {
			// Only a press that started a shake is undone; clearing modifiers stops a running
			// shake before the position reset.
			if(phase==PHASE.MAIN&&onTouch){
				onTouch=false;
				hina.setCurrentTileIndex(0);
				hina.clearEntityModifiers();
				hina.setPosition(0,0);//動きを元に戻す

			}

			lastbt = null;

		}

		return false;
	}

	@Override
	public void stopMusic(){
		// The null checks cover the case where no bgm is set, since prepareSoundAndMusic loads
		// none in this scene.
		if(bgm != null){bgm.pause();}//bgmが入っているとき、そのbgmのステータスをポーズにする
	}

	@Override
	public void restartMusic(){
		if(bgm != null){bgm.play();}//bgmが入っているとき、そのbgmを再生する
	}

	@Override
	public void shutMusic(){
		if(bgm != null){
			bgm.stop();
			bgm.release();//メモリから解放する
		}
	}//bgmが入っているとき、そのbgmをストップする


}
