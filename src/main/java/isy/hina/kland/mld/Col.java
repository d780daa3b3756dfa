/*
 * Static hit tests: a point against a sprite's box, and two overlap tests that shrink the first
 * sprite's box before comparing.
 */
package isy.hina.kland.mld;

import org.andengine.entity.sprite.Sprite;

public class Col {
/**
 * ヒットチェック
 * @param p
 * @param s
 * @return
 */	
	static boolean hitcheck(POS p, Sprite s){
		// Comparisons are strict, so a point exactly on an edge misses.
		return p.x>s.getX() && p.x <s.getX()+s.getWidth() && p.y>s.getY() && p.y <s.getY()+s.getHeight();
	}
	static boolean hinaUnder_hitcheck(Sprite hina, Sprite s){
		final int sx = 60;
		// Horizontal overlap ignores 60 px at each side; vertically only a 1 px band 14 to 15 px
		// above the bottom counts, e.g. y 100 and height 200 test y 285 to 286.
		return hina.getX()+hina.getWidth()-sx>s.getX() && hina.getX()+sx <s.getX()+s.getWidth() && hina.getY()+hina.getHeight()-15f>s.getY() && hina.getY()+hina.getHeight()-14f <s.getY()+s.getHeight();
	}
	static boolean hinaCenter_hitcheck(Sprite hina, Sprite s){
		final int sx = 40;
		// Insets the box by 40 px on every side.
		return hina.getX()+hina.getWidth()-sx>s.getX() && hina.getX()+sx <s.getX()+s.getWidth() && hina.getY()+hina.getHeight()-sx>s.getY() && hina.getY()+sx <s.getY()+s.getHeight();
	}
	
}
