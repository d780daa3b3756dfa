/*
 * Builds a one-off sprite from an asset file on its own square texture atlas and later frees that
 * sprite and atlas. It holds one atlas at a time, so getSprite and release are meant to be called
 * in pairs.
 */
package isy.hina.kland.mld;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;

public class TemporarySpriteClass {
	private MultiSceneActivity ma;
	private BitmapTextureAtlas bta;
	private TextureRegion tr;

	public TemporarySpriteClass(final MultiSceneActivity ma) {
		this.ma = ma;
	}

	public Sprite getSprite(final int size, final String filename) {
		// The atlas is size by size pixels and the image is placed at (0,0), so the asset must fit
		// inside that square; a second call replaces bta, leaving only the newest atlas for
		// release to unload.
		this.bta = new BitmapTextureAtlas(this.ma.getTextureManager(), size,
				size, TextureOptions.BILINEAR);
		this.tr = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.bta, this.ma, filename, 0, 0);
		this.bta.load();
		return new Sprite(0, 0, this.tr, this.ma.getVertexBufferObjectManager());
	}

	public void release(final KeyListenScene sc, final Sprite sp) {
		// Needs a prior getSprite, since bta is dereferenced; the sprite is detached and disposed
		// before its texture is unloaded.
		sc.detachChild(sp);
		sp.dispose();
		this.bta.unload();
		this.bta.clearTextureAtlasSources();
		this.bta = null;
		this.tr = null;
	}
}
