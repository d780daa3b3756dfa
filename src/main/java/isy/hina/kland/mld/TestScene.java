/*
 * Sets up a magenta scene that loads a button image into one 512x512 atlas and renders a 24 px
 * white font into a second, bilinear-filtered 512x512 atlas. The whole font atlas is then shown as
 * a black-tinted sprite at the origin. Touch-down has no action, release or cancel clears lastbt,
 * and the back key finishes the activity. The phase goes from WAIT to MAIN 0.6 s after init.
 */
package isy.hina.kland.mld;

import android.graphics.Color;
import android.view.KeyEvent;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;

public class TestScene extends KeyListenScene implements IOnSceneTouchListener{

	private final String fn = "tmp";
	private PHASE phase;
	/**
	 * Both are set from the activity's gd and pd in init.
	 */
	private GameData gd;
	private PlayerData pd;
	private Random random = new Random();
	Sprite sp;
	//===========================//

	private enum PHASE{
		WAIT,MAIN
	}

	//===========================//
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private TextureRegion mTestRegion;
	private BitmapTextureAtlas mBitmapTextureAtlas2;
	private TextureRegion mTestRegion2;

	/**
	 * Fires once 0.6 s after init registers it and switches to MAIN. The 60 Hz timer it adds has
	 * an empty callback.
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

	public TestScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	@Override
	public void init(){
		this.setBackground(new Background(1,0,1));
		phase = PHASE.WAIT;

		gd = getBaseActivity().gd;
		pd = getBaseActivity().pd;

		mBitmapTextureAtlas = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 512, 512);
        // The button image is placed at the atlas's top-left corner (0, 0) and kept in
        // mTestRegion.
        mTestRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, getBaseActivity(), "common/bt_yes.png", 0, 0);
        mBitmapTextureAtlas.load();

        final ITexture FontTexture24 = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 512, 512, TextureOptions.BILINEAR);
        // The boolean argument turns on antialiasing, and glyphs are drawn in white at size 24
        // into FontTexture24.
        final Font font = FontFactory.createFromAsset(getBaseActivity().getFontManager(), FontTexture24, getBaseActivity().getAssets(), "font/yasasisa.ttf", 24, true, Color.WHITE);
        font.load();

        FontTexture24.load();

        // This region spans the entire font texture, so the sprite shows the glyph atlas itself.
        // The 0,0,0 tint multiplies the white glyphs down to black.
        final TextureRegion fontTextureRegion = TextureRegionFactory.extractFromTexture(FontTexture24);

        sp = new Sprite(0, 0, fontTextureRegion, getBaseActivity().getVertexBufferObjectManager());
        attachChild(sp);
        sp.setColor(0, 0, 0);

        // Called after attaching so children are ordered by their z-index.
        this.sortChildren();
		//===========================//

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
		POS pos = new POS(x,y);

		// Touch-down is accepted but triggers nothing.
		if(pte.getAction() == TouchEvent.ACTION_DOWN){

		} else if(pte.getAction() == TouchEvent.ACTION_UP ||
				pte.getAction() == TouchEvent.ACTION_CANCEL){
			// Cleared on every release or cancel.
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
		// Stops the player without releasing it, unlike the shutMusic of the other scenes.
		if(bgm != null){
			bgm.stop();
		}
	}

	public void saveandloadtest(){

	}

}
