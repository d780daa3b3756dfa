/* Stand-in for AndEngine's SpriteBackground: nothing is drawn, so the sprite, made and loaded by
 * the caller, is not kept. */
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground extends Background {

	public SpriteBackground(final Sprite pSprite) {
		super(0, 0, 0);
	}
}
