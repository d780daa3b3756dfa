/* Stand-in for AndEngine's MusicFactory: the assets folder of the music. */
package org.andengine.audio.music;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}
}
