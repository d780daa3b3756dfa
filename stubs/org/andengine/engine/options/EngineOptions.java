/* Stand-in for AndEngine's EngineOptions: the camera; the other options only set how things are
 * rendered or played, and nothing is. */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	private final Camera mCamera;
	private final RenderOptions mRenderOptions = new RenderOptions();
	private final AudioOptions mAudioOptions = new AudioOptions();

	/**
	 * Only the camera is kept here; AndEngine's EngineOptions also keeps fullscreen, orientation
	 * and resolution policy.
	 */
	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
			final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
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

		public void setDithering(final boolean pDithering) {
		}
	}

	public static class AudioOptions {

		public void setNeedsMusic(final boolean pNeedsMusic) {
		}

		public void setNeedsSound(final boolean pNeedsSound) {
		}
	}
}
