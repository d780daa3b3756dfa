/* Stand-in for AndEngine's Text (its alignment only matters when drawn): holds at most its maximum of characters (line breaks aside) and
 * takes its size from its font: the widest line, and one line height per line. */
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private final Font mFont;
	private final int mCharactersMaximum;
	private CharSequence mText = "";

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final int pCharactersMaximum, final TextOptions pTextOptions,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		mCharactersMaximum = pCharactersMaximum;
		setText(pText);
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(final CharSequence pText) {
		final String[] lines = pText.toString().split("\n", -1);
		int characters = 0;
		float width = 0;
		for (final String line : lines) {
			characters += line.length();
			width = Math.max(width, mFont.getStringWidth(line));
		}
		if (characters > mCharactersMaximum) {
			throw new IllegalArgumentException("Text of " + characters + " characters exceeds maximum "
					+ mCharactersMaximum + ": " + pText);
		}
		mText = pText;
		mWidth = width;
		mHeight = lines.length * mFont.getLineHeight();
	}
}
