/* Stand-in for AndEngine's BitmapTextureAtlas: an atlas of a fixed size; each image placed in it
 * must fit inside. Loading and unloading is bookkeeping with the texture manager. */
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {
	private final TextureManager mTextureManager;
	private final int mWidth, mHeight;
	private final ArrayList<String> mSources = new ArrayList<String>();

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
		this(pTextureManager, pWidth, pHeight, TextureOptions.NEAREST);
	}

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
			final TextureOptions pTextureOptions) {
		mTextureManager = pTextureManager;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	/** Places a source of the given size at x, y; it must lie inside the atlas. */
	public void addTextureAtlasSource(final String pName, final int pX, final int pY, final int pWidth,
			final int pHeight) {
		if (pX < 0 || pY < 0 || pX + pWidth > mWidth || pY + pHeight > mHeight) {
			throw new IllegalArgumentException("Supplied source '" + pName + "' (" + pWidth + "x" + pHeight
					+ " at " + pX + "," + pY + ") exceeds the atlas of " + mWidth + "x" + mHeight);
		}
		mSources.add(pName);
	}

	public void clearTextureAtlasSources() {
		mSources.clear();
	}

	@Override
	public void load() {
		mTextureManager.loadTexture(this);
	}

	@Override
	public void unload() {
		mTextureManager.unloadTexture(this);
	}

	@Override
	public boolean isLoadedToHardware() {
		return mTextureManager.hasTextureBeenLoaded(this);
	}
}
