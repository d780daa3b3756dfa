/* Stand-in for AndEngine's TextureRegionFactory: a region over a whole texture. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {
	public static TextureRegion extractFromTexture(final ITexture pTexture) {
		return new TextureRegion(pTexture, pTexture.getWidth(), pTexture.getHeight());
	}
}
