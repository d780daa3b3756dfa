/* Stand-in for AndEngine's EaseBackOut. */
package org.andengine.util.modifier.ease;

public class EaseBackOut implements IEaseFunction {
	private static EaseBackOut INSTANCE;

	public static EaseBackOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseBackOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		return (t - 1) * (t - 1) * ((1.70158f + 1) * (t - 1) + 1.70158f) + 1;
	}
}
