/* Stand-in for AndEngine's BaseGameActivity: builds the engine from the options, lets the
 * subclass set its view and create the game, and starts and stops the engine with the activity. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	private boolean mGameCreated;

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onSetContentView();

	protected abstract void onCreateGame();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		onSetContentView();
		// Here the game is created at once inside onCreate, while AndEngine's activity creates it
		// once the render surface exists.
		onCreateGame();
		mGameCreated = true;
		onGameCreated();
	}

	public synchronized void onGameCreated() {
	}

	public synchronized void onResumeGame() {
		mEngine.start();
	}

	public synchronized void onPauseGame() {
		mEngine.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mGameCreated) {
			onResumeGame();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mGameCreated) {
			onPauseGame();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This only stops the engine, while AndEngine's activity also destroys the engine and its
		// resources.
		mEngine.stop();
	}

	public boolean isGameLoaded() {
		return mGameCreated;
	}

	public Engine getEngine() {
		return mEngine;
	}

	public TextureManager getTextureManager() {
		return mEngine.getTextureManager();
	}

	public FontManager getFontManager() {
		return mEngine.getFontManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}
}
