/* Stand-in for AndEngine's Scene: the root entity, with a background and a touch listener. */
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private IOnSceneTouchListener mOnSceneTouchListener;

	/**
	 * The background is dropped. AndEngine's Scene keeps it for getBackground.
	 */
	public void setBackground(final Background pBackground) {
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		return mOnSceneTouchListener != null
				&& mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
