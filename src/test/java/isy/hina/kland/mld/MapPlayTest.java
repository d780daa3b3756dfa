/*
 * Plays MapScene and MainScene through touches. Seeded prefs pick the starting scene, field
 * reaches the panels and buttons, and advance runs game time so that slides and park ticks happen
 * between taps. Each test checks dream points, saved flags and the scene that is reached. The
 * tests cover buying, upgrading and automating an attraction, the tent panel, refusals when DP is
 * short, play taps with the menu, and the park clock's earnings and saving.
 */
package isy.hina.kland.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;

public class MapPlayTest extends GameTestBase {

	@Test
	public void mapAreaBuyUpgradeAutoAndEnter() {
		// Progress 0 at place 999 opens the map, and 20000 DP pays for one purchase, one upgrade
		// and auto.
		seedGame(0, 999);
		prefs().edit().putLong("dreamPoint", 20000).commit();
		start();
		MapScene map = (MapScene) scene();
		PlayerData pd = activity.pd;
		assertFalse(((Sprite) field(map, "bt_fantasy")).isVisible());
		advance(0.7);
		tap(field(map, "bt_center"));
		Object ardc = field(map, "ardc");
		Sprite paper = field(ardc, "paper");
		// The area panel slides in: it is still short of x 20 after 0.1 s and reaches x 20 by 0.5
		// s.
		advance(0.1);
		assertTrue(paper.getX() < 20);
		advance(0.4);
		assertEquals(20, paper.getX(), 0.01);
		BTanisp[] bt = field(ardc, "bt_attr");
		// At progress 0 the second attraction's button shows and the third is hidden; the second
		// starts on tile 1.
		assertTrue(bt[1].isVisible() && !bt[2].isVisible());
		assertEquals(1, bt[1].getCurrentTileIndex());
		// unowned: the buying panel; its cross closes it without spending
		Object bdc = field(ardc, "bdc");
		tap(bt[1]);
		advance(0.5);
		tap(field(bdc, "bt_batu"));
		advance(0.5);
		tap(bt[1]);
		advance(0.5);
		// The buying panel's picture is as tall as the button it was opened from.
		assertEquals(bt[1].getHeight(), ((Sprite) field(bdc, "sp_attr")).getHeight(), 0);
		tap(field(bdc, "bt_drive"));
		// The purchase costs 600 (20000 to 19400), and isGet_1 is written to prefs at once.
		assertEquals(19400, pd.dreamPoint);
		assertTrue(prefs().getBoolean("isGet_1", false));
		advance(0.5);
		// The last child added to the map reaches y 300 within 0.5 s of the purchase.
		assertEquals(300, map.getChildByIndex(map.getChildCount() - 1).getY(), 0.01);
		// owned now: the detail panel with the attraction's own picture
		tap(bt[1]);
		advance(0.5);
		Object adc = field(ardc, "adc");
		assertEquals(bt[1].getHeight(), ((Sprite) field(adc, "sp_attr")).getHeight(), 0);
		tap(field(adc, "bt_redeco"));
		// One redecoration costs 100 (19400 to 19300) and raises the attraction's count to 1.
		assertEquals(19300, pd.dreamPoint);
		assertEquals(1, activity.gd.ad[1].count);
		// Two taps on bt_tob cost 6000 together (19300 to 13300) and save isAuto_1.
		tap(field(adc, "bt_tob"));
		tap(field(adc, "bt_tob"));
		assertEquals(13300, pd.dreamPoint);
		assertTrue(prefs().getBoolean("isAuto_1", false));
		advance(1);
		// With auto on, the DP earned over one second is positive and a multiple of 4.
		long earned = pd.dreamPoint - 13300;
		assertTrue(earned > 0 && earned % 4 == 0);
		// bt_in saves place 1 and leads to MainScene.
		tap(field(adc, "bt_in"));
		assertEquals(1, prefs().getInt("place", 0));
		advance(0.5);
		assertTrue(scene() instanceof MainScene);
	}

	@Test
	public void tentPanelClosesAndLeadsToTent() {
		seedGame(0, 999);
		start();
		advance(0.7);
		Object tdc = field(scene(), "tdc");
		tap(field(scene(), "bt_tent"));
		advance(0.5);
		tap(field(tdc, "bt_batu"));
		advance(0.5);
		// The cross detaches the tent panel's paper from the scene; opening the panel again and
		// tapping its tent button saves place -1 and opens TentScene.
		assertNull(((Sprite) field(tdc, "paper")).getParent());
		tap(field(scene(), "bt_tent"));
		advance(0.5);
		tap(field(tdc, "bt_tent"));
		advance(0.8);
		assertTrue(scene() instanceof TentScene);
		assertEquals(-1, prefs().getInt("place", 0));
	}

	@Test
	public void purchasesRefusedWhenShortOfDpAndBackLeaves() {
		seedGame(0, 999);
		// 40 DP is short of the 600 purchase, the 100 upgrade and the auto price, so each attempt
		// below must leave DP, ownership and counts unchanged.
		prefs().edit().putLong("dreamPoint", 40).commit();
		start();
		advance(0.7);
		Object ardc = field(scene(), "ardc");
		tap(field(scene(), "bt_center"));
		advance(0.5);
		BTanisp[] bt = field(ardc, "bt_attr");
		Object bdc = field(ardc, "bdc");
		tap(bt[1]);
		advance(0.5);
		tap(field(bdc, "bt_drive"));
		assertFalse(activity.gd.ad[1].isGet);
		tap(field(bdc, "bt_batu"));
		advance(0.5);
		// Attraction 0 is owned from the start, so its button opens the detail panel adc rather
		// than the buying panel.
		tap(bt[0]);
		advance(0.5);
		Object adc = field(ardc, "adc");
		tap(field(adc, "bt_redeco"));
		tap(field(adc, "bt_tob"));
		assertEquals(40, activity.pd.dreamPoint);
		assertEquals(0, activity.gd.ad[0].count);
		assertFalse(activity.gd.ad[0].getAuto);
		tap(field(adc, "bt_batu"));
		advance(0.5);
		tap(field(ardc, "bt_batu"));
		advance(0.5);
		assertNull(((Sprite) field(ardc, "paper")).getParent());
		// With every panel closed, back writes onGame false and finishes the activity.
		back();
		assertFalse(prefs().getBoolean("onGame", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playTapsMenuItemTweetAndMove() {
		seedGame(0, 2);
		// Place 2 opens MainScene, and items_0 set to 1 puts a sweet in the first slot.
		prefs().edit().putInt("items_0", 1).commit();
		start();
		advance(0.7);
		PlayerData pd = activity.pd;
		AnimatedSprite hina = field(scene(), "hina");
		Text plus = field(scene(), "text_getDp");
		// A down touch at the centre earns 3 DP at once, shows +3 and switches hina to tile 1; up
		// switches it back to tile 0.
		down(240, 400);
		assertEquals(1, hina.getCurrentTileIndex());
		assertEquals(3, pd.dreamPoint);
		assertEquals("+3", plus.getText().toString());
		float y = plus.getY();
		up(240, 400);
		assertEquals(0, hina.getCurrentTileIndex());
		advance(0.2);
		// The +3 rises and fades, and it is hidden 0.5 s after the touch.
		assertTrue(plus.isVisible() && plus.getY() < y && plus.getAlpha() < 1);
		advance(0.3);
		assertFalse(plus.isVisible());
		// A tap near the top, at y 100, earns nothing.
		tap(240, 100);
		assertEquals(3, pd.dreamPoint);
		Object mui = field(scene(), "mui");
		tap(field(mui, "bt_menu"));
		advance(0.3);
		Sprite item = field(mui, "bt_item");
		assertEquals(130, item.getX(), 0.01);
		tap(field(mui, "bt_tweet"));
		Intent in = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, in.getAction());
		String s = in.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text carries the attraction's name, the DP and the guest count.
		assertTrue(s, s.contains("メリーゴーランド") && s.contains("夢の力は3,来場者数は0人"));
		tap(item);
		Object iuc = field(mui, "iuc");
		BTanisp[] sweets = field(iuc, "items");
		assertTrue(sweets[0].isVisible() && !sweets[1].isVisible());
		assertEquals(1, sweets[0].getCurrentTileIndex());
		// Using the cookie sets countItem[1] to 120 and empties slot 0 to -1, and the next centre
		// tap then earns 6 instead of 3 (3 to 9).
		tap(sweets[0]);
		assertEquals("クッキー", ((Text) field(iuc, "text_name")).getText().toString());
		assertTrue(((Text) field(iuc, "text_info")).getText().toString().startsWith("60秒"));
		tap(field(iuc, "bt_use"));
		assertEquals(120, pd.countItem[1]);
		assertEquals(-1, pd.items[0]);
		tap(240, 400);
		assertEquals(9, pd.dreamPoint);
		tap(item);
		tap(field(iuc, "bt_cancel"));
		// bt_cancel closes the item panel and detaches its own button.
		assertNull(((Sprite) field(iuc, "bt_cancel")).getParent());
		// bt_move saves place 999 and goes back to the map.
		tap(field(mui, "bt_move"));
		advance(0.5);
		assertTrue(scene() instanceof MapScene);
		assertEquals(999, prefs().getInt("place", 0));
	}

	@Test
	public void parkClockCountsDownEarnsAndSaves() {
		seedGame(1, 999);
		// Progress 1 with 30 guests, attraction 0 on auto, 3 ticks of discount left and 100 on
		// mcount_badNews.
		prefs().edit().putLong("guest", 30).putBoolean("isAuto_0", true)
				.putInt("mcount_reduction", 3).putInt("mcount_badNews", 100).commit();
		start();
		PlayerData pd = activity.pd;
		advance(0.75); // tick 1: attraction 0 earns 1, plus the guests
		assertEquals(31, pd.dreamPoint);
		assertEquals(30, pd.guest);
		advance(0.5); // tick 2: guests change and pay 2/3 under the discount
		long g2 = pd.guest;
		assertEquals(62 + 2 * g2 / 3, pd.dreamPoint);
		advance(1); // ticks 3, 4: the discount is over
		// mcount_badNews falls by one each tick, 100 to 96 after four ticks, while the discount's
		// 3 ticks are used up.
		assertEquals(0, pd.mcount_reduction);
		assertEquals(96, pd.mcount_badNews);
		assertEquals(64 + 2 * g2 / 3 + 2 * g2 + pd.guest, pd.dreamPoint);
		assertTrue(showsText(scene(), pd.guest + " 人"));
		// Ticks come every 0.5 s from 0.75 s, so tick n falls at 0.25 + 0.5n s: tick 59 at 29.75 s
		// and tick 60 at 30.25 s.
		advance(27.5); // 59 ticks
		assertEquals(0, prefs().getLong("dreamPoint", 0));
		advance(0.5); // the 60th saves
		assertEquals(pd.dreamPoint, prefs().getLong("dreamPoint", 0));
		assertEquals(pd.guest, prefs().getLong("guest", 0));
	}
}
