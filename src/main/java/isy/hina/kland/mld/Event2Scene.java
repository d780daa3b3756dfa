/*
 * Plays a scripted dialogue cutscene from a CSV asset, then hands control to a new MapScene. init
 * builds the text window, five animated face sprites, the backdrop and a skip button, and loads
 * the script into parallel arrays indexed by evcount. It also registers a one-second timer that
 * moves the phase from WAIT to MAIN and shows the first line. In MAIN, each touch-down advances
 * one line once no face sprite is animating. Touching after the last line, or releasing the skip
 * button, switches the phase to MOVE, saves player state, fades a white overlay and replaces the
 * scene stack with the map.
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

public class Event2Scene extends KeyListenScene implements IOnSceneTouchListener{
	/**
	 * WAIT lasts until waitTimer fires and MAIN accepts taps. MOVE is set as soon as the exit
	 * transition starts, so later touches match neither branch and cannot start a second
	 * transition.
	 */
	private enum PHASE {WAIT,MAIN,MOVE}

	private PHASE phase;

	/**
	 * fn is the asset group for the event sprites. csvn names the script, which is both opened as
	 * data/event2.csv and passed to gd.readCSVsLines for its row count.
	 */
	private final String fn = "event";
	private final String csvn = "event2";

	private BTsprite bt_skip;

	private Sprite[] back;
	/**
	 * Draw order is backdrop 0, faces 1, window and skip button 10, text 11; these only take
	 * effect when sortChildren runs.
	 */
	private final int ZTAG_BACK = 0;
	private final int ZTAG_FACE = 1;
	private Sprite window;
	private final int ZTAG_WINDOW = 10;
	private Text text_name,text_talk;
	private final int ZTAG_TEXT = 11;

	private AnimatedSprite hinaface,nitoriface,suikaface,iface,markface;

	/**
	 * evemax is the row count that sizes the four parallel arrays below, and evcount is the index
	 * of the line currently shown.
	 */
	private int evemax;
	private int evcount;
	private String[] name;
	private String[] talk;
	/**
	 * moves holds 0 for a tilt, 1 for a hop, and any other value means no animation; faces holds
	 * the sprite tile index for that line.
	 */
	private int[] moves;
	private int[] faces;

	public Event2Scene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	@Override
	public void init() {
		getBaseActivity().Ad_stop();
		getBaseActivity().GFad_stop();

		phase = PHASE.WAIT;

		window = getCommonsp("window_withname");
		// Bottom-aligns the window on the 800-pixel-high screen, so a window 200 high sits at y
		// 600; the two text fields below are placed relative to it.
		window.setPosition(0, 800-window.getHeight());
		window.setZIndex(ZTAG_WINDOW);
		attachChild(window);
		text_name =getTEXT_L(gd.font_22,10);
		text_name.setPosition(window.getX()+9,window.getY()+4);
		text_name.setText("");
		text_name.setColor(0,0,0);
		text_name.setZIndex(ZTAG_TEXT);
		attachChild(text_name);
		text_talk = getTEXT_L(gd.font_24,200);
		text_talk.setPosition(window.getX()+12,window.getY()+50);
		text_talk.setText("");
		text_talk.setColor(0,0,0);
		text_talk.setZIndex(ZTAG_TEXT);
		attachChild(text_talk);

		hinaface = getanisp(fn,"hinafaceset",3,2);
		hinaface.setVisible(false);
		hinaface.setZIndex(ZTAG_FACE);
		attachChild(hinaface);
		nitoriface = getanisp(fn,"nitorifaceset",2,2);
		nitoriface.setVisible(false);
		nitoriface.setZIndex(ZTAG_FACE);
		attachChild(nitoriface);
		suikaface = getanisp(fn,"suikafaceset",2,2);
		suikaface.setVisible(false);
		suikaface.setZIndex(ZTAG_FACE);
		attachChild(suikaface);
		iface = getanisp(fn,"ifaceset",2,1);
		iface.setVisible(false);
		iface.setZIndex(ZTAG_FACE);
		attachChild(iface);
		markface =getanisp(fn,"markfaceset",1,1);
		markface.setVisible(false);
		markface.setZIndex(ZTAG_FACE);
		attachChild(markface);

		back = new Sprite[2];
		back[0] = getsp("tent","tentback");
		back[0].setZIndex(ZTAG_BACK);
		attachChild(back[0]);

		bt_skip = getbtsp(fn,"bt_skip");
		bt_skip.setPosition(5,5);
		bt_skip.setZIndex(ZTAG_WINDOW);
		attachChild(bt_skip);

		sortChildren();
		setOnSceneTouchListener(this);
		// The timer reads the script arrays filled further down, which is fine because it fires a
		// second later, after init has finished.
		registerUpdateHandler(waitTimer);


		// The arrays must be allocated at this size before readEventCSV writes into them row by
		// row.
		evemax = gd.readCSVsLines(getBaseActivity(), csvn);
		name = new String[evemax];
		talk = new String[evemax];
		moves = new int[evemax];
		faces = new int[evemax];
		readEventCSV(getBaseActivity());

		// Three faces are stacked at x 20 with y 100, 280 and 460, mirrored to face right; the
		// other two sit at x 300.
		hinaface.setPosition(20,100);
		hinaface.setVisible(true);
		hinaface.setFlippedHorizontal(true);
		nitoriface.setPosition(20,280);
		nitoriface.setVisible(true);
		nitoriface.setFlippedHorizontal(true);
		suikaface.setPosition(20,460);
		suikaface.setVisible(true);
		suikaface.setFlippedHorizontal(true);
		markface.setPosition(300,200);
		markface.setVisible(true);
		iface.setPosition(300,460);
		iface.setVisible(true);

	}

	@Override
	public void prepareSoundAndMusic() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		final int action = e.getAction();
		final int keyCode = e.getKeyCode();
		switch (action) {
        case KeyEvent.ACTION_DOWN:
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
        		// Back clears onGame, saves everything and closes the activity; the method still
        		// returns false for every key.
        		pd.onGame = false;
                SPUtil.getInstance(getBaseActivity()).save_all(pd,gd);
            	getBaseActivity().finish();
                break;
            }
            break;
        case KeyEvent.ACTION_UP:
            break;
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
		if(bgm != null){
			bgm.stop();
			bgm.release();
		}

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte) {
		float x = pte.getX();
		float y = pte.getY();
		pos = new POS(x,y);

		if(pte.getAction() == TouchEvent.ACTION_DOWN){
			if(phase == PHASE.MAIN){
				// A press on the skip button never advances the text; skipping is handled on
				// release.
				if(!bt_skip.checkTouch()){
					// Advances only while another row remains; with evemax 5, a tap at evcount 4
					// ends the event instead.
					if(evcount < evemax -1){
					// Taps during a tilt or hop are dropped, not queued, so a line's animation
					// always completes before the next one starts.
					if(hinaface.getEntityModifierCount()==0 && nitoriface.getEntityModifierCount()==0
							&& suikaface.getEntityModifierCount()==0 && iface.getEntityModifierCount()==0
							&& markface.getEntityModifierCount()==0){
						evcount++;
						setTalk();
					}
					}else{
						// Sets the phase first to block re-entry, then saves the game with onEvent
						// off, onGame on and place 999.
						phase = PHASE.MOVE;
						pd.onEvent = false;
						pd.onGame = true;
						pd.place = 999;
						SPUtil.getInstance(ma).save_all(pd, gd);

						// The full-screen white rectangle fades from opaque to clear over one
						// second, then a 0.1-second delay fires the listener.
						Rectangle rect = new Rectangle(0,0,480,800, ma.getVertexBufferObjectManager());
						rect.setColor(1.0f,1.0f,1.0f);
						rect.registerEntityModifier(
								new SequenceEntityModifier(new AlphaModifier(1.0f, 0.0f, 1.0f),
								new DelayModifier(0.1f,new IEntityModifier.IEntityModifierListener(){
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										// Resets textures, then empties the scene array so this
										// scene is not kept before the MapScene is appended and
										// shown.
										ma.getResourceUtil().resetAllTexture();
										KeyListenScene scene = new MapScene(ma);
										ma.getSceneArray().clear();
										ma.appendScene(scene);
										ma.getEngine().setScene(scene);
									}})));
						attachChild(rect);
					}

				}
			}
		}else if(pte.getAction() == TouchEvent.ACTION_UP || pte.getAction() == TouchEvent.ACTION_CANCEL){
			// Leaves through the same transition as finishing the script, but only when the
			// release completes a skip-button press during MAIN.
			if(phase == PHASE.MAIN && bt_skip.checkRelease()){
				phase = PHASE.MOVE;
				pd.onEvent = false;
				pd.onGame = true;
				pd.place = 999;
				SPUtil.getInstance(ma).save_all(pd, gd);

				Rectangle rect = new Rectangle(0,0,480,800, ma.getVertexBufferObjectManager());
				rect.setColor(1.0f,1.0f,1.0f);
				rect.registerEntityModifier(
						new SequenceEntityModifier(new AlphaModifier(1.0f, 0.0f, 1.0f),
						new DelayModifier(0.1f,new IEntityModifier.IEntityModifierListener(){
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								ma.getResourceUtil().resetAllTexture();
								KeyListenScene scene = new MapScene(ma);
								ma.getSceneArray().clear();
								ma.appendScene(scene);
								ma.getEngine().setScene(scene);
							}})));
				attachChild(rect);
			}
			// lastbt is cleared on every up or cancel, whatever the phase.
			lastbt = null;
		}
		return false;
	}


	/**
	 * One-shot after one second. evcount is still 0 at that point, so setTalk shows the first
	 * script row.
	 */
	public TimerHandler waitTimer = new TimerHandler(1.0f, new ITimerCallback() {

		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			phase = PHASE.MAIN;
			setTalk();
			registerUpdateHandler(new TimerHandler(1/60.0f, true, new ITimerCallback() {

				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {

				}}));
		}
	});

	/**
	 * Skips the header and splits each row into name, move code, face index and talk.
	 * StringTokenizer splits on every comma and skips empty fields, so the talk text must contain
	 * no commas and no column may be empty. On an IOException the trace is printed and any rows
	 * not read stay null or 0.
	 */
	private void readEventCSV(MultiSceneActivity ma) {
	    AssetManager assets = ma.getResources().getAssets();
	    try {
	      InputStream stream_in = assets.open("data/"+csvn+".csv");
	      BufferedReader br =new BufferedReader(new InputStreamReader(stream_in, "UTF-8"));
	      String line;
	      int cc = 0;
	      // the first line is the header
	      boolean skipOne = true;
	      while ((line = br.readLine()) != null) {
	    	  if(skipOne){
			    	skipOne = false;
			   }else{
				   StringTokenizer st = new StringTokenizer(line,",");
				   name[cc] = st.nextToken();
				   // The literal marker in the name column is removed, leaving an empty name that
				   // matches no sprite in setTalk.
				   name[cc] = name[cc].replaceAll("なし", "");
				   moves[cc] = Integer.parseInt(st.nextToken());
				   faces[cc] = Integer.parseInt(st.nextToken());
				   talk[cc] = st.nextToken();
				   // The two-character sequence @n in the text becomes a line break.
				   talk[cc] = talk[cc].replaceAll("@n", "\n");
				   cc++;
			   }
	      }
	      br.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	      //ファイルReadError
	    }
	}

	/**
	 * The speaker name chooses the sprite, moves chooses its animation and faces its tile. A name
	 * matching none of the literals only changes the text, and the mark sprite keeps its tile in
	 * every case.
	 */
	public void setTalk(){
		text_name.setText(name[evcount]);
		text_talk.setText(talk[evcount]);
		LOGd(moves[evcount]+"");
		if(moves[evcount] == 0){
			if(name[evcount].equals("雛ちゃん")){
				get_talk(hinaface);
			}else if(name[evcount].equals("にとり")){
				get_talk(nitoriface);
			}else if(name[evcount].equals("萃香")){
				get_talk(suikaface);
			}else if(name[evcount].equals("＊")){
				get_talk(iface);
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
			}else if(name[evcount].equals("マーク")){
				get_jump(markface);
			}
		}

		if(name[evcount].equals("雛ちゃん")){
			hinaface.setCurrentTileIndex(faces[evcount]);
		}else if(name[evcount].equals("にとり")){
			nitoriface.setCurrentTileIndex(faces[evcount]);
		}else if(name[evcount].equals("萃香")){
			suikaface.setCurrentTileIndex(faces[evcount]);
		}else if(name[evcount].equals("＊")){
			iface.setCurrentTileIndex(faces[evcount]);
		}
		sortChildren();
	}
	/**
	 * Clearing first restarts the nod, a tilt from 0 to 5 degrees and back over 0.3 seconds.
	 */
	public void get_talk(AnimatedSprite sp){
		sp.clearEntityModifiers();
		sp.registerEntityModifier(new SequenceEntityModifier(
				new RotationModifier(0.15f, 0, 5),
				new RotationModifier(0.15f, 5, 0)));
	}
	/**
	 * prey is the resting y because taps wait for all modifiers to finish. The sprite rises 15
	 * pixels with ease-in in 0.1 seconds and returns with ease-out in 0.1 seconds.
	 */
	public void get_jump(AnimatedSprite sp){
		float prey = sp.getY();
		sp.clearEntityModifiers();
		sp.registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(0.1f,prey,prey-15,EaseQuadIn.getInstance()),
				new MoveYModifier(0.1f,prey-15,prey,EaseQuadOut.getInstance())));
	}
}
