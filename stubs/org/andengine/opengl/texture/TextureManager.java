/* Stand-in for AndEngine's TextureManager: keeps the set of loaded textures (bookkeeping only). */
package org.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

public class TextureManager {
	private final Set<ITexture> mTexturesLoaded = new HashSet<ITexture>();

	public void loadTexture(final ITexture pTexture) {
		mTexturesLoaded.add(pTexture);
	}

	public void unloadTexture(final ITexture pTexture) {
		mTexturesLoaded.remove(pTexture);
	}

	public boolean hasTextureBeenLoaded(final ITexture pTexture) {
		return mTexturesLoaded.contains(pTexture);
	}
}
