/* Stand-in for AndEngine's Color: red, green and blue from 0 to 1. */
package org.andengine.util.color;

/**
 * No alpha here, unlike AndEngine's Color.
 */
public class Color {
	private final float mRed, mGreen, mBlue;

	public Color(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public float getRed() {
		return mRed;
	}

	public float getGreen() {
		return mGreen;
	}

	public float getBlue() {
		return mBlue;
	}
}
