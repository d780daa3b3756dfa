/* Stand-in for AndEngine's Font: a typeface at a size on a texture. It measures text with a Paint;
 * no glyph is drawn, so letters need no preparing. */
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font {
	private final FontManager mFontManager;
	private final ITexture mTexture;
	private final Paint mPaint = new Paint();
	private final float mSize;

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface,
			final float pSize, final boolean pAntiAlias, final int pColor) {
		mFontManager = pFontManager;
		mTexture = pTexture;
		mSize = pSize;
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		mPaint.setColor(pColor);
	}

	public ITexture getTexture() {
		return mTexture;
	}

	public void load() {
		mTexture.load();
		mFontManager.loadFont(this);
	}

	public void prepareLetters(final char... pCharacters) {
	}

	public float getLineHeight() {
		final Paint.FontMetrics metrics = mPaint.getFontMetrics();
		final float height = metrics.descent - metrics.ascent;
		// The fallback to the size is this stub's own. AndEngine's Font takes the height from the
		// metrics alone.
		return height > 0 ? height : mSize;
	}

	public float getStringWidth(final String pText) {
		return mPaint.measureText(pText);
	}
}
