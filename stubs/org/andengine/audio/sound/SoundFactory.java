/* Stand-in for AndEngine's SoundFactory: the assets folder of the sound. */
package org.andengine.audio.sound;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}
}
