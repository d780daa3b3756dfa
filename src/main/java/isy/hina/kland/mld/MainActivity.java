/*
 * Runs the game in a fixed portrait 480x800 AndEngine view. On the first scene creation it sets up
 * the icon cells, the banner, the interstitial and the GameFeat wall on the UI thread. It then
 * loads saved PlayerData and GameData and uses their flags to choose the starting scene. The
 * newest scene in the inherited scene array gets the pause and resume music calls, while the back
 * key goes to the first scene. Progress is saved on destroy, and the process exits if the game had
 * loaded.
 */
package isy.hina.kland.mld;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;
import jp.maru.mrd.astawall.MrdAstaWallActivity;

import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;

public class MainActivity extends MultiSceneActivity {

	//最初に定義するカメラ横幅
	private int CAMERA_WIDTH = 480;
	//最初に定義するカメラ縦幅
	private int CAMERA_HEIGHT = 800;

	/**
	 * Stays false until onCreateScene has appended the first scene, so dispatchKeyEvent never
	 * reads index 0 of an empty scene array.
	 */
	private boolean BackOK=false;

	// アイコンローダー
	IconLoader<Integer> myIconLoader;
	AdView adv;
	LinearLayout lad;
	AdRequest adRequest;
	

	Intent intent;

	private InterstitialAd interstitial;

	GameFeatAppController gfAppController;

	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// カメラのサイズを設定する
		Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// エンジンオプションを生成
		EngineOptions eo = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);

		// ディザリングを有効にするか否か
		eo.getRenderOptions().setDithering(true);

		// 音楽を鳴らす指定をする
		eo.getAudioOptions().setNeedsMusic(true);

		// サウンドを鳴らす指定をする
		eo.getAudioOptions().setNeedsSound(true);

		return eo;

	}

	@Override
	protected Scene onCreateScene() {
		
		// The ad views are built only on the first scene creation for this activity; later calls
		// keep the existing loader, banner and interstitial.
		if (myIconLoader == null) {
			
			final MainActivity activity = this;
			
			// View lookups and ad objects belong on the UI thread, while scene creation can run on
			// the engine's thread, so the whole setup is posted here.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// アイコンローダーを生成
					myIconLoader = new IconLoader<Integer>("YOUR_ICON_LOADER_MEDIA_CODE", activity);

					// IconCellを取得
					IconCell myCell1 = (IconCell)findViewById(R.id.myCell1);
					myCell1.setTitleColor(Color.WHITE);//タイトル文字色
					myCell1.addToIconLoader(myIconLoader);//セルをローダーに結びつける

					// IconCellを取得
					IconCell myCell2 = (IconCell)findViewById(R.id.myCell2);
					myCell2.setTitleColor(Color.WHITE);
					myCell2.addToIconLoader(myIconLoader);

					// IconCellを取得
					IconCell myCell3 = (IconCell)findViewById(R.id.myCell3);
					myCell3.setTitleColor(Color.WHITE);
					myCell3.addToIconLoader(myIconLoader);

					// IconCellを取得
					IconCell myCell4 = (IconCell)findViewById(R.id.myCell4);
					myCell4.setTitleColor(Color.WHITE);
					myCell4.addToIconLoader(myIconLoader);
					
					// IconCellを取得
					IconCell myCell5 = (IconCell)findViewById(R.id.myCell5);
					myCell5.setTitleColor(Color.WHITE);
					myCell5.addToIconLoader(myIconLoader);

					// アイコンローダーのリフレッシュインターバルをセット
					myIconLoader.setRefreshInterval(20);

					gfAppController = new GameFeatAppController();
					gfAppController.activateGF(activity, false, false, false);

					//広告view準備 Ad
					adv = new AdView(activity);
					adv.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
					adv.setAdSize(AdSize.BANNER);//configue advertise 広告設定
					lad = (LinearLayout) findViewById(R.id.layout_ad);
					lad.addView(adv);
					adRequest = new AdRequest.Builder().build();//Ad reqest 広告リクエスト
					adv.loadAd(adRequest);//Ad Load 広告読み込み
					// The banner keeps its loaded ad but stays hidden until GFad_call shows it.
					adv.setVisibility(View.GONE);
					lad.setVisibility(View.GONE);
					
					//GoogleAdvertise setting
					interstitial = new InterstitialAd(activity);
					interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
					interstitial.loadAd(adRequest);

				}
			});
			
			//GONE作成
			Ad_stop();

			GFad_stop();
			
		}

		intent = new Intent(this,MrdAstaWallActivity.class);

		// Sound and music assets are resolved under sfx/ and mfx/, so both paths are set before
		// any scene is built.
		SoundFactory.setAssetBasePath("sfx/");
		MusicFactory.setAssetBasePath("mfx/");
		
		

		gd = new GameData(this);//GameData instanced

		pd = new PlayerData(gd);

		SPUtil.getInstance(MainActivity.this).load_all(pd, gd);//Load PlayerData and GameData ゲーム開始時のロード

		// Set after loading, so the first entry is unlocked even when the save holds false.
		gd.ad[0].isGet=true;//初期設定はじめから解禁

		// For example, 30 guests give an exit pool of 20.
		pd.exitPool = (int)(pd.guest*2/3);//Guest pool set

		KeyListenScene nowScene = null;

		// Not in a game opens the title. During an event, progress 0 to 7 picks the opening,
		// events 1 to 6 or the ending. Outside events, progress 6 forces the final battle.
		// Otherwise place picks tent (-1), management (100), map (999), final battle (18), clear
		// (8989) or the main scene. For example, onGame true, onEvent false, progress 3 and place
		// 5 give MainScene.
		if (!pd.onGame) {
			nowScene = new TitleScene(this);
		} else {
			if(pd.onEvent) {
				if(pd.progress==0){
					nowScene = new OpeningScene(this);
				}else if(pd.progress==1){
					nowScene = new Event1Scene(this);
				} else if(pd.progress==2){
					nowScene = new Event2Scene(this);
				}else if(pd.progress==3){
					nowScene = new Event3Scene(this);
				}else if(pd.progress==4){
					nowScene = new Event4Scene(this);
				}else if(pd.progress==5){
					nowScene = new Event5Scene(this);
				}else if(pd.progress==6){
					nowScene = new Event6Scene(this);
				}else if(pd.progress==7){
					nowScene = new EndingScene(this);
				}
			}else if(pd.progress==6){
				nowScene = new FinalBattleScene(this);
			}else {
				if (pd.place == -1) {//closed
					nowScene = new TentScene(this);
				} else if (pd.place == 100) {//management
					nowScene = new ManagementScene(this);
				} else if(pd.place == 999){
					nowScene = new MapScene(this);
				} else if(pd.place==18){//finalbattle
					nowScene = new FinalBattleScene(this);
				} else if(pd.place==8989){//clear
					nowScene = new ClearScene(this);
				} else {
					nowScene = new MainScene(this);
				}
			}
		}

		appendScene(nowScene);

		BackOK=true;

		return nowScene;
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// On an empty scene array, get(size-1) throws; the catch only prints it.
			getResourceUtil().resetAllTexturePause();

			if(getSceneArray() != null) {
				if(getSceneArray().get(getSceneArray().size()-1) != null) {
					((KeyListenScene) getSceneArray().get(getSceneArray().size()-1)).stopMusic();
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Saves first, then releases textures and stops the top scene's music. System.exit ends the
	 * whole process once the game has loaded, so nothing from this run stays in memory for the
	 * next launch.
	 */
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	//SAVE PlayerData and GameData ゲーム終了時のセーブ
    	SPUtil.getInstance(MainActivity.this).save_all(pd, gd);
    	
    	try {
			getResourceUtil().resetAllTexturePause();

			if(getSceneArray() != null) {
				if(getSceneArray().get(getSceneArray().size()-1) != null) {
					((KeyListenScene) getSceneArray().get(getSceneArray().size()-1)).stopMusic();
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
    	
    	if (isGameLoaded())
	    {
	        System.exit(0);//completely exit the game
	    }
	
	}

	@Override
	public void onGameCreated() {
		super.onGameCreated();	
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
      
		try {
			
			if(getSceneArray() != null) {
				if(getSceneArray().get(getSceneArray().size()-1) != null) {
					((KeyListenScene) getSceneArray().get(getSceneArray().size()-1)).restartMusic();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public synchronized void onResumeGame() {

		// The parent resume runs only once mEngine has been created.
		if (mEngine != null) {
			super.onResumeGame();
		}
	}

	// Back key is forwarded to the first scene
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		

		// Only a Back press is handled, and only after the first scene is in place; it goes to the
		// scene at index 0, not the newest one. Other key events skip super and return false.
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK&&BackOK) {
			((KeyListenScene) getSceneArray().get(0)).dispatchKeyEvent(event);
			result = true;
		}

		return result;
	}

	@Override 
	protected int getLayoutID() {
		return R.layout.activity_main;
	} 

	@Override 
	protected int getRenderSurfaceViewID() {
		return R.id.renderview;
	} 

	@Override
	public void appendScene(KeyListenScene addScene) {
		getSceneArray().add(addScene);
	}

	@Override
	public void refreshRunningScene(KeyListenScene newScene) {
		
	}

	@Override
	public void backToInitial() {
		getSceneArray().clear();
		
	}

	/**
	 * Starts icon loading and shows the five cells; it does nothing if the setup in onCreateScene
	 * has not yet made the loader.
	 */
	@Override
	public void Ad_call() {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (myIconLoader != null) {
					// アイコンの取得を開始し、セルを表示する
					myIconLoader.startLoading();
					((IconCell) findViewById(R.id.myCell1)).setVisibility(View.VISIBLE);
					((IconCell) findViewById(R.id.myCell2)).setVisibility(View.VISIBLE);
					((IconCell) findViewById(R.id.myCell3)).setVisibility(View.VISIBLE);
					((IconCell) findViewById(R.id.myCell4)).setVisibility(View.VISIBLE);
					((IconCell) findViewById(R.id.myCell5)).setVisibility(View.VISIBLE);
	            }
			}
			
		});
		
	}

	@Override
	public void Ad_stop() {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (myIconLoader != null) {
					// アイコンローダのアイコン取得を終了し、セルを隠す
					myIconLoader.stopLoading();
					((IconCell) findViewById(R.id.myCell1)).setVisibility(View.GONE);
					((IconCell) findViewById(R.id.myCell2)).setVisibility(View.GONE);
					((IconCell) findViewById(R.id.myCell3)).setVisibility(View.GONE);
					((IconCell) findViewById(R.id.myCell4)).setVisibility(View.GONE);
					((IconCell) findViewById(R.id.myCell5)).setVisibility(View.GONE);
	            }
			}
			
		});
		
	}

	/**
	 * Counts calls in pd.intadc and shows the interstitial only when an ad is loaded and the count
	 * has reached 2. For example, 0 becomes 1 with nothing shown; the next call makes it 2, shows
	 * the ad if loaded and resets to 0. The count is saved on every call, so it carries across
	 * launches.
	 */
	@Override
	public void intAd_call() {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				pd.intadc++;
				
				interstitial.loadAd(adRequest);
				if(interstitial.isLoaded()&&pd.intadc>=2){//Intad  loading
					interstitial.show();
					pd.intadc=0;//カウンター0に
				}else{
					Log.d("ar",pd.intadc+" isl:"+interstitial.isLoaded());
				}
				SPUtil.getInstance(MainActivity.this).save_intadc(pd);//カウンター
			}
			
		});
		
		
	}

	/**
	 * Relies on gfAppController, which exists only after the setup runnable in onCreateScene has
	 * run.
	 */
	@Override
	public void Wall_call() {
		gfAppController.show(this);
	}

	/**
	 * Shows the container and the banner preloaded in onCreateScene; GFad_stop hides both again.
	 */
	@Override
	public void GFad_call() {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				adv.setVisibility(View.VISIBLE);
				lad.setVisibility(View.VISIBLE);
			}
			
		});
		
		
	}

	@Override
	public void GFad_stop() {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				adv.setVisibility(View.GONE);
				lad.setVisibility(View.GONE);
			}
			
		});
		
		
	}

}
