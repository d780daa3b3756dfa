/* Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: reads an image's size from the
 * assets (under the base path) and places it in an atlas as a region or a grid of tiles. A missing
 * image throws, naming it. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	/**
	 * No check here; AndEngine throws unless the path is empty or ends with '/'.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext,
			final String pAssetPath, final int pX, final int pY) {
		final BitmapFactory.Options size = readSize(pContext, pAssetPath);
		pAtlas.addTextureAtlasSource(pAssetPath, pX, pY, size.outWidth, size.outHeight);
		return new TextureRegion(pAtlas, size.outWidth, size.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas,
			final Context pContext, final String pAssetPath, final int pX, final int pY,
			final int pTileColumns, final int pTileRows) {
		final BitmapFactory.Options size = readSize(pContext, pAssetPath);
		pAtlas.addTextureAtlasSource(pAssetPath, pX, pY, size.outWidth, size.outHeight);
		return TiledTextureRegion.create(pAtlas, size.outWidth, size.outHeight, pTileColumns, pTileRows);
	}

	/** The image's width and height, read from the asset without keeping its pixels. */
	public static BitmapFactory.Options readSize(final Context pContext, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset: " + sAssetBasePath + pAssetPath, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image: " + sAssetBasePath + pAssetPath);
		}
		return options;
	}
}
