/* Stand-in for AndEngine's RatioResolutionPolicy: nothing is rendered, so the view keeps its own
 * size and touches are mapped to the camera by the engine. */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
