/*
 * Shows a minimal dialogue scene. init builds the bottom text window with placeholder text and
 * loads name and text pairs from data/event.csv; a one-second timer then switches to MAIN and
 * shows row 0. Each tap in MAIN advances one row at once, with no animation gate. A tap on the
 * last row saves progress with place 999, fades the screen to white, clears the scene list and
 * switches to MapScene.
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
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class EventTemplateScene extends KeyListenScene implements IOnSceneTouchListener
{
	/**
	 * Taps are ignored in WAIT, advance the text in MAIN, and do nothing once MOVE marks the exit.
	 */
	private enum PHASE
	{
		WAIT, MAIN, MOVE
	}

	// ゲーム関係変数
	private PHASE phase;

	// テキスト表示関係変数
	private final String fn = "event";
	private final String csvn = "event";
	private Sprite window;
	private Text text_name;
	private Text text_talk;
	private int evcount;
	private int evemax;
	private String[] name;
	private String[] talk;

	// キャラ表示関係変数
	private Sprite Back;

	private TemporarySpriteClass tsc;

	public EventTemplateScene(MultiSceneActivity baseActivity)
	{
		super(baseActivity);
		init();
	}

	@Override
	public void init()
	{

		getBaseActivity().Ad_stop();

		phase = PHASE.WAIT;

		window = getCommonsp("window_withname");
		window.setPosition(0, 800 - window.getHeight());
		attachChild(window);
		
		text_name = getTEXT_L(gd.font_22, 10);
		text_name.setPosition(window.getX() + 9, window.getY() + 4);
		// The placeholder name and text are visible only during the opening second; the timer's
		// first setTalk overwrites them with row 0.
		text_name.setText("名前");
		text_name.setColor(0f, 0f, 0f);
		attachChild(text_name);

		text_talk = getTEXT_L(gd.font_24, 200);
		text_talk.setPosition(window.getX() + 12, window.getY() + 50);
		text_talk.setText("あああああああああああああああ\n"
			+ "ああああああああああああ\n"
			+ "あああああああああああああ");
		text_talk.setColor(0f, 0f, 0f);
		attachChild(text_talk);

		sortChildren();
		setOnSceneTouchListener(this);
		registerUpdateHandler(waitTimer);
		// The arrays are sized by gd.readCSVsLines and must hold every data row that readEventCSV
		// finds.
		evemax = gd.readCSVsLines(getBaseActivity(), csvn);
		name = new String[evemax];
		talk = new String[evemax];

		readEventCSV(getBaseActivity());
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

	@Override
	public boolean dispatchKeyEvent(KeyEvent e)
	{
		// 戻るボタンを押したとき
		if (e.getAction() == KeyEvent.ACTION_DOWN
			&& e.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// The Back key saves with onGame cleared and closes the activity; returning false
			// leaves the event unconsumed.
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
			if (phase == PHASE.MAIN)
			{
				// Example: with evemax 5, taps show rows 1 to 4, and the tap made while row 4 is
				// shown starts the exit.
				if (evcount < (evemax - 1))
				{
					evcount++;
					setTalk();
				} else
				{
					// Setting MOVE before saving keeps further taps from repeating the save with
					// place 999 or adding another fade rectangle.
					phase = PHASE.MOVE;
					pd.onEvent = false;
					pd.onGame = true;
					pd.place = 999;
					SPUtil.getInstance(ma).save_all(pd, gd);
					final Rectangle rect = new Rectangle(0, 0, 480,
						800, ma.getVertexBufferObjectManager());
					rect.setColor(1f, 1f, 1f);
					// A one-second fade to opaque white, then a 0.1-second pause whose finish
					// listener resets textures, clears the scene list and switches to MapScene.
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
									ma.getResourceUtil()
										.resetAllTexture();
									KeyListenScene new_scene = new MapScene(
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
			final PHASE phase = PHASE.MAIN;

			// lastbt is cleared on every release or cancel.
			lastbt = null;
		}
		return false;
	}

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
				name[cc] = name[cc].replaceAll("なし", "");
				talk[cc] = st.nextToken();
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
	 * Shows only the current row's name and text; this scene plays no face motions or scripted
	 * layout changes.
	 */
	public void setTalk()
	{
		text_name.setText(name[evcount]);
		text_talk.setText(talk[evcount]);
	}

	@Override
	public void stopMusic()
	{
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
