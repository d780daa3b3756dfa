/* Stand-in for AndEngine's ScaleModifier: changes the scale. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends EntityModifier {
	private final float mFrom, mTo;

	public ScaleModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null, null);
	}

	public ScaleModifier(final float pDuration, final float pFrom, final float pTo,
			final IEntityModifierListener pListener) {
		this(pDuration, pFrom, pTo, pListener, null);
	}

	public ScaleModifier(final float pDuration, final float pFrom, final float pTo,
			final IEaseFunction pEaseFunction) {
		this(pDuration, pFrom, pTo, null, pEaseFunction);
	}

	public ScaleModifier(final float pDuration, final float pFrom, final float pTo,
			final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pListener, pEaseFunction);
		mFrom = pFrom;
		mTo = pTo;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final float v = between(mFrom, mTo, pPercentage);
		pItem.setScale(v);
	}
}
