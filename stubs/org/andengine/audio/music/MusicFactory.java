/* Stand-in for AndEngine's MusicFactory: nothing is played, so the assets folder it is given is not
 * used. */
package org.andengine.audio.music;

public class MusicFactory {

	public static void setAssetBasePath(final String pAssetBasePath) {
	}
}
