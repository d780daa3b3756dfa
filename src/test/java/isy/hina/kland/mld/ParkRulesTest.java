/*
 * Checks the park's numbers directly. DPClass's point and guest formulas are tested with
 * PlayerData and GameData fields set by hand, and a balloon purchase is made in ManagementScene
 * while sweets are active. Other tests cover AttractionData's upgrade cost, the life of a guest
 * group, and the exitPool reset at 300 guests. Each getPoint call also adds its result to
 * dreamPoint, which the running sum at the end of the first test checks.
 */
package isy.hina.kland.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class ParkRulesTest extends GameTestBase {

	@Test
	public void pointsAddBonusesThenMultiplyAndSpendingStopsAtZero() {
		seedGame(0, 5);
		start();
		DPClass dpc = field(scene(), "dpc");
		PlayerData pd = activity.pd;
		activity.gd.ad[5].count = 1;
		assertEquals(19, dpc.getPoint()); // 12 + 7 per upgrade
		pd.countItem[0] = 1;
		assertEquals(119, dpc.getPoint()); // candy +100
		pd.mcount_balloon = 1;
		assertEquals(169, dpc.getPoint());
		pd.mng_yatai = true;
		assertEquals(369, dpc.getPoint());
		pd.mng_game = true;
		assertEquals(869, dpc.getPoint()); // game corner: places 5..8
		for (int i = 1; i < 6; i++) {
			pd.countItem[i] = 1;
		}
		pd.playtimes = 2;
		// The sweets 1 to 5 and playtimes 2 each multiply: 869 × 2 × 2 × 3 × 3 × 3 × 2 = 187704.
		assertEquals(869 * 2 * 2 * 3 * 3 * 3 * 2, dpc.getPoint());
		pd.place = 4;
		// At place 4, outside places 5 to 8, the game corner bonus drops out: (8 + 350) × 108 × 2
		// = 77328.
		assertEquals((8 + 350) * 108 * 2, dpc.getPoint());
		assertEquals(19 + 119 + 169 + 369 + 869 + 187704 + 77328, pd.dreamPoint);
		// Spending more than is held stops dreamPoint at 0, not below.
		dpc.getDirectPoint(-10000000);
		assertEquals(0, pd.dreamPoint);
	}

	@Test
	public void sweetsRaiseGainsButPricesStayAsShown() {
		seedGame(1, 100);
		start();
		advance(0.7);
		ManagementScene ms = (ManagementScene) scene();
		PlayerData pd = activity.pd;
		pd.countItem[0] = 1; // candy
		pd.countItem[1] = 1; // cookie
		pd.dreamPoint = 20000;
		// With candy and cookie active, the balloons still cost the listed 16,000, so 20000 drops
		// to 4000.
		tap(((BTsprite[]) field(ms, "bt_manages"))[0]); // balloons, 16,000 DP
		tap((BTsprite) field(ms, "bt_jissi"));
		tap((BTsprite) field(ms, "bt_yes"));
		assertTrue(pd.mcount_balloon > 0);
		assertEquals(4000, pd.dreamPoint);
	}

	@Test
	public void upgradedFirstAttractionsBringGuestsToo() throws Exception {
		seedGame(1, 999);
		start();
		DPClass dpc = field(scene(), "dpc");
		// A Random that always returns its bound minus one makes every random pick its largest
		// value.
		put(dpc, "ra", new Random() {
			@Override
			public int nextInt(int bound) {
				return bound - 1;
			}
		});
		activity.gd.ad[0].count = 1000;
		assertEquals(1 + 1 + 100 - 1, dpc.getGuest()); // the largest group: progress 1, plus 1000 * 0.1
	}

	@Test
	public void upgradeCostIsFlatFirstThenGrowsWithCountAndLevel() {
		AttractionData a = new AttractionData("a", new long[] {1, 1, 100, 0, 0}, "", "");
		// At count 0 the cost is a flat 100 whatever the argument; at count 2 with 5 it grows to
		// 300.
		assertEquals(100, a.getPlusPoint(7));
		a.count = 2;
		assertEquals(300, a.getPlusPoint(5));
	}

	@Test
	public void guestGroupsEnterWaitThenExitIntoThePool() {
		seedGame(0, 999);
		start();
		DPClass dpc = field(scene(), "dpc");
		PlayerData pd = activity.pd;
		GuestClass[] gc = pd.gc;
		assertEquals(0, dpc.getGuest());
		assertTrue(gc[0].isNone());
		pd.progress = 1; // two guests at most per group
		int g = dpc.getGuest();
		assertTrue(gc[0].isWait() && gc[1].isNone());
		assertEquals(gc[0].man, g);
		gc[0].man = 100;
		gc[0].count = 0;
		gc[0].waitLeng = 1;
		g = dpc.getGuest(); // waiting loses up to a fifth, then leaves; group 1 comes in
		assertTrue(gc[0].isExit() && gc[1].isWait());
		int m = gc[0].man;
		assertTrue(m >= 80);
		assertEquals(gc[1].man - (100 - m), g);
		gc[1].reset();
		g = dpc.getGuest(); // some leave now, the rest go to the pool, part of which may drain
		assertTrue(gc[0].isEnter() && gc[1].isWait());
		assertTrue(pd.exitPool > 0 && pd.exitPool <= m);
		assertEquals(gc[1].man - m + pd.exitPool, g);
	}

	@Test
	public void guestThresholdResetsExitPoolOnce() {
		seedGame(1, 999);
		start();
		PlayerData pd = activity.pd;
		pd.guest = 350;
		pd.exitPool = 10;
		advance(1.25); // the second tick changes guests
		// Going past 300 guests for the first time sets overG300 and clears exitPool; one second
		// later the pool fills again, so the clear happens only once.
		assertTrue(pd.guest >= 300 && pd.overG300);
		assertEquals(0, pd.exitPool);
		pd.exitPool = 10;
		advance(1);
		assertTrue(pd.guest >= 300 && pd.exitPool > 0);
	}
}
