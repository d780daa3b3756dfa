/*
 * Plays a scripted dialogue between character faces. After a one-second wait it shows the lines
 * read from a CSV asset one per tap, animating the face of whoever speaks, then fades to a map
 * scene. init builds the window, text, faces and background, then sizes the parallel arrays from
 * gd.readCSVsLines and fills them through readEventCSV. waitTimer moves phase from WAIT to MAIN
 * and shows the first line. Reaching the last line, or releasing the skip button, sets phase to
 * MOVE, saves progress flags and fades in a white rectangle before replacing every scene with a
 * MapScene.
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

public class Event3Scene extends KeyListenScene implements IOnSceneTouchListener{
	/**
	 * One sprite per speaker; setTalk picks one by comparing the current line's name with fixed
	 * strings.
	 */
	private AnimatedSprite hinaface,nitoriface,suikaface,iface,markface;
	private Sprite[] back;
	private Sprite window;
	/**
	 * Taps act only in MAIN; in WAIT (before the timer) and MOVE (after leaving) they are ignored.
	 */
	private PHASE phase;
	private Text text_name,text_talk;
	
	/**
	 * Parallel arrays indexed by evcount, filled in CSV row order.
	 */
	private String[] name,talk;
	private int[] moves,faces;
	/**
	 * evcount starts at 0 and is the index of the line on screen; evemax is the array length.
	 */
	private int evemax,evcount;
	private BTsprite bt_skip;
	private final String fn="event",csvn="event3";	
	/**
	 * After sortChildren, higher values draw on top: the background is behind the faces, and the
	 * text sits above the window.
	 */
	private final int ZTAG_BACK = 0,ZTAG_FACE=1,ZTAG_WINDOW=10,ZTAG_TEXT=11;
	
	private enum PHASE{
		WAIT,MAIN,MOVE
	};
	public Event3Scene(MultiSceneActivity ma){
		super(ma);
		init();
	}
	@Override
	public void prepareSoundAndMusic() {
	}
	@Override
	public void init() {
		getBaseActivity().Ad_stop();getBaseActivity().GFad_stop();
		phase=PHASE.WAIT;
		
		window=getCommonsp("window_withname");
		// Anchors the window to the bottom of an 800-pixel-tall screen.
		window.setPosition(0, 800-window.getHeight());
		window.setZIndex(ZTAG_WINDOW);
		attachChild(window);
		text_name=getTEXT_L(gd.font_22,10);
		text_name.setPosition(window.getX()+9, window.getY()+4);
		text_name.setText("");
		text_name.setColor(0, 0, 0);
		text_name.setZIndex(ZTAG_TEXT);
		attachChild(text_name);
		text_talk=getTEXT_L(gd.font_24,200);
		text_talk.setPosition(window.getX()+12, window.getY()+50);
		text_talk.setText("");
		text_talk.setColor(0, 0, 0);
		text_talk.setZIndex(ZTAG_TEXT);
		attachChild(text_talk);

		hinaface=getanisp(fn, "hinafaceset", 3, 2);
		hinaface.setVisible(false);
		hinaface.setZIndex(ZTAG_FACE);
		attachChild(hinaface);
		nitoriface=getanisp(fn, "nitorifaceset", 2, 2);
		nitoriface.setVisible(false);
		nitoriface.setZIndex(ZTAG_FACE);
		attachChild(nitoriface);
		suikaface=getanisp(fn, "suikafaceset", 2, 2);
		suikaface.setVisible(false);
		suikaface.setZIndex(ZTAG_FACE);
		attachChild(suikaface);
		iface=getanisp(fn, "ifaceset", 2, 1);
		iface.setVisible(false);
		iface.setZIndex(ZTAG_FACE);
		attachChild(iface);
		markface=getanisp(fn, "markfaceset", 1, 1);
		markface.setVisible(false);
		markface.setZIndex(ZTAG_FACE);
		attachChild(markface);

		back=new Sprite[2];
		back[0]=getsp("hina", "back_hiroba");
		back[0].setZIndex(ZTAG_BACK);
		attachChild(back[0]);
		
		bt_skip=getbtsp(fn, "bt_skip");
		bt_skip.setPosition(5, 5);
		bt_skip.setZIndex(ZTAG_WINDOW);
		attachChild(bt_skip);
		
		// Needed so the z indexes set above take effect, since children were attached in a
		// different order.
		sortChildren();
		
		setOnSceneTouchListener(this);
		// Fires once after one second, which starts the dialogue.
		registerUpdateHandler(waitTimer);
		// The arrays take this size, and readEventCSV writes one slot per data row, so the count
		// must cover every such row.
		evemax=gd.readCSVsLines(getBaseActivity(), csvn);
		name=new String[evemax];talk=new String[evemax];
		moves=new int[evemax];faces=new int[evemax];
		readEventCSV(getBaseActivity());
		// The three flipped faces stack in a left column at y 100, 280 and 460; the other two sit
		// at x 300.
		hinaface.setPosition(20, 100);hinaface.setVisible(true);hinaface.setFlippedHorizontal(true);
		nitoriface.setPosition(20, 280);nitoriface.setVisible(true);nitoriface.setFlippedHorizontal(true);
		suikaface.setPosition(20, 460);suikaface.setVisible(true);suikaface.setFlippedHorizontal(true);
		markface.setPosition(300, 200);markface.setVisible(true);
		iface.setPosition(300, 460);iface.setVisible(true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {	  
		// Back saves with onGame cleared and closes the whole activity instead of returning to
		// another scene.
		if(event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			pd.onGame=false;SPUtil.getInstance(getBaseActivity()).save_all(pd, gd);
			getBaseActivity().finish();
		}
		return false;
	}
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte) {
		float x=pte.getX(), y=pte.getY();
		pos=new POS(x, y);
		if(pte.getAction()==TouchEvent.ACTION_DOWN){//押し始め
			if(phase==PHASE.MAIN){
				if(!bt_skip.checkTouch()){
					// With evemax 5, taps move evcount from 0 to 4; a tap while evcount is 4 ends
					// the event.
					if(evcount<evemax-1){
						// A tap while any face is still wobbling or hopping is dropped, so
						// get_jump always reads a resting Y as its base.
						if(hinaface.getEntityModifierCount()==0 && nitoriface.getEntityModifierCount()==0 && suikaface.getEntityModifierCount()==0
								&& iface.getEntityModifierCount()==0 && markface.getEntityModifierCount()==0){
							evcount++;
							setTalk();
						}
					}else{
						// Setting MOVE first blocks further taps while the fade runs; the flags
						// are saved before the scene changes.
						phase=PHASE.MOVE;
						pd.onEvent=false;pd.onGame=true;pd.place=999;
						SPUtil.getInstance(ma).save_all(pd, gd);
						Rectangle rect=new Rectangle(0,0,480,800,ma.getVertexBufferObjectManager());
						rect.setColor(1f, 1F, 1F);
						// Alpha goes from 0 to 1 over one second, then a 0.1 second delay runs,
						// and its finish listener switches scenes.
						rect.registerEntityModifier(
								new SequenceEntityModifier(
									new AlphaModifier(1F,0F,1F),
									new DelayModifier(0.1F, new IEntityModifier.IEntityModifierListener(){
										@Override
										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem){}
										@Override
										public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem){
									    	//全テクスチャ消去
									    	ma.getResourceUtil().resetAllTexture();
									    	// Textures are reset before the MapScene is built, and
									    	// the scene list is cleared so the map is the only
									    	// scene kept.
									    	KeyListenScene pscene=new MapScene(ma);
									    	ma.getSceneArray().clear();
											ma.appendScene(pscene);
											ma.getEngine().setScene(pscene);
										}  
									  })
									)
						);
						attachChild(rect);
					}
				}
			}
		}else if(pte.getAction()==TouchEvent.ACTION_UP || pte.getAction()==TouchEvent.ACTION_CANCEL){//指を離した
			if(phase==PHASE.MAIN){
				// Skip acts on release; on press, checkTouch keeps that same tap from advancing
				// the dialogue.
				if(bt_skip.checkRelease()){
					phase=PHASE.MOVE;
					pd.onEvent=false;pd.onGame=true;pd.place=999;
					SPUtil.getInstance(ma).save_all(pd, gd);
					Rectangle rect=new Rectangle(0,0,480,800,ma.getVertexBufferObjectManager());
					rect.setColor(1f, 1F, 1F);
					rect.registerEntityModifier(
							new SequenceEntityModifier(
								new AlphaModifier(1F,0F,1F),
								new DelayModifier(0.1F, new IEntityModifier.IEntityModifierListener(){
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem){}
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem){
								    	//全テクスチャ消去
								    	ma.getResourceUtil().resetAllTexture();
								    	KeyListenScene pscene=new MapScene(ma);
								    	ma.getSceneArray().clear();
										ma.appendScene(pscene);
										ma.getEngine().setScene(pscene);
									}  
								  })
								)
					);
					attachChild(rect);
					
				}
			}
			// Cleared on every release or cancel, whatever the phase.
			lastbt=null;
		}
		return false;
	}
	public TimerHandler waitTimer = new TimerHandler(1f, new ITimerCallback(){
		public void onTimePassed(TimerHandler pTimerHandler){		
			phase=PHASE.MAIN;
			setTalk();
        	registerUpdateHandler( new TimerHandler(1/60f, true, new ITimerCallback(){
        		public void onTimePassed(TimerHandler pTimerHandler){
        		}
        	}));
		}   
	});
	/**
	 * Reads data/event3.csv as UTF-8, skips the header, and expects each row as name, move, face,
	 * talk split on commas.
	 */
	private void readEventCSV(MultiSceneActivity ma ){
		AssetManager as=ma.getResources().getAssets();
        try {
			InputStream is = as.open("data/"+csvn+".csv");
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			boolean flg=true;
			String line;
			int count=0;
			while ((line = br.readLine()) != null) {
				if(flg){flg=false;//ヘッダ行を飛ばす
					continue;
				}
				StringTokenizer str=new StringTokenizer(line, ",");
				name[count]=str.nextToken();
				// The literal なし marks a row with no speaker, so the name box shows blank.
				name[count]=name[count].replaceAll("なし", "");
				moves[count]=Integer.parseInt(str.nextToken());
				faces[count]=Integer.parseInt(str.nextToken());
				talk[count]=str.nextToken();
				// @n in the CSV stands for a line break inside the talk text.
				talk[count]=talk[count].replaceAll("@n", "\n");
				count++;
			}//while
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Move 0 wobbles the speaker and move 1 makes it hop; other values leave it still. A name
	 * matching no branch animates nothing, and markface never changes tile here.
	 */
	public void setTalk(){
		text_name.setText(name[evcount]);
		text_talk.setText(talk[evcount]);
		LOGd(""+moves[evcount]);
		if(moves[evcount]==0){
			if(name[evcount].equals("雛ちゃん")){
				get_talk(hinaface);
			}else if(name[evcount].equals("にとり")){
				get_talk(nitoriface);
			}else if(name[evcount].equals("萃香")){
				get_talk(suikaface);
			}else if(name[evcount].equals("＊")){
				get_talk(iface);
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
			}else if(name[evcount].equals("マーク")){
				get_jump(markface);
			}
		}
		if(name[evcount].equals("雛ちゃん")){
			hinaface.setCurrentTileIndex(faces[evcount]);
		}else if(name[evcount].equals("にとり")){
			nitoriface.setCurrentTileIndex(faces[evcount]);
		}else if(name[evcount].equals("萃香")){
			suikaface.setCurrentTileIndex(faces[evcount]);
		}else if(name[evcount].equals("＊")){
			iface.setCurrentTileIndex(faces[evcount]);
		}
		sortChildren();
	}
	/**
	 * Tilts 0 to 5 degrees and back in 0.3 seconds; clearing first stops two animations fighting
	 * over rotation.
	 */
	public void get_talk(AnimatedSprite as){
		as.clearEntityModifiers();
		as.registerEntityModifier(new SequenceEntityModifier(
					new RotationModifier(0.15F, 0F, 5F),
					new RotationModifier(0.15F, 5F,0F)
				));
	}
	/**
	 * With Y at 100 the face rises to 85 and returns to 100, 0.1 seconds each way, easing in and
	 * then out.
	 */
	public void get_jump(AnimatedSprite as){
		float prey=as.getY();
		as.clearEntityModifiers();
		as.registerEntityModifier(new SequenceEntityModifier(
					new MoveYModifier(0.1F,prey,prey-15,EaseQuadIn.getInstance()),
					new MoveYModifier(0.1F,prey-15,prey,EaseQuadOut.getInstance())
				));
	}
	/**
	 * The null checks let these hooks run when no music has been loaded.
	 */
	@Override
	public void stopMusic() {
		if(bgm != null)bgm.pause();
	}
	@Override
	public void restartMusic() {
		if(bgm != null)bgm.play();
	}
	@Override
	public void shutMusic() {
		if(bgm != null){
			bgm.stop();
			bgm.release();
		}
	}
}
