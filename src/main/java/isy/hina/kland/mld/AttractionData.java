/*
 * Holds one attraction's prices and texts plus its ownership, upgrade count and automation flags;
 * getDP grows by plus per count, e.g. price 100, plus 20, count 3 gives 160.
 */
package isy.hina.kland.mld;

public class AttractionData {
	public String name;
	public String info_detail;
	public String info_plus;
	public long price;
	public long plus;
	public long buy_plus;
	public long buy_attr;
	public long buy_auto;

	public boolean isGet;
	public int count;
	public boolean getAuto;
	public boolean isAuto;
	
	public AttractionData(String pname,long[] numbers
			,String pinfo,String pplus){
		name = pname;
		
		price = numbers[0];
		plus = numbers[1];
		buy_plus = numbers[2];
		buy_attr = numbers[3];
		buy_auto = numbers[4];
		
		info_detail = pinfo;
		info_plus = pplus;
		
		this.isGet = false;
		this.count = 0;
		this.getAuto = false;
		this.isAuto = false;
	}
	
	public long getDP(){
		return price + plus * this.count;
	}

	public long getPlusPoint(int level){
		long point;
		if(count == 0){
			point =  buy_plus;
		}else{
			// With count 2, buy_plus 50 and level 5 this is 50*2*1.5 = 150, truncated to a long.
			point = (long) (buy_plus * count * (1.0f + 0.1f * level));
		}
		return point;
	}
}
