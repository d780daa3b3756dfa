/*
 * Walks the tent scene's buttons through the running activity: opening the next area and its
 * event, a lottery draw, a management campaign, the info pages, the links and the exits. Each test
 * taps buttons found by field name, advances time for panels and scene switches, and checks player
 * data, saved preferences, started intents and the current scene.
 */
package isy.hina.kland.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TentTest extends GameTestBase {

	/**
	 * Waits 0.7 s before returning the tent buttons, since each caller taps one next.
	 */
	private BTsprite[] tents() {
		advance(0.7);
		return field(scene(), "bt_tent");
	}

	/**
	 * Next activity the game started, or null when there is none.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tentOpensAreaAndShowsItsEvent() {
		seedGame(0, -1);
		prefs().edit().putLong("dreamPoint", 6000).commit();
		start();
		BTsprite[] bt = tents();
		// At progress 0 the lottery (1) and management (2) tents are refused: the scene stays in
		// MAIN and place stays -1.
		tap(bt[1]);
		tap(bt[2]);
		advance(0.5);
		assertEquals("MAIN", field(scene(), "phase").toString());
		assertEquals(-1, prefs().getInt("place", 0));
		// Tent 4 shows a toast and tent 5 starts an ACTION_VIEW intent.
		tap(bt[4]);
		assertNotNull(ShadowToast.getLatestToast());
		tap(bt[5]);
		assertEquals(Intent.ACTION_VIEW, started().getAction());
		tap(bt[0]);
		advance(0.5);
		// The next area costs 5,000 DP: opening it from 6,000 leaves 1,000, raises progress to 1
		// and sets an event pending, all saved at once.
		assertTrue(showsText(scene(), "5,000 DP"));
		OpenAreaClass oac = field(scene(), "oac");
		tap((BTsprite) field(oac, "bt_open"));
		assertEquals(1, activity.pd.progress);
		assertEquals(1000, activity.pd.dreamPoint);
		assertEquals(1, prefs().getInt("progress", 0));
		assertTrue(prefs().getBoolean("onEvent", false));
		tap((BTsprite) field(oac, "bt_tweet"));
		Intent share = started();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ファンタジーエリア"));
		// Confirming leads to event 1 by 1.3 s.
		tap((BTsprite) field(oac, "bt_yes"));
		advance(1.3);
		assertTrue(scene() instanceof Event1Scene);
	}

	@Test
	public void lotteryShowsDrawnSweetAfterOneSecond() {
		seedGame(1, -1);
		start();
		BTsprite[] bt = tents();
		tap(bt[1]);
		advance(0.5);
		KujiClass kc = field(scene(), "kc");
		// Picking face 1 and drawing puts sweet 1, 2 or 3 in slot 0 and saves it with the draw
		// time.
		tap(((BTsprite[]) field(kc, "bt_face"))[1]);
		tap((BTsprite) field(kc, "bt_play"));
		int item = activity.pd.items[0];
		assertTrue(item >= 1 && item <= 3);
		assertEquals(item, prefs().getInt("items_0", -1));
		assertEquals(activity.pd.lastKujiTime, prefs().getLong("lastKujiTime", 0));
		assertTrue(activity.pd.lastKujiTime > 0);
		// The drawn sweet's name appears between 0.8 and 1.1 s after the draw.
		advance(0.8);
		assertFalse(showsText(scene(), activity.gd.id[item].name));
		advance(0.3);
		assertTrue(showsText(scene(), activity.gd.id[item].name));
		tap((BTsprite) field(kc, "bt_get"));
		advance(0.5);
		// Taking the sweet removes the paper sprite and returns the tent to MAIN.
		assertNull(((Sprite) field(kc, "paper")).getParent());
		assertEquals("MAIN", field(scene(), "phase").toString());
	}

	@Test
	public void managementRunsCampaignAndReturnsToTent() {
		seedGame(1, -1);
		start();
		// Tent 2 at progress 1 opens management and saves place 100; leaving it saves place -1.
		tap(tents()[2]);
		advance(0.5);
		assertTrue(scene() instanceof ManagementScene);
		assertEquals(100, prefs().getInt("place", 0));
		advance(0.7);
		Text detail = field(scene(), "text_detail");
		tap(((BTsprite[]) field(scene(), "bt_manages"))[0]);
		assertTrue(detail.getText().toString().contains("必要DP：16,000"));
		// A 16,000 DP balloon campaign bought from 20,000 leaves 4,000 and sets mcount_balloon to
		// 240, both saved; its 240-wide picture stays up until the result is confirmed.
		activity.pd.dreamPoint = 20000;
		tap((BTsprite) field(scene(), "bt_jissi"));
		assertTrue(detail.getText().toString().startsWith("16,000DPを消費し"));
		tap((BTsprite) field(scene(), "bt_yes"));
		assertEquals(240, activity.pd.mcount_balloon);
		assertEquals(4000, activity.pd.dreamPoint);
		assertEquals(4000, prefs().getLong("dreamPoint", 0));
		assertEquals(240, prefs().getInt("mcount_balloon", 0));
		Sprite pic = field(scene(), "sp_mng");
		assertSame(scene(), pic.getParent());
		assertEquals(240, pic.getWidth(), 0);
		tap((BTsprite) field(scene(), "bt_tweet"));
		assertEquals(Intent.ACTION_SEND, started().getAction());
		tap((BTsprite) field(scene(), "bt_yes"));
		assertNull(pic.getParent());
		tap((BTsprite) field(scene(), "bt_back"));
		advance(0.5);
		assertTrue(scene() instanceof TentScene);
		assertEquals(-1, prefs().getInt("place", 0));
		// Back from the tent scene ends the activity and clears onGame.
		back();
		assertTrue(activity.isFinishing());
		assertFalse(prefs().getBoolean("onGame", true));
	}

	@Test
	public void infoOpensEachPageAndGoesBack() {
		seedGame(0, -1);
		start();
		tap(tents()[3]);
		advance(0.5);
		InfoScene info = (InfoScene) scene();
		advance(0.7);
		BTsprite[] bts = field(info, "bt_infos");
		Text text = field(info, "text");
		// Each of the six info buttons shows getInfoText(i) over the black layer, and a tap at y
		// 780 closes the text again.
		for (int i = 0; i < 6; i++) {
			tap(bts[i]);
			assertSame(info, ((org.andengine.entity.IEntity) field(info, "black")).getParent());
			assertEquals(info.getInfoText(i), text.getText().toString());
			tap(240, 780);
			assertNull(text.getParent());
		}
		tap((BTsprite) field(info, "bt_back"));
		advance(0.5);
		assertTrue(scene() instanceof TentScene);
		// Tent 6 leaves for the map and saves place 999.
		tap(tents()[6]);
		advance(0.8);
		assertTrue(scene() instanceof MapScene);
		assertEquals(999, prefs().getInt("place", 0));
	}
}
