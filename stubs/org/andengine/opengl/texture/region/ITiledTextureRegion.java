/* Stand-in for AndEngine's ITiledTextureRegion: a region cut into equal tiles; its own size is a
 * tile's. */
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	int getTileCount();

	ITextureRegion getTextureRegion(int pTileIndex);
}
