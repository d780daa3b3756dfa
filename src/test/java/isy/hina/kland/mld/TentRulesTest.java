/*
 * Checks the rules behind the tent scene's panels: the sweets lottery's cooldown and full slots,
 * taps refused while a panel closes, which sweets each character can draw, when a management
 * campaign is refused, how the balloon cost grows, and when opening a new area is refused. Tests
 * set player data directly, then tap buttons read from the panels by name.
 */
package isy.hina.kland.mld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.andengine.entity.text.Text;
import org.junit.Test;

public class TentRulesTest extends GameTestBase {

	/**
	 * Current string of the named Text field on o.
	 */
	private static String text(Object o, String name) {
		return ((Text) field(o, name)).getText().toString();
	}

	/**
	 * Tent button i on the current scene.
	 */
	private BTsprite tent(int i) {
		return ((BTsprite[]) field(scene(), "bt_tent"))[i];
	}

	@Test
	public void lotteryShowsCooldownThenFullSlotNotice() {
		seedGame(1, -1);
		// A draw 150 s ago keeps the lottery waiting, with 3 minutes shown as left, faces hidden
		// and the update button shown.
		prefs().edit().putLong("lastKujiTime", System.currentTimeMillis() - 150000).commit();
		start();
		advance(0.7);
		tap(tent(1));
		advance(0.5);
		KujiClass kc = field(scene(), "kc");
		BTsprite[] faces = field(kc, "bt_face");
		assertTrue(text(kc, "text_info").contains("あと3分"));
		assertFalse(faces[0].isVisible());
		assertTrue(((BTsprite) field(kc, "bt_update")).isVisible());
		tap((BTsprite) field(kc, "bt_batu"));
		advance(0.5);
		// No slot holds -1 and the cooldown is over, so the lottery reports full slots and hides
		// face 2 and the update button.
		activity.pd.items = new int[] {0, 1, 2};
		activity.pd.lastKujiTime = 0;
		tap(tent(1));
		advance(0.5);
		assertTrue(text(kc, "text_detail").contains("いっぱい"));
		assertFalse(faces[2].isVisible());
		assertFalse(((BTsprite) field(kc, "bt_update")).isVisible());
	}

	@Test
	public void panelButtonTappedWhileClosingLeavesTentUsable() {
		seedGame(1, -1);
		start();
		advance(0.7);
		// Tent 0 opens the area panel, tent 1 the lottery panel.
		String[] panels = {"oac", "kc"};
		for (int b = 0; b < 2; b++) {
			tap(tent(b));
			advance(0.5);
			Object panel = field(scene(), panels[b]);
			tap((BTsprite) field(panel, "bt_batu"));
			tap(tent(b)); // refused: the panel is still closing
			advance(0.5);
			// The refused tap leaves the scene in MAIN once the panel has closed, and a later tap
			// opens the panel again.
			assertEquals("MAIN", field(scene(), "phase").toString());
			tap(tent(b));
			assertEquals("ACTING", field(panel, "phase").toString());
			advance(0.5);
			tap((BTsprite) field(panel, "bt_batu"));
			advance(0.5);
		}
	}

	@Test
	public void eachCharacterDrawsOnlyItsSweets() throws Exception {
		seedGame(1, -1);
		start();
		KujiClass kc = field(scene(), "kc");
		// nextInt returns 0, 1, 2, ... each taken mod the bound, so 100 draws walk evenly over the
		// range and the counts follow the draw table; n keeps running across characters.
		put(kc, "ra", new Random() {
			int n;

			@Override
			public int nextInt(int bound) {
				return n++ % bound;
			}
		});
		// For each character, how many of 100 draws gave each sweet; a zero marks a sweet that
		// character cannot draw.
		int[][] expected = {{45, 40, 0, 0, 9, 6}, {0, 40, 40, 20, 0, 0}, {25, 25, 24, 14, 12, 0}};
		for (int c = 0; c < 3; c++) {
			put(kc, "cnum", c);
			int[] counts = new int[6];
			for (int i = 0; i < 100; i++) {
				kc.lotItem();
				counts[(Integer) field(kc, "getitem")]++;
			}
			assertArrayEquals(expected[c], counts);
		}
	}

	@Test
	public void campaignRefusedForShortDpOrWhileRunning() {
		seedGame(1, 100);
		start();
		advance(0.7);
		ManagementScene ms = (ManagementScene) scene();
		// Button 3's campaign is refused at 9,999,999 DP for lack of DP but at 10,000,000 only
		// because mcount_badNews is running, so its price is above 9,999,999 and at most
		// 10,000,000; neither refusal spends DP.
		BTsprite news = ((BTsprite[]) field(ms, "bt_manages"))[3];
		activity.pd.dreamPoint = 9999999;
		tap(news);
		tap((BTsprite) field(ms, "bt_jissi"));
		assertEquals("手持ちDPが足りません。", text(ms, "text_detail"));
		tap((BTsprite) field(ms, "bt_yes"));
		assertEquals(9999999, activity.pd.dreamPoint);
		assertEquals(0, activity.pd.mcount_news);
		activity.pd.dreamPoint = 10000000;
		activity.pd.mcount_badNews = 5;
		tap(news);
		tap((BTsprite) field(ms, "bt_jissi"));
		assertEquals(ms.getFailText(3), text(ms, "text_detail"));
		tap((BTsprite) field(ms, "bt_yes"));
		assertEquals(10000000, activity.pd.dreamPoint);
		assertEquals("MAIN", field(ms, "phase").toString());
		activity.pd.dreamPoint = 5000000000L;
		// checkJissi(5) passes at 5,000,000,000 DP but fails once mcount_badTV is set, and
		// checkJissi(7) fails with mng_shop already true.
		assertTrue(ms.checkJissi(5));
		activity.pd.mcount_badTV = 1;
		assertFalse(ms.checkJissi(5));
		activity.pd.mng_shop = true;
		activity.pd.dreamPoint = 4000000000L;
		assertFalse(ms.checkJissi(7));
	}

	@Test
	public void balloonCostGrowsWithOwnedAttractions() {
		seedGame(1, 100);
		start();
		ManagementScene ms = (ManagementScene) scene();
		assertEquals(16000, ms.getNeedPoint(0));
		for (int i = 1; i < 4; i++) {
			// Owning attractions 1 to 3 as well raises getNeedPoint(0) from 16,000 to 61,000,
			// 15,000 more for each.
			activity.gd.ad[i].isGet = true;
		}
		assertEquals(61000, ms.getNeedPoint(0));
		assertTrue(ms.getText(0).endsWith("必要DP：61,000"));
	}

	@Test
	public void openAreaRefusedWhenDpOrGuestsFallShort() {
		seedGame(1, -1);
		start();
		advance(0.7);
		tap(tent(0));
		advance(0.5);
		assertTrue(showsText(scene(), "50,000 DP"));
		assertTrue(showsText(scene(), "300人達成"));
		BTsprite open = field(field(scene(), "oac"), "bt_open");
		PlayerData pd = activity.pd;
		// Each try is one short: 49,999 DP with 300 guests, then 50,000 DP with 299; both leave
		// progress, DP and onEvent unchanged.
		long[][] tries = {{49999, 300}, {50000, 299}};
		for (long[] t : tries) {
			pd.dreamPoint = t[0];
			pd.guest = t[1];
			tap(open);
			assertEquals(1, pd.progress);
			assertEquals(t[0], pd.dreamPoint);
			assertFalse(pd.onEvent);
		}
		// At exactly 50,000 DP and 300 guests the area opens: DP falls to 0 and progress 2 is
		// saved.
		pd.guest = 300;
		tap(open);
		assertEquals(2, pd.progress);
		assertEquals(0, pd.dreamPoint);
		assertEquals(2, prefs().getInt("progress", 0));
	}
}
