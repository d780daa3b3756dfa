/* Stand-in for AndEngine's MoveByModifier: moves by a distance from wherever the entity is. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveByModifier extends EntityModifier {
	private final float mX, mY;
	private float mDoneX, mDoneY;

	public MoveByModifier(final float pDuration, final float pX, final float pY) {
		super(pDuration, null, null);
		mX = pX;
		mY = pY;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final float dx = mX * pPercentage - mDoneX, dy = mY * pPercentage - mDoneY;
		mDoneX += dx;
		mDoneY += dy;
		pItem.setPosition(pItem.getX() + dx, pItem.getY() + dy);
	}
}
