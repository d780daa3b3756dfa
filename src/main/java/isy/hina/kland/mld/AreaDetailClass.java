/*
 * Shows a sliding panel for one area of gd.ard, with up to five buttons for the attractions in
 * that area's start-to-end range. set slides it in from the left and det slides it out, each over
 * 0.4 seconds in which phase is ACTING and touches are ignored. In MAIN, MyTouchEvent handles the
 * panel's own buttons; in BUYING or DETAIL it hands every event to the buying or attraction child
 * panel until that child reports it has closed.
 */
package isy.hina.kland.mld;

import java.text.NumberFormat;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class AreaDetailClass {
	//				Arrays
	//==================================
	private BTanisp bt_attr[] = new BTanisp[5];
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
	/**
	 * Paper draws at this z-index, the close button two above, and the buying and detail children
	 * at +50 and +100.
	 */
	private int ZTAG_BASE;
	
        
	//Sprite
	private Sprite paper;
	private AnimatedSprite sp_areaname;
	private BTsprite bt_batu;
	private TiledTextureRegion ttr_attraction;
	
	//==================================
	//				Constructor
	//==================================
	public AreaDetailClass(KeyListenScene psc,int ZTAG){
		phase = PHASE.NONE;
		sc = psc;
		ma = sc.getBaseActivity();
		gd = sc.gd;
		pd = sc.pd;
		myNumber = 0;

		ZTAG_BASE = ZTAG;
		paper = sc.getsp("map","paper");
		paper.setZIndex(ZTAG_BASE);
		paper.setColor(1.0f, 0.8f, 0.8f);
		setIEBOX(paper);
		
		//エリア名
		sp_areaname = sc.getanisp("map","areas",1,6);
		setIEBOX(sp_areaname);
		//バツ
		bt_batu = sc.getbtsp("map","batu");
		bt_batu.setZIndex(ZTAG_BASE+2);
		setIEBOX(bt_batu);
		//アトラクションボタン。各５つ最大。
		ttr_attraction = (TiledTextureRegion) sc.getanisp("map","attractionImgSet",3,6).getTiledTextureRegion();
		for(int i=0;i<bt_attr.length;i++){
			bt_attr[i] = sc.getbtanisp(ttr_attraction);
			setIEBOX(bt_attr[i]);
		}
		
		adc = new AttractionDetailClass(sc,ZTAG_BASE+100);
		bdc = new BuyingDetailClass(sc,ZTAG_BASE+50);
	}
	//============================
	//				set
	//============================
	public boolean set(int index){
    //スタート番号から最大数を予測し表記
		if(phase == PHASE.NONE){
			// Only NONE can open the panel, so a call while it is open or still sliding returns
			// false.
			phase = PHASE.ACTING;
			myNumber = index;
			paper.setPosition(240-paper.getWidth()/2, 100);
			sp_areaname.setPosition(240-sp_areaname.getWidth()/2,paper.getY()+20);
			sp_areaname.setCurrentTileIndex(index);
			bt_batu.setPosition(paper.getX()+paper.getWidth()-bt_batu.getWidth()-5, paper.getY()-bt_batu.getHeight()+10);
			for (int i=0;i<bt_attr.length;i++){
				bt_attr[i].setPosition(240-bt_attr[i].getWidth()/2, paper.getY()+130+100*i);
				// Button i stands for attraction start+i and shows only while that stays within
				// end; e.g. start 3, end 5 shows buttons 0 to 2 with tiles 3, 4, 5.
				if(gd.ard[index].end >= gd.ard[index].start+i){
					bt_attr[i].setCurrentTileIndex(gd.ard[index].start+i);
					bt_attr[i].setVisible(true);
				}else{
					bt_attr[i].setVisible(false);
				}
			}
			for (int i=0;i<iebox.length;i++){
				if (iebox[i] != null){
					// Each entity starts 480 pixels left of its laid-out position and bounces in,
					// so positions must be set before this loop.
					iebox[i].registerEntityModifier(
							new MoveXModifier(0.4f, iebox[i].getX()-480, iebox[i].getX(),EaseBounceOut.getInstance()));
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
		// Only MAIN branches read myNumber, and MAIN is not reached again until set stores a new
		// one.
		myNumber = -1;
		for (int i=0;i<iebox.length;i++){
			if (iebox[i] != null){
				iebox[i].registerEntityModifier(
						new MoveXModifier(0.4f, iebox[i].getX(), iebox[i].getX()-480,EaseBounceOut.getInstance()));
			}
		}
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
	private AttractionDetailClass adc;
	private BuyingDetailClass bdc;
	//============================
	//			MyTouchEvent
	//============================
	public boolean MyTouchEvent(TouchEvent pte,DPClass dpc){
		// A true return means the child closed, so control comes back to this panel.
		if(phase == PHASE.BUYING){
			if(bdc.MyTouchEvent(pte, dpc)){
				phase = PHASE.MAIN;
			}
		}else if(phase == PHASE.DETAIL){
			if(adc.MyTouchEvent(pte, dpc)){
				phase = PHASE.MAIN;
			}
		}else if (pte.getAction() == TouchEvent.ACTION_DOWN){
			if(phase == PHASE.MAIN){
				bt_batu.checkTouch();
				for(int i=0;i<bt_attr.length;i++){
					if(gd.ard[myNumber].end >= gd.ard[myNumber].start+i){
						bt_attr[i].checkTouch();
					}
				}
			}
		}else if ( pte.getAction() == TouchEvent.ACTION_UP
				|| pte.getAction() == TouchEvent.ACTION_CANCEL){
			if(phase == PHASE.MAIN){
				for(int i=0;i<bt_attr.length;i++){
					if(bt_attr[i].checkRelease()){//押し戻したか否か
						// Owned attractions open the detail panel, others the buying panel; phase
						// changes only if that child's set accepted.
						if (gd.ad[gd.ard[myNumber].start+i].isGet){
							//詳細クラスセット
							if(adc.set(gd.ard[myNumber].start+i)){
								phase = PHASE.DETAIL;
							}
						}else{
							//取得クラスセット
							if(bdc.set(gd.ard[myNumber].start+i)){
								phase = PHASE.BUYING;
							}
						}
					}
				}
				if(bt_batu.checkRelease()){
					det();
					return true;
				}
			}
		}
		return false;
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
		// Fills the first empty of the 20 slots; when all are used the entity is not stored, so
		// set and det skip it.
		for(int i=0;i<iebox.length;i++){
			if(iebox[i] == null){
				iebox[i] = pie;
				break;
			}
		}
	}
	private enum PHASE{
		WAIT,
		NONE,
		MAIN,
		MOVE,
		ACTING,
		BUYING,
		DETAIL;
	}
}
