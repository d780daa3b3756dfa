/* Stand-in for AndEngine's TiledTextureRegion: equal tiles, counted in rows, left to right, top to
 * bottom. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final ITexture mTexture;
	private final ITextureRegion[] mTextureRegions;

	public TiledTextureRegion(final ITexture pTexture, final ITextureRegion... pTextureRegions) {
		mTexture = pTexture;
		mTextureRegions = pTextureRegions;
	}

	/**
	 * Unlike AndEngine's create, this takes no texture position and gives each tile the same size
	 * with no offset, so tiles carry no place in the texture.
	 */
	public static TiledTextureRegion create(final ITexture pTexture, final int pWidth, final int pHeight,
			final int pTileColumns, final int pTileRows) {
		final ITextureRegion[] tiles = new ITextureRegion[pTileColumns * pTileRows];
		final int tileWidth = pWidth / pTileColumns, tileHeight = pHeight / pTileRows;
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = new TextureRegion(pTexture, tileWidth, tileHeight);
		}
		return new TiledTextureRegion(pTexture, tiles);
	}

	@Override
	public ITexture getTexture() {
		return mTexture;
	}

	@Override
	public int getTileCount() {
		return mTextureRegions.length;
	}

	@Override
	public ITextureRegion getTextureRegion(final int pTileIndex) {
		return mTextureRegions[pTileIndex];
	}

	@Override
	public float getWidth() {
		return mTextureRegions[0].getWidth();
	}

	@Override
	public float getHeight() {
		return mTextureRegions[0].getHeight();
	}
}
