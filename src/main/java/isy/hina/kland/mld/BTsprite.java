/*
 * Single-texture twin of BTanisp: a Sprite used as a button via the scene's touch position and
 * sc.lastbt.
 */
package isy.hina.kland.mld;

import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class BTsprite extends Sprite{

	private KeyListenScene sc;

	public BTsprite(float pX, float pY,
			ITextureRegion pTextureRegion,
			KeyListenScene psc) {
		super(pX, pY, pTextureRegion, psc.getBaseActivity().getVertexBufferObjectManager());
		sc = psc;
	}

	/**
	 * ボタンが押された時のアニメ
	 */
	public void touch(){
		this.clearEntityModifiers();
		// Press feedback: the sprite snaps to 80% scale and grows back to full size over 0.2
		// seconds; clearing modifiers first stops an earlier animation from overlapping.
		this.registerEntityModifier(new ScaleModifier(0.2f, 0.8f, 1.0f));
	}

	/**
	 * ボタンが離れたときのアニメ
	 */
	public void scReset(){
		this.clearEntityModifiers();
		this.setScale(1.0f);
	}

	/**
	 * 簡単にボタンつくるための関数。<br>
	 * ボタンの押された時（とき）の処理を入れる。
	 */
	public boolean checkOneTouch() {
		boolean isTouched = false;
		if (Col.hitcheck(sc.pos, this) && isVisible()){
			touch();
			isTouched = true;
		}
		return isTouched;
	}
	
	public boolean checkTouch() {
		boolean isTouched = false;
		if (Col.hitcheck(sc.pos, this) && isVisible()){
			touch();
			sc.lastbt = this;
			isTouched = true;
		}
		return isTouched;
	}
	/**
	 * チェックして、離れたボタンが<br>
	 * 押されたボタンと同じかを返す。
	 */
	public boolean checkRelease() {
		// Dragging off the button before lifting, or pressing another button, makes this false.
		return	(Col.hitcheck(sc.pos, this) && sc.lastbt == (this));
	}

}
