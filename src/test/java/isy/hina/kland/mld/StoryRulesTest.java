/*
 * Checks rules inside the story and battle scenes: where the title's start leads for the saved
 * state, when a tap may move a script on, when skip acts, how battle damage grows and stops at
 * zero, and what the clear reset keeps or zeroes. Tests check both the in-memory player data and
 * the saved preferences.
 */
package isy.hina.kland.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;

public class StoryRulesTest extends GameTestBase {

	/**
	 * Index of the script row the current story scene has reached, read from its evcount field.
	 */
	private int row() {
		return field(scene(), "evcount");
	}

	@Test
	public void titleStartRoutesBySavedProgressAndPlace() throws Exception {
		// Each case holds the second and third launch arguments, the saved place and the scene
		// start must reach; with place 999 only the case with true reaches an event scene, the
		// other goes to the map.
		Object[][] cases = {{false, 6, -1, FinalBattleScene.class}, {false, 3, 999, MapScene.class}, {true, 4, 999, Event4Scene.class}};
		for (Object[] c : cases) {
			launch(false, (Boolean) c[0], (Integer) c[1], (Integer) c[2]);
			advance(0.7);
			tap((BTsprite) field(scene(), "bt_start"));
			advance(1.2);
			assertSame(c[3], scene().getClass());
		}
	}

	@Test
	public void aTapWaitsWhileTheSpeakerSwaysOrHops() throws Exception {
		launch(true, true, 0, 0);
		advance(1.05);
		// At 1.05 s two quick taps both count, moving the opening to row 2.
		tap(240, 400);
		tap(240, 400);
		assertEquals(2, row());
		AnimatedSprite hina = field(scene(), "hinaface"), nitori = field(scene(), "nitoriface");
		advance(0.25);
		// A tap 0.25 s later is refused while Hina's face sways, and by 0.35 s her rotation is
		// back to 0.
		tap(240, 400);
		assertEquals(2, row());
		advance(0.1);
		assertEquals(0f, hina.getRotation(), 0.01f);
		tap(240, 400);
		advance(0.35);
		float y = nitori.getY();
		tap(240, 400);
		assertEquals(4, row());
		advance(0.15);
		// A hop on Nitori's face blocks taps too: a tap 0.15 s after row 4 is refused, and by 0.25
		// s the face is back at its starting y and the next tap reaches row 5.
		tap(240, 400);
		assertEquals(4, row());
		advance(0.1);
		assertEquals(y, nitori.getY(), 0.01f);
		tap(240, 400);
		assertEquals(5, row());
		// Back during a story ends the activity and clears onGame.
		back();
		assertFalse(prefs().getBoolean("onGame", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void skipActsOnReleaseAfterTheFirstRow() throws Exception {
		for (int p : new int[] {0, 6}) {
			launch(true, true, p, 0);
			BTsprite skip = field(scene(), "bt_skip");
			// A tap on skip before the first row shows has no effect.
			tap(skip);
			advance(1.05);
			// Pressing on skip but releasing elsewhere does not skip: the row stays 0 and the
			// event stays pending.
			down(skip.getX() + 10, skip.getY() + 10);
			up(300, 400);
			assertEquals(0, row());
			assertTrue(prefs().getBoolean("onEvent", false));
			// A full tap then skips at once: the place is saved (18 after event6, 999 after the
			// opening), onEvent clears, and the next scene follows by 1.2 s.
			tap(skip);
			assertEquals(0, row());
			assertEquals(p == 6 ? 18 : 999, prefs().getInt("place", 0));
			assertFalse(prefs().getBoolean("onEvent", true));
			advance(1.2);
			assertSame(p == 6 ? FinalBattleScene.class : MapScene.class, scene().getClass());
		}
	}

	@Test
	public void damageGrowsPerHitAndMarksDpStopsAtZero() {
		seedGame(6, 18);
		prefs().edit().putInt("MarksHP", 60).commit();
		start();
		advance(0.7);
		// This tap misses: MarksHP stays 60.
		tap(240, 110);
		assertEquals(60, activity.pd.MarksHP);
		// Ten hits with damage growing by one per hit remove 1 + 2 + ... + 10 = 55, leaving 60 -
		// 55 = 5 and damage at 11.
		for (int i = 0; i < 10; i++) {
			tap(240, 130);
		}
		assertEquals(5, activity.pd.MarksHP);
		assertEquals(11, activity.pd.damage);
		// A hit of 11 against 5 stops MarksHP at 0 instead of going negative, and the DP text
		// shows 0.
		tap(240, 400);
		assertEquals(0, activity.pd.MarksHP);
		assertEquals("Mark'sDP：0", ((Text) field(scene(), "text_dp")).getText().toString());
		tap(240, 400);
		assertEquals(12, activity.pd.damage);
		assertEquals(0, prefs().getInt("MarksHP", -1));
	}

	@Test
	public void clearResetKeepsTheLapAndResetsTheRest() {
		// The save holds non-default values in nearly every field so the reset's effect on each
		// one shows.
		prefs().edit().putBoolean("onGame", true).putBoolean("onEvent", true).putInt("progress", 7).putInt("place", -1)
				.putInt("playtimes", 3).putInt("intadc", 1).putLong("dreamPoint", 5000).putLong("guest", 300)
				.putLong("lastKujiTime", 9).putInt("items_1", 2).putInt("countItem3", 40).putBoolean("mng_shop", true)
				.putInt("mcount_tv", 5).putInt("MarksHP", 0).putInt("damage", 700).putBoolean("isGet_4", true)
				.putInt("count_4", 3).putBoolean("getAuto_4", true).putBoolean("isAuto_4", true).commit();
		start();
		PlayerData pd = activity.pd;
		// the guest thresholds live only in memory; the park clock sets them as the guests grow
		pd.overG300 = pd.overG2000 = pd.overG50000 = true;
		advance(1.1);
		tap((BTsprite) field(scene(), "bt_skip"));
		advance(2.2);
		assertTrue(scene() instanceof ClearScene);
		// The reset keeps playtimes and intadc, zeroes DP, guests and counters, sets item slot 1
		// to -1, clears the guest thresholds, restores MarksHP 50000 and damage 1, and un-owns
		// attraction 4 but keeps attraction 0, saving the same values.
		assertEquals(3, pd.playtimes);
		assertEquals(1, pd.intadc);
		assertEquals(0, pd.dreamPoint + pd.guest + pd.lastKujiTime + pd.place + pd.progress + pd.countItem[3] + pd.mcount_tv);
		assertTrue(pd.onEvent && !pd.onGame && !pd.mng_shop && pd.items[1] == -1);
		assertFalse(pd.overG300 || pd.overG2000 || pd.overG50000);
		assertEquals(50000, pd.MarksHP);
		assertEquals(1, pd.damage);
		AttractionData a = activity.gd.ad[4];
		assertFalse(a.isGet || a.getAuto || a.isAuto || a.count != 0);
		assertTrue(activity.gd.ad[0].isGet);
		assertFalse(prefs().getBoolean("isGet_4", true));
		assertEquals(50000, prefs().getInt("MarksHP", 0));
		assertEquals(3, prefs().getInt("playtimes", 0));
		assertEquals(-1, prefs().getInt("items_1", 0));
	}
}
