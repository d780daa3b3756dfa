/* Stand-in for AndEngine's ColorModifier: changes the colour from one to another. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.color.Color;

public class ColorModifier extends EntityModifier {
	private final Color mFrom, mTo;

	public ColorModifier(final float pDuration, final Color pFromColor, final Color pToColor) {
		super(pDuration, null, null);
		mFrom = pFromColor;
		mTo = pToColor;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		pItem.setColor(between(mFrom.getRed(), mTo.getRed(), pPercentage),
				between(mFrom.getGreen(), mTo.getGreen(), pPercentage),
				between(mFrom.getBlue(), mTo.getBlue(), pPercentage));
	}
}
