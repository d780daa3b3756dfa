/* Stand-in for AndEngine's EaseBackIn. */
package org.andengine.util.modifier.ease;

public class EaseBackIn implements IEaseFunction {
	private static EaseBackIn INSTANCE;

	public static EaseBackIn getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseBackIn();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		return t * t * ((1.70158f + 1) * t - 1.70158f);
	}
}
