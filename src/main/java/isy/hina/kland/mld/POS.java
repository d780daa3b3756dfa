/*
 * Holder pairing an x and y touch coordinate.
 */
package isy.hina.kland.mld;

//タッチ座標を渡す用
public class POS{
	float x,y;
	POS(float x,float y){
		this.x=x;
		this.y=y;
	}
}
