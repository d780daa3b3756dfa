/* Stand-in for AndEngine's SoundFactory: nothing is played, so the assets folder it is given is not
 * used. */
package org.andengine.audio.sound;

public class SoundFactory {

	public static void setAssetBasePath(final String pAssetBasePath) {
	}
}
