/* Stand-in for AndEngine's DelayModifier: waits, then tells its listener. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends EntityModifier {

	public DelayModifier(final float pDuration) {
		super(pDuration, null, null);
	}

	public DelayModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pDuration, pListener, null);
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
	}
}
