/*
 * Shows the start screen: a start button, a logo button and, after more than one playthrough, a
 * red play-count label. Touches are ignored for 0.6 s; after that a press is marked on touch-down
 * and acted on at release. Start fades in a white rectangle over 1 s and then picks the scene to
 * resume from saved values. During an event pd.progress chooses the opening, an event scene or the
 * ending; otherwise progress and pd.place choose a gameplay scene. The logo button opens a web
 * page in another activity.
 */
package isy.hina.kland.mld;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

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
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class TitleScene extends KeyListenScene implements IOnSceneTouchListener{

	private final String fn = "title";
	private PHASE phase;
	private BTsprite bt_start,bt_isy;
	private Text text_ptimes;

	private enum PHASE{
		WAIT,MAIN,MOVE
	}

	/**
	 * Fires once 0.6 s after init registers it, unlocking touches by switching to MAIN. The 60 Hz
	 * timer it adds has an empty callback.
	 */
	public TimerHandler waitTimer = new TimerHandler(0.6f,
			new ITimerCallback() {
		public void onTimePassed(TimerHandler pTimerHandler) {
			phase = PHASE.MAIN;
			registerUpdateHandler(new TimerHandler (1.0f/60f, true,
					new ITimerCallback()
			{
				public void onTimePassed(TimerHandler pTimerHandler){}
			}));
		}});

	public TitleScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	@Override
	public void init(){
		getBaseActivity().Ad_stop();
		this.setBackground(new SpriteBackground(getspj(fn,"titleback")));
		phase = PHASE.WAIT;
		bt_start = getbtsp(fn,"bt_start");
		// Centred on the 480 px wide layout (x = 240 - width/2) at y=500.
		bt_start.setPosition(240f - bt_start.getWidth()/2,500);
		this.attachChild(bt_start);

		text_ptimes = getTEXT_C(gd.font_30,10);
		text_ptimes.setColor(1, 0, 0);
		// The label is attached only from the second playthrough on. For example, playtimes 3
		// produces "3" followed by the suffix. With 0 or 1 the Text is created but never attached.
		if(pd.playtimes > 1){
			text_ptimes.setText(String.valueOf(pd.playtimes)+"週目");
			this.attachChild(text_ptimes);
			text_ptimes.setPosition(40,280);
		}

		bt_isy = getbtsp(fn,"isyrogo");
		// Placed at the right side, x = 480 - 120 = 360.
		bt_isy.setPosition(480-120,700);
		this.attachChild(bt_isy);

		this.sortChildren();

		this.setOnSceneTouchListener(this);
		this.registerUpdateHandler(waitTimer);
	}

	@Override
	public void prepareSoundAndMusic(){
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				getBaseActivity().finish();
				break;
			default:
			}
		}
		return false;
	}

	//---------------(touchEvent)---------------//
	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pte){

		float x = pte.getX(), y = pte.getY();
		// The position goes into the inherited pos field because the button checks below are
		// called without coordinates.
		pos = new POS(x,y);
		if(pte.getAction() == TouchEvent.ACTION_DOWN){
			// In WAIT and MOVE, touch-down marks nothing.
			if(phase == PHASE.MAIN){
				bt_start.checkTouch();
				bt_isy.checkTouch();
			}
		} else if(pte.getAction() == TouchEvent.ACTION_UP ||
				pte.getAction() == TouchEvent.ACTION_CANCEL){
			if(phase == PHASE.MAIN){
				if(bt_start.checkRelease()){
					// MOVE blocks further button handling while the 1 s fade and 0.1 s delay run.
					phase = PHASE.MOVE;
					Rectangle rect = new Rectangle(0, 0, 480, 800, ma.getVertexBufferObjectManager());
					rect.setColor(1, 1, 1);
					rect.registerEntityModifier(new SequenceEntityModifier(
								new AlphaModifier(1f, 0, 1),
								new DelayModifier(0.1f,new IEntityModifier.IEntityModifierListener() {
									public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										// Textures are reset before the chosen scene is
										// constructed.
										ma.getResourceUtil().resetAllTexture();
										KeyListenScene scene = null;
										// During an event, progress 0 leads to the opening, 1 to 6
										// lead to Event1Scene through Event6Scene, and 7 leads to
										// the ending.
										if(pd.onEvent){
											if(pd.progress == 0){
												scene = new OpeningScene(ma);
											} else if(pd.progress == 1){
												scene = new Event1Scene(ma);
											} else if(pd.progress == 2){
												scene = new Event2Scene(ma);
											} else if(pd.progress == 3){
												scene = new Event3Scene(ma);
											} else if(pd.progress == 4){
												scene = new Event4Scene(ma);
											} else if(pd.progress == 5){
												scene = new Event5Scene(ma);
											} else if(pd.progress == 6){
												scene = new Event6Scene(ma);
											} else if(pd.progress == 7){
												scene = new EndingScene(ma);
											}
										} else {
											// Progress 6 outside an event always goes to the final
											// battle, checked before place. The place values -1,
											// 100, 999, 18 and 8989 match those written by other scenes,
											// and any other place falls back to MainScene.
											if(pd.progress == 6){
												scene = new FinalBattleScene(ma);
											} else if(pd.place == -1){
												scene = new TentScene(ma);
											} else if(pd.place == 100){
												scene = new ManagementScene(ma);
											} else if(pd.place == 999){
												scene = new MapScene(ma);
											} else if(pd.place == 18){
												scene = new FinalBattleScene(ma);
											} else if(pd.place == 8989){
												scene = new ClearScene(ma);
											} else {
												scene = new MainScene(ma);
											}
										}
										//===================//
										ma.getSceneArray().clear();
										ma.appendScene(scene);
										ma.getEngine().setScene(scene);
									}})
								));
					attachChild(rect);
				} else if(bt_isy.checkRelease()){
					//ブラウザで開く
					Uri uri = Uri.parse("http://blog.example/");
					// The page opens in another activity. Nothing is saved here, and the phase
					// stays MAIN.
					Intent in = new Intent(Intent.ACTION_VIEW, uri);
					getBaseActivity().startActivity(in);
				}
			}
			// Cleared on every release or cancel, whatever the phase.
			lastbt = null;
		}
		return false;
	}

	@Override
	public void stopMusic() {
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
		// Unlike stopMusic, this releases the player after stopping it.
		if(bgm != null){
			bgm.stop();
			bgm.release();
		}
	}
}
