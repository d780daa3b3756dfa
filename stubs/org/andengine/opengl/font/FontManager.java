/* Stand-in for AndEngine's FontManager: keeps the loaded fonts (bookkeeping only). */
package org.andengine.opengl.font;

import java.util.HashSet;
import java.util.Set;

public class FontManager {
	private final Set<Font> mFontsLoaded = new HashSet<Font>();

	public void loadFont(final Font pFont) {
		mFontsLoaded.add(pFont);
	}
}
