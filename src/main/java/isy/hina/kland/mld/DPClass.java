/*
 * Shows the player's dream points and guest count as right-aligned labels on panels attached to
 * the scene. A repeating half-second timer drives the economy. Each tick it counts down the item
 * and event timers and pays out auto attractions. On every second tick it applies the guest change
 * and pays points for the guests, and it saves periodically. getPoint and getDirectPoint apply the
 * same item bonuses and the playtimes multiplier before adding to PlayerData.dreamPoint and
 * refreshing the label. getGuest computes the net guest change while cycling guest groups through
 * enter, wait and exit phases.
 */
package isy.hina.kland.mld;

import java.text.NumberFormat;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class DPClass {

	private NumberFormat nfNum = NumberFormat.getNumberInstance();
	private KeyListenScene sc;
	private MultiSceneActivity ma;
	private GameData gd;
	private PlayerData pd;
	private Random ra = new Random();

	/**
	 * Static, so the save countdown is shared by every instance; 60 ticks of 0.5 s gives a save
	 * every 30 seconds.
	 */
	private static int savecount = 0;

	private int ZTAG_BASE;

	private Sprite sp_dpui;
	private Text text_dp;
	private Sprite sp_guestui;
	private Text text_guest;

	public DPClass(KeyListenScene psc, int ZTAG) {
		sc = psc;
		ma = sc.getBaseActivity();
		gd = sc.gd;
		pd = sc.pd;
		ZTAG_BASE = ZTAG;

		// dpui
		sp_dpui = sc.getsp("menu", "dpui");
		sp_dpui.setZIndex(ZTAG_BASE);
		sc.attachChild(sp_dpui);

		// dp
		text_dp = sc.getTEXT_L(gd.font_dp, 50);
		text_dp.setColor(1, 0.6f, 0.6f);
		text_dp.setText(nfNum.format(pd.dreamPoint) + " DP");
		sc.attachChild(text_dp);
		// Right-aligns the label so its right edge stays at x = 470 whatever the number's width.
		text_dp.setPosition(470-text_dp.getWidth(), 5);
		text_dp.setZIndex(ZTAG_BASE+1);

		// guestui
		sp_guestui = sc.getsp("menu", "guestui");
		sp_guestui.setZIndex(ZTAG_BASE);
		// Stacks the guest panel directly under the DP panel.
		sp_guestui.setPosition(0, sp_dpui.getY() + sp_dpui.getHeight());
		sc.attachChild(sp_guestui);

		// guest
		text_guest = sc.getTEXT_L(gd.font_30, 50);
		text_guest.setColor(0.6f, 1, 0.6f);
		text_guest.setText(pd.guest + " 人");
		sc.attachChild(text_guest);
		text_guest.setPosition(sp_guestui.getWidth() - 10
				- text_guest.getWidth(), sp_guestui.getY()
				+ sp_guestui.getHeight() / 2 - text_guest.getHeight() / 2);
		text_guest.setZIndex(ZTAG_BASE+1);

		sc.registerUpdateHandler(new TimerHandler(0.5f, true,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						int i;
						
						//adjustment
						for (i = 0; i < 6; i++) {
							if (pd.countItem[i] > 0) {
								pd.countItem[i]--;
							}
						}
						if (pd.mcount_balloon > 0) pd.mcount_balloon--;
						if (pd.mcount_reduction > 0) pd.mcount_reduction--;
						if (pd.mcount_news > 0) pd.mcount_news--;
						if (pd.mcount_radio > 0) pd.mcount_radio--;
						if (pd.mcount_tv > 0) pd.mcount_tv--;
						if (pd.mcount_parade > 0) pd.mcount_parade--;
						if (pd.mcount_badNews > 0) pd.mcount_badNews--;
						if (pd.mcount_badRadio > 0) pd.mcount_badRadio--;
						if (pd.mcount_badTV > 0) pd.mcount_badTV--;
							
						//auto extract point
						for (i = 0; i < gd.AttrMAX; i++) {
							if (gd.ad[i].isAuto){
								// Every auto attraction also pays the current guest count as
								// direct points, so two auto attractions pay it twice.
								getPoint(i);
								getDirectPoint(pd.guest);
							}
						}
						
						if (pd.progress != 0) {
							// The flag alternates, so guests and guest points update once every
							// two ticks, that is, each second.
							if (!gd.intv_guest) {
								gd.intv_guest = true;
							} else {
								
								//Add Guest
								pd.guest += getGuest();
								if (pd.guest < 0) pd.guest = 0;
								if (pd.guest >= Long.MAX_VALUE) pd.guest = Long.MAX_VALUE-1;
								
								//Add Point
								long ldp = pd.guest;
								// A reduction event cuts the guest payout by a third, for example
								// 300 guests pay 200 before bonuses.
								if (pd.mcount_reduction > 0) ldp = 2*ldp/3;
								getDirectPoint(ldp);
								
								text_guest.setText(pd.guest + " 人");
								text_guest.setPosition(sp_guestui.getWidth()
										- 10 - text_guest.getWidth(), sp_guestui
										.getY()
										+ sp_guestui.getHeight()
										/ 2 - text_guest.getHeight() / 2);
								gd.intv_guest = false;
								// Each band resets exitPool at most once, but only if the count
								// falls inside the band on an update tick; jumping past a band
								// skips it.
								if (pd.guest >= 300 && pd.guest <= 400
										&& !pd.overG300){
									pd.exitPool = 0;
									pd.overG300 = true;
								}
								if (pd.guest >= 2000 && pd.guest <= 2400
										&& !pd.overG2000){
									pd.exitPool = 0;
									pd.overG2000 = true;
								}
								if (pd.guest >= 6000 && pd.guest <= 7000
										&& !pd.overG6000){
									pd.exitPool = 0;
									pd.overG6000 = true;
								}
								if (pd.guest >= 13000 && pd.guest <= 15000
										&& !pd.overG13000){
									pd.exitPool = 0;
									pd.overG13000 = true;
								}
								if (pd.guest >= 50000 && pd.guest <= 53000
										&& !pd.overG50000){
									pd.exitPool = 0;
									pd.overG50000 = true;
								}
							}
						}
						
						if (pd.dreamPoint >= Long.MAX_VALUE) pd.dreamPoint = Long.MAX_VALUE-1;
						
						//auto save interval
						savecount++;
						if (savecount >= 60) {
							savecount = 0;
							SPUtil.getInstance(ma).save_dp(pd);
							SPUtil.getInstance(ma).save_guest(pd);
							sc.LOGd("autoSave");
						}

					}
				}));
	}

	public long getPoint() {
		// Additive bonuses come before the multipliers, so the multipliers also scale them.
		// Example: a base of 100 with item 0 worth 10 gives 110, times each active item's num,
		// times playtimes.
		long gdp = gd.ad[pd.place].getDP();
		
		if (pd.countItem[0] > 0) gdp += gd.id[0].num;
		if (pd.mcount_balloon > 0) gdp += 50;
		if (pd.mng_yatai) gdp += 200;
		if (pd.mng_game && pd.place >= 5 && pd.place <= 8) gdp += 500;
		for (int i = 1; i < 6; i++) {
			if (pd.countItem[i] > 0) gdp *= gd.id[i].num;
		}
		// Zero or negative gains skip the playtimes multiplier.
		if (gdp > 0) gdp *= pd.playtimes;
		
		pd.dreamPoint += gdp;
		if (pd.dreamPoint >= Long.MAX_VALUE) pd.dreamPoint = Long.MAX_VALUE-1;
		text_dp.setText(nfNum.format(pd.dreamPoint) + " DP");
		text_dp.setPosition(470-text_dp.getWidth(), 5);
		return gdp;
	}
	
	/**
	 * Same calculation as getPoint(), but for attraction n, with the game bonus keyed on n and no
	 * return value.
	 */
	public void getPoint(int n) {
		long gdp = gd.ad[n].getDP();
		
		if (pd.countItem[0] > 0) gdp += gd.id[0].num;
		if (pd.mcount_balloon > 0) gdp += 50;
		if (pd.mng_yatai) gdp += 200;
		if (pd.mng_game && n >= 5 && n <= 8) gdp += 500;
		for (int i = 1; i < 6; i++) {
			if (pd.countItem[i] > 0) gdp *= gd.id[i].num;
		}
		if (gdp > 0) gdp *= pd.playtimes;
		
		pd.dreamPoint += gdp;
		if (pd.dreamPoint >= Long.MAX_VALUE) pd.dreamPoint = Long.MAX_VALUE-1;
		text_dp.setText(nfNum.format(pd.dreamPoint) + " DP");
		text_dp.setPosition(470-text_dp.getWidth(), 5);
	}
	
	public void getDirectPoint(long n){
		long gdp = n;
		// Sweets and laps raise only what is gained; spending takes exactly n.
		if (n >= 0) {
			if (pd.countItem[0] > 0) gdp += gd.id[0].num;
			for (int i = 1; i < 6; i++) {
				if (pd.countItem[i] > 0) gdp *= gd.id[i].num;
			}
			if (gdp > 0) gdp *= pd.playtimes;
		}
		pd.dreamPoint += gdp;
		// Floors the total at zero, so spending more than is held leaves 0.
		if (pd.dreamPoint <= 0) pd.dreamPoint = 0;
		if (pd.dreamPoint >= Long.MAX_VALUE) pd.dreamPoint = Long.MAX_VALUE-1;
		text_dp.setText(nfNum.format(pd.dreamPoint) + " DP");
		text_dp.setPosition(470-text_dp.getWidth(), 5);
	}

	public int getGuest() {
		// Progress 1 to 5 gives a base of 1, 10, 50, 120 or 300, plus one. The result is the net
		// guest change and can be negative.
		int n = 0;

		// default
		if (pd.progress != 0) {
			if (pd.progress == 1) {
				n = 1;
			} else if (pd.progress == 2) {
				n = 10;
			} else if (pd.progress == 3) {
				n = 50;
			} else if (pd.progress == 4) {
				n = 120;
			} else if (pd.progress == 5) {
				n = 300;
			}
			n++;

			// attractions
			for (int i = 0; i < gd.AttrMAX; i++) {
				if (gd.ad[i].isGet) {
					int base = i - 1;
					if (base <= 1)
						base = 1;
					// Attraction i adds count*(i-1)*0.1, truncated each time; indices 0 and 1
					// use a base of 1.
					n = (int) (n + gd.ad[i].count * base * 0.1);
				}
			}
			// news
			if (pd.mcount_news > 0) {
				n += 30;
				// Example: a base of 10 with news becomes (10 + 30) × 1.5 = 60.
				n = (int) (n * 1.5);
			}
			// radio
			if (pd.mcount_radio > 0) {
				n += 60;
				n = (int) (n * 2.2);
			}
			// tv
			if (pd.mcount_tv > 0) {
				n += 120;
				n = (int) (n * 3.4);
			}
			// reduction
			if (pd.mcount_reduction > 0) {
				n = (int) (n * 2.2);
			}
			if (pd.mcount_badTV > 0)	n = (int) (n * 0.5);

			// one action by player
			n *= pd.playtimes;

			// Stops before touching the groups; nextInt below needs a positive bound.
			if (n == 0)
				return 0;
			
			//Guest groups refresh
			int pmGuest = 0;
			// At most one free group starts entering per call, sized by n.
			for (int i=0; i<pd.gc.length; i++){
				if (pd.gc[i].isNone()) {				//None->Enter
					pd.gc[i].set(n);
					break;
				}
			}
			for (int i=0; i<pd.gc.length; i++){
				if (pd.gc[i].isEnter()) {				//Enter->Wait
					pd.gc[i].setPhaseWait();
					int entering = ra.nextInt(n);
					pd.gc[i].man = entering;
					pmGuest += entering;
				} else if (pd.gc[i].isWait()) {		//Wait
					pd.gc[i].passWait();
					// A waiting group loses 0 to 20 percent of its members, truncated.
					int leaving = (int) (pd.gc[i].man * (0.01*ra.nextInt(21)));
					pd.gc[i].man -= leaving;
					pmGuest -= leaving;
				} else if (pd.gc[i].isExit()) {		//Exit (with exitpool adjustment)
					if (pd.gc[i].man > 0){
						// Fewer than all of an exiting group leave at once. The rest are parked in
						// exitPool and the group restarts with n.
						int leaving = ra.nextInt(pd.gc[i].man);
						pd.gc[i].man -= leaving;
						pmGuest -= leaving;
						pd.exitPool += pd.gc[i].man;
					}
					pd.gc[i].set(n);
				}
			}
			// A 13 percent chance per call to drain part of exitPool. Restaurant, shop and parade
			// compound: 100 becomes 90, then 72, then 36.
			if (ra.nextInt(100) < 13 && pd.exitPool/2 > 0){
				int leaving = ra.nextInt(pd.exitPool/2);
				if (pd.mng_restaurant) leaving = (int) (leaving * 0.9);
				if (pd.mng_shop) leaving = (int) (leaving * 0.8);
				if (pd.mcount_parade > 0) leaving = (int) (leaving * 0.5);
				pmGuest -= leaving;
				pd.exitPool -= leaving;
			}
			return pmGuest;
		} else {
			return 0;
		}
	}
	

}// end class
