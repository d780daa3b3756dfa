/* Stand-in for AndEngine's RectangularShape: an entity with a width and a height. */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;

public class RectangularShape extends Entity {
	protected float mWidth, mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
