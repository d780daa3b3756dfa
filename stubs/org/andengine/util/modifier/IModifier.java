/* Stand-in for AndEngine's IModifier: changes an item over its duration. */
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Moves on by up to pSecondsElapsed and returns the seconds it used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();
}
