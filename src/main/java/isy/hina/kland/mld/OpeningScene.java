/*
 * Plays the scripted opening conversation. init builds the dialogue window, two text fields, seven
 * hidden face sprites, three backgrounds and a skip button, then sizes four parallel arrays from
 * the opening CSV's row count and fills them in readEventCSV. A one-second waitTimer moves phase
 * from WAIT to MAIN and shows the first line. After that, each accepted tap in MAIN advances
 * evcount and calls setTalk, which updates the texts, animates and retiles the speaker's face, and
 * applies staging tied to particular evcount values. Reaching the last line or releasing the skip
 * button sets phase to MOVE, saves the player data, fades to white, clears the scene list and
 * switches to a new MapScene.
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
import org.andengine.entity.modifier.MoveByModifier;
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

public class OpeningScene extends KeyListenScene implements IOnSceneTouchListener{
	private final String fn="event";
	private final String csvn="opening";
	/**
	 * Z-index layers, from back to front: backgrounds 0, faces 1, window and skip button 10, text
	 * 11. They take effect only after sortChildren.
	 */
	private final int ZTAG_BACK=0;
	private final int ZTAG_FACE=1;
	private final int ZTAG_WINDOW=10;
	private final int ZTAG_TEXT=11;

	/**
	 * Index of the line being shown. It starts at 0 and grows by exactly one per accepted tap, so
	 * each staged index in setTalk is reached once, in order.
	 */
	private int evcount;//イベントの場所
	/**
	 * Number of slots in the per-line arrays, taken from readCSVsLines before the CSV is parsed.
	 */
	private int evemax;//イベントの数

	/**
	 * WAIT lasts until the first timer fires, MAIN while lines can be advanced, and MOVE once the
	 * exit fade has begun. Touches act only in MAIN.
	 */
	private enum PHASE{WAIT,MAIN,MOVE,}
	private PHASE phase;

	private Sprite window;
	private Text text_name;
	private Text text_talk;
	private AnimatedSprite hinaface;
	private AnimatedSprite nitoriface;
	private AnimatedSprite suikaface;
	private AnimatedSprite iface;
	private AnimatedSprite nezukingface;
	private AnimatedSprite nezuquinface;
	private AnimatedSprite markface;
	/**
	 * Backgrounds swapped by setTalk at evcount 3 and 13; only one is attached at a time.
	 */
	private Sprite[] back;

	private BTsprite bt_skip;

	//CSVから読み込んだデータのバッファー
	private String[] name;
	/**
	 * With name above, these are per-line arrays sharing one index: text, motion code (0 wobble, 1
	 * jump, any other value no motion) and face tile index.
	 */
	private String[] talk;
	private int[] moves;
	private int[] faces;

	public OpeningScene(final MultiSceneActivity baseactivity) {
		super(baseactivity);
		init();
	}
	/**
	 * Builds the scene. The arrays must be allocated from evemax before readEventCSV writes into
	 * them, and the timer registered here is what first shows a line.
	 */
	public void init(){
		getBaseActivity().Ad_stop();
		getBaseActivity().GFad_stop();

		phase=PHASE.WAIT;

		//window
		window=getCommonsp("window_withname");
		// Anchors the window to the bottom of an 800-pixel-high layout. For example, with a
		// 200-pixel window it sits at y 600, putting the name at y 604 and the talk text at y 650.
		window.setPosition(0, 800 - window.getHeight());
		window.setZIndex(ZTAG_WINDOW);
		this.attachChild(window);

		//text
		text_name=getTEXT_L(gd.font_22,10);
		text_name.setPosition(window.getX()+9, window.getY()+4);
		text_name.setText("");
		text_name.setColor(0, 0, 0);
		text_name.setZIndex(ZTAG_TEXT);
		this.attachChild(text_name);
		text_talk=getTEXT_L(gd.font_24,200);
		text_talk.setPosition(window.getX()+12, window.getY()+50);
		text_talk.setText("");
		text_talk.setColor(0, 0, 0);
		text_talk.setZIndex(ZTAG_TEXT);
		this.attachChild(text_talk);

		//face
		hinaface=getanisp(fn,"hinafaceset",3,2);
		// Every face starts hidden; setTalk reveals them at staged indices.
		hinaface.setVisible(false);
		hinaface.setZIndex(ZTAG_FACE);
		this.attachChild(hinaface);
		nitoriface=getanisp(fn,"nitorifaceset",2,2);
		nitoriface.setVisible(false);
		nitoriface.setZIndex(ZTAG_FACE);
		this.attachChild(nitoriface);
		suikaface=getanisp(fn,"suikafaceset",2,2);
		suikaface.setVisible(false);
		suikaface.setZIndex(ZTAG_FACE);
		this.attachChild(suikaface);
		iface=getanisp(fn,"ifaceset",2,1);
		iface.setVisible(false);
		iface.setZIndex(ZTAG_FACE);
		this.attachChild(iface);
		nezukingface=getanisp(fn,"nezukingfaceset",2,2);
		nezukingface.setVisible(false);
		nezukingface.setZIndex(ZTAG_FACE);
		this.attachChild(nezukingface);
		nezuquinface=getanisp(fn,"nezuquinfaceset",2,1);
		nezuquinface.setVisible(false);
		nezuquinface.setZIndex(ZTAG_FACE);
		this.attachChild(nezuquinface);		
		markface=getanisp(fn,"markfaceset",1,1);
		markface.setVisible(false);
		markface.setZIndex(ZTAG_FACE);
		this.attachChild(markface);	

		//back
		back=new Sprite[3];
		back[0]=getsp(fn,"back_tosen");
		back[1]=getsp(fn,"back_house");
		back[2]=getsp("hina","back_hiroba");
		back[0].setZIndex(ZTAG_BACK);
		back[1].setZIndex(ZTAG_BACK);
		back[2].setZIndex(ZTAG_BACK);
		this.attachChild(back[0]);//最初のバックだけ付けとく

		//button
		bt_skip=getbtsp(fn,"bt_skip");
		bt_skip.setPosition(5, 5);
		bt_skip.setZIndex(ZTAG_WINDOW);
		this.attachChild(bt_skip);

		// Applies the z-indices set above, since children otherwise draw in attach order.
		this.sortChildren();

		this.setOnSceneTouchListener(this);

		// waitTimer is a field initialized before the constructor body calls init, so it already
		// exists here. For its one second, no line is shown and taps are ignored.
		this.registerUpdateHandler(waitTimer);

		evemax=gd.readCSVsLines(getBaseActivity(), csvn);
		name=new String[evemax];
		talk=new String[evemax];
		moves=new int[evemax];
		faces=new int[evemax];	
		readEventCSV(getBaseActivity());
	}
	public TimerHandler waitTimer=new TimerHandler(1.0f,new ITimerCallback(){
		public void onTimePassed(final TimerHandler pTimerHandler){
			phase=PHASE.MAIN;
			setTalk();

			OpeningScene.this.registerUpdateHandler(new TimerHandler(1/60f, true, new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {
				}
			}));
		}
	});
	@Override
	public void prepareSoundAndMusic(){}

	/**
	 * The back key marks the game as not running, saves pd and gd, and finishes the activity.
	 * false is returned in every case.
	 */
	public boolean dispatchKeyEvent(KeyEvent e){
		if( e.getAction()==KeyEvent.ACTION_DOWN ){ 
			switch( e.getKeyCode() ){
			case KeyEvent.KEYCODE_BACK:
				//ゲームの終了　シーンでまた処理
				pd.onGame=false;
				SPUtil.getInstance(this.getBaseActivity()).save_all(pd,gd);
				getBaseActivity().finish();
			}
		}
		return false;
	}
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent){
		float x=pTouchEvent.getX();
		float y=pTouchEvent.getY();
		// Stores the touch point in pos for every event, before any phase check.
		this.pos=new POS(x,y);

		if(pTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if(phase==PHASE.MAIN){
				// A press on the skip button is left for the release branch; other presses advance
				// the dialogue.
				if(!bt_skip.checkTouch()){
					if(evcount<evemax-1){						
						//全てのキャラのエンティティモディファイヤが無い時は進む
						if(hinaface.getEntityModifierCount()==0 && nitoriface.getEntityModifierCount()==0 &&
						suikaface.getEntityModifierCount()==0 && iface.getEntityModifierCount()==0 && nezukingface.getEntityModifierCount()==0 && 
						nezuquinface.getEntityModifierCount()==0 && markface.getEntityModifierCount()==0){
							// Reached only when no face has a modifier registered, so a tap during
							// a wobble, jump or slide is dropped rather than cutting the motion
							// short.
							evcount++;
							setTalk();
						}
					}
					else{
							// Setting MOVE first makes every later touch fall through, so the
							// save, fade and scene switch start only once.
							phase=PHASE.MOVE;
							
							//データCHANGE
							pd.onEvent=false;
							// Marks the event finished and the game running, sets place to 999,
							// and saves, all before the fade starts.
							pd.onGame=true;
							pd.place=999;
							SPUtil.getInstance(ma).save_all(pd,gd);
							
							//白転
							Rectangle rect=new Rectangle(0,0,480,800,ma.getVertexBufferObjectManager());
							rect.setColor(1, 1, 1);
							rect.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(1.0f,0.0f,1.0f),new DelayModifier(0.1f,new IEntityModifier.IEntityModifierListener(){
								public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {}
								public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
								//制圧ふぃるどへ
								ma.getResourceUtil().resetAllTexture();
								KeyListenScene scene=new MapScene(ma);
								ma.getSceneArray().clear();
								ma.appendScene(scene);
								ma.getEngine().setScene(scene);
								}
							})));
							this.attachChild(rect);
							
					}
				}
			}
		}
		else if(pTouchEvent.getAction() == TouchEvent.ACTION_UP||pTouchEvent.getAction() == TouchEvent.ACTION_CANCEL){
			if(phase==PHASE.MAIN){
				//イベントスキップ
				if(bt_skip.checkRelease()){
					// checkRelease decides whether this release completes a skip. The skip runs
					// the same save and white fade as reaching the last line.
					phase=PHASE.MOVE;
					pd.onEvent=false;
					pd.onGame=true;
					pd.place=999;
					SPUtil.getInstance(ma).save_all(pd,gd);
					Rectangle rect=new Rectangle(0,0,480,800,ma.getVertexBufferObjectManager());
					rect.setColor(1, 1, 1);
					rect.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(1.0f,0.0f,1.0f),new DelayModifier(0.1f,new IEntityModifier.IEntityModifierListener(){
						public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {}
						public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
						//制圧ふぃるどへ
						ma.getResourceUtil().resetAllTexture();
						KeyListenScene scene=new MapScene(ma);
						ma.getSceneArray().clear();
						ma.appendScene(scene);
						ma.getEngine().setScene(scene);
						}
					})));
					this.attachChild(rect);
				}
			}
			// lastbt is cleared on every up or cancel, in any phase.
			lastbt=null;
		}
		return false;
	}
	/**
	 * Reads data/opening.csv as UTF-8, skips its first line, and splits each row on commas into
	 * name, motion, face and text, so the text cannot contain commas. cc indexes the arrays, so
	 * the data rows must not outnumber evemax. An IOException is only printed, leaving unfilled
	 * slots null. A non-numeric motion or face value throws NumberFormatException, which is not
	 * caught here.
	 */
	private void readEventCSV(MultiSceneActivity ma){
		AssetManager assets=ma.getResources().getAssets();
		InputStream stream_in;
		try {
			stream_in=assets.open("data/"+csvn+".csv");
			BufferedReader br = new BufferedReader(new InputStreamReader(stream_in,"UTF-8"));
			
			//CSVファイルを読み込んで、配列に格納していく
			int cc=0;//CSVデータの場所を入れる
			boolean skipOne=true;
			while(true){
				String line=br.readLine();
				if(line==null){
					break;
				}
				if(skipOne){
					skipOne=false;
				}
				else{
					//,で区切ったものをトークナイズ&分割
					StringTokenizer st=new StringTokenizer(line, ",");
					
					name[cc]=st.nextToken();
					// Removes the word なし, so a row using it as its name token shows an empty name
					// and matches no face sprite.
					name[cc]=name[cc].replaceAll("なし", "");
					
					moves[cc]=Integer.parseInt(st.nextToken());
					faces[cc]=Integer.parseInt(st.nextToken());
					
					talk[cc]=st.nextToken();
					// Each @n in the text becomes a line break.
					talk[cc]=talk[cc].replaceAll("@n", "\n");
					
					cc++;
				}
			}
			br.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void setTalk(){
		text_name.setText(name[evcount]);
		text_talk.setText(talk[evcount]);

		LOGd(moves[evcount]+"");
		// Runs in this order: the motion chosen by moves for the named speaker, then that
		// speaker's face tile, then fixed staging for particular indices, and finally a re-sort so
		// newly attached backgrounds drop behind the faces. A name matching no sprite gets text
		// only.
		if(moves[evcount]==0){
			if(name[evcount].equals("雛ちゃん")){
				get_talk(hinaface);
			}else if(name[evcount].equals("にとり")){
				get_talk(nitoriface);
			}else if(name[evcount].equals("萃香")){
				get_talk(suikaface);
			}else if(name[evcount].equals("＊")){
				get_talk(iface);
			}else if(name[evcount].equals("ネズキング")){
				get_talk(nezukingface);
			}else if(name[evcount].equals("ネズクイン")){
				get_talk(nezuquinface);
			}else if(name[evcount].equals("マーク")){
				get_talk(markface);
			}
		}else if(moves[evcount]==1){
			if(name[evcount].equals("雛ちゃん")){
				get_jump(hinaface);
			}else if(name[evcount].equals("にとり")){
				get_jump(nitoriface);
			}else if(name[evcount].equals("萃香")){
				get_jump(suikaface);
			}else if(name[evcount].equals("＊")){
				get_jump(iface);
			}else if(name[evcount].equals("ネズキング")){
				get_jump(nezukingface);
			}else if(name[evcount].equals("ネズクイン")){
				get_jump(nezuquinface);
			}else if(name[evcount].equals("マーク")){
				get_jump(markface);
			}
		}
		//変化
		if(name[evcount].equals("雛ちゃん")){
			hinaface.setCurrentTileIndex(faces[evcount]);
		}else if(name[evcount].equals("にとり")){
			nitoriface.setCurrentTileIndex(faces[evcount]);
		}else if(name[evcount].equals("萃香")){
			suikaface.setCurrentTileIndex(faces[evcount]);
		}else if(name[evcount].equals("＊")){
			iface.setCurrentTileIndex(faces[evcount]);
		}else if(name[evcount].equals("ネズキング")){
			nezukingface.setCurrentTileIndex(faces[evcount]);
		}else if(name[evcount].equals("ネズクイン")){
			nezuquinface.setCurrentTileIndex(faces[evcount]);
		}

		// Staging runs after the tile change above, so at indices 13 and 81 the forced tiles
		// override the CSV face for those sprites.
		if(evcount==0){
			hinaface.setPosition(300,400);				
		}
		if(evcount==2){
			hinaface.setPosition(300,400);
			hinaface.setVisible(true);
		}else if(evcount==3){

			// This swap and the one at index 13 rely on the line order. back[0] is attached at
			// start, and each swap detaches the background the previous step attached.
			this.detachChild(back[0]);
			this.attachChild(back[1]);
			nitoriface.setVisible(true);
			nitoriface.setPosition(20,400);
			nitoriface.setFlippedHorizontal(true);
			suikaface.setVisible(true);
			suikaface.setPosition(20,120);
			suikaface.setFlippedHorizontal(true);
			iface.setPosition(300,120);
			iface.setVisible(true);
		}else if(evcount==13){
			this.detachChild(back[1]);
			this.attachChild(back[2]);
			hinaface.setFlippedHorizontal(true);
			hinaface.setPosition(20,100);
			hinaface.setCurrentTileIndex(0);
			nitoriface.setPosition(20,240);
			nitoriface.setCurrentTileIndex(0);
			suikaface.setPosition(20,380);
			iface.setFlippedHorizontal(true);
			iface.setPosition(20,520);
		}else if(evcount==18){
			nezukingface.setPosition(300,280);
			nezukingface.setVisible(true);
		}else if(evcount==20){
			// The slides at indices 20 to 22 are undone at 24. For example, hinaface at (20,100)
			// moves to (120,120) and back to (20,100); nitoriface and suikaface use matching
			// opposite offsets.
			hinaface.clearEntityModifiers();
			hinaface.registerEntityModifier(new MoveByModifier(0.2f, 100,20));
		}else if(evcount==21){
			nitoriface.clearEntityModifiers();
			nitoriface.registerEntityModifier(new MoveByModifier(0.2f, 100,0));
		}else if(evcount==22){
			suikaface.clearEntityModifiers();
			suikaface.registerEntityModifier(new MoveByModifier(0.2f,100,-20));
		}else if(evcount==24){
			hinaface.clearEntityModifiers();
			hinaface.registerEntityModifier(new MoveByModifier(0.3f,-100,-20));			
			nitoriface.clearEntityModifiers();
			nitoriface.registerEntityModifier(new MoveByModifier(0.3f,-100,0));
			suikaface.clearEntityModifiers();
			suikaface.registerEntityModifier(new MoveByModifier(0.3f,-100,20));
		}else if(evcount==28){
			nezuquinface.setPosition(300,480);
			nezuquinface.setVisible(true);
		}else if(evcount==42){
			markface.setPosition(300,80);
			markface.setVisible(true);
		}else if(evcount==76){
			// Index 76 leaves only markface and nezukingface on screen, facing each other; index
			// 81 brings back three faces and hides those two.
			hinaface.setVisible(false);
			nitoriface.setVisible(false);
			suikaface.setVisible(false);
			iface.setVisible(false);
			nezuquinface.setVisible(false);
			
			markface.setFlippedHorizontal(true);
			markface.setPosition(20,300);
			nezukingface.setPosition(300,300);
		}else if(evcount==81){
			hinaface.setVisible(true);
			nitoriface.setVisible(true);
			suikaface.setVisible(true);
			
			hinaface.setCurrentTileIndex(5);
			hinaface.setFlippedHorizontal(false);
			hinaface.setPosition(20,300);
			
			nitoriface.setFlippedHorizontal(false);
			nitoriface.setCurrentTileIndex(0);
			nitoriface.setPosition(300,100);
			
			suikaface.setFlippedHorizontal(false);
			suikaface.setCurrentTileIndex(0);
			suikaface.setPosition(300,280);
			
			markface.setVisible(false);
			nezukingface.setVisible(false);
		}
		// Needed because backgrounds attached above would otherwise draw over the faces.
		this.sortChildren();
	}
	/**
	 * Clears the sprite's running modifiers, then tilts it to 5 degrees and back over 0.15 s each.
	 * Clearing first keeps motions from stacking.
	 */
	public void get_talk(AnimatedSprite sp){
		sp.clearEntityModifiers();
		sp.registerEntityModifier(new SequenceEntityModifier(new RotationModifier(0.15f, 0, 5),new RotationModifier(0.15f, 5, 0)));
	}
	/**
	 * Captures the current y before clearing modifiers, then rises 15 pixels in 0.1 s and falls
	 * back. From y 400 it goes to 385 and returns to 400.
	 */
	public void get_jump(AnimatedSprite sp){
		float prey=sp.getY();
		sp.clearEntityModifiers();
		sp.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.1f, prey , prey - 15, EaseQuadIn.getInstance()),new MoveYModifier(0.1f, prey -15, prey, EaseQuadOut.getInstance())));
	}	
	/**
	 * The music methods act only when bgm is non-null; shutMusic also releases it after stopping.
	 */
	public void stopMusic(){
		if(bgm!=null){
			bgm.pause();
		}
	}
	public void restartMusic(){
		if(bgm!=null){
			bgm.play();
		}
	}
	public void shutMusic(){
		if(bgm!=null){
			bgm.stop();
			bgm.release();
		}
	}

}
