/* Stand-in for AndEngine's EntityModifier: runs for its duration with an optional listener and
 * ease function; a subclass sets its value from the eased share of the time. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
	protected final float mDuration;
	private final IEntityModifierListener mListener;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mStarted, mFinished;

	protected EntityModifier(final float pDuration, final IEntityModifierListener pListener,
			final IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mListener = pListener;
		mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}

	/** Takes the entity's values at the start. */
	protected void onStart(final IEntity pItem) {
	}

	/** Sets the entity's value at the given share (0 to 1, eased) of the change. */
	protected abstract void onSetValue(IEntity pItem, float pPercentage);

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onStart(pItem);
			if (mListener != null) {
				mListener.onModifierStarted(this, pItem);
			}
		}
		final float used;
		if (pSecondsElapsed >= mDuration - mSecondsElapsed) {
			used = mDuration - mSecondsElapsed;
			mSecondsElapsed = mDuration;
			mFinished = true;
		} else {
			used = pSecondsElapsed;
			mSecondsElapsed += pSecondsElapsed;
		}
		onSetValue(pItem, mFinished ? 1 : mEaseFunction.getPercentage(mSecondsElapsed, mDuration));
		if (mFinished && mListener != null) {
			mListener.onModifierFinished(this, pItem);
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	protected static float between(final float pFrom, final float pTo, final float pPercentage) {
		return pFrom + (pTo - pFrom) * pPercentage;
	}
}
