/* Stand-in for AndEngine's Music: the player's state only; nothing is played. */
package org.andengine.audio.music;

public class Music {
	private boolean mPlaying;

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public void stop() {
		mPlaying = false;
	}

	public void release() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}
}
