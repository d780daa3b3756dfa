/*
 * Holds a player's mutable save state as public fields that scenes read and write directly. It
 * covers three item slots where -1 means empty, six item counters, four GuestClass objects,
 * volumes, spell-card flags and counters, guest-milestone flags and further counters. The
 * constructor sets starting values, and clearReset restores most of them for a new run, resetting
 * the GuestClass objects in place. ItemIsEmpty and setItem share the -1 empty-slot rule.
 */
package isy.hina.kland.mld;

public class PlayerData{
	//アイテムとお金　アイテムは持っていない時は-1　お金は０
	public int[] items=new int[3];
	public int[] countItem=new int[6];
	public GuestClass[] gc=new GuestClass[4];
	public float vol_bgm=1f;
	public float vol_se=1f;
	public long dreamPoint=0;
	public int place=0;
	public boolean onGame=false;
	public int progress=0;
	public boolean onEvent=false;
	public long lastKujiTime=0;
	
	//スペルカード使用可否
	public boolean mng_game;
	public boolean mng_restaurant;
	public boolean mng_shop;
	public boolean mng_yatai;
	public int mcount_reduction;//追状態スペルカードのカウントも
	public int mcount_news;
	public int mcount_radio;
	public int mcount_tv;
	public int mcount_balloon;
	public int mcount_parade;
	public int mcount_badNews;
	public int mcount_badRadio;
	public int mcount_badTV;
	
	public int playtimes;
	
	public int exitPool;
	public long guest;
	public boolean overG300;
	public boolean overG2000;
	public boolean overG6000;
	public boolean overG13000;
	public boolean overG50000;

	public int MarksHP;
	public int damage;
	public int intadc;

	public PlayerData(GameData gd){
		int i;
		for(i=0;i<items.length;i++) items[i]=-1;
		for(i=0;i<countItem.length;i++) countItem[i]=0;

		mng_game=false;
		mng_restaurant=false;
		mng_shop=false;
		mng_yatai=false;
		mcount_reduction=0;
		mcount_news=0;
		mcount_radio=0;
		mcount_tv=0;
		mcount_balloon=0;
		mcount_parade=0;
		mcount_badNews=0;
		mcount_badRadio=0;
		mcount_badTV=0;
		playtimes=1;
		
		for(i=0;i<gc.length;i++) gc[i]=new GuestClass();
		
		exitPool=0;
		overG300=false;
		overG2000=false;
		overG6000=false;
		overG13000=false;
		overG50000=false;
		
		MarksHP=50000;
		damage=1;
		intadc=0;
	}
	/**
	 * Unlike the constructor, it sets onEvent to true, and it leaves vol_bgm, vol_se, playtimes
	 * and intadc untouched.
	 */
	public void clearReset() {
		dreamPoint=0;
		place=0;
		onGame=false;
		progress=0;
		onEvent=true;
		lastKujiTime=0;
		guest=0;
		
		int i;
		for(i=0;i<items.length;i++) items[i]=-1;
		for(i=0;i<countItem.length;i++) countItem[i]=0;

		mng_game=false;
		mng_restaurant=false;
		mng_shop=false;
		mng_yatai=false;
		mcount_reduction=0;
		mcount_news=0;
		mcount_radio=0;
		mcount_tv=0;
		mcount_balloon=0;
		mcount_parade=0;
		mcount_badNews=0;
		mcount_badRadio=0;
		mcount_badTV=0;
		
		for(i=0;i<gc.length;i++) gc[i].reset();
		
		exitPool=0;
		overG300=false;
		overG2000=false;
		overG6000=false;
		overG13000=false;
		overG50000=false;
		
		MarksHP=50000;
		damage=1;
		
	}
	/**
	 * True when at least one slot is free, not only when all are: {2,-1,-1} gives true, {0,1,2}
	 * gives false.
	 */
	public boolean ItemIsEmpty(){
		for(int i=0;i<items.length;i++){
			if(items[i]==-1) return true;
		}
		return false;
	}
	/**
	 * Puts type into the first -1 slot. With every slot full, nothing changes, so ItemIsEmpty is
	 * the check for room.
	 */
	public void setItem(int type){
		for(int i=0;i<items.length;i++){
			if(items[i]==-1){
				items[i]=type;
				break;
			}
		}
	}
	

	
}
