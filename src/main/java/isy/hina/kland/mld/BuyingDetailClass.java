/*
 * Slide-in panel that offers to reopen one attraction for its dream-point cost. The constructor
 * builds the paper, the name and detail texts, the attraction image and two buttons once, and
 * records them in iebox. set fills them for an attraction index and slides them in; det slides
 * them out and detaches them. A phase field gates everything: set only runs from NONE, touches
 * only act in MAIN, and each 0.4 s timer moves ACTING on to MAIN or NONE. On a confirmed purchase
 * MyTouchEvent charges the cost, marks the attraction as owned, saves and plays a drop-in banner.
 */
package isy.hina.kland.mld;

import java.text.NumberFormat;

import android.view.MotionEvent;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class BuyingDetailClass {
	
	private NumberFormat nfNum = NumberFormat.getNumberInstance();
	
	/**
	 * Every entity that set and det animate and attach; the constructor fills six slots and the
	 * rest stay null.
	 */
	private IEntity[] iebox = new IEntity[20];
	
	private PHASE phase = PHASE.NONE;
	
	private KeyListenScene sc;
	private MultiSceneActivity ma;
	private GameData gd;
	private PlayerData pd;
	private int myNumber;
	
	private int ZTAG_BASE;
	
	private Sprite paper;
	private Text text_name,text_detail;
	private AnimatedSprite sp_attr;
	private BTsprite bt_batu,bt_drive;
	
	private TextureRegion tr_saikai;
	
	/**
	 * Transitions in this class: NONE to ACTING in set, ACTING to MAIN after the slide-in, MAIN to
	 * ACTING in det, and ACTING to NONE after the slide-out; WAIT is left only through
	 * setCanTouch.
	 */
	private enum PHASE {WAIT, NONE, MAIN, MOVE,ACTING}
	
	/**
	 * コンストラクタ
	 * @param psc
	 */
	public BuyingDetailClass(KeyListenScene psc,int ZTAG){
		sc = psc;
		ma = sc.getBaseActivity();
		gd = sc.gd;
		pd = sc.pd;
		
		myNumber = 0;
		
		ZTAG_BASE = ZTAG;
		
		
		//素材　共通
		paper = sc.getsp("map","paper");
		// Buttons sit two layers above the paper and the texts and image one layer above it, so
		// they draw on top once the scene sorts by z-index.
		paper.setZIndex(ZTAG_BASE);
		paper.setColor(0.8f, 0.8f, 1f);				//ペーパーの色変更
		setIEBOX(paper);
		
		text_name = sc.getTEXT_C(gd.font_30,20);
		text_name.setColor(0.2f, 0.2f, 0.1f);
		text_name.setZIndex(ZTAG_BASE+1);
		setIEBOX(text_name);
		
		text_detail = sc.getTEXT_C(gd.font_24,50);
		text_detail.setColor(0.2f, 0.2f, 0.1f);
		text_detail.setZIndex(ZTAG_BASE+1);
		setIEBOX(text_detail);
		
		sp_attr = sc.getanisp("map","attractionImgSet",3,6);
		sp_attr.setZIndex(ZTAG_BASE+1);
		setIEBOX(sp_attr);
		
		bt_batu = sc.getbtsp("map","batu");
		bt_batu.setZIndex(ZTAG_BASE+2);
		setIEBOX(bt_batu);
		
		bt_drive = sc.getbtsp("map","bt_drive");
		bt_drive.setZIndex(ZTAG_BASE+2);
		setIEBOX(bt_drive);
		
		// Only the region is kept; MyTouchEvent builds a fresh banner sprite from it for each
		// purchase.
		tr_saikai = (TextureRegion)sc.getsp("map","saikai").getTextureRegion();
	}
	
	/**
	 * セット
	 */
	public boolean set(int n){
		// Returns false while the panel is shown or animating, so a second request during a slide
		// is ignored.
		if(phase == PHASE.NONE){
			phase = PHASE.ACTING;
			myNumber = n;
			
			//場所セット
			paper.setPosition(480f/2-paper.getWidth()/2, 100f);
			
			// Close button overlaps the paper's top-right corner, 5 px in from the right edge and
			// 10 px down into the top.
			bt_batu.setPosition(paper.getX()+paper.getWidth()-bt_batu.getWidth()-5f, paper.getY()-bt_batu.getHeight()+10f);
			sp_attr.setCurrentTileIndex(n);
			// Each item is centred horizontally using 480 as the screen width.
			sp_attr.setPosition(480f/2-sp_attr.getWidth()/2, paper.getY()+80f);
			text_name.setText(gd.ad[n].name);
			text_name.setPosition(480f/2-text_name.getWidth()/2, paper.getY()+80f-60f);
			// Cost is formatted with locale grouping, e.g. 12000 becomes 12,000 in an English
			// locale.
			text_detail.setText("このアトラクションの再開には\n"+nfNum.format(gd.ad[n].buy_attr)+" DP\nが必要です。");
			text_detail.setPosition(480f/2-text_detail.getWidth()/2, paper.getY()+260f);
			bt_drive.setPosition(480f/2-bt_drive.getWidth()/2, paper.getY()+400f);
			
			// The grey tint only signals that the player cannot afford it; the same check is
			// repeated on release, so pressing a grey button does nothing.
			if(pd.dreamPoint >= gd.ad[myNumber].buy_attr){
				bt_drive.setColor(1f,1f,1f);
			}else{
				bt_drive.setColor(0.3f,0.3f,0.3f);
			}
			
			
			//アクセプトアニメ
			for(int i=0; i< iebox.length; i++){
				if(iebox[i] != null){
					// Each entity starts 480 px right of its final spot and bounces into place
					// over 0.4 s, the same length as the timer below.
					iebox[i].registerEntityModifier(new MoveXModifier(0.4f,iebox[i].getX()+480f,iebox[i].getX(),EaseBounceOut.getInstance()));
					sc.attachChild(iebox[i]);
				}
			}
			sc.registerUpdateHandler(new TimerHandler(0.4f,new ITimerCallback(){
				public void onTimePassed(TimerHandler pTimerHandler) {
					phase = PHASE.MAIN;
				}
			}));
			
			return true;
		}
		return false;
	}
	
	/**
	 * 非表示セット
	 */
	public void det(){
		phase = PHASE.ACTING;
		// Touch handling reads the index only in MAIN, and det leaves the phase at ACTING, so -1
		// is never used as an index.
		myNumber = -1;
		
		//ヒドゥンアニメ
		for(int i=0; i< iebox.length; i++){
			// Slides outward from wherever each entity currently stands.
			if(iebox[i] != null)iebox[i].registerEntityModifier(new MoveXModifier(0.4f,iebox[i].getX(),iebox[i].getX()+480f,EaseBounceOut.getInstance()));
		}
		sc.registerUpdateHandler(new TimerHandler(0.4f,new ITimerCallback(){
			public void onTimePassed(TimerHandler pTimerHandler) {
				phase = PHASE.NONE;
				for(int i=0; i< iebox.length; i++){
					sc.detachChild(iebox[i]);
				}
			}
		}));
	}
	
	/**
	 * タッチ処理　再開ボタンか閉じるボタンが押されたらtrue
	 * @param pte
	 * @param dpc
	 * @return
	 */
	public boolean MyTouchEvent(TouchEvent pte, DPClass dpc){
		// Buttons are armed on down and act on up or cancel, and only while in MAIN.
		if(pte.getAction()==MotionEvent.ACTION_DOWN){
			if(phase == PHASE.MAIN){
				bt_drive.checkTouch();
				bt_batu.checkTouch();
			}
		}else if(pte.getAction()==MotionEvent.ACTION_UP || pte.getAction()==MotionEvent.ACTION_CANCEL){
			if(phase == PHASE.MAIN){
				if(bt_drive.checkRelease()){
					if(pd.dreamPoint >= gd.ad[myNumber].buy_attr){
						// The cost is passed negated to take points away; player and attraction
						// data are saved right after.
						dpc.getDirectPoint(-gd.ad[myNumber].buy_attr);
						gd.ad[myNumber].isGet = true;
						
						SPUtil.getInstance(ma).save_dp(pd);
						SPUtil.getInstance(ma).save_attraction(gd);
						
						Sprite sp = sc.getsp(tr_saikai);
						// Banner drops from above the screen to y 300 over 0.4 s, holds for 0.5 s,
						// then fades over 0.3 s; it is attached to the scene, not to iebox, so det
						// leaves it in place.
						sp.setPosition(480f/2-sp.getWidth()/2,-80f);
						
						sp.registerEntityModifier(new SequenceEntityModifier(
								new MoveYModifier(0.4f, -80f ,300f, EaseBounceOut.getInstance()),
								new DelayModifier(0.5f),
								new AlphaModifier(0.3f,1f,0f)
						));
						sc.attachChild(sp);
						
						det();
						return true;
					}
				}else if(bt_batu.checkRelease()){
					det();
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * タッチ可能にセット
	 */
	public void setCanTouch(){
		if(phase == PHASE.WAIT)phase = PHASE.MAIN;
	}
	
	/**
	 * 表示物を空き枠に登録
	 * @param pie
	 */
	public void setIEBOX(IEntity pie){
		// Fills the first empty slot; if all 20 are taken the entity is not recorded and will not
		// be animated.
		for(int i=0; i<iebox.length; i++){
			if(iebox[i]==null){
				iebox[i] = pie;
				return;
			}
		}
	}
}
