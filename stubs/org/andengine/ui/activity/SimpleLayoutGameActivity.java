/* Stand-in for AndEngine's SimpleLayoutGameActivity: creates the resources, then the first scene,
 * and sets it as the engine's scene. */
package org.andengine.ui.activity;

import org.andengine.entity.scene.Scene;

public abstract class SimpleLayoutGameActivity extends LayoutGameActivity {

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	@Override
	protected void onCreateGame() {
		onCreateResources();
		mEngine.setScene(onCreateScene());
	}
}
