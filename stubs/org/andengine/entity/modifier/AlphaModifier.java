/* Stand-in for AndEngine's AlphaModifier: changes the alpha. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class AlphaModifier extends EntityModifier {
	private final float mFrom, mTo;

	public AlphaModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null, null);
	}

	public AlphaModifier(final float pDuration, final float pFrom, final float pTo,
			final IEntityModifierListener pListener) {
		this(pDuration, pFrom, pTo, pListener, null);
	}

	public AlphaModifier(final float pDuration, final float pFrom, final float pTo,
			final IEaseFunction pEaseFunction) {
		this(pDuration, pFrom, pTo, null, pEaseFunction);
	}

	public AlphaModifier(final float pDuration, final float pFrom, final float pTo,
			final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pListener, pEaseFunction);
		mFrom = pFrom;
		mTo = pTo;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final float v = between(mFrom, mTo, pPercentage);
		pItem.setAlpha(v);
	}
}
