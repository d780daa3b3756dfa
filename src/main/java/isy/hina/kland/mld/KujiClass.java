/*
 * Runs a lottery panel on a shared scene: set slides the registered entities in from the right and
 * enables input after 0.4 s, MyTouchEvent handles button presses according to phase, and det
 * slides them out and detaches them. Picking one of three faces stores the choice in cnum.
 * Pressing play draws an item with lotItem, stores and saves it, plays a staggered square
 * animation, and after 1.0 s shows the item with get and tweet buttons. drawView decides which
 * controls show, based on whether the player holds an item and whether five minutes have passed
 * since the last draw.
 */
package isy.hina.kland.mld;

import java.text.NumberFormat;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class KujiClass {
	/**
	 * NONE means detached and ready for set. ACTING and CREATING ignore touches while animations
	 * run. MAIN accepts the panel buttons, and RESULT accepts only the get and tweet buttons. WAIT
	 * is left only through setCanTouch.
	 */
	private enum PHASE{
		WAIT,
		NONE,
		MAIN,
		MOVE,
		ACTING,
		CREATING,
		RESULT,
	}
	//個別
	private final String fn = "kuji";
	private NumberFormat nfNum = NumberFormat.getNumberInstance();
	//共通変数
	private KeyListenScene sc;
	private MultiSceneActivity ma;
	private GameData gd;
	private PlayerData pd;
	/**
	 * Read by the touch handler and changed by the timer callbacks, so touches that arrive
	 * mid-animation fall through to the final return false.
	 */
	private PHASE phase;
	//sc制御変数
	private int ZTAG_BASE;
	//スプライト
	private Sprite paper;
	private Text text_detail,text_info,text_chara;
	private BTsprite bt_batu,bt_update;
	private TiledTextureRegion ttr_face;
	private BTsprite[] bt_face = new BTsprite[3];
	private BTsprite bt_play;
	private Rectangle[] rect_sq;
	//抽選関連
	private int getitem;
	private Random ra;
	private int cnum;
	private boolean canKuji;
	//サブスプライト
	private BTsprite bt_get,bt_tweet;
	private Text text_itemname,text_iteminfo;
	private AnimatedSprite okasi;
	//*****************************
	public KujiClass(KeyListenScene psc,int ZTAG){
		sc=psc;
		ma = sc.getBaseActivity();
		gd = sc.gd;
		pd= sc.pd;
		ZTAG_BASE = ZTAG;
		ra = new Random();
		phase = PHASE.NONE;

		
		
		//*******************************
		paper = sc.getsp("map", "paper");
		paper.setZIndex(ZTAG_BASE);
		setIEBOX(paper);
		
		text_detail = sc.getTEXT_C(gd.font_24, 100);
		text_detail.setColor(0.2f,0.2f,0.1f);
		text_detail.setZIndex(ZTAG_BASE+1);
		setIEBOX(text_detail);


		text_info = sc.getTEXT_C(gd.font_24, 100);
		text_info.setColor(0.2f,0.2f,0.1f);
		text_info.setZIndex(ZTAG_BASE+1);
		setIEBOX(text_info);

		text_chara = sc.getTEXT_C(gd.font_24, 100);
		text_chara.setColor(0.2f,0.2f,0.1f);
		text_chara.setZIndex(ZTAG_BASE+1);
		setIEBOX(text_chara);

		bt_batu = sc.getbtsp("map", "batu");
		bt_batu.setZIndex(ZTAG_BASE+2);
		setIEBOX(bt_batu);

		bt_update = sc.getbtsp(fn, "bt_update");
		bt_update.setZIndex(ZTAG_BASE+2);
		setIEBOX(bt_update);	

		//顔
		ttr_face = (TiledTextureRegion)sc.getanisp(fn,"kujiface",2,2).getTiledTextureRegion();
		for(int i=0;i<3;i++){
			bt_face[i] = sc.getbtsp((TextureRegion)ttr_face.getTextureRegion(i));
			setIEBOX(bt_face[i]);
		}
		
		bt_play = sc.getbtsp(fn, "bt_kujiplay");
		bt_play.setZIndex(ZTAG_BASE+2);
		setIEBOX(bt_play);
		//四角×３
		rect_sq = new Rectangle[3];
		for(int i=0;i<3;i++){
			// Each 500x500 square is centred on (240,400), so its top-left is (-10,150). Scale 0
			// hides it until the draw animation grows it.
			rect_sq[i] = new Rectangle(0, 0, 500, 500, ma.getVertexBufferObjectManager());
			rect_sq[i].setScale(0);
			rect_sq[i].setPosition(240-rect_sq[i].getWidth()/2, 400-rect_sq[i].getHeight()/2);
			rect_sq[i].setColor(1,1,1);
		}
		//ここまで******************************************
		bt_get = sc.getbtsp(fn, "bt_itemget");
		bt_get.setPosition(120-bt_get.getWidth()/2, 500);
		bt_tweet = sc.getCommonbtsp("bt_tweet");
		bt_tweet.setPosition(360-bt_tweet.getWidth()/2, 500);
		
		text_itemname = sc.getTEXT_C(gd.font_30, 20);
		text_itemname.setColor(0.2f,0.2f,0.1f);
		text_iteminfo = sc.getTEXT_C(gd.font_24, 100);
		text_iteminfo.setColor(0.2f,0.2f,0.1f);
		
		okasi = sc.getanisp(fn, "okasi", 3, 2);
		okasi.setPosition(240-okasi.getWidth()/2,200);
		okasi.setScale(0);
		//******************************************
		cnum =-1;
		canKuji = false;		
		//*******************
		if(fontLoaded==false){
			for(int i=0;i<6;i++){
				gd.font_30.prepareLetters(gd.id[i].name.toCharArray());
				gd.font_24.prepareLetters(gd.id[i].info.toCharArray());
			}
			gd.font_24.prepareLetters(("雛ちゃんランクの低い物ばかり引き当てますが、時々超高アイテムを。に"
					+ "とり絶対にない代わりに高いません萃香完全に運任せです手持ちのお菓子がいっぱい食べて"
					+ "消費しょうくじをて手に入れられ5分に一回くことがかるキャラクターよ確率や景品が異な").toCharArray());
			gd.font_24.prepareLetters(("0123456789,.くじを引かせるキャラクターを選んでください。次の"
					+ "が引けるまであと分くらいです").toCharArray());
			fontLoaded = true;
		}
	}
	private static boolean fontLoaded=false;
	
	/**
	 * Acts only from NONE and returns false otherwise, so a repeat call while open or sliding does
	 * nothing. paper is placed before drawView because drawView positions text relative to paper's
	 * Y. Each entity moves from 480 px right of its X back to it, and phase turns MAIN only after
	 * the same 0.4 s.
	 */
	public boolean set(){
		if(phase==PHASE.NONE){
			phase = PHASE.ACTING;
			paper.setPosition(240-paper.getWidth()/2, 100);
			bt_batu.setPosition(paper.getX()+paper.getWidth()-bt_batu.getWidth()-5, 
				paper.getY()-bt_batu.getHeight()+10);
			drawView();
	
			//あらゆるスプライトのスライドイン
			for(int i=0;i<iebox.length;i++){
				if(iebox[i]!=null){
					iebox[i].registerEntityModifier(new MoveXModifier(0.4f,
							iebox[i].getX()+480,iebox[i].getX(), EaseBounceOut.getInstance()));
					sc.attachChild(iebox[i]);
				}
			}			
			
			
			sc.registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					sc.unregisterUpdateHandler(pTimerHandler);
					phase = PHASE.MAIN;
				}
			}));
			
			return true;
		}
		return false;
	}
	
	/**
	 * Moves every entity 480 px right over 0.4 s, then returns phase to NONE and detaches them so
	 * set can run again. It is called by both the close button and the collect button.
	 */
	public void det(){
		//スライドアウト
		phase = PHASE.ACTING;
		for(int i=0;i<iebox.length;i++){
			if(iebox[i]!=null){
				iebox[i].registerEntityModifier(new MoveXModifier(0.4f,
						iebox[i].getX(),iebox[i].getX()+480,EaseBounceOut.getInstance()));
			}
		}
		sc.registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				sc.unregisterUpdateHandler(pTimerHandler);
				phase = PHASE.NONE;
				for(int i=0;i<iebox.length;i++){
					sc.detachChild(iebox[i]);
				}
			}
		}));
	}
	
	//タッチイベント*******************************************************
	public boolean MyTouchEvent(TouchEvent pte,DPClass dpc){
		if(pte.getAction()==TouchEvent.ACTION_DOWN){
			//CLASS内container処理
			if(phase==PHASE.MAIN){
				bt_batu.checkTouch();
				for(int i=0;i<3;i++){
					bt_face[i].checkTouch();
				}
				// The play button can only be pressed once a character has been chosen.
				if(cnum!=-1) bt_play.checkTouch();
				bt_update.checkTouch();
				return false;//*************************************
			}
			else if(phase==PHASE.RESULT){
				bt_get.checkTouch();
				bt_tweet.checkTouch();
			}
		}
		else if(pte.getAction()==TouchEvent.ACTION_UP || pte.getAction()==TouchEvent.ACTION_CANCEL){
			if(phase==PHASE.MAIN){
				if(bt_batu.checkRelease()){
					this.det();
					return true;//*************************************
				}
				// Reruns the five-minute check so the countdown or the faces appear without
				// reopening the panel.
				if(bt_update.checkRelease()){
					drawView();
				}
				
				//顔とくじ引き******************************************************
				for(int i=0;i<3;i++){
					// Records the character, shows its description 350 px below paper's top and
					// reveals play. break stops at the first released face.
					if(bt_face[i].checkRelease()){
						cnum = i;
						
						if(i==0) text_chara.setText("雛ちゃん\nランクの低い物ばかり\n引き当てますが、時々\n超高ランクアイテムを\n引き当てます。");
						else if(i==1) text_chara.setText("にとり\n絶対にランクの低い物を\n引き当てない代わりに\n絶対にランクの高い物も\n引き当てません。");
						else if(i==2) text_chara.setText("萃香\n完全に運任せです。");
						text_chara.setPosition(240-text_chara.getWidth()/2, paper.getY()+350);
						text_chara.setVisible(true);
						bt_play.setVisible(true);
						break;
					}
				}
				if(bt_play.checkRelease()){
					// CREATING blocks touches until the result timer. The item and lastKujiTime
					// are saved before the animation, so the five-minute wait starts at the draw
					// even if the panel is never collected.
					phase = PHASE.CREATING;
					//アイテムを取得
					lotItem();
					pd.setItem(getitem);
					pd.lastKujiTime = System.currentTimeMillis();
					//保存
					SPUtil.getInstance(ma).save_item(pd);
					SPUtil.getInstance(ma).save_kuji(pd);
					
					// Reset is needed because a previous draw left the squares scaled, rotated and
					// tinted.
					for(int i=0;i<3;i++){
						rect_sq[i].setScale(0);
						rect_sq[i].setPosition(240-rect_sq[i].getWidth()/2, 400-rect_sq[i].getHeight()/2);
						rect_sq[i].setColor(1,1,1);
					}
					float dur=0.4f;
					// Each square grows from scale 0 to 2, turns from 1 to 180 degrees and tints
					// toward red over 0.4 s. The squares are attached at 0, 0.3 and 0.6 s, which
					// staggers them.
					rect_sq[0].registerEntityModifier(new ParallelEntityModifier(
							new ScaleModifier(dur, 0, 2),
								new RotationModifier(dur, 1, 180),
								new ColorModifier(dur,
										new org.andengine.util.color.Color(1,1,1),
										new org.andengine.util.color.Color(1,0.4f,0.4f))));
					sc.attachChild(rect_sq[0]);
					
					rect_sq[1].registerEntityModifier(new ParallelEntityModifier(
							new ScaleModifier(dur, 0, 2),
								new RotationModifier(dur, 1, 180),
								new ColorModifier(dur,
										new org.andengine.util.color.Color(1,1,1), 
										new org.andengine.util.color.Color(1,0.4f,0.4f))));
					rect_sq[2].registerEntityModifier(new ParallelEntityModifier(
							new ScaleModifier(dur, 0, 2),
								new RotationModifier(dur, 1, 180),
								new ColorModifier(dur,
										new org.andengine.util.color.Color(1,1,1), 
										new org.andengine.util.color.Color(1,0.5f,0.5f))));

					sc.registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback(){
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							sc.unregisterUpdateHandler(pTimerHandler);
							sc.attachChild(rect_sq[1]);				
						}
					}));
					sc.registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback(){
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							sc.unregisterUpdateHandler(pTimerHandler);
							sc.attachChild(rect_sq[2]);				
						}
					}));
					
					// At 1.0 s the third square, attached at 0.6 s, has finished its 0.4 s.
					// okasi's tile index is the item index, and its 3x2 sheet gives tiles 0-5, the
					// range lotItem yields.
					sc.registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback(){
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							sc.unregisterUpdateHandler(pTimerHandler);
							phase = PHASE.RESULT;
							//文字
							text_itemname.setText(gd.id[getitem].name);
							text_itemname.setPosition(240-text_itemname.getWidth()/2, 120);
							sc.attachChild(text_itemname);

							text_iteminfo.setText(gd.id[getitem].info);
							text_iteminfo.setPosition(240-text_iteminfo.getWidth()/2, 400);
							sc.attachChild(text_iteminfo);

							sc.attachChild(bt_get);
							sc.attachChild(bt_tweet);
							
							okasi.setCurrentTileIndex(getitem);
							okasi.registerEntityModifier(new ScaleModifier(0.3f, 0, 1, 
								EaseBounceOut.getInstance()));
							sc.attachChild(okasi);							
						}
					}));
				}
				//******************************************************
				return false;
			}
			else if(phase==PHASE.RESULT){
				// The item was already saved at draw time, so collecting only detaches the squares
				// and result sprites. scReset clears the two buttons' press state before the panel
				// slides out.
				if(bt_get.checkRelease()){
					sc.detachChild(rect_sq[0]);
					sc.detachChild(rect_sq[1]);
					sc.detachChild(rect_sq[2]);
					sc.detachChild(text_itemname);
					sc.detachChild(text_iteminfo);
					sc.detachChild(okasi);
					sc.detachChild(bt_get);
					sc.detachChild(bt_tweet);
					
					bt_get.scReset();
					bt_tweet.scReset();
					
					det();
					return true;//*************************************
				}
				else if(bt_tweet.checkRelease()){
					SPUtil.getInstance(ma).save_all(pd,gd);
					String s = "";
					if(cnum==0) s="雛ちゃん";
					else if(cnum==1) s="にとり";
					else if(cnum==2) s="萃香";
					s+="にくじを引かせ、「";
					s+=gd.id[getitem].name+"」を手に入れました。";
					s+="\n -開園!雛ちゃんケツKickerランド http://kicker-land.example/ #雛ちゃんケツKickerランド";
					sc.sendTweet(s);
				}
			}
		}
		
		return false;//*************************************
	}
	//******************************************************
	//見た目制御メソッド
	public void drawView(){
		//まずくじ引きできるかチェック
		if(System.currentTimeMillis()-pd.lastKujiTime>=300000){
			canKuji=true;
		}
		else canKuji=false;
		
		// If the player already holds an item, every draw control is hidden and only the notice
		// and the close button remain.
		if(pd.ItemIsEmpty()==false){
			//アイテム所持時
			text_detail.setText("手持ちのお菓子が\nいっぱいです。\n食べて消費しましょう。");
			text_detail.setPosition(240-text_detail.getWidth()/2, paper.getY()+100);
			text_chara.setVisible(false);
			bt_play.setVisible(false);
			for(int i=0;i<3;i++) bt_face[i].setVisible(false);
			bt_update.setVisible(false);
		}
		else{
			//アイテム所持無し
			text_detail.setText("くじ引きをして、\nお菓子を手に入れられます。\n5分に一回引くことができます。\n"
					+ "くじを引かせるキャラクターによって\n確率や景品が異なります。");
			text_detail.setPosition(240-text_detail.getWidth()/2, paper.getY()+20);
			
			text_chara.setVisible(false);
			// The play button is placed here but stays hidden until a face is released.
			bt_play.setPosition(240-bt_play.getWidth()/2, paper.getY()+474);
			bt_play.setVisible(false);
			
			if(canKuji){
				text_info.setText("くじを引かせる\nキャラクターを選んでください。");
				text_info.setPosition(240-text_info.getWidth()/2, paper.getY()+160);
				for(int i=0;i<3;i++){
					// Faces sit at x 40, 180 and 320, 220 px below paper's top.
					bt_face[i].setPosition(40+i*140, paper.getY()+220);
					bt_face[i].setVisible(true);
				}
				bt_update.setVisible(false);
			}
			else{
				// Whole minutes elapsed, rounded down. At 2.9 minutes elapsedMinutes is 2 and the text
				// shows 3 minutes left, so the shown figure rounds up.
				long elapsedMinutes = (System.currentTimeMillis()-pd.lastKujiTime)/60000;
				text_info.setText("次のくじが引けるまで\nあと"+(5-elapsedMinutes)+"分くらいです。");
				text_info.setPosition(240-text_info.getWidth()/2, paper.getY()+160);
				for(int i=0;i<3;i++) bt_face[i].setVisible(false);
				bt_update.setPosition(240-bt_update.getWidth()/2, paper.getY()+360);
				bt_update.setVisible(true);
			}
		}
	}
	
	/**
	 * Draws n in 0-99 and maps ranges to item indices by character. For cnum 0: 0 at 45%, 1 at
	 * 40%, 4 at 9%, 5 at 6%. For cnum 1: 1 and 2 at 40% each, 3 at 20%. For cnum 2: 0 and 1 at 25%
	 * each, 2 at 24%, 3 at 14%, 4 at 12%. Example: cnum 0 and n=90 gives 4. Any other cnum leaves
	 * item 0.
	 */
	public void lotItem(){
		getitem = 0;
		int n;
		if(cnum==0){
			n=ra.nextInt(100);
			if(n<45) getitem=0;
			else if(n<85) getitem=1;
			else if(n<94) getitem=4;
			else getitem=5;
		}
		else if(cnum==1){
			n=ra.nextInt(100);
			if(n<40) getitem=1;
			else if(n<80) getitem=2;
			else getitem=3;
		}
		else if(cnum==2){
			n=ra.nextInt(100);
			if(n<25) getitem=0;
			else if(n<50) getitem=1;
			else if(n<74) getitem=2;
			else if(n<88) getitem=3;
			else getitem=4;
		}
	}

	//BASE**************
	public void setCanTouch(){
		// Only moves WAIT to MAIN; nothing in this class sets WAIT.
		if(phase==PHASE.WAIT) phase = PHASE.MAIN;
	}
	//BASE**************	
	//BOXセット＊＊＊＊
	private IEntity[] iebox = new IEntity[20];
	public void setIEBOX(IEntity pie){
		for(int i=0;i<iebox.length;i++){
			if(iebox[i]==null){
				iebox[i] = pie;
				break;
			}
		}
	}
}
