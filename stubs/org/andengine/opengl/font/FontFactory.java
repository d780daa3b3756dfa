/* Stand-in for AndEngine's FontFactory: makes a font from a typeface file in the assets; a missing
 * file throws. */
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.ITexture;

public class FontFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture,
			final AssetManager pAssetManager, final String pAssetPath, final float pSize,
			final boolean pAntiAlias, final int pColor) {
		final String path = sAssetBasePath + pAssetPath;
		try (InputStream in = pAssetManager.open(path)) {
			// opened only to fail early, naming the file, when it is missing
		} catch (final IOException e) {
			// AndEngine's FontFactory has no such check, so Typeface.createFromAsset throws
			// RuntimeException.
			throw new IllegalArgumentException("Failed loading font asset: " + path, e);
		}
		final Typeface typeface = Typeface.createFromAsset(pAssetManager, path);
		return new Font(pFontManager, pTexture, typeface, pSize, pAntiAlias, pColor);
	}
}
