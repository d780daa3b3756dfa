/*
 * A tile-based sprite that acts as a button using the scene's shared touch position and
 * last-pressed button. checkTouch on touch-down plays a press animation and records itself in
 * sc.lastbt; checkRelease on touch-up is true only if the release still hits this sprite and it
 * was the one recorded.
 */
package isy.hina.kland.mld;

import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public class BTanisp extends AnimatedSprite{

	private KeyListenScene sc;

	public BTanisp(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			KeyListenScene psc) {
		super(pX, pY, pTiledTextureRegion, psc.getBaseActivity().getVertexBufferObjectManager());
		sc = psc;
	}

	/**
	 * ボタンが押された時のアニメ
	 */
	public void touch(){
		this.clearEntityModifiers();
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
		// Behaves like checkTouch but leaves sc.lastbt unchanged.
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
		return	(Col.hitcheck(sc.pos, this) && sc.lastbt == (this));
	}

}
