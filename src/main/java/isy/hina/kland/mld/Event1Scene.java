/*
 * Plays a scripted dialogue scene loaded from a CSV asset, then hands control to the map scene.
 * init builds the window, text and six face sprites, fills four parallel arrays from the CSV and
 * starts a one-second timer that shows the first line. Each tap advances evcount and calls
 * setTalk, which writes the name and text and animates the speaker's face. After the last line, or
 * on releasing the skip button, the save data is written and a white fade leads to MapScene. phase
 * gates input: taps count only in MAIN, and MOVE blocks a second transition.
 */
package isy.hina.kland.mld;

import android.content.res.AssetManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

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

public class Event1Scene extends KeyListenScene implements IOnSceneTouchListener {

	private Text text_name;
	private Text text_talk;
	private BTsprite bt_skip;

	private Sprite window;
	private Sprite[] back;

	private AnimatedSprite hinaface;
	private AnimatedSprite nitoriface;
	private AnimatedSprite suikaface;
	private AnimatedSprite nezukingface;
	private AnimatedSprite nezuquinface;
	private AnimatedSprite markface;

	private SequenceEntityModifier sem_jump;
	private SequenceEntityModifier sem_talk;

	/**
	 * WAIT lasts until waitTimer fires; MOVE is set once the transition starts, so neither tap
	 * branch can start another fade.
	 */
	private enum PHASE { WAIT, MAIN, MOVE };
	private PHASE phase;

	private final String fn = "event";
	private final String csvn = "event1";

	/**
	 * Higher values draw on top: background, then faces, then the window with the skip button,
	 * then text. They take effect only after sortChildren.
	 */
	private final int ZTAG_BACK = 0;
	private final int ZTAG_FACE = 1;
	private final int ZTAG_WINDOW = 10;
	private final int ZTAG_TEXT = 11;

	/**
	 * Parallel arrays, one slot per CSV data row, all indexed by evcount.
	 */
	private String[] name;
	private String[] talk;
	private int[] moves;
	private int[] faces;

	private int evemax;
	private int evcount;

	/**
	 * Registered in init, so it fires one second after the scene is built. It switches to MAIN and
	 * shows row 0, because evcount is still at its default of zero.
	 */
	public TimerHandler waitTimer = new TimerHandler(1.0f, new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			phase = PHASE.MAIN;
			setTalk();

			registerUpdateHandler(new TimerHandler( 1.0f / 60.0f, true, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
				}
			}));

		}
	});




	public Event1Scene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	@Override
	public void init() {

		getBaseActivity().Ad_stop();
		getBaseActivity().GFad_stop();

		phase = PHASE.WAIT;

		window = getCommonsp("window_withname");
		// Anchors the window to the bottom of an 800-pixel-tall screen.
		window.setPosition(0f, 800f-window.getHeight());
		window.setZIndex(ZTAG_WINDOW);
		attachChild(window);

		text_name = getTEXT_L(gd.font_22, 10);
		text_name.setPosition(window.getX()+9, window.getY()+4);
		text_name.setText("");
		text_name.setColor(0f, 0f, 0f);
		text_name.setZIndex(ZTAG_TEXT);
		attachChild(text_name);

		text_talk = getTEXT_L(gd.font_24, 200);
		text_talk.setPosition(window.getX()+12, window.getY()+50);
		text_talk.setText("");
		text_talk.setColor(0f, 0f, 0f);
		text_talk.setZIndex(ZTAG_TEXT);
		attachChild(text_talk);

		hinaface = getanisp("event", "hinafaceset", 3, 2);
		hinaface.setVisible(false);
		hinaface.setZIndex(ZTAG_FACE);
		attachChild(hinaface);

		nitoriface = getanisp("event", "nitorifaceset", 2, 2);
		nitoriface.setVisible(false);
		nitoriface.setZIndex(ZTAG_FACE);
		attachChild(nitoriface);

		suikaface = getanisp("event", "suikafaceset", 2, 2);
		suikaface.setVisible(false);
		suikaface.setZIndex(ZTAG_FACE);
		attachChild(suikaface);

		nezukingface = getanisp("event", "nezukingfaceset", 2, 2);
		nezukingface.setVisible(false);
		nezukingface.setZIndex(ZTAG_FACE);
		attachChild(nezukingface);

		nezuquinface = getanisp("event", "nezuquinfaceset", 2, 1);
		nezuquinface.setVisible(false);
		nezuquinface.setZIndex(ZTAG_FACE);
		attachChild(nezuquinface);

		markface = getanisp("event", "markfaceset", 1, 1);
		markface.setVisible(false);
		markface.setZIndex(ZTAG_FACE);
		attachChild(markface);

		back = new Sprite[2];
		back[0]= getsp("tent", "tentback");
		back[0].setZIndex(ZTAG_BACK);
		attachChild(back[0]);

		bt_skip = getbtsp("event", "bt_skip");
		bt_skip.setPosition(5f, 5f);
		bt_skip.setZIndex(ZTAG_WINDOW);
		attachChild(bt_skip);

		// Children were attached in build order, not z order, so this sort is needed for the
		// window and text to draw above the faces.
		sortChildren();
		setOnSceneTouchListener(this);

		registerUpdateHandler(waitTimer);



		// The arrays are sized from this count. readEventCSV writes one slot per line after the
		// first.
		evemax = gd.readCSVsLines(getBaseActivity(), csvn);

		name = new String[evemax];
		talk = new String[evemax];
		moves = new int[evemax];
		faces = new int[evemax];

		readEventCSV(getBaseActivity());

		// The three faces on the left are mirrored, and the three on the right at x 300 keep their
		// normal orientation.
		hinaface.setPosition(20f, 100f);
		hinaface.setVisible(true);
		hinaface.setFlippedHorizontal(true);

		nitoriface.setPosition(20f, 280f);
		nitoriface.setVisible(true);
		nitoriface.setFlippedHorizontal(true);

		suikaface.setPosition(20f, 460f);
		suikaface.setVisible(true);
		suikaface.setFlippedHorizontal(true);

		nezukingface.setPosition(300f, 100f);
		nezukingface.setVisible(true);

		nezuquinface.setPosition(300f, 280f);
		nezuquinface.setVisible(true);

		markface.setPosition(300f, 460f);
		markface.setVisible(true);

	}

	// 使っていません
	@Override
	public void prepareSoundAndMusic() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Back clears the in-game flag, saves and closes the activity. Menu is accepted but does
		// nothing. The method always returns false.
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			switch (e.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					pd.onGame = false;
					SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
					getBaseActivity().finish();
					break;
				case KeyEvent.KEYCODE_MENU:
					break;
			}
		}

		return false;
	}


	@Override
	public boolean onSceneTouchEvent(final Scene pScene, TouchEvent pte) {

		float x = pte.getX();
		float y = pte.getY();
		pos = new POS(x, y);

		if (pte.getAction() == MotionEvent.ACTION_DOWN) {

			// A press that lands on the skip button does not advance the dialogue. That button
			// acts on release, in the ACTION_UP branch.
			if ( phase == PHASE.MAIN && bt_skip.checkTouch() == false ) {
				// The last shown index is evemax-1. With evemax 5, taps move evcount from 0 up to
				// 4, and the next tap at 4 starts the transition.
				if (evcount < evemax-1) {
					// The tap is ignored while any face still has a modifier registered. A tilt or
					// hop therefore finishes before the next line can start.
					if (hinaface.getEntityModifierCount() == 0
					 && nitoriface.getEntityModifierCount() == 0
					 && suikaface.getEntityModifierCount() == 0
					 && nezukingface.getEntityModifierCount() == 0
					 && nezuquinface.getEntityModifierCount() == 0
					 && markface.getEntityModifierCount() == 0 ) {
						evcount++;
						setTalk();
					}
				} else {
					// Saves with the event flag cleared and place set to 999 before any fade
					// begins.
					phase = PHASE.MOVE;
					pd.onEvent = false;
					pd.onGame = true;
					pd.place = 999;
					SPUtil.getInstance(ma).save_all(pd, gd);

					Rectangle rect= new Rectangle(0, 0, 480f, 800f, ma.getVertexBufferObjectManager());
					rect.setColor(1f, 1f, 1f);
					// The white rectangle fades from alpha 0 to 1 over one second. After a further
					// 0.1 s, the listener swaps scenes.
					rect.registerEntityModifier(new SequenceEntityModifier(
							new AlphaModifier(1f, 0f, 1f),
							new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {		}
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									// Textures are reset and the scene list is cleared, so
									// MapScene becomes the only scene.
									ma.getResourceUtil().resetAllTexture();
									KeyListenScene scene = new MapScene(ma);
									ma.getSceneArray().clear();
									ma.appendScene(scene);
									ma.getEngine().setScene(scene);
								}
							})
					));
					attachChild(rect);
				}
			}

		} else if (pte.getAction() == MotionEvent.ACTION_UP
				|| pte.getAction() == MotionEvent.ACTION_CANCEL ) {

			// Same exit as reaching the last line, triggered when the skip button is released.
			if ( phase == PHASE.MAIN && bt_skip.checkRelease() == true ) {
				phase = PHASE.MOVE;
				pd.onEvent = false;
				pd.onGame = true;
				pd.place = 999;
				SPUtil.getInstance(ma).save_all(pd, gd);

				Rectangle rect= new Rectangle(0, 0, 480f, 800f, ma.getVertexBufferObjectManager());
				rect.setColor(1f, 1f, 1f);
				rect.registerEntityModifier(new SequenceEntityModifier(
						new AlphaModifier(1f, 0f, 1f),
						new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {		}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								ma.getResourceUtil().resetAllTexture();
								KeyListenScene scene = new MapScene(ma);
								ma.getSceneArray().clear();
								ma.appendScene(scene);
								ma.getEngine().setScene(scene);
							}
						})
				));
				attachChild(rect);
			}

			// Cleared on every release or cancel, whether or not the skip button fired.
			lastbt = null;
		}
		return false;
	}

	private void readEventCSV(MultiSceneActivity ma) {
		AssetManager assets = ma.getResources().getAssets();

		try {
			// Reads assets/data/event1.csv as UTF-8.
			InputStream stream_in = assets.open("data/" + csvn + ".csv"	);

			BufferedReader br = new BufferedReader(new InputStreamReader(stream_in, "UTF-8"));
			String line;
			int cc = 0;
			// The first line is treated as a header and skipped.
			boolean skipOne = true;
			while ( (line = br.readLine()) != null) {

				if (skipOne) { skipOne = false; } else {

					// Columns are name, move, face and talk. Because the split is on commas, the
					// talk text cannot contain a comma without being cut short.
					StringTokenizer st = new StringTokenizer(line, ",");

					name[cc] = st.nextToken();
					// A name of "なし" becomes an empty string. It then matches no speaker in
					// setTalk, so the name box is blank and no face moves.
					name[cc] = name[cc].replaceAll("なし", "");

					moves[cc] = Integer.parseInt(st.nextToken());
					faces[cc] = Integer.parseInt(st.nextToken());

					talk[cc] = st.nextToken();
					// "@n" in the CSV marks a line break inside the dialogue text.
					talk[cc] = talk[cc].replaceAll("@n", "\n");

					cc++;

				} // 最初の行スキップ↑

			} // 1行読み込み↑

			br.close();

		} catch (IOException e) {
			// Only IOException is caught. The arrays keep whatever rows were read before the
			// error.
			e.printStackTrace();
		}
	}

	public void setTalk() {
		text_name.setText(name[evcount]);
		text_talk.setText(talk[evcount]);

		// Move code 0 tilts the speaker, 1 makes them hop, and any other value leaves the faces
		// still.
		if (moves[evcount] == 0) {
			if (name[evcount].equals("雛ちゃん")) {
				get_talk(hinaface);
			} else if (name[evcount].equals("にとり")) {
				get_talk(nitoriface);
			} else if (name[evcount].equals("萃香")) {
				get_talk(suikaface);
			} else if (name[evcount].equals("ネズキング")) {
				get_talk(nezukingface);
			} else if (name[evcount].equals("ネズクイン")) {
				get_talk(nezuquinface);
			} else if (name[evcount].equals("マーク")) {
				get_talk(markface);
			}
		} else if (moves[evcount] == 1) {
			if (name[evcount].equals("雛ちゃん")) {
				get_jump(hinaface);
			} else if (name[evcount].equals("にとり")) {
				get_jump(nitoriface);
			} else if (name[evcount].equals("萃香")) {
				get_jump(suikaface);
			} else if (name[evcount].equals("ネズキング")) {
				get_jump(nezukingface);
			} else if (name[evcount].equals("ネズクイン")) {
				get_jump(nezuquinface);
			} else if (name[evcount].equals("マーク")) {
				get_jump(markface);
			}
		}

		// Sets the expression tile from faces[] for five speakers. This chain does not touch the
		// mark sprite, so it keeps its current tile.
		if (name[evcount].equals("雛ちゃん")) {
			hinaface.setCurrentTileIndex(faces[evcount]);
		} else if (name[evcount].equals("にとり")) {
			nitoriface.setCurrentTileIndex(faces[evcount]);
		} else if (name[evcount].equals("萃香")) {
			suikaface.setCurrentTileIndex(faces[evcount]);
		} else if (name[evcount].equals("ネズキング")) {
			nezukingface.setCurrentTileIndex(faces[evcount]);
		} else if (name[evcount].equals("ネズクイン")) {
			nezuquinface.setCurrentTileIndex(faces[evcount]);
		}

		// Re-sorts by z index after the sprite updates.
		sortChildren();
	}

	public void get_talk(AnimatedSprite sp) {

		// Clearing first makes a repeated trigger restart the animation instead of stacking a
		// second one.
		sp.clearEntityModifiers();

		// Tilts to 5 degrees and back, 0.3 s in total.
		sp.registerEntityModifier(new SequenceEntityModifier(
				new RotationModifier(0.15f, 0, 5),
				new RotationModifier(0.15f, 5, 0)
		));

	}

	public void get_jump(AnimatedSprite sp) {
		// The hop is relative to the current Y. Because taps wait for modifiers to finish, this is
		// normally the resting position.
		float prey = sp.getY();
		sp.clearEntityModifiers();

		// Rises 15 pixels in 0.1 s with ease-in, then lands back in 0.1 s with ease-out.
		sp.registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(0.1f, prey, prey-15f, EaseQuadIn.getInstance()),
				new MoveYModifier(0.1f, prey-15f, prey, EaseQuadOut.getInstance())
		));
	}


	@Override
	public void stopMusic() {
		// Each music method checks bgm for null first. Pause keeps the position for restartMusic,
		// while stop and release end playback for good.
		if (bgm != null) bgm.pause();
	}
	@Override
	public void restartMusic() {
		if (bgm != null) bgm.play();
	}
	@Override
	public void shutMusic() {
		if (bgm != null) { bgm.stop(); bgm.release(); }
	}

}
