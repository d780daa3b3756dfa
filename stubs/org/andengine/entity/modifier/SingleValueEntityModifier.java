/* Stand-in for AndEngine's SingleValueSpanEntityModifier: moves one value of the entity from a
 * start to an end over its duration. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class SingleValueEntityModifier extends EntityModifier {
	private final float mFrom, mTo;

	protected SingleValueEntityModifier(final float pDuration, final float pFrom, final float pTo,
			final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pListener, pEaseFunction);
		mFrom = pFrom;
		mTo = pTo;
	}

	protected abstract void onSetValue(IEntity pItem, float pPercentage, float pValue);

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		onSetValue(pItem, pPercentage, between(mFrom, mTo, pPercentage));
	}
}
