/*
 * Stores one item's name, description and two ints copied from `pint[0]` and `pint[1]`.
 */
package isy.hina.kland.mld;

/* Class<br>
 * アイテムのデータを保持
 */
public class ItemData {

	public String name;//名前
	public int time;
	public int num;
	public String info;


	public ItemData(String pname,int[] pint,String pinfo){
		this.name = pname;
		this.time = pint[0];
		this.num = pint[1];
		this.info = pinfo;
	}
}
