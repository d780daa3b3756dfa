package isy.hina.kland.mld;

import java.util.ArrayList;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

/**
 * Base activity of the game: holds the game and player data, the list of scenes (index 0 takes
 * the back key), the image loader, and the ad calls that the scenes make.
 */
public abstract class MultiSceneActivity extends SimpleLayoutGameActivity {

	public GameData gd;
	public PlayerData pd;

	private ResourceUtil mResourceUtil;
	/**
	 * After each scene change, the tests expect exactly one scene here, the running one at index
	 * 0.
	 */
	private ArrayList<Scene> mSceneArray = new ArrayList<Scene>();

	@Override
	protected void onCreateResources() {
		// Made only when the engine asks for resources. Until then getResourceUtil returns null,
		// so scenes must be built after this.
		mResourceUtil = new ResourceUtil(this);
	}

	public ResourceUtil getResourceUtil() {
		return mResourceUtil;
	}

	public ArrayList<Scene> getSceneArray() {
		return mSceneArray;
	}

	public abstract void appendScene(KeyListenScene scene);

	public abstract void refreshRunningScene(KeyListenScene scene);

	public abstract void backToInitial();

	public abstract void Ad_call();

	public abstract void Ad_stop();

	public abstract void intAd_call();

	public abstract void Wall_call();

	public abstract void GFad_call();

	public abstract void GFad_stop();
}
