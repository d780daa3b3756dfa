/*
 * Plays a scripted dialogue scene. init builds the bottom text window, the character face sprites
 * and a backdrop, then loads one row per line from the event6.csv asset. After a one-second wait
 * the timer switches to MAIN and shows row 0. Each tap in MAIN advances evcount, and setTalk shows
 * that row's speaker and text, animates the speaker's face and applies scene changes tied to fixed
 * row indices. Tapping on the last row, or releasing on the skip button, saves progress with place
 * 18, fades to white, clears the scene list and switches to FinalBattleScene.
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
import org.andengine.entity.modifier.MoveXModifier;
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
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;

public class Event6Scene extends KeyListenScene implements IOnSceneTouchListener
{
	/**
	 * WAIT ignores taps until waitTimer fires and MAIN takes taps. MOVE is set once the exit fade
	 * starts, so further taps and skip releases do nothing.
	 */
	private enum PHASE
	{
		WAIT, MAIN, MOVE
	}

	// ゲーム関係変数
	private PHASE phase;
	/**
	 * A release on this button during MAIN jumps straight to the final battle, and a press on it
	 * is kept from advancing the dialogue.
	 */
	private BTsprite bt_skip;

	// テキスト表示関係変数
	private final String fn = "event";
	private final String csvn = "event6";
	private Sprite window;
	private Text text_name;
	private Text text_talk;
	/**
	 * Index of the row now on screen, starting at 0; evemax is the number of rows the arrays are
	 * sized for.
	 */
	private int evcount;
	private int evemax;
	private String[] name;
	private String[] talk;
	/**
	 * Per-row motion code from the CSV: 0 makes the speaker's face tilt, 1 makes it hop, and any
	 * other value leaves it still; faces holds the tile index to show for the speaker.
	 */
	private int[] moves;
	private int[] faces;
	/**
	 * Backdrops in display order; only one is attached at a time, and setTalk swaps them at rows
	 * 36, 63 and 67.
	 */
	private Sprite[] back;

	// キャラ表示関係変数
	private AnimatedSprite hinaface;
	private AnimatedSprite suikaface;
	private AnimatedSprite nitoriface;
	private AnimatedSprite markface;
	private AnimatedSprite nezukingface;
	private AnimatedSprite nezuquinface;

	// Z座標
	private final int ZTAG_BACK = 0;
	private final int ZTAG_FACE = 1;
	private final int ZTAG_WINDOW = 10;
	private final int ZTAG_TEXT = 11;

	public Event6Scene(MultiSceneActivity baseActivity)
	{
		super(baseActivity);
		init();
	}

	@Override
	public void init()
	{

		getBaseActivity().Ad_stop();
		getBaseActivity().GFad_stop();

		phase = PHASE.WAIT;

		window = getCommonsp("window_withname");
		// Anchors the window to the bottom edge of the 800-pixel-high screen; both text fields are
		// placed by offsets from it, so they follow it if it moves.
		window.setPosition(0, 800 - window.getHeight());
		window.setZIndex(ZTAG_WINDOW);
		attachChild(window);

		text_name = getTEXT_L(gd.font_22, 10);
		text_name.setPosition(window.getX() + 9, window.getY() + 4);
		text_name.setText("");
		text_name.setColor(0f, 0f, 0f);
		text_name.setZIndex(ZTAG_TEXT);
		attachChild(text_name);
		text_talk = getTEXT_L(gd.font_24, 200);
		text_talk.setPosition(window.getX() + 12, window.getY() + 50);
		text_talk.setText("");
		text_talk.setColor(0f, 0f, 0f);
		text_talk.setZIndex(ZTAG_TEXT);
		attachChild(text_talk);

		// アニメオブジェのロード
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

		// Only back[0] is attached now; the other three get their z-index here so they sort behind
		// the faces when setTalk attaches them later.
		back = new Sprite[4];
		back[0] = getsp("event", "castleback");
		back[1] = getsp("event", "back_mark");
		back[2] = getsp("event", "back_medal");
		back[3] = getsp("event", "back_vs");
		back[0].setZIndex(ZTAG_BACK);
		back[1].setZIndex(ZTAG_BACK);
		back[2].setZIndex(ZTAG_BACK);
		back[3].setZIndex(ZTAG_BACK);
		attachChild(back[0]);

		bt_skip = getbtsp("event", "bt_skip");
		bt_skip.setPosition(5, 5);
		bt_skip.setZIndex(ZTAG_WINDOW);
		attachChild(bt_skip);

		sortChildren();
		setOnSceneTouchListener(this);
		registerUpdateHandler(waitTimer);
		// The arrays are sized from gd.readCSVsLines before readEventCSV fills them, so the CSV's
		// data rows must not outnumber evemax.
		evemax = gd.readCSVsLines(getBaseActivity(), csvn);
		name = new String[evemax];
		talk = new String[evemax];
		moves = new int[evemax];
		faces = new int[evemax];
		readEventCSV(getBaseActivity());

		// Sets the opening layout. Hina and Suika are flipped in the left column and Mark is at
		// the top right. Nitori waits off screen at x -200 until row 8 slides her in, and the two
		// Nezu faces stay hidden on the right until row 2.
		hinaface.setPosition(20, 160);
		hinaface.setVisible(true);
		hinaface.setFlippedHorizontal(true);
		hinaface.setCurrentTileIndex(2);
		suikaface.setPosition(20, 400);
		suikaface.setVisible(true);
		suikaface.setFlippedHorizontal(true);
		suikaface.setCurrentTileIndex(3);
		nitoriface.setPosition(-200, 100);
		nitoriface.setFlippedHorizontal(true);
		nitoriface.setVisible(false);
		markface.setPosition(300, 100);
		markface.setVisible(true);
		nezukingface.setPosition(300, 280);
		nezukingface.setVisible(false);
		nezuquinface.setPosition(300, 460);
		nezuquinface.setVisible(false);

	}

	@Override
	public void prepareSoundAndMusic()
	{
	}

	/**
	 * タイマーハンドラ
	 */
	public TimerHandler waitTimer = new TimerHandler(1.0f, new ITimerCallback()
	{
		public void onTimePassed(final TimerHandler pTimerHandler)
		{
			phase = PHASE.MAIN;
			setTalk();
			registerUpdateHandler(new TimerHandler(1 / 60f, true,
				new ITimerCallback()
				{
					public void onTimePassed(
						final TimerHandler pTimerHandler)
					{
					}
				}));
		}
	});

	/**
	 * The Back key clears onGame, saves all data and closes the activity; returning false leaves
	 * the key event unconsumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e)
	{
		// 戻るボタンを押したとき
		if (e.getAction() == KeyEvent.ACTION_DOWN
			&& e.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			pd.onGame = false;
			SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
			getBaseActivity().finish();
		}
		return false;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte)
	{
		final float x = pte.getX();
		final float y = pte.getY();
		pos = new POS(x, y);
		if (pte.getAction() == TouchEvent.ACTION_DOWN)
		{// 押された瞬間
			if (phase == PHASE.MAIN && !bt_skip.checkTouch())
			{
				// Example: with evemax 70, taps advance the rows up to index 69; the next tap,
				// made with evcount at 69, takes the else branch and leaves the scene.
				if (evcount < (evemax - 1))
				{
					// 文書が終わるまでの処理
					if (hinaface.getEntityModifierCount() == 0
						&& nitoriface.getEntityModifierCount() == 0
						&& suikaface.getEntityModifierCount() == 0
						&& nezukingface.getEntityModifierCount() == 0
						&& nezuquinface.getEntityModifierCount() == 0
						&& markface.getEntityModifierCount() == 0)
					{
						evcount++;
						setTalk();
					}
				} else
				{
					// 文章が終わってからの処理
					// データ関係書き換えと暗転と決戦ロビーへの飛び出し
					phase = PHASE.MOVE;
					pd.onEvent = false;
					pd.onGame = true;
					// The flags for after the event are written out before the fade starts: event
					// off, game on, place 18.
					pd.place = 18;
					SPUtil.getInstance(ma).save_all(pd, gd);
					// A full-screen white rectangle fades from alpha 0 to 1 over one second,
					// followed by a 0.1-second pause whose finish listener switches scenes.
					final Rectangle rect = new Rectangle(0, 0, 480,
						800, ma.getVertexBufferObjectManager());
					rect.setColor(1f, 1f, 1f);
					rect.registerEntityModifier(new SequenceEntityModifier(
						new AlphaModifier(1, 0, 1), new DelayModifier(
						0.1f, new IEntityModifier.IEntityModifierListener()
						{

							@Override
							public void onModifierStarted(
								IModifier<IEntity> pModifier,
								IEntity pItem)
							{
							}

							@Override
							public void onModifierFinished(
								IModifier<IEntity> pModifier,
								IEntity pItem)
							{
								// 次のシーンに飛ぶ
								ma.getResourceUtil().resetAllTexture();
								KeyListenScene new_scene = new FinalBattleScene(
									ma);
								ma.getSceneArray().clear();
								ma.appendScene(new_scene);
								ma.getEngine().setScene(new_scene);
							}
						})));
					attachChild(rect);
				}
			}
		} else if (pte.getAction() == TouchEvent.ACTION_UP
			|| pte.getAction() == TouchEvent.ACTION_CANCEL)
		{// 離した or キャンセル
			// Skip counts only on release during MAIN, so it works from row 0 onward but not
			// during the opening wait or once an exit is under way.
			if (phase == PHASE.MAIN && bt_skip.checkRelease())
			{
				phase = PHASE.MOVE;
				pd.onEvent = false;
				pd.onGame = true;
				pd.place = 18;
				SPUtil.getInstance(ma).save_all(pd, gd);
				final Rectangle rect = new Rectangle(0, 0, 480,
					800, ma.getVertexBufferObjectManager());
				rect.setColor(1f, 1f, 1f);
				rect.registerEntityModifier(new SequenceEntityModifier(
					new AlphaModifier(1, 0, 1), new DelayModifier(0.1f,
						new IEntityModifier.IEntityModifierListener()
						{

							@Override
							public void onModifierStarted(
								IModifier<IEntity> pModifier,
								IEntity pItem)
							{
							}

							@Override
							public void onModifierFinished(
								IModifier<IEntity> pModifier,
								IEntity pItem)
							{
								// 次のシーンに飛ぶ
								ma.getResourceUtil().resetAllTexture();
								KeyListenScene new_scene = new FinalBattleScene(
									ma);
								ma.getSceneArray().clear();
								ma.appendScene(new_scene);
								ma.getEngine().setScene(new_scene);
							}
						})));
				attachChild(rect);
			}

			// lastbt is cleared on every release or cancel, whatever the phase.
			lastbt = null;
		}
		return false;
	}

	/**
	 * Reads data/event6.csv as UTF-8 and skips the first line; each later line is split on commas
	 * into name, motion code, face tile and text. An IOException is printed and leaves the
	 * remaining entries null, while a non-numeric motion or face field throws
	 * NumberFormatException, which is not caught here.
	 */
	private void readEventCSV(MultiSceneActivity ma)
	{
		final AssetManager assets = ma.getResources().getAssets();
		try
		{
			final InputStream stream_in = assets.open("data/" + csvn
				+ ".csv");
			final BufferedReader br = new BufferedReader(
				new InputStreamReader(stream_in, "UTF-8"));
			int cc = 0;
			String buf;
			StringTokenizer st;
			boolean check = true;
			while ((buf = br.readLine()) != null)
			{
				if (check)
				{
					check = false;
					continue;
				}
				st = new StringTokenizer(buf, ",");
				name[cc] = st.nextToken();
				// Every なし in the name is removed, so a row named なし shows a blank name plate and
				// matches no speaker branch in setTalk.
				name[cc] = name[cc].replaceAll("なし", "");
				moves[cc] = Integer.parseInt(st.nextToken());
				faces[cc] = Integer.parseInt(st.nextToken());
				// StringTokenizer skips empty fields, and talk keeps only the text up to the next
				// comma, so a line's text cannot contain a comma.
				talk[cc] = st.nextToken();
				// The marker @n in the CSV becomes a line break in the talk window.
				talk[cc] = talk[cc].replaceAll("@n", String.valueOf('\n'));
				cc++;
			}
			br.close();
		} catch (final IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the face to animate and retile by an exact match of the row's name against fixed
	 * speaker names; a name that matches none of them shows text only.
	 */
	public void setTalk()
	{
		text_name.setText(name[evcount]);
		text_talk.setText(talk[evcount]);

		LOGd("" + moves[evcount]);

		// 揺れと跳躍する動作の描写
		if (moves[evcount] == 0)
		{
			if (name[evcount].equals("雛ちゃん"))
			{
				get_talk(hinaface);
			}
			else if (name[evcount].equals("にとり"))
			{
				get_talk(nitoriface);
			}
			else if (name[evcount].equals("萃香"))
			{
				get_talk(suikaface);
			}
			else if (name[evcount].equals("ネズキング"))
			{
				get_talk(nezukingface);
			}
			else if (name[evcount].equals("ネズクイン"))
			{
				get_talk(nezuquinface);
			}
			else if (name[evcount].equals("マーク"))
			{
				get_talk(markface);
			}
		} else if (moves[evcount] == 1)
		{
			if (name[evcount].equals("雛ちゃん"))
			{
				get_jump(hinaface);
			}
			else if (name[evcount].equals("にとり"))
			{
				get_jump(nitoriface);
			}
			else if (name[evcount].equals("萃香"))
			{
				get_jump(suikaface);
			}
			else if (name[evcount].equals("ネズキング"))
			{
				get_jump(nezukingface);
			}
			else if (name[evcount].equals("ネズクイン"))
			{
				get_jump(nezuquinface);
			}
			else if (name[evcount].equals("マーク"))
			{
				get_jump(markface);
			}
		}
		// マーク has no branch here, so markface keeps its initial tile while the other five speakers
		// change expression.
		if (name[evcount].equals("雛ちゃん"))
		{
			hinaface.setCurrentTileIndex(faces[evcount]);
		} else if (name[evcount].equals("にとり"))
		{
			nitoriface.setCurrentTileIndex(faces[evcount]);
		} else if (name[evcount].equals("萃香"))
		{
			suikaface.setCurrentTileIndex(faces[evcount]);
		} else if (name[evcount].equals("ネズキング"))
		{
			nezukingface.setCurrentTileIndex(faces[evcount]);
		} else if (name[evcount].equals("ネズクイン"))
		{
			nezuquinface.setCurrentTileIndex(faces[evcount]);
		}

		// 画像の表示非表示と移動処理
		if (evcount != 0)
		{
			if (evcount == 2)
			{
				nezukingface.setVisible(true);
				nezuquinface.setVisible(true);
			} else if (evcount == 8)
			{
				// At row 8 Nitori slides in from x -200 to 20 over 0.3 s with a bounce, while Hina
				// drops to y 280 and Suika to y 460, freeing the y 100 slot for her.
				nitoriface.setVisible(true);
				nitoriface.registerEntityModifier(new MoveXModifier(
					0.3f,
					-200,
					20,
					EaseBounceOut.getInstance()
				));
				hinaface.registerEntityModifier(new MoveYModifier(
					0.2f,
					hinaface.getY(),
					280
				));
				suikaface.registerEntityModifier(new MoveYModifier(
					0.2f,
					suikaface.getY(),
					460
				));
			} else if (evcount == 28)
			{
				// Rows 28 and 31 step Nitori right to x 120 and then back to 20.
				nitoriface.registerEntityModifier(new MoveXModifier(
					0.3f,
					20,
					120,
					EaseBounceOut.getInstance()
				));
			} else if (evcount == 31)
			{
				nitoriface.registerEntityModifier(new MoveXModifier(
					0.3f,
					120,
					20
				));
			} else if (evcount == 35)
			{
				markface.setVisible(false);
			} else if (evcount == 36)
			{
				// Row 36 swaps in the second backdrop and hides every face except Mark, whom row
				// 35 already hid.
				detachChild(back[0]);
				attachChild(back[1]);
				hinaface.setVisible(false);
				nitoriface.setVisible(false);
				suikaface.setVisible(false);
				nezukingface.setVisible(false);
				nezuquinface.setVisible(false);
			} else if (evcount == 47)
			{
				// Row 47 clears leftover modifiers before setting fixed positions, so a running
				// slide or hop cannot pull the faces off the 100/280/460 column afterwards.
				hinaface.clearEntityModifiers();
				nitoriface.clearEntityModifiers();
				suikaface.clearEntityModifiers();
				hinaface.setVisible(true);
				hinaface.setPosition(20, 100);
				nitoriface.setVisible(true);
				nitoriface.setPosition(20, 280);
				suikaface.setVisible(true);
				suikaface.setPosition(20, 460);
				nezukingface.setVisible(true);
			} else if (evcount == 63)
			{
				detachChild(back[1]);
				attachChild(back[2]);
				hinaface.setVisible(false);
				nitoriface.setVisible(false);
				suikaface.setVisible(false);
				nezukingface.setVisible(false);
			} else if (evcount == 67)
			{
				detachChild(back[2]);
				attachChild(back[3]);
			}
		}

		// Backdrops attached above go to the end of the child list; sorting moves them back behind
		// the faces by their z-index of 0.
		sortChildren();
	}

	/**
	 * Tilts the face from 0 to 5 degrees and back, 0.15 s each way; clearing first keeps repeated
	 * lines from stacking rotations.
	 */
	public void get_talk(AnimatedSprite sp)
	{
		sp.clearEntityModifiers();
		sp.registerEntityModifier(new SequenceEntityModifier(
			new RotationModifier(0.15f, 0, 5), new RotationModifier(0.15f,
				5, 0)));
	}

	public void get_jump(AnimatedSprite sp)
	{
		// The start y is read before clearing, and the tap gate keeps faces still between rows.
		// The hop therefore rises 15 pixels from the resting y and lands back on it within 0.2 s.
		final float prey = sp.getY();
		sp.clearEntityModifiers();
		sp.registerEntityModifier(new SequenceEntityModifier(
			new MoveYModifier(0.1f, prey, prey - 15,
				EaseQuadIn.getInstance()), new MoveYModifier(
				0.1f,
				prey - 15,
				prey,
				EaseQuadOut.getInstance()
			)));
	}

	@Override
	public void stopMusic()
	{
		// The null checks let these hooks run when no music has been loaded.
		if (bgm != null) bgm.pause();
	}

	@Override
	public void restartMusic()
	{
		if (bgm != null) bgm.play();
	}

	@Override
	public void shutMusic()
	{
		if (bgm != null)
		{
			bgm.stop();
			bgm.release();
		}
	}

}
