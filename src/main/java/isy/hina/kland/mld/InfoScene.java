/*
 * Shows the how-to-play screen: a background, a back button and six help buttons, each of which
 * opens a dimmed overlay with a centred help text. Touches pass through `phase`. `init` starts in
 * WAIT, and `waitTimer` moves to MAIN after 0.6 s. A released help button switches to DETAIL, and
 * the next touch-down closes the overlay and returns to MAIN. The back button switches to MOVE,
 * saves, fades the screen to white and replaces this scene with `TentScene`. The hardware back key
 * instead saves and finishes the activity.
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
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.IModifier;

/* Scene<br>
 * 遊び方の説明を表示するシーン
 */
public class InfoScene extends KeyListenScene implements IOnSceneTouchListener {
	/**
	 * Asset group name passed to `getsp` when loading the background.
	 */
	private final String fn = "info";

	/**
	 * WAIT ignores touches; MAIN handles buttons; DETAIL shows an overlay; MOVE has no touch
	 * branch, so input is ignored during the scene transition.
	 */
	private enum PHASE {WAIT,MAIN,MOVE,DETAIL};
	private PHASE phase;

	private BTsprite bt_back;
	private DPClass dpc;//所持DP表示
	/**
	 * Index i of this array is both the tile index in `ttr_infos` and the argument passed to
	 * `getInfoText`.
	 */
	private BTsprite bt_infos[] = new BTsprite[6];
	private TiledTextureRegion ttr_infos;//Tiled
	private Text text;
	private Rectangle black;

	private final int ZTAG_BACKGROUND = 0;
	private final int ZTAG_HINA = 1;
	private final int ZTAG_DPUI = 100;
	private final int ZTAG_MUI = 200;
	private final int ZTAG_BTS = 2;
	private final int ZTAG_WINDOW = 20;
	private final int ZTAG_WINDOWTEXT = 21;
	private final int ZTAG_RECT = 10;
	private final int ZTAG_RECTBTS = 11;
	private final int ZTAG_RESULTSP = 15;

	/**
	 * Static, so the glyph preload in `init` runs only on the first instance created in the
	 * process.
	 */
	private static boolean fontLoaded = false;

	private NumberFormat nfNum = NumberFormat.getNumberInstance();
	private Random ra = new Random();

	public InfoScene(MultiSceneActivity baseActivity){
		super(baseActivity);

		init();
	}

	@Override
	public void init(){
		setBackground(new SpriteBackground(getsp(fn,"infoback")));

		this.phase = PHASE.WAIT;

		dpc = new DPClass(this,ZTAG_DPUI);

		//戻るボタン
		bt_back = getCommonbtsp("bt_back");
		// Right-aligns the button so its right edge sits at x=470.
		bt_back.setPosition(470f-bt_back.getWidth(), 50f);
		attachChild(bt_back);
		bt_back.setZIndex(ZTAG_BTS);

		//情報文章
		text = getTEXT_L(gd.font_24,400);
		// Centres on the 480-wide screen; a 300-wide text gets x=240-150=90.
		text.setPosition(240f-text.getWidth()/2f, 100f);
		text.setColor(1f, 1f, 1f);
		// `text` and `black` are not attached here; they are attached only while a detail view is
		// open.
		text.setZIndex(ZTAG_RECTBTS);

		// Button i takes tile i, so the first six tiles of this region must line up with the order
		// of the help texts.
		ttr_infos = ((TiledTextureRegion)getanisp("info","bt_info",2,3).getTiledTextureRegion());

		for(int i=0;i<bt_infos.length;i++){
			bt_infos[i] = getbtsp((TextureRegion)ttr_infos.getTextureRegion(i));

			// Even indexes go in the left column at x=20 and odd ones are right-aligned to x=460;
			// integer division gives rows at y=160, 260 and 360, so i=3 sits on the right at
			// y=260.
			if(i%2==0){
				bt_infos[i].setX(20f);
			}else{
				bt_infos[i].setX(460f-bt_infos[i].getWidth());
			}

			bt_infos[i].setY(i/2*100+160);
			attachChild(bt_infos[i]);
			bt_infos[i].setZIndex(ZTAG_BTS);
		}

		// Full-screen 480x800 dimmer at z 10, above the buttons (z 2) and below the help text (z
		// 11).
		black = new Rectangle(0, 0, 480, 800,getBaseActivity().getVertexBufferObjectManager());
		black.setColor(0, 0, 0);
		black.setAlpha(0.9f);
		black.setZIndex(ZTAG_RECT);

		// Applies the z-indexes of the children attached so far.
		sortChildren();

		setOnSceneTouchListener(this);

		// `waitTimer` is a field initializer, so it is already assigned when the constructor calls
		// `init`.
		registerUpdateHandler(waitTimer);


		//テキストの事前ロード
		if(!fontLoaded){
			for(int i=0;i<bt_infos.length;i++){
				gd.font_24.prepareLetters(getInfoText(i).toCharArray());
			}
			fontLoaded = true;
		}
	}

	@Override
	public void prepareSoundAndMusic() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Fires only on key-down; it saves with `onGame` false and closes the activity instead of
		// returning to another scene.
		if(e.getAction()==KeyEvent.ACTION_DOWN){
			if(e.getKeyCode()==KeyEvent.KEYCODE_BACK){
				pd.onGame = false;
				SPUtil.getInstance(getBaseActivity()).save_all(pd,gd);//セーブ
				getBaseActivity().finish();
			}
		}
		return false;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte) {

		float x = pte.getX();
		float y = pte.getY();

		// `pos` is refreshed on every event, before any `checkTouch` or `checkRelease` call below.
		pos = new POS(x,y);

		if(pte.getAction()==TouchEvent.ACTION_DOWN){
			if(phase == PHASE.MAIN){
				bt_back.checkTouch();

				for(int i=0;i<bt_infos.length;i++){
					bt_infos[i].checkTouch();
				}

				return false;
			}else if(phase == PHASE.DETAIL){
				// Any touch-down closes the detail; the release of that same gesture is then
				// handled in the MAIN branch.
				phase = PHASE.MAIN;
				detachChild(black);
				detachChild(text);
			}
		}else if(pte.getAction()==TouchEvent.ACTION_UP||pte.getAction()==TouchEvent.ACTION_CANCEL){
			if(phase == PHASE.MAIN){
				//戻るボタン
				if(bt_back.checkRelease()){
					// Setting MOVE first stops further button handling while the fade runs.
					phase = PHASE.MOVE;

					pd.place = -1;//移動先を-1に
					pd.onGame = true;
					SPUtil.getInstance(getBaseActivity()).save_all(pd,gd);//セーブ

					//画面遷移シーン用長方形
					Rectangle rect = new Rectangle(0, 0, 480, 800,ma.getVertexBufferObjectManager());
					rect.setColor(1.0f,1.0f,1.0f);
					// White rectangle fades in from alpha 0 to 1 over 0.3 s, then waits 0.1 s; the
					// scene switch happens when the delay finishes, about 0.4 s after release.
					rect.registerEntityModifier(
							new SequenceEntityModifier(
								new AlphaModifier(0.3f,0f,1.0f)
								,new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier,
											IEntity pItem) {
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier,
											IEntity pItem) {
										// Textures are reset before `TentScene` is built; the
										// scene list is then cleared so the new scene is its only
										// entry.
										ma.getResourceUtil().resetAllTexture();//画像をリセット

										KeyListenScene scene = new TentScene(ma);
										ma.getSceneArray().clear();
										ma.appendScene(scene);
										ma.getEngine().setScene(scene);
									}
								})

							)
					);
					attachChild(rect);
				}

				// Only the first released help button opens, because of the `break`.
				for(int i=0;i<bt_infos.length;i++){
					if(bt_infos[i].checkRelease()){
						attachChild(black);

						text.setText(getInfoText(i));
						// Re-centres after `setText`, because the width changes with the new
						// string.
						text.setPosition(240f-text.getWidth()/2f, 100f);
						attachChild(text);
						phase = PHASE.DETAIL;
						break;
					}
				}

			}
			// Cleared on every release or cancel, whatever the phase.
			lastbt = null;
		}

		return false;
	}


	/**
	 * Indexes 0 to 5 match the six buttons; any other index returns an empty string.
	 */
	public String getInfoText(int n){
		String s = "";
		if(n==0){
			s = "雛ちゃんのケツを蹴ったり、\n雛ちゃんをいじったりして\n夢の力を稼いでいくゲームです。\n画面をタッチすることで\n雛ちゃんをいじれます。\n\n稼いだ夢の力は、\nアトラクションを改装したり\n新しいエリアを開放するのに\n使用したりします。\n\n夢の力はDP（ドリームポイント）と\n表記されます。\n頑張ってたくさん稼ぎましょう。";
		}else if(n==1){
			s = "園内にいくつかある\n乗り物や施設です。\n雛ちゃんたちがここで遊ぶことで\nDPを貯めていきます。\n画面をタッチするといじります。\n\n運転を停止しているアトラクションは\nDPをつぎ込むことで運転再開します。\n\nDPを消費して改装することで\n一回のいじりで得ることのできるDPが\nどんどん増えていきます。\n\n高額になりますが、DPを消費し\nアトラクションを買収することで\nアトラクションを自動運転させ\n自動でDPを稼ぐこともできます。";
		}else if(n==2){
			s = "テントの項目で、\n新しいエリアを開放することが\n可能です。\n\n大量のDPと、ある程度の来場者数が\n必要になります。\n来場者数は現在の人数が\nその数値を超えていればOKです。\nDPは消費されますが、\n来場者は減ったりはしません。\n\n来場者数は、過去最高値でなく\n現在値であることに注意してください。";
		}else if(n==3){
			s = "新しいエリアを開放することで、\n少しづつお客さんが来場します。\n来場者は、一人につき1秒に\n1DPを生み出してくれます。\n常に多くの来場者を園内に留めることで\nたくさんのDPを稼げます。\n\nまた、自動運転しているアトラクションで\nお客さんが遊ぶので、自動運転で\n獲得できるDPにも来場者の数が\n加算されます。\n\nお客さんはずっと遊んでいるわけでは\nないので、ある程度すると\n帰っていきます。\n\n既に運転しているアトラクションを\n改装し、バージョンを上げると\n噂を聞きつけて来場者が増加していきます。";
		}else if(n==4){
			s = "最初のエリア開放後に\n行うことができます。\n5分に一回ひくことが出き、\nお菓子を獲得できます。\n\nくじを引く際、雛ちゃん、にとり\n萃香の中から一人\n引かせるキャラクターを選びます。\n選択したキャラによって、\n入手確率、手に入るアイテムが\n変わってきます。\n\n手に入れたお菓子を使用すると\nしばらく得られるDPが増えたりする\n効果があります。";
		}else if(n==5){
			s = "最初のエリア開放後に\n行うことができます。\nDPを消費して、遊園地を盛り上げるための\n様々な経営を行うことができます。\n\n一時的に効果があるものと、\n一度行うと永続して行われる\nものがあります。\n\n一時的なものは、効果が切れると\nまた実施することが可能です。";
		}



		return s;
	}

	/**
	 * One-shot 0.6 s delay, registered in `init`, so touches after the scene opens are ignored
	 * until it fires.
	 */
	public TimerHandler waitTimer = new TimerHandler(0.6f,new ITimerCallback() {

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			phase = PHASE.MAIN;

			//時間に関係なくupdateするために。
			registerUpdateHandler(new TimerHandler(1/60f,true,new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
				}
			}));
		}
	});


	@Override
	public void stopMusic(){
		if(bgm!=null){
			bgm.pause();
		}
	}

	@Override
	public void restartMusic(){
		if(bgm!=null){
			bgm.play();
		}
	}

	@Override
	public void shutMusic(){
		// Stops and then releases the player; unlike `stopMusic`, the playback cannot be resumed
		// afterwards.
		if(bgm!=null){
			bgm.stop();
			bgm.release();
		}
	}
}
