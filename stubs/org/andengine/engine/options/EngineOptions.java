/* Stand-in for AndEngine's EngineOptions with its render and audio options (settings only; nothing
 * is rendered or played). */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	private final boolean mFullscreen;
	private final ScreenOrientation mScreenOrientation;
	private final RatioResolutionPolicy mResolutionPolicy;
	private final Camera mCamera;
	private final RenderOptions mRenderOptions = new RenderOptions();
	private final AudioOptions mAudioOptions = new AudioOptions();

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
			final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		mFullscreen = pFullscreen;
		mScreenOrientation = pScreenOrientation;
		mResolutionPolicy = pResolutionPolicy;
		mCamera = pCamera;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public RenderOptions getRenderOptions() {
		return mRenderOptions;
	}

	public AudioOptions getAudioOptions() {
		return mAudioOptions;
	}

	public static class RenderOptions {
		private boolean mDithering;

		public void setDithering(final boolean pDithering) {
			mDithering = pDithering;
		}
	}

	public static class AudioOptions {
		private boolean mNeedsMusic, mNeedsSound;

		public void setNeedsMusic(final boolean pNeedsMusic) {
			mNeedsMusic = pNeedsMusic;
		}

		public void setNeedsSound(final boolean pNeedsSound) {
			mNeedsSound = pNeedsSound;
		}
	}
}
