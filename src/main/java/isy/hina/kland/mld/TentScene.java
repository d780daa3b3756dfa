/*
 * Builds a menu screen of seven stacked buttons and routes touches through a small phase state
 * machine. After a 0.6 s wait the phase becomes MAIN. From then on, a press is marked on
 * touch-down and acted on at release: it either opens one of two overlay handlers (phase OPEN or
 * KUJI), which receive touches until they return true, or it saves and leaves. Leaving for another
 * scene sets phase MOVE so no button reacts, fades in a white rectangle, then resets textures and
 * makes the new scene the activity's only scene. Progress below 1 dims and locks buttons 1 and 2.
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
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.IModifier;

public class TentScene extends KeyListenScene implements IOnSceneTouchListener{

	private static boolean fontLoaded = false;
	private final String fn = "tent";
	private PHASE phase;
	private boolean onTouch;
	private DPClass dpc;
	private KujiClass kc;
	private OpenAreaClass oac;

	private TiledTextureRegion ttr_tents;
	/**
	 * The index fixes both the artwork frame and the release action: 0 OPEN overlay, 1 KUJI
	 * overlay, 2 ManagementScene, 3 InfoScene, 4 Wall_call, 5 browser, 6 MapScene.
	 */
	private BTsprite [] bt_tent = new BTsprite[7];
	private Sprite [] sp_junbi = new Sprite [2];

	private final int ZTAG_BACKGROUND = 0;
	private final int ZTAG_HINA = 1;
	private final int ZTAG_DPUI = 100;
	private final int ZTAG_KUJI = 200;
	private final int ZTAG_OPEN = 300;

	/**
	 * WAIT ignores button input, MAIN handles the buttons, MOVE blocks them during a scene change,
	 * and KUJI and OPEN pass touches to kc and oac.
	 */
	private enum PHASE{
		WAIT,MAIN,MOVE,KUJI,OPEN
	}

	/**
	 * Registered at the end of init, this timer fires once after 0.6 s and unlocks input by
	 * switching to MAIN. The 60 Hz timer it registers has an empty callback.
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

	public TentScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	@Override
	public void init(){

		this.setBackground(new SpriteBackground(getsp(fn,"tentback")));

		getBaseActivity().Ad_stop();
		getBaseActivity().GFad_call();

		phase = PHASE.WAIT;
		onTouch = false;
		oac = new OpenAreaClass(this,ZTAG_OPEN);
		dpc = new DPClass(this, ZTAG_DPUI);

		ttr_tents = (TiledTextureRegion)getanisp(fn,"bt_tents",1,8).getTiledTextureRegion();
		// Button 0 uses frame 0 while progress is at most 4 and frame 1 after that. Every other
		// button i uses frame i+1, so buttons 1 to 6 take frames 2 to 7. Buttons are centred on
		// x=240 and spaced 76 px apart from y=120, so button 6 sits at y=576.
		for(int i=0;i < bt_tent.length;i++){
			if(i > 0){
				bt_tent[i] = getbtsp((TextureRegion)ttr_tents.getTextureRegion(i+1));
			} else if(pd.progress <= 4){
				bt_tent[i] = getbtsp((TextureRegion)ttr_tents.getTextureRegion(0));
			} else {
				bt_tent[i] = getbtsp((TextureRegion)ttr_tents.getTextureRegion(1));
			}
			bt_tent[i].setPosition(240f - bt_tent[i].getWidth()/2,120 + i*76);
			bt_tent[i].setColor(1,1,1);
			this.attachChild(bt_tent[i]);
		}
		// With progress below 1, buttons 1 and 2 are tinted to 30% grey and each gets a junbi
		// sprite tilted 5 degrees, centred horizontally and placed over button i+1. The touch-down
		// loop skips these same two buttons unless progress > 0.
		if(pd.progress < 1){
			bt_tent[1].setColor(0.3f,0.3f,0.3f);
			bt_tent[2].setColor(0.3f,0.3f,0.3f);
			for(int i=0;i<2;i++){
				sp_junbi[i] = getsp(fn,"junbi");
				sp_junbi[i].setPosition(240f - sp_junbi[i].getWidth()/2,
						bt_tent[i+1].getY() + bt_tent[i].getHeight()/2 - sp_junbi[i].getHeight()/2);
				sp_junbi[i].setRotation(5);
				this.attachChild(sp_junbi[i]);
			}
		}

		this.sortChildren();

		this.setOnSceneTouchListener(this);
		this.registerUpdateHandler(waitTimer);

		kc = new KujiClass(this, ZTAG_KUJI);

		if(!fontLoaded){
			fontLoaded = true;
		}
	}

	@Override
	public void prepareSoundAndMusic(){
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Back clears onGame and saves before finishing the activity, so the saved data holds
		// onGame false. False is always returned.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				pd.onGame = false;
				SPUtil.getInstance(getBaseActivity()).save_all(pd,gd);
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
		// The position goes into the inherited pos field because checkTouch and checkRelease below
		// are called without coordinates.
		pos = new POS(x,y);

		// These are plain ifs. When a handler returns true, the phase is MAIN again by the time
		// the button code below runs in this same call.
		if(phase == PHASE.OPEN){
			if(oac.MyTouchEvent(pte, dpc)){
				phase = PHASE.MAIN;
			}
		}

		if(phase == PHASE.KUJI){
			if(kc.MyTouchEvent(pte,dpc)){
				phase = PHASE.MAIN;
			}
		}

		// Touch-down only marks candidate buttons, and the early return keeps it out of the
		// release branch.
		if(pte.getAction() == TouchEvent.ACTION_DOWN){
			if(phase == PHASE.MAIN){
				for(int i=0;i<bt_tent.length;i++){
					if(i==1 || i==2){
						if(pd.progress > 0){
							bt_tent[i].checkTouch();
						}
					} else{
						bt_tent[i].checkTouch();
					}
				}
				return false;
			}
		} else if(pte.getAction() == TouchEvent.ACTION_UP ||
				pte.getAction() == TouchEvent.ACTION_CANCEL){
			// Because of the else-if chain, only the first button in index order whose
			// checkRelease is true acts. If oac.set() or kc.set() returns false, the phase stays
			// MAIN.
			if(phase == PHASE.MAIN){
				if(bt_tent[0].checkRelease()){
					if(oac.set())phase = PHASE.OPEN;
				} else if(bt_tent[1].checkRelease()){
					if(kc.set())phase = PHASE.KUJI;
				} else if(bt_tent[2].checkRelease()){
					// MOVE is set first so touches are ignored during the 0.3 s fade and 0.1 s
					// delay. TitleScene maps place 100 back to ManagementScene on the next start.
					phase = PHASE.MOVE;
					pd.place = 100;
					pd.onGame = true;
					SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
					Rectangle rect = new Rectangle(0, 0, 480, 800,ma.getVertexBufferObjectManager());
					rect.setColor(1, 1, 1);
					rect.registerEntityModifier(new SequenceEntityModifier(
							new AlphaModifier(0.3f, 0, 1),
							new DelayModifier(0.1f,new IEntityModifier.IEntityModifierListener() {
								public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									// Textures are reset before the next scene is constructed.
									// Clearing the scene array leaves the new scene as its only
									// entry.
									ma.getResourceUtil().resetAllTexture();
									KeyListenScene scene =new ManagementScene(ma);
									ma.getSceneArray().clear();
									ma.appendScene(scene);
									ma.getEngine().setScene(scene);
								}})
							));
					attachChild(rect);
				} else if(bt_tent[3].checkRelease()){
					// This is the same transition as button 2, but pd.place is left unchanged and
					// the target is InfoScene.
					phase = PHASE.MOVE;
					pd.onGame = true;
					SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
					Rectangle rect = new Rectangle(0, 0, 480, 800,ma.getVertexBufferObjectManager());
					rect.setColor(1, 1, 1);
					rect.registerEntityModifier(new SequenceEntityModifier(
							new AlphaModifier(0.3f, 0, 1),
							new DelayModifier(0.1f,new IEntityModifier.IEntityModifierListener() {
								public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									ma.getResourceUtil().resetAllTexture();
									KeyListenScene scene =new InfoScene(ma);
									ma.getSceneArray().clear();
									ma.appendScene(scene);
									ma.getEngine().setScene(scene);
								}})
							));
					attachChild(rect);
				} else if(bt_tent[4].checkRelease()){
					//壁紙配布ページ
					SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
					getBaseActivity().Wall_call();
				} else if(bt_tent[5].checkRelease()){
					// Data is saved first because the view intent starts another activity. The
					// phase stays MAIN.
					SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
					Uri uri = Uri.parse("https://games.example/series/page.html");
					Intent in = new Intent(Intent.ACTION_VIEW, uri);
					getBaseActivity().startActivity(in);
				} else if(bt_tent[6].checkRelease()){
					// TitleScene routes place 999 to MapScene. This fade lasts 0.6 s rather than
					// 0.3 s.
					phase = PHASE.MOVE;
					pd.place = 999;
					pd.onGame = true;
					SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
					Rectangle rect = new Rectangle(0, 0, 480, 800,ma.getVertexBufferObjectManager());
					rect.setColor(1, 1, 1);
					rect.registerEntityModifier(new SequenceEntityModifier(
							new AlphaModifier(0.6f, 0, 1),
							new DelayModifier(0.1f,new IEntityModifier.IEntityModifierListener() {
								public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									ma.getResourceUtil().resetAllTexture();
									KeyListenScene scene =new MapScene(ma);
									ma.getSceneArray().clear();
									ma.appendScene(scene);
									ma.getEngine().setScene(scene);
								}})
							));
					attachChild(rect);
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
		// Unlike stopMusic, this also releases the player after stopping it.
		if(bgm != null){
			bgm.stop();
			bgm.release();
		}
	}

}
