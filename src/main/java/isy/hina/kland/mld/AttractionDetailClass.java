/*
 * Shows a panel for one attraction of gd.ad, sliding in from the right over the area panel, with
 * its name, description, earned DP and version plus three action buttons and a close button. set
 * fills and slides it in, det slides it out, and phase gates touches the same way as the area
 * panel. Entering saves the player's place and all data, then fades to white and replaces the
 * scene stack with a new MainScene. Upgrading and automating spend DP through the given DPClass,
 * update the attraction in gd.ad, refresh the texts and save.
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
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class AttractionDetailClass {
	//				NumberFormat
	//==================================
	private NumberFormat nfNum = NumberFormat.getNumberInstance();
	//				IEBOX
	//==================================
	private IEntity iebox[] = new IEntity[20];
	//				Entitys
	//==================================
	private PHASE phase;
	
	private KeyListenScene sc;
	private MultiSceneActivity ma;
	private GameData gd;
	private PlayerData pd;
	private int myNumber;
	private int ZTAG_BASE;
	
        
	//Sprite
	private Sprite paper;
	/**
	 * Three tiles of one texture give the enter, upgrade and automate button images.
	 */
	private TiledTextureRegion ttr_details;
	private AnimatedSprite sp_attr;
	//ButtonSprite
	private BTsprite bt_in,bt_redeco,bt_tob;
	//Text
	private Text text_name,text_info,text_detail,text_in,text_redeco,text_tob;
	private BTsprite bt_batu;
	
	//==================================
	//				Constructor
	//==================================
	public AttractionDetailClass(KeyListenScene psc,int ZTAG){
		phase = PHASE.NONE;
		sc = psc;
		ma = sc.getBaseActivity();
		gd = sc.gd;
		pd = sc.pd;
		myNumber = 0;

		ZTAG_BASE = ZTAG;
		paper = sc.getsp("map","paper");
		paper.setZIndex(ZTAG_BASE);
		setIEBOX(paper);
		
		sp_attr = sc.getanisp("map","attractionImgSet",3,6);
		sp_attr.setZIndex(ZTAG_BASE + 1);
		setIEBOX(sp_attr);
		
		//アトラクション名
		text_name = sc.getTEXT_C(gd.font_30,20);
		text_name.setColor(0.2f, 0.2f, 0.1f);
		text_name.setZIndex(ZTAG_BASE + 1);
		setIEBOX(text_name);
		
		//アトラクション説明
		text_info = sc.getTEXT_C(gd.font_24,100);
		text_info.setColor(0.2f, 0.2f, 0.1f);
		text_info.setZIndex(ZTAG_BASE + 1);
		setIEBOX(text_info);
		
		//アトラクション詳細
		text_detail = sc.getTEXT_C(gd.font_24,50);
		text_detail.setColor(0.2f, 0.2f, 0.1f);
		text_detail.setZIndex(ZTAG_BASE + 1);
		setIEBOX(text_detail);
		
		//アトラクション詳細ボタンx3
		ttr_details = (TiledTextureRegion) sc.getanisp("map","bt_details",1,3).getTiledTextureRegion();
		bt_in = sc.getbtsp((TextureRegion) ttr_details.getTextureRegion(0));
		bt_in.setZIndex(ZTAG_BASE + 2);
		setIEBOX(bt_in);
		bt_redeco = sc.getbtsp((TextureRegion) ttr_details.getTextureRegion(1));
		bt_redeco.setZIndex(ZTAG_BASE + 2);
		setIEBOX(bt_redeco);
		bt_tob = sc.getbtsp((TextureRegion) ttr_details.getTextureRegion(2));
		bt_tob.setZIndex(ZTAG_BASE + 2);
		setIEBOX(bt_tob);

		//詳細ボタンテキストx3
		text_in = sc.getTEXT_L(gd.font_22,50);
		text_in.setColor(0.2f, 0.2f, 0.1f);
		text_in.setZIndex(ZTAG_BASE + 3);
		setIEBOX(text_in);
		text_redeco = sc.getTEXT_L(gd.font_22,100);
		text_redeco.setColor(0.2f, 0.2f, 0.1f);
		text_redeco.setZIndex(ZTAG_BASE + 3);
		setIEBOX(text_redeco);
		text_tob = sc.getTEXT_L(gd.font_22,100);
		text_tob.setColor(0.2f, 0.2f, 0.1f);
		text_tob.setZIndex(ZTAG_BASE + 3);
		setIEBOX(text_tob);
		//バツボタン
		bt_batu = sc.getbtsp("map","batu");
		bt_batu.setZIndex(ZTAG_BASE+2);
		setIEBOX(bt_batu);
	}
	//============================
	//				set
	//============================
	public boolean set(int index){
		if(phase == PHASE.NONE){
			phase = PHASE.ACTING;
			myNumber = index;
			paper.setPosition(240-paper.getWidth()/2, 100);
			// The index selects both the attraction data and its tile in the image set.
			sp_attr.setCurrentTileIndex(index);
			sp_attr.setPosition(240-sp_attr.getWidth()/2, paper.getY()+80);
			// setTexts lays out every text and button relative to paper, so paper must be placed
			// first.
			setTexts(index);
			bt_batu.setPosition(paper.getX()+paper.getWidth()-bt_batu.getWidth()-5, paper.getY()-bt_batu.getHeight()+10);
			for (int i=0;i<iebox.length;i++){
				if (iebox[i] != null){
					// Offsets are +480 here, so this panel enters from the right while the area
					// panel enters from the left.
					iebox[i].registerEntityModifier(
							new MoveXModifier(0.4f, iebox[i].getX()+480, iebox[i].getX(),EaseBounceOut.getInstance()));
					sc.attachChild(iebox[i]);
				}
			}
			sc.registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					phase = PHASE.MAIN;
				}
			}));
			return true;
		}
		return false;
	}

	//============================
	//				det
	//============================
	public void det(){
		phase = PHASE.ACTING;
		myNumber = -1;
		for (int i=0;i<iebox.length;i++){
			if (iebox[i] != null){
				iebox[i].registerEntityModifier(
						new MoveXModifier(0.4f, iebox[i].getX(), iebox[i].getX()+480,EaseBounceOut.getInstance()));
			}
		}
		// After the slide, phase returns to NONE, which is when AreaDetailClass can open this
		// panel again.
		sc.registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				phase = PHASE.NONE;
				for(int i=0;i<iebox.length;i++){
					sc.detachChild(iebox[i]);
				}
			}
		}));
	}
	//============================
	//			MyTouchEvent
	//============================
	public boolean MyTouchEvent(TouchEvent pte,DPClass dpc){
		if (pte.getAction() == TouchEvent.ACTION_DOWN){
			if(phase == PHASE.MAIN){
				bt_in.checkTouch();
				bt_redeco.checkTouch();
				bt_tob.checkTouch();
				bt_batu.checkTouch();
			}
		}else if ( pte.getAction() == TouchEvent.ACTION_UP
				|| pte.getAction() == TouchEvent.ACTION_CANCEL){
			// Only the release of the same button that was pressed triggers an action, and the
			// else-if chain handles at most one per release.
			if(phase == PHASE.MAIN){
				if(bt_in.checkRelease()){//押し戻したか否か
					//イン処理
					pd.place = myNumber;
					pd.onGame = true;
					SPUtil.getInstance(ma).save_all(pd, gd);
					// MOVE is not MAIN, so further touches are ignored while the transition runs.
					phase = PHASE.MOVE;
					// A white 480x800 rectangle fades in over 0.3 seconds; 0.1 seconds later
					// textures are reset and the scene list is cleared and replaced by a new
					// MainScene, which becomes the engine's scene.
					final Rectangle rect = new Rectangle(0, 0, 480, 800, ma.getVertexBufferObjectManager());
					rect.setColor(1, 1, 1);
			        rect.registerEntityModifier(
			        		new SequenceEntityModifier(
			        		new AlphaModifier(0.3f,0,1),
			        		new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {
				            @Override
				            public void onModifierStarted(IModifier<IEntity> pModifier,
				                    IEntity pItem) {
				            }
				            @Override
				            public void onModifierFinished(IModifier<IEntity> pModifier,
				                    IEntity pItem) {
				            	ma.getResourceUtil().resetAllTexture();
								KeyListenScene scene = new MainScene(ma);
	    					    ma.getSceneArray().clear();
			    			    ma.appendScene(scene);
			    			    ma.getEngine().setScene(scene);
				            }
				        }))	);
					sc.attachChild(rect);
				}else if(bt_redeco.checkRelease()){
					//リデコ
					if(pd.dreamPoint >= gd.ad[myNumber].getPlusPoint(myNumber)){
						dpc.getDirectPoint(-gd.ad[myNumber].getPlusPoint(myNumber));
						gd.ad[myNumber].count++;
						setTexts(myNumber);
						SPUtil.getInstance(ma).save_dp(pd);
						SPUtil.getInstance(ma).save_attraction(gd);
					}
				}else if(bt_tob.checkRelease()){
					//トブ
					if(!gd.ad[myNumber].getAuto){
						if(pd.dreamPoint >= gd.ad[myNumber].buy_auto){
							dpc.getDirectPoint(-gd.ad[myNumber].buy_auto);
							gd.ad[myNumber].getAuto = true;
							gd.ad[myNumber].isAuto = true;
							setTexts(myNumber);
							SPUtil.getInstance(ma).save_dp(pd);
							SPUtil.getInstance(ma).save_attraction(gd);
						}
					}
				}else if(bt_batu.checkRelease()){
					// Returning true lets the area panel go back to its MAIN phase.
					det();
					return true;
				}
			}
		}
		return false;
	}
	//============================
	//			setTexts
	//============================
	public void setTexts(int index){
		text_name.setText(gd.ad[index].name);
		text_name.setPosition(240 - text_name.getWidth()/2, paper.getY() + 20);

		text_info.setText(gd.ad[index].info_detail);
		text_info.setPosition(240 - text_info.getWidth()/2, paper.getY() + 180);

		text_detail.setText("獲得DP："+nfNum.format(gd.ad[index].getDP())
				+"\nバージョン " + (gd.ad[index].count + 1));
		text_detail.setPosition(240 - text_detail.getWidth()/2, paper.getY() + 260);

		bt_in.setPosition(paper.getX()+30, paper.getY()+340);
		bt_redeco.setPosition(paper.getX()+30, paper.getY()+440);
		// Colours are reset to white each call because the same buttons are reused for other
		// attractions; only an automated one is greyed.
		bt_redeco.setColor(1.0f, 1.0f, 1.0f);
		bt_tob.setPosition(paper.getX()+30, paper.getY()+540);
		bt_tob.setColor(1.0f, 1.0f, 1.0f);
		if(gd.ad[index].getAuto){
			bt_tob.setColor(0.3f, 0.3f, 0.3f);
		}
		text_in.setText("アトラクションで遊び\nDPを稼ぎます。");
		// Button labels sit at x 150, vertically centred on their buttons.
		text_in.setPosition(150f,bt_in.getY()+bt_in.getHeight()/2
				-text_in.getHeight()/2);
		// Shows the next upgrade cost with the same level argument the upgrade handler uses.
		text_redeco.setText("必要DP："+nfNum.format(gd.ad[index].getPlusPoint(index))
				+"\n"+gd.ad[index].info_plus);
		text_redeco.setPosition(150f, bt_redeco.getY()+bt_redeco.getHeight()/2
				-text_redeco.getHeight()/2);
		if(!gd.ad[index].getAuto){
			text_tob.setText("必要DP："+nfNum.format(gd.ad[index].buy_auto)
					+"\nアトラクションを買収し\n運転させ自動でDPを稼ぎます。");
		}else{
			text_tob.setText("買収済みです。\n自動でDPを稼いでいます。");
		}
		text_tob.setPosition(150f, bt_tob.getY()+bt_tob.getHeight()/2
				-text_tob.getHeight()/2);
	}
	//============================
	//			setCanTouch
	//============================
	public void setCanTouch(){
		if(phase == PHASE.WAIT){
			phase = PHASE.MAIN;
		}
	}
	//============================
	//			setIEBOX
	//============================
	public void setIEBOX(IEntity pie){
		// Fills the first free of 20 slots; this panel uses 12, and an entity added when all are
		// full is not tracked.
		for(int i=0;i<iebox.length;i++){
			if(iebox[i] == null){
				iebox[i] = pie;
				break;
			}
		}
	}
	/**
	 * WAIT is left only through setCanTouch; NONE means hidden, MAIN accepts input, ACTING covers
	 * the slides and MOVE the scene change.
	 */
	private enum PHASE{
		WAIT,
		NONE,
		MAIN,
		MOVE,
		ACTING;
	}
}
