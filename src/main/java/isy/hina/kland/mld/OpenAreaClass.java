/*
 * Runs a slide-in panel for unlocking the next park area. set slides the grouped entities in and
 * shows the next area's point price and guest target. Releasing the open button spends the points
 * and advances progress. A result view then offers a button that fades to an event scene and a
 * button that tweets. A PHASE field decides which buttons react: ACTING covers each 0.4-second
 * slide, MAIN accepts the panel buttons, and RESULT accepts the result buttons.
 */
package isy.hina.kland.mld;

import java.text.NumberFormat;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class OpenAreaClass {
	
	private KeyListenScene scene;
	private MultiSceneActivity ma;
	private GameData gd;
	private PlayerData pd;
	/**
	 * Base z-index: the paper, text and close button are layered at base, base+1 and base+2.
	 */
	private int ZTAG_BASE;
	
	/**
	 * Holds up to 20 entities that set and det slide as a group, attaching and detaching them
	 * together; setIEBOX fills it.
	 */
	private IEntity[] iebox = new IEntity[20];
	private NumberFormat nfNum = NumberFormat.getNumberInstance();
	private Sprite paper;
	private Text text_detail;
	private enum PHASE {WAIT, NONE, MAIN, MOVE, ACTING, RESULT};
	private PHASE phase = PHASE.NONE;
	private BTsprite bt_batu, bt_open, bt_yes, bt_tweet;
	
	public OpenAreaClass(KeyListenScene sc, int ztag_base) {
		scene = sc;
		ma = scene.getBaseActivity();
		gd = scene.gd;
		pd = scene.pd;
		this.ZTAG_BASE = ztag_base;
		
		paper = scene.getsp("map", "paper");
		paper.setZIndex(ZTAG_BASE);
		paper.setColor(0.8f, 0.8f, 1.0f);
		setIEBOX(paper);
		
		text_detail = scene.getTEXT_C(gd.font_24, 200);
		text_detail.setColor(0.2f, 0.2f, 0.1f);
		text_detail.setZIndex(ZTAG_BASE+1);
		setIEBOX(text_detail);
		
		bt_batu = scene.getbtsp("map", "batu");
		bt_batu.setZIndex(ZTAG_BASE+2);
		setIEBOX(bt_batu);

		bt_open = scene.getbtsp("tent", "bt_open");
		setIEBOX(bt_open);
		
		// bt_yes and bt_tweet are kept out of the group and are attached only when the result view
		// appears.
		bt_yes = scene.getCommonbtsp("bt_yes");
		bt_yes.setPosition(120-bt_yes.getWidth()/2, 400);
		
		bt_tweet = scene.getCommonbtsp("bt_tweet");
		bt_tweet.setPosition(360-bt_tweet.getWidth()/2, 400);
	}
	
	/**
	 * Returns false and does nothing unless the panel is fully closed (NONE), so repeated calls
	 * cannot stack animations.
	 */
	public boolean set() {
		if (phase == PHASE.NONE) {
			phase = PHASE.ACTING;
			
			paper.setPosition(240-paper.getWidth()/2, 100);
			// Pins the close button near the paper's top-right corner, 5 px in from the right
			// edge, with its bottom 10 px below the paper's top; for a 400 px paper at x 40 and a
			// 60 px button, x = 40+400-60-5 = 375.
			bt_batu.setPosition(paper.getX()+paper.getWidth() -bt_batu.getWidth()-5, paper.getY()-bt_batu.getHeight()+10);
			// Reads ard[progress+1], the area after the current one, so gd.ard needs at least
			// progress+2 entries; progress 5 or more changes only the first line of the message.
			if (pd.progress < 5) {
				text_detail.setText("次のエリアを解放するために\n\n" + nfNum.format(gd.ard[pd.progress+1].price) + " DP\n\n来場客(現在値)\n" + gd.ard[pd.progress+1].needGuest + "人達成\n\nが必要です。");
			} else {
				text_detail.setText("ネズキング達を助けるために\n\n" + nfNum.format(gd.ard[pd.progress+1].price) + " DP\n\n来場客(現在値)\n" + gd.ard[pd.progress+1].needGuest + "人達成\n\nが必要です。");
			}
			text_detail.setPosition(240-text_detail.getWidth()/2, paper.getY() + 100);
			
			bt_open.setPosition(240-bt_open.getWidth()/2, paper.getY() + 400);

			for(int i=0; i<iebox.length; i++) {
				if (iebox[i] != null) {
					// Each entity starts 480 px right of its current x and bounces back to it, so
					// positions must be set before this loop.
					iebox[i].registerEntityModifier(new MoveXModifier(0.4f, iebox[i].getX()+480.0f, iebox[i].getX(), EaseBounceOut.getInstance()));
					scene.attachChild(iebox[i]);
				}
			}
			scene.registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {public void onTimePassed(TimerHandler pTimerHandler) {
				phase = PHASE.MAIN;
				}
			}));
			return true;
		}
		return false;
	}

	public void det() {
		phase = PHASE.ACTING;
		for(int i=0; i<iebox.length; i++) {
			if (iebox[i] != null) {
				iebox[i].registerEntityModifier(new MoveXModifier(0.4f, iebox[i].getX(), iebox[i].getX()+480.0f, EaseBounceOut.getInstance()));
			}
		}
		// Once the slide-out ends, the phase returns to NONE so set can reopen the panel, and
		// every group entry is detached from the scene.
		scene.registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {public void onTimePassed(TimerHandler pTimerHandler) {
			phase = PHASE.NONE;
			for(int i=0; i<iebox.length; i++) {
				scene.detachChild(iebox[i]);
			}
			}
		}));
	}
	
	public boolean MyTouchEvent(TouchEvent touchEvent, DPClass pointClass) {
		if (touchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if (phase == PHASE.MAIN) {
				bt_open.checkTouch();
				bt_batu.checkTouch();
			} else if (phase == PHASE.RESULT) {
				bt_yes.checkTouch();
				bt_tweet.checkTouch();
			}
			
		} else if (touchEvent.getAction() == TouchEvent.ACTION_UP || touchEvent.getAction() == TouchEvent.ACTION_CANCEL) {
			if (phase == PHASE.MAIN) {
				if (bt_batu.checkRelease()) {
					det();
					return true;
				} else if (bt_open.checkRelease()) {
					// Both the point cost and the guest threshold of the next area must be met;
					// otherwise the release does nothing and the panel stays in MAIN.
					if (pd.dreamPoint >= gd.ard[pd.progress+1].price && pd.guest >= gd.ard[pd.progress+1].needGuest) {
						pointClass.getDirectPoint(-gd.ard[pd.progress+1].price);
						pd.progress++;
						pd.onEvent = true;
						SPUtil.getInstance(ma).save_all(pd, gd);
						phase = PHASE.RESULT;
						
						String capstr = "";
						if (pd.progress < 6) {
							capstr = "新しいエリアを開放しました！";
						} else {
							capstr = "夢の力を注ぎこみました！";
						}
						text_detail.setText(capstr);
						scene.detachChild(bt_batu);
						scene.detachChild(bt_open);
						scene.attachChild(bt_yes);
						scene.attachChild(bt_tweet);
					}
				}
				
			} else if (phase == PHASE.RESULT) {
				
				if (bt_yes.checkRelease()) {
					phase = PHASE.MOVE;
					
					// A full 480x800 white rectangle fades in over 1 s, and after a further 0.1 s
					// delay the scene switch runs.
					Rectangle rect = new Rectangle(0,0,480,800,ma.getVertexBufferObjectManager());
					rect.setColor(1.0f, 1.0f, 1.0f);
					rect.registerEntityModifier(new SequenceEntityModifier(
							new AlphaModifier(1.0f, 0.0f, 1.0f),
							new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								
								//シーン推移
								ma.getResourceUtil().resetAllTexture();
								
								// nextScene stays null for any progress outside 1..6.
								KeyListenScene nextScene = null;
								if (pd.progress == 1) {
									nextScene = new Event1Scene(ma);
								} else if (pd.progress == 2) {
									nextScene = new Event2Scene(ma);
								} else if (pd.progress == 3) {
									nextScene = new Event3Scene(ma);
								} else if (pd.progress == 4) {
									nextScene = new Event4Scene(ma);
								} else if (pd.progress == 5) {
									nextScene = new Event5Scene(ma);
								} else if (pd.progress == 6) {
									nextScene = new Event6Scene(ma);
								}
								// Clears the scene list before appending the event scene, so the
								// event scene becomes its only entry.
								ma.getSceneArray().clear();
								ma.appendScene(nextScene);
								ma.getEngine().setScene(nextScene);
							}
						})));
					scene.attachChild(rect);
					
				} else if (bt_tweet.checkRelease()) {
					// Saves again before sharing; the caption reads ard[progress], the area just
					// opened, because progress was incremented on purchase.
					SPUtil.getInstance(ma).save_all(pd, gd);
					String capstr = "";
					// Progress 1 mentions only the point price, progress 2 to 5 add the guest
					// count and area name, and 6 or more use a different ending.
					if (pd.progress == 1) {
						capstr = "夢の力を" + gd.ard[1].price + "集め、「ファンタジーエリア」を開放しました！" ;
					} else if (pd.progress < 6) {
						capstr = "夢の力を" + gd.ard[pd.progress].price + "集め、来場者数" + gd.ard[pd.progress].needGuest + "人を達成し、「" + gd.ard[pd.progress].name + "」を開放しました！";
					} else {
						capstr = "夢の力を" + gd.ard[pd.progress].price + "集め、来場者数" + gd.ard[pd.progress].needGuest + "人を達成し、夢の力を注ぎこみます。";
					}
					capstr += "\n -開園!雛ちゃんケツKickerランド http://app.example/kland #雛ちゃんケツKickerランド";
					scene.sendTweet(capstr);
				}
			}
		}
		
		// Every path except closing the panel returns false, including a successful purchase.
		return false;
	}
	
	public void setCanTouch() {
		if (phase == PHASE.WAIT) {
			phase = PHASE.MAIN;
		}
	}
	
	/**
	 * Places the entity in the first empty slot; once all 20 slots are used, further entities are
	 * silently dropped.
	 */
	public void setIEBOX(IEntity pie) {
		for(int i=0; i<iebox.length; i++) {
			if (iebox[i] == null) {
				iebox[i] = pie;
				break;
			}
		}
	}
}
