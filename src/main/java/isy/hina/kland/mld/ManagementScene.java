/*
 * Runs a screen where the player picks one of ten park management actions, pays dream points (DP)
 * for it and sees the outcome. Touch input is routed by the phase value. The scene starts in WAIT,
 * and a 0.6-second timer moves it to MAIN. In MAIN a list button shows that action's description
 * and reveals the execute button, which opens a confirmation overlay (KAKUNIN). Confirming runs
 * JissiResult, deducts the cost, saves, and moves to RESULT. The index selnum, set in MAIN, is
 * shared by every later step, and the text, cost and check methods all branch on that same 0–9
 * index.
 */
package isy.hina.kland.mld;

import android.view.KeyEvent;

import java.text.NumberFormat;
import java.util.Random;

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
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.IModifier;

public class ManagementScene extends KeyListenScene implements IOnSceneTouchListener {
	/**
	 * Touches only act in MAIN, KAKUNIN and RESULT, so WAIT and MOVE ignore input during the
	 * opening delay and while the exit fade plays.
	 */
	private enum PHASE { WAIT, MAIN, MOVE, KAKUNIN, RESULT };
	
	private final String fn = "management";
	
	/**
	 * One button per action index 0–9; index i uses tile i of the 2x5 tiled region and matches
	 * branch i of the text, cost and result methods.
	 */
	private BTsprite[] bt_manages = new BTsprite[10];
	private BTsprite bt_back;
	private BTsprite bt_jissi, bt_yes, bt_cancel, bt_tweet;
	private Rectangle rect_jissi;
	private Sprite window;
	private Text text_detail;
	
	private Sprite sp_mng;
	private TiledTextureRegion ttr_manages;
	
	/**
	 * Static, so the glyph preparation in init runs only in the first instance built while the
	 * class stays loaded.
	 */
	private static boolean fontLoaded = false;
	
	/**
	 * Draw order: background 0, buttons 2, dark overlay 10, overlay buttons 11, result sprite 15,
	 * text window 20 and its text 21, DP display 100. The window and text sit above the overlay so
	 * messages stay readable while it is shown.
	 */
	private final int ZTAG_BACKGROUND = 0;
	private final int ZTAG_HINA = 1;
	private final int ZTAG_DPUI = 100, ZTAG_MUI = 200;
	private final int ZTAG_BTS = 2;
	private final int ZTAG_WINDOW = 20, ZTAG_WINDOWTEXT = 21;
	private final int ZTAG_RECT = 10, ZTAG_RECTBTS = 11;
	private final int ZTAG_RESULTSP = 15;
	
	private PHASE phase;
	/**
	 * -1 means no action is selected yet; the execute button is only armed on touch-down once this
	 * holds a valid index.
	 */
	private int selnum;
	/**
	 * Records whether the open confirmation is a real purchase; pressing yes in KAKUNIN uses it to
	 * choose between just closing the overlay and running the action.
	 */
	private boolean canJissi;
	
	private NumberFormat nfNum = NumberFormat.getNumberInstance();
	
	private Random ra = new Random();
	
	private TemporarySpriteClass tsc;
	private DPClass dpc;
	
	public ManagementScene(MultiSceneActivity base) {
		super(base);
		init();
	}

	public void init() {
		getBaseActivity().Ad_stop();
		getBaseActivity().GFad_stop();
		getBaseActivity().intAd_call();
		
		setBackground(new SpriteBackground(getsp(fn, "mngback")));
		
		phase = PHASE.WAIT;
		
		dpc = new DPClass(this, ZTAG_DPUI);
		
		bt_back = getCommonbtsp("bt_back");
		bt_back.setPosition(470-bt_back.getWidth(), 50);
		attachChild(bt_back); bt_back.setZIndex(ZTAG_BTS);
		
		window = getCommonsp("window");
		// Anchors the message window to the bottom edge of the 800-pixel-tall layout.
		window.setPosition(0, 800 - window.getHeight());
		attachChild(window); window.setZIndex(ZTAG_WINDOW);
		
		text_detail = getTEXT_L(gd.font_24, 200);
		text_detail.setPosition(window.getX() + 12, window.getY() + 15);
		text_detail.setColor(0, 0, 0);
		attachChild(text_detail); text_detail.setZIndex(ZTAG_WINDOWTEXT);
		
		//各ボタン配置
		ttr_manages = (TiledTextureRegion) getanisp(fn, "bt_manages", 2, 5).getTiledTextureRegion();
		// Even indices go in the left column at x=20, odd ones right-aligned to x=460, and each
		// pair shares a row: for i=5, the row is 5/2=2, so y=2*80+160=320.
		for (int i=0;i<10;i++) {
			bt_manages[i] = getbtsp((TextureRegion) ttr_manages.getTextureRegion(i));
			if (i%2==0) bt_manages[i].setX(20);
			else bt_manages[i].setX(460-bt_manages[i].getWidth());
			bt_manages[i].setY(i/2*80+160);
			attachChild(bt_manages[i]); bt_manages[i].setZIndex(ZTAG_BTS);
		}
		bt_jissi = getbtsp(fn, "bt_jissi");
		bt_jissi.setPosition(240-bt_jissi.getWidth()/2, 560);
		// Kept hidden until an action is chosen; selecting one shows it and closing an overlay
		// hides it again.
		attachChild(bt_jissi); bt_jissi.setVisible(false); bt_jissi.setZIndex(ZTAG_BTS);
		selnum = -1;
		
		//はい、いいえ、ツイートボタン設定
		rect_jissi = new Rectangle(0,0,480,660,getBaseActivity().getVertexBufferObjectManager());
		rect_jissi.setColor(0,0,0); rect_jissi.setAlpha(0.9f); rect_jissi.setZIndex(ZTAG_RECT);
		
		bt_yes = getCommonbtsp("bt_yes");
		bt_yes.setPosition(120-bt_yes.getWidth()/2, 560);
		bt_yes.setZIndex(ZTAG_RECTBTS);
		
		bt_cancel = getCommonbtsp("bt_cancel");
		bt_cancel.setPosition(360-bt_cancel.getWidth()/2, 560);
		bt_cancel.setZIndex(ZTAG_RECTBTS);
		
		// The tweet button takes the same spot as cancel; cancel is attached in KAKUNIN and
		// swapped for this button in RESULT, so the two never show together.
		bt_tweet = getCommonbtsp("bt_tweet");
		bt_tweet.setPosition(360-bt_tweet.getWidth()/2, 560);
		bt_tweet.setZIndex(ZTAG_RECTBTS);
		
		canJissi = false;
		
		sortChildren();
		
		setOnSceneTouchListener(this);//タッチ有効化
	
		// Fires once after 0.6 s and switches the phase to MAIN, which enables touch handling.
		registerUpdateHandler(waitTimer);//タイマー有効化
		
		tsc = new TemporarySpriteClass(getBaseActivity());
		
		//フォントロード
		if (fontLoaded==false) {
			// Prepares glyphs for the strings the three text methods return for every index, so
			// later setText calls find their characters already in the font.
			for (int i=0;i<10;i++) {
				gd.font_24.prepareLetters(getJissiText(i).toCharArray());
				gd.font_24.prepareLetters(getFailText(i).toCharArray());
				gd.font_24.prepareLetters(getText(i).toCharArray());
			}
			fontLoaded = true;
		}
	}

	public void prepareSoundAndMusic() {
		;
	}

	/**
	 * The back key marks the game as not in progress, saves all data and closes the activity; the
	 * method always returns false.
	 */
	public boolean dispatchKeyEvent(KeyEvent e) {
		//戻るボタンでアプリを終了
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					if( e.getKeyCode() == KeyEvent.KEYCODE_BACK){
						pd.onGame = false;
						SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
						getBaseActivity().finish();
					}
				}
		return false;
	}

	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte) {
		float x = pte.getX(); float y = pte.getY();
		// Stores the touch point in the inherited pos field before any button check runs later in
		// this same call.
		pos = new POS(x,y);
		
		// Touch-down arms the buttons valid for the current phase; up or cancel then checks which
		// armed button was released.
		if (pte.getAction()==TouchEvent.ACTION_DOWN) {
			if (phase==PHASE.MAIN) {
				bt_back.checkTouch();
				for (int i=0;i<10;i++) {
					bt_manages[i].checkTouch();
				}
				if (selnum!=-1) bt_jissi.checkTouch();
			}
			else if (phase==PHASE.KAKUNIN) {
				bt_yes.checkTouch(); bt_cancel.checkTouch();
			}
			else if (phase==PHASE.RESULT) {
				bt_yes.checkTouch(); bt_tweet.checkTouch();
			}
		}
		else if (pte.getAction()==TouchEvent.ACTION_UP || pte.getAction()==TouchEvent.ACTION_CANCEL) {
			if (phase==PHASE.MAIN) {
				if (bt_back.checkRelease()) {
					// Switching to MOVE first makes every further touch fall through while the
					// fade runs.
					phase = PHASE.MOVE;
					// Place -1 and onGame true are saved before leaving this screen.
					pd.place = -1; pd.onGame = true;
					SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
					Rectangle rect = new Rectangle(0,0,480,800,ma.getVertexBufferObjectManager());
					rect.setColor(1,1,1);
					// A white rectangle fades in over 0.3 s and a 0.1 s delay follows. Then all
					// textures are reset, the scene list is cleared, and a new TentScene is
					// appended and set as the engine scene.
					rect.registerEntityModifier(new SequenceEntityModifier(
							new AlphaModifier(0.3f,0,1),
							new DelayModifier(0.1f,new IEntityModifier.IEntityModifierListener(){
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								}
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									ma.getResourceUtil().resetAllTexture();
									KeyListenScene ks = new TentScene(ma);
									ma.getSceneArray().clear(); ma.appendScene(ks);
									ma.getEngine().setScene(ks);
								}
							})
					));
					attachChild(rect);
				}
				for (int i=0;i<10;i++) {
					// Releasing an action button records its index and shows its description
					// together with its status or cost.
					if (bt_manages[i].checkRelease()) {
						selnum = i;
						text_detail.setText(getText(i)); bt_jissi.setVisible(true);
					}
				}
				if (bt_jissi.checkRelease()) {
					phase = PHASE.KAKUNIN;
					attachChild(rect_jissi); attachChild(bt_yes); attachChild(bt_cancel);
					// If the action is allowed, the window shows the cost confirmation and cancel
					// stays visible. If not, cancel is hidden so yes only closes the message. The
					// reason shown is too few DP when the points fall short, and otherwise the
					// "already active" text.
					if (checkJissi(selnum)) {
						canJissi = true;
						bt_cancel.setVisible(true);
						
						text_detail.setText(getJissiText(selnum));
					}
					else {
						canJissi = false;
						if (pd.dreamPoint<getNeedPoint(selnum)) text_detail.setText("手持ちDPが足りません。");
						else text_detail.setText(getFailText(selnum));
						bt_cancel.setVisible(false);
					}
				}
			}
			else if (phase==PHASE.KAKUNIN) {
				// With no valid purchase, yes just closes the overlay and returns to MAIN with the
				// selection text cleared.
				if (bt_yes.checkRelease()) {
					if (canJissi==false) {
						canJissi = false;
						phase = PHASE.MAIN; bt_yes.scReset();
						detachChild(rect_jissi); detachChild(bt_yes); detachChild(bt_cancel);
						text_detail.setText(""); bt_jissi.setVisible(false);
					}
					else {
						// Otherwise the action runs, cancel is swapped for the tweet button, and
						// the sprite set up by JissiResult stays on screen.
						phase = PHASE.RESULT;
						
						detachChild(bt_cancel); attachChild(bt_tweet);
						
						JissiResult(selnum);
						// A negative amount through the DP helper deducts the cost. For index 0
						// the cost comes from gd.gotAttraction(), which JissiResult does not
						// change.
						dpc.getDirectPoint(-getNeedPoint(selnum));
						// Saves DP and the management flags and counters just set by JissiResult.
						SPUtil.getInstance(getBaseActivity()).save_dp(pd);
						SPUtil.getInstance(getBaseActivity()).save_mng(pd);
					}
				}
				else if (bt_cancel.checkRelease()) {
					canJissi = false;
					phase = PHASE.MAIN; bt_cancel.scReset();
					detachChild(rect_jissi); detachChild(bt_yes); detachChild(bt_cancel);
					text_detail.setText(""); bt_jissi.setVisible(false);
				}
			}
			else if (phase==PHASE.RESULT) {
				// Closing the result returns to MAIN, removes the overlay and releases the result
				// sprite through the temporary sprite helper.
				if (bt_yes.checkRelease()) {
					phase = PHASE.MAIN; bt_yes.scReset();
					detachChild(bt_yes); detachChild(rect_jissi); detachChild(bt_tweet);
					text_detail.setText(""); bt_jissi.setVisible(false);
					
					tsc.release(this, sp_mng);
				}
				else if (bt_tweet.checkRelease()) {
					// All data is saved before the share text is sent. The message is chosen by
					// selnum and a fixed footer is appended.
					SPUtil.getInstance(ma).save_all(pd, gd);
					String s = "";
					if (selnum==0) s = "雛ちゃん達が来場者に風船を配るサービスを始めました。";
					else if (selnum==1) s = "雛ちゃん達が遊園地に屋台を出店しました。";
					else if (selnum==2) s = "雛ちゃん達が遊園地にゲームコーナーを設置しました。";
					else if (selnum==3) s = "新聞に遊園地の広告を掲載しました。";
					else if (selnum==4) s = "ラジオで遊園地のCMを流しました。";
					else if (selnum==5) s = "テレビで遊園地のCMを放映しました。";
					else if (selnum==6) s = "雛ちゃん達が園内にレストランを開店しました。";
					else if (selnum==7) s = "雛ちゃん達が園内にお土産ショップを開店しました。";
					else if (selnum==8) s = "雛ちゃん達が割引チケットを配布しています。";
					else if (selnum==9) s = "雛ちゃん達がエレクトリカルなパレードを行っています。";
					s += "\n -開園!雛ちゃんケツKickerランド http://link.example/app #雛ちゃんケツKickerランド";
					sendTweet(s);
				}
			}
		
			// Cleared after every up or cancel event in every phase.
			lastbt = null;
		}
		return false;
	}
	
	/**
	 * Builds the description for an action, adding either its active or installed status or its
	 * formatted cost. The status tests mirror checkJissi: for index 3, a running success or
	 * failure counter both count as active. Out-of-range indices return an empty string.
	 */
	public String getText(int num) {
		String s = "";
		if (num==0) {
			s = "来場客に風船を配るサービスを行います。\n一時的に全てのアトラクションで\n獲得できるDPが+50されます。";
			if (pd.mcount_balloon>0) s += "\n現在実施中です。";
			else s += "\n必要DP："+nfNum.format(getNeedPoint(num));
		}
		else if (num==1) {
			s = "園内に移動屋台を配備します。\n全てのアトラクションで獲得できる\nDPが+200されます。";
			if (pd.mng_yatai) s += "\n既に配備済みです。";
			else s += "\n必要DP："+nfNum.format(getNeedPoint(num));
		}
		else if (num==2) {
			s = "ビデオゲームや体感ゲームを遊べる\nコーナーを設置します。\nキッズエリアの収益が+500されます。";
			if (pd.mng_game) s += "\n既に設置済みです。";
			else s += "\n必要DP："+nfNum.format(getNeedPoint(num));
		}
		else if (num==3) {
			s = "新聞に広告を出します。宣伝に成功すると\n一時的に来客数が少し増加します。\n失敗した場合、効果がありません。";
			if (pd.mcount_news>0 || pd.mcount_badNews>0) s += "\n現在広告中です。";
			else s += "\n必要DP："+nfNum.format(getNeedPoint(num));
		}
		else if (num==4) {
			s = "ラジオに広告を流します。宣伝に\n成功すると一時的に来客数が増加します。\n失敗すると、効果がありません。";
			if (pd.mcount_radio>0 || pd.mcount_badRadio>0) s += "\n現在放送中です。";
			else s += "\n必要DP："+nfNum.format(getNeedPoint(num));
		}
		else if (num==5) {
			s = "テレビCMを流します。宣伝に成功すると\n一時的に来客数が大きく増加します。\n失敗すると一時的に来客数が減少します。";
			if (pd.mcount_tv>0 || pd.mcount_badTV>0) s += "\n現在放映中です。";
			else s += "\n必要DP："+nfNum.format(getNeedPoint(num));
		}
		else if (num==6) {
			s = "園内にレストランを設置します。\n来場者が飲食を行っていくので、\n退園するまでの時間を引き延ばせます。";
			if (pd.mng_restaurant) s += "\n既に設置済みです。";
			else s += "\n必要DP："+nfNum.format(getNeedPoint(num));
		}
		else if (num==7) {
			s = "園内にお土産ショップを設置します。\n帰り際にお土産を買う時間を作り\n退園するまでの時間を引き延ばせます。";
			if (pd.mng_shop) s += "\n既に設置済みです。";
			else s += "\n必要DP："+nfNum.format(getNeedPoint(num));
		}
		else if (num==8) {
			s = "園内料金が割引になるチケットを\n配布します。一時的に来場者が増えますが\n来場者からの収益が減少します。";
			if (pd.mcount_reduction>0) s += "\n現在配布中です。";
			else s += "\n必要DP："+nfNum.format(getNeedPoint(num));
		}
		else if (num==9) {
			s = "豪華なパレードを催し、夜の遊園地を\n盛り上げます。来場者が足を止め、\n一時的に退園者を激減させられます。";
			if (pd.mcount_parade>0) s += "\n現在パレードを行っています。";
			else s += "\n必要DP："+nfNum.format(getNeedPoint(num));
		}
		return s;
	}
	
	/**
	 * Returns a long because several costs exceed the int range, such as 5,000,000,000 for index
	 * 5. Index 0 scales with attraction count: 3 attractions give 3*15000+1000 = 46,000. Unknown
	 * indices cost 0.
	 */
	public long getNeedPoint(int num) {
		if (num==0) return (gd.gotAttraction()*15000)+1000;
		else if (num==1) return 8000000;
		else if (num==2) return 7000000;
		else if (num==3) return 10000000;
		else if (num==4) return 200000000;
		else if (num==5) return 5000000000l;
		else if (num==6) return 400000000;
		else if (num==7) return 4000000000l;
		else if (num==8) return 100000000;
		else if (num==9) return 8900000000l;
		else return 0;
	}
	/**
	 * Checks DP against the cost first. Timed actions are then blocked while any of their counters
	 * is above zero, and one-time installations once their flag is true. Unknown indices return
	 * false.
	 */
	public boolean checkJissi(int num) {
		if (pd.dreamPoint<getNeedPoint(num)) return false;
		
		if (num==0) {
			if (pd.mcount_balloon>0) return false; else return true;
		}
		else if (num==1) {
			if (pd.mng_yatai) return false; else return true;
		}
		else if (num==2) {
			if (pd.mng_game) return false; else return true;
		}
		else if (num==3) {
			if (pd.mcount_news>0||pd.mcount_badNews>0) return false; else return true;
		}
		else if (num==4) {
			if (pd.mcount_radio>0||pd.mcount_badRadio>0) return false; else return true;
		}
		else if (num==5) {
			if (pd.mcount_tv>0||pd.mcount_badTV>0) return false; else return true;
		}
		else if (num==6) {
			if (pd.mng_restaurant) return false; else return true;
		}
		else if (num==7) {
			if (pd.mng_shop) return false; else return true;
		}
		else if (num==8) {
			if (pd.mcount_reduction>0) return false; else return true;
		}
		else if (num==9) {
			if (pd.mcount_parade>0) return false; else return true;
		}
		else return false;
	}
	/**
	 * Gives only the "already active or installed" reason; the caller shows the shortage message
	 * itself when DP are too low.
	 */
	public String getFailText(int num) {
		String s = "";
		if (num==0) {
			s += "現在配布中です。\n配布が終わると、また実施できます。";
		}
		else if (num==1) {
			s += "既に配備済みです。";
		}
		else if (num==2) {
			s += "既に設置済みです。";
		}
		else if (num==3) {
			s += "現在掲載中です\n掲載が終わるとまた実施できます。";
		}
		else if (num==4) {
			s += "現在放送中です。\n放送が終わるとまた実施できます。";
		}
		else if (num==5) {
			s += "現在放映中です。\n放映が終わるとまた実施できます。";
		}
		else if (num==6) {
			s += "既に設置済みです。";
		}
		else if (num==7) {
			s += "既に設置済みです。";
		}
		else if (num==8) {
			s += "現在配布中です。\n配布が終わると、また実施できます。";
		}
		else if (num==9) {
			s += "現在実施中です。\nパレードが終わるとまた実施できます。";
		}
		return s;
	}
	/**
	 * The cost uses the default-locale number format with grouping, so 8000000 becomes "8,000,000"
	 * in an English locale, followed by the action line and a closing question.
	 */
	public String getJissiText(int num) {
		String s = "";
		s += nfNum.format(getNeedPoint(num))+"DPを消費し\n";
		if (num==0) s += "風船の配布を始めます。";
		else if (num==1) s += "移動屋台を配備します。";
		else if (num==2) s += "ゲームコーナーを設置します。";
		else if (num==3) s += "新聞広告を掲載します。";
		else if (num==4) s += "ラジオで広告を放送します。";
		else if (num==5) s += "テレビでCMを放映します。";
		else if (num==6) s += "レストランを設置します";
		else if (num==7) s += "お土産ショップを設置します。";
		else if (num==8) s += "割引券を配布します。";
		else if (num==9) s += "パレードを開催します。";
		s += "\nよろしいですか？";
		return s;
	}
	/**
	 * Applies the chosen action: it sets a one-time flag or starts a counter (240 for balloons, 60
	 * for news, 120 for the rest), writes the result text and loads a matching sprite.
	 */
	public void JissiResult(int num) {
		if (num==0) {
			text_detail.setText("風船の配布を始めました。\nしばらくの間全てのアトラクションの\n収益が+50されます。");
			pd.mcount_balloon = 240;
			sp_mng = tsc.getSprite(2*128, fn+"/mng_balloon.png");
		}
		else if (num==1) {
			text_detail.setText("移動屋台を配備しました。\n全てのアトラクションの収益が\n+200されます。");
			pd.mng_yatai = true;
			sp_mng = tsc.getSprite(2*128, fn+"/mng_yatai.png");
		}
		else if (num==2) {
			text_detail.setText("ゲームコーナーを設置しました。\nキッズエリアのアトラクションの\n収益が+500されます。");
			pd.mng_game = true;
			sp_mng = tsc.getSprite(2*128, fn+"/mng_game.png");
		}
		else if (num==3) {
			// nextInt(10) gives 0–9, so values 0–6 succeed, 7 chances in 10. A failure sets the
			// bad counter for the same length, which also blocks repeating the action until it
			// runs out.
			if (ra.nextInt(10)<7) {
				text_detail.setText("新聞広告を出しました。\n宣伝効果があったようで、\nしばらく来場者が増えます。");
				pd.mcount_news = 60;
				sp_mng = tsc.getSprite(2*128, fn+"/mng_news.png");
			}
			else {
				text_detail.setText("新聞広告を出しました。\nが、大した効果が無かったようです。");
				pd.mcount_badNews = 60;
				sp_mng = tsc.getSprite(2*128, fn+"/mng_news_fail.png");
			}
		}
		else if (num==4) {
			if (ra.nextInt(10)<7) {
				text_detail.setText("ラジオ広告を放送しました。\n宣伝効果があったようで、\nしばらく来場者が増えます。");
				pd.mcount_radio = 120;
				sp_mng = tsc.getSprite(2*128, fn+"/mng_radio.png");
			}
			else {
				text_detail.setText("ラジオ広告を放送しました。\nが、大した効果が無かったようです。");
				pd.mcount_badRadio = 120;
				sp_mng = tsc.getSprite(2*128, fn+"/mng_radio_fail.png");
			}
		}
		else if (num==5) {
			if (ra.nextInt(10)<7) {
				text_detail.setText("テレビCMを放送しました。\n効果は絶大だったようで、\nしばらく来場者が激増します。");
				pd.mcount_tv = 120;
				sp_mng = tsc.getSprite(2*128, fn+"/mng_tv.png");
			}
			else {
				text_detail.setText("テレビCMを放送しました。\nが、あまり好印象とは言えず\nかえって客足が遠のいたようです。");
				pd.mcount_badTV = 120;
				sp_mng = tsc.getSprite(2*128, fn+"/mng_tv_fail.png");
			}
		}
		else if (num==6) {
			text_detail.setText("レストランを設置しました。\n来場者が園内で飲食をすることで\n退園までの時間を引き延ばせました。");
			pd.mng_restaurant = true;
			sp_mng = tsc.getSprite(2*128, fn+"/mng_restaurant.png");
		}
		else if (num==7) {
			text_detail.setText("お土産ショップを設置しました。\n来場者がお土産を買いに立ち寄ります。\n退園までの時間を引き延ばせました。");
			pd.mng_shop = true;
			sp_mng = tsc.getSprite(2*128, fn+"/mng_shop.png");
		}
		else if (num==8) {
			text_detail.setText("割引チケットを配布しました。\n来場者が一時的に激増しますが\n一人当たりの収益が下がります。");
			pd.mcount_reduction = 120;
			sp_mng = tsc.getSprite(2*128, fn+"/mng_reduction.png");
		}
		else if (num==9) {
			text_detail.setText("パレードを取り行います。\n来場者が足を止め\nパレードに見惚れています。\nしばらく退園者が激減します。");
			pd.mcount_parade = 120;
			sp_mng = tsc.getSprite(2*128, fn+"/mng_parade.png");
		}
		
		// Centres the result sprite on the 480-pixel width at y=140.
		sp_mng.setPosition(240-sp_mng.getWidth()/2, 140);
		attachChild(sp_mng);
	}
	
	/**
	 * Created at field initialisation and registered by init. When it fires it opens input by
	 * setting MAIN and adds a repeating 1/60-second timer.
	 */
	public TimerHandler waitTimer = new TimerHandler(0.6f, new ITimerCallback() {
		public void onTimePassed(TimerHandler pTimerHandler) {
			phase = PHASE.MAIN;
			
			registerUpdateHandler(new TimerHandler(1/60f, true, new ITimerCallback() {
				public void onTimePassed(TimerHandler pTimerHandler) {
				}
			}));
		}
	});

	/**
	 * Pauses background music only if some was loaded; restartMusic resumes it the same way.
	 */
	public void stopMusic() {
		if (bgm != null) {
			bgm.pause();
		}
	}

	public void restartMusic() {
		if (bgm != null) {
			bgm.play();
		}

	}

	/**
	 * Stops and frees the music player when one exists.
	 */
	public void shutMusic() {
		if (bgm != null) {
			bgm.stop();
			bgm.release();
		}

	}
}
