/* Stand-in for AndEngine's AlphaModifier: changes the alpha. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends SingleValueEntityModifier {
	public AlphaModifier(final float pDuration, final float pFrom, final float pTo) {
		super(pDuration, pFrom, pTo, null, null);
	}

	public AlphaModifier(final float pDuration, final float pFrom, final float pTo,
			final IEntityModifierListener pListener) {
		super(pDuration, pFrom, pTo, pListener, null);
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage, final float pValue) {
		pItem.setAlpha(pValue);
	}
}
