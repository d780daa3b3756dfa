/* Stand-in for AndEngine's IEntity: the members the game calls through the interface. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	float getX();

	float getY();

	void setX(float pX);

	void setY(float pY);

	void setPosition(float pX, float pY);

	boolean isVisible();

	void setVisible(boolean pVisible);

	int getZIndex();

	void setZIndex(int pZIndex);

	float getAlpha();

	void setAlpha(float pAlpha);

	void setColor(float pRed, float pGreen, float pBlue);

	void setScale(float pScale);

	void setRotation(float pRotation);

	IEntity getParent();

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	void sortChildren();

	void registerEntityModifier(IEntityModifier pEntityModifier);

	void clearEntityModifiers();

	int getEntityModifierCount();

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	void onUpdate(float pSecondsElapsed);

	void dispose();
}
