/*
 * Holds an area's name, price, required guests and the inclusive start-to-end range of its
 * attraction indices.
 */
package isy.hina.kland.mld;

public class AreaData {
	public int start,end;
	public String name;

	public long price;
	public int needGuest;

	public AreaData(String pname,int[] se,
			long pprice, int pguest){
		name = pname;
		start = se[0];
		end = se[1];
		price = pprice;
		needGuest = pguest;
	}
}
