/*
 * Plays a scripted ending dialogue loaded from a CSV asset, with character faces, backgrounds and
 * fades. init builds the window, name and talk texts, seven face sprites, five backgrounds and a
 * white overlay, then reads the CSV into the parallel arrays name, moves, faces and talk, all
 * indexed by evcount. After waitTimer's one-second delay, phase moves from WAIT to MAIN and
 * setTalk shows entry 0. In MAIN, each tap advances evcount once every face animation has
 * finished, and setTalk changes the backgrounds and face layout at fixed entry numbers. Tapping on
 * the last entry, or releasing the skip button, saves progress, fades in a white rectangle and
 * then replaces every scene with ClearScene.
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

public class EndingScene extends KeyListenScene implements IOnSceneTouchListener {

	//定数１
	private final String fn = "event";
	/**
	 * Names the asset data/ending.csv, which readEventCSV reads; gd.readCSVsLines also receives it
	 * to size the arrays.
	 */
	private final String csvn = "ending";
	/**
	 * Drawing layers from bottom to top are backgrounds, faces, window and skip button, text, then
	 * white overlay; they only take effect when sortChildren runs.
	 */
	private final int ZTAG_BACK = 0;
	private final int ZTAG_FACE = 1;
	private final int ZTAG_WINDOW = 10;
	private final int ZTAG_TEXT = 11;
	private final int ZTAG_WHITE = 20;
	
	//定数２
	private enum PHASE{ WAIT, MAIN, MOVE }
	
	//変数
	public TimerHandler waitTimer;
	/**
	 * Gates touch handling: only MAIN advances the dialogue or accepts the skip button, and MOVE
	 * blocks further taps while the closing fade runs, so the transition starts only once.
	 */
	private PHASE phase; 
	/**
	 * evcount is the dialogue entry on screen; evemax comes from gd.readCSVsLines and sizes the
	 * four arrays.
	 */
	private int evcount, evemax;
	/**
	 * Parallel arrays with one slot per CSV row; slot i of each describes the same entry.
	 */
	private String[] name, talk;
	private int[] moves, faces;
	
	//テクスチャ
	private Sprite window;
	private Text text_name;
	private Text text_talk;
	private Sprite[] back;
	private AnimatedSprite hinaface, nitoriface, suikaface, nezukingface, nezuquinface, markface, iface;
	private BTsprite bt_skip;
	/**
	 * Full-screen overlay that is created transparent and not attached in init; setTalk attaches
	 * it for the flashes at entries 26 and 56.
	 */
	private Rectangle white;
	
	public EndingScene(MultiSceneActivity baseActivity)
	{
		super(baseActivity);
		//少し待ってから会話開始
		waitTimer = new TimerHandler(1.0f, new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				phase = PHASE.MAIN;
				setTalk();
				registerUpdateHandler(new TimerHandler(1f/60f, true, new ITimerCallback(){
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {}
				}));
			}
		});
		// init must run after waitTimer is assigned, because init registers waitTimer with the
		// scene.
		init();
	}
	
	@Override
	public void init(){
		
		getBaseActivity().Ad_stop();
		getBaseActivity().GFad_stop();
		
		//うぇいと
		phase = PHASE.WAIT; 
		//-----テクスチャ-----
		//ウィンドウ
		window = getCommonsp("window_withname");
			// Puts the window at the bottom of the 800-pixel-high screen; its y is 800 minus its
			// height.
			window.setPosition(0, 800-window.getHeight());
			window.setZIndex(ZTAG_WINDOW);
			this.attachChild(window);
		//おなまえ
		text_name = getTEXT_L(gd.font_22, 10);
			text_name.setPosition(window.getX()+9, window.getY()+4);
			text_name.setText("");
			text_name.setColor(0, 0, 0);
			text_name.setZIndex(ZTAG_TEXT);
			this.attachChild(text_name);
		//おはなし
		text_talk = getTEXT_L(gd.font_24, 200);
			text_talk.setPosition(window.getX()+12, window.getY()+50);
			text_talk.setText("");
			text_talk.setColor(0, 0, 0);
			text_talk.setZIndex(ZTAG_TEXT);
			this.attachChild(text_talk);
		//顔
		hinaface = getanisp(fn, "hinafaceset", 3, 2);
			hinaface.setVisible(false);
			hinaface.setZIndex(ZTAG_FACE);
			this.attachChild(hinaface);
		nitoriface = getanisp(fn, "nitorifaceset", 2, 2);
			nitoriface.setVisible(false);
			nitoriface.setZIndex(ZTAG_FACE);
			this.attachChild(nitoriface);
		suikaface = getanisp(fn, "suikafaceset", 2, 2);
			suikaface.setVisible(false);
			suikaface.setZIndex(ZTAG_FACE);
			this.attachChild(suikaface);
		iface = getanisp(fn, "ifaceset", 2, 1);
			iface.setVisible(false);
			iface.setZIndex(ZTAG_FACE);
			// iface is positioned here, while the other faces get their positions in setTalk.
			iface.setPosition(300, 100);
			this.attachChild(iface);
		nezukingface = getanisp(fn, "nezukingfaceset", 2, 2);
			nezukingface.setVisible(false);
			nezukingface.setZIndex(ZTAG_FACE);
			this.attachChild(nezukingface);
		nezuquinface = getanisp(fn, "nezuquinfaceset", 2, 1);
			nezuquinface.setVisible(false);
			nezuquinface.setZIndex(ZTAG_FACE);
			this.attachChild(nezuquinface);
		markface = getanisp(fn, "markfaceset", 1, 1);
			markface.setVisible(false);
			markface.setZIndex(ZTAG_FACE);
			this.attachChild(markface);
		//背景
		back = new Sprite[5];
			back[0] = getsp(fn, "back_beat");
			back[1] = getsp(fn, "castleback");
			back[2] = getsp(fn, "back_akiti");
			back[3] = getsp(fn, "back_car");
			back[4] = getsp(fn, "back_final");
			back[0].setZIndex(ZTAG_BACK);
			back[1].setZIndex(ZTAG_BACK);
			back[2].setZIndex(ZTAG_BACK);
			back[3].setZIndex(ZTAG_BACK);
			back[4].setZIndex(ZTAG_BACK);
			this.attachChild(back[0]);
		//スキップ
		bt_skip = getbtsp(fn, "bt_skip");
			bt_skip.setPosition(5, 5);
			bt_skip.setZIndex(ZTAG_WINDOW);
			this.attachChild(bt_skip);
		//ホワイト
		white = new Rectangle(0, 0, 480, 800, getBaseActivity().getVertexBufferObjectManager());
			white.setAlpha(0f);
			white.setColor(1, 1, 1);
			white.setZIndex(ZTAG_WHITE);
		//並び替え
		this.sortChildren();
		setOnSceneTouchListener(this);
		registerUpdateHandler(waitTimer);
		
		//--------------
		
		//CSV読み込み
		evemax = gd.readCSVsLines(getBaseActivity(), csvn);
		name = new String[evemax];
		talk = new String[evemax];
		moves = new int[evemax];
		faces = new int[evemax];
		readEventCSV(getBaseActivity());
		
	}

	@Override
	public void prepareSoundAndMusic() {
		
	}

	//Android戻るボタン処理
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// On Back press, marks the player as out of the game, saves pd and gd, and closes the
		// activity; the event is still reported unconsumed.
		if(e.getAction() == KeyEvent.ACTION_DOWN){
			if(e.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				pd.onGame = false;
				SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
				getBaseActivity().finish();
			}
		}
		return false;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte) {
		float x = pte.getX();
		float y = pte.getY();
		// Stores the touch point in the inherited pos field before the skip-button checks below.
		pos = new POS(x, y);
		
		if(pte.getAction() == TouchEvent.ACTION_DOWN){
			// A press on the skip button does not advance the dialogue; the release branch handles
			// it.
			if(phase == PHASE.MAIN && !bt_skip.checkTouch()){
				// Advances only while a later entry exists: with evemax 60, a tap at evcount 58
				// shows entry 59, and a tap at 59 ends the ending.
				if(evcount<evemax-1){
					// Waits until no face has a running rotation or jump; get_jump takes the
					// sprite's current y as its rest point, so allowing a tap mid-jump would leave
					// the face shifted.
					if(  hinaface.getEntityModifierCount()==0
							&& nitoriface.getEntityModifierCount()==0
							&& suikaface.getEntityModifierCount()==0
							&& iface.getEntityModifierCount()==0
							&& nezukingface.getEntityModifierCount()==0
							&& nezuquinface.getEntityModifierCount()==0
							&& markface.getEntityModifierCount()==0 ){
						evcount++;
						setTalk();
					}
				}else{//エンディングおわり
					
					// Set MOVE first so taps during the two-second fade neither advance nor
					// restart the transition.
					phase = PHASE.MOVE;
					pd.onEvent = false;
					pd.onGame = true;
					pd.place = 8989;
					SPUtil.getInstance(ma).save_all(pd, gd);
					// White rectangle fades from transparent to opaque over 2 seconds; after a
					// further 0.1-second delay, its listener switches to ClearScene.
					Rectangle rect = new Rectangle(0, 0, 480, 800, ma.getVertexBufferObjectManager());
						rect.setColor(1, 1, 1);
						rect.registerEntityModifier(
							new SequenceEntityModifier(
									new AlphaModifier(2f, 0, 1),
									new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener(){

										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

										public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
											// Textures are reset before ClearScene is built, and
											// the scene list is cleared so ClearScene is the only
											// scene left.
											ma.getResourceUtil().resetAllTexture();
											final KeyListenScene scene = new ClearScene(ma);
											ma.getSceneArray().clear();
											ma.appendScene(scene);
											ma.getEngine().setScene(scene);
										}})
							));
						this.attachChild(rect);
					
				}
				
			}
		}else if(pte.getAction() == TouchEvent.ACTION_UP || pte.getAction() == TouchEvent.ACTION_CANCEL){
			// The skip fires on release over the button, and the same save and fade sequence runs
			// as at the end of the dialogue.
			if(phase == PHASE.MAIN && bt_skip.checkRelease())
			{
				
				phase = PHASE.MOVE;
				pd.onEvent = false;
				pd.onGame = true;
				pd.place = 8989;
				SPUtil.getInstance(ma).save_all(pd, gd);
				Rectangle rect = new Rectangle(0, 0, 480, 800, ma.getVertexBufferObjectManager());
					rect.setColor(1, 1, 1);
					rect.registerEntityModifier(
						new SequenceEntityModifier(
								new AlphaModifier(2f, 0, 1),
								new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener(){

									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										ma.getResourceUtil().resetAllTexture();
										final KeyListenScene scene = new ClearScene(ma);
										ma.getSceneArray().clear();
										ma.appendScene(scene);
										ma.getEngine().setScene(scene);
									}})
						));
					this.attachChild(rect);
					
			}
			// lastbt is cleared on every release or cancel, whatever the phase.
			lastbt = null;
			
		}
		
		return false;
	}

	/**
	 * Reads each line after the header as name, move, face and talk, split on commas.
	 * StringTokenizer skips empty fields, so an empty column shifts the later ones, and any text
	 * after a fourth comma is dropped. A missing token or a non-numeric move or face throws an
	 * exception that is not caught here; only IOException is caught.
	 */
	private void readEventCSV(MultiSceneActivity ma) {
		AssetManager assets = ma.getResources().getAssets();
		try {
			InputStream stream_in = assets.open("data/"+csvn+".csv");
			BufferedReader br = new BufferedReader(new InputStreamReader(stream_in,"UTF-8"));
			int cc = 0;
			boolean skipOne = true;
			while(true)
			{
				String line = br.readLine();
				if(line==null){break;}
				if(skipOne){skipOne=false; continue;}
				StringTokenizer st = new StringTokenizer(line, ",");
				name[cc] = st.nextToken();
					// The placeholder name なし becomes an empty string, so the name box shows
					// nothing.
					name[cc] = name[cc].replaceAll("なし", "");//なまえないと""になる
				moves[cc] = Integer.parseInt(st.nextToken());
				faces[cc] = Integer.parseInt(st.nextToken());
				talk[cc] 	= st.nextToken();
					// @n in the CSV marks a line break in the talk text.
					talk[cc] = talk[cc].replaceAll("@n","\n");
				cc++;
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows entry evcount, animates the face whose name matches the speaker, and sets its tile
	 * from faces. A speaker name that matches no face changes only the text.
	 */
	public void setTalk() {
		//-----テキスト-----
		text_name.setText(name[evcount]);
		text_talk.setText(talk[evcount]);
		
		//-----表情-----
		LOGd(""+moves[evcount]);
		// A move value of 0 gives a short head tilt and 1 gives a hop; any other value plays no
		// animation.
		if(moves[evcount] == 0){
			if(name[evcount].equals("雛ちゃん")){
				get_talk(hinaface);
			}else if(name[evcount].equals("にとり")){
				get_talk(nitoriface);
			}else if(name[evcount].equals("萃香")){
				get_talk(suikaface);
			}else if(name[evcount].equals("＊")){
				get_talk(iface);
			}else if(name[evcount].equals("ネズキング")){
				get_talk(nezukingface);
			}else if(name[evcount].equals("ネズクイン")){
				get_talk(nezuquinface);
			}else if(name[evcount].equals("マーク")){
				get_talk(markface);
			}
		}else if(moves[evcount] == 1){
			if(name[evcount].equals("雛ちゃん")){
				get_jump(hinaface);
			}else if(name[evcount].equals("にとり")){
				get_jump(nitoriface);
			}else if(name[evcount].equals("萃香")){
				get_jump(suikaface);
			}else if(name[evcount].equals("＊")){
				get_jump(iface);
			}else if(name[evcount].equals("ネズキング")){
				get_jump(nezukingface);
			}else if(name[evcount].equals("ネズクイン")){
				get_jump(nezuquinface);
			}else if(name[evcount].equals("マーク")){
				get_jump(markface);
			}
		}
		// The faces value must be a valid tile index for that speaker's tile set; markface's tile
		// is not changed here.
		if(name[evcount].equals("雛ちゃん")){
			hinaface.setCurrentTileIndex(faces[evcount]);
		}
		else if(name[evcount].equals("にとり")){
			nitoriface.setCurrentTileIndex(faces[evcount]);
		}
		else if(name[evcount].equals("萃香")){
			suikaface.setCurrentTileIndex(faces[evcount]);
		}
		else if(name[evcount].equals("＊")){
			iface.setCurrentTileIndex(faces[evcount]);
		}
		else if(name[evcount].equals("ネズキング")){
			nezukingface.setCurrentTileIndex(faces[evcount]);
		}
		else if(name[evcount].equals("ネズクイン")){
			nezuquinface.setCurrentTileIndex(faces[evcount]);
		}
		if(evcount == 0){
			hinaface.setPosition(300, 400);
		}
		
		//-----場面チェンジ-----
		if(evcount == 7){
			this.detachChild(back[0]);
			this.attachChild(back[1]);
			hinaface.setFlippedHorizontal(true);
			hinaface.setPosition(20, 100);
			hinaface.setVisible(true);
			nitoriface.setFlippedHorizontal(true);
			nitoriface.setPosition(20, 280);
			nitoriface.setVisible(true);
			suikaface.setFlippedHorizontal(true);
			suikaface.setPosition(20, 460);
			suikaface.setVisible(true);
			nezukingface.setPosition(300, 100);
			nezukingface.setVisible(true);
				nezukingface.setCurrentTileIndex(1);
			nezuquinface.setPosition(300, 280);
			nezuquinface.setVisible(true);
				nezuquinface.setCurrentTileIndex(1);
		}else if(evcount == 26){
			// Flash: the overlay fades to opaque over 0.6 seconds and stays opaque until the next
			// tap, where the next branch detaches it and resets its alpha to 0.
			this.attachChild(white);
			white.registerEntityModifier(new AlphaModifier(0.6f, 0.0f, 1.0f));
		}else if(evcount == 27){
			nezukingface.setVisible(false);
			nezuquinface.setVisible(false);
			this.detachChild(back[1]);
			// Newly attached backgrounds are appended last, so the sortChildren below is what
			// keeps them under the faces.
			this.attachChild(back[2]);
			this.detachChild(white);
			white.setAlpha(0f);
		}else if(evcount == 31){
			nezukingface.setVisible(true);
			nezukingface.setCurrentTileIndex(2);
		}else if(evcount == 34){
			nezukingface.setVisible(false);
		}else if(evcount == 46){
			iface.setVisible(true);
			iface.setPosition(300, 100);
		}else if(evcount == 49){
			this.detachChild(back[2]);
			this.attachChild(back[3]);
			iface.setVisible(false);
			hinaface.setPosition(20, 280);
			nitoriface.setFlippedHorizontal(false);
			nitoriface.setPosition(300, 160);
			suikaface.setFlippedHorizontal(false);
			suikaface.setPosition(300, 400);
		}else if(evcount == 56){
			this.attachChild(white);
			white.registerEntityModifier(new AlphaModifier(0.6f, 0.0f, 1.0f));
		}else if(evcount == 57){
			this.detachChild(back[3]);
			this.attachChild(back[4]);
			this.detachChild(white);
			white.setAlpha(0f);
			hinaface.setVisible(false);
			nitoriface.setVisible(false);
			suikaface.setVisible(false);
		}
			
			
		
		// Re-sorts after any attach, otherwise the new background or overlay would draw in attach
		// order.
		this.sortChildren();
	}
	
	/**
	 * Cancels any running modifier, then tilts the face 5 degrees and back, 0.15 seconds each way.
	 */
	public void get_talk(AnimatedSprite sp){
		sp.clearEntityModifiers();
		sp.registerEntityModifier(
			new SequenceEntityModifier(
					new RotationModifier(0.15f, 0f, 5f),
					new RotationModifier(0.15f, 5f, 0f)
			));
	}
	
	public void get_jump(AnimatedSprite sp){
		// The rest y is read before the modifiers are cleared; for y 400 the face moves to 385 and
		// back to 400 over 0.2 seconds.
		float prey = sp.getY();
		sp.clearEntityModifiers();
		sp.registerEntityModifier(
			new SequenceEntityModifier(
					new MoveYModifier(0.1f, prey, prey-15, EaseQuadIn.getInstance()),
					new MoveYModifier(0.1f, prey-15, prey, EaseQuadOut.getInstance())
			));
	}

	@Override
	public void stopMusic() {
		// Each music hook does nothing when bgm is null.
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
			// Playback is stopped before the player is released.
			bgm.stop();
			bgm.release();
		}
	}
	
}
