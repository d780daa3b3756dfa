/*
 * Checks where a start lands and that leaving keeps the save. seed writes the four routing prefs,
 * and assertScene expects exactly one scene in the list. destroy must end the process, so each
 * case starts fresh. Other tests cover resuming through TitleScene after back, leaving during the
 * ending's fade, pausing and resuming every scene's music and textures, and which ad views each
 * scene shows.
 */
package isy.hina.kland.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.andengine.audio.music.Music;
import org.junit.Test;

public class SaveLifecycleTest extends GameTestBase {

	/**
	 * Package prefix used to load each scene class from its simple name.
	 */
	private static final String P = "isy.hina.kland.mld.";

	/** Saves onGame, onEvent, progress and place from "g e progress place". */
	private static void seed(String s) {
		String[] v = s.split(" ");
		prefs().edit().clear().putBoolean("onGame", v[0].equals("1")).putBoolean("onEvent", v[1].equals("1"))
				.putInt("progress", Integer.parseInt(v[2])).putInt("place", Integer.parseInt(v[3])).commit();
	}

	private void assertScene(String name) {
		assertEquals(name, scene().getClass().getSimpleName());
		assertEquals(1, activity.getSceneArray().size());
		assertSame(scene(), activity.getSceneArray().get(0));
	}

	private int shown(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** Every value save_all writes but onGame. */
	private List<Object> saved() throws Exception {
		List<Object> l = new ArrayList<Object>();
		for (Field f : PlayerData.class.getFields()) {
			// Volumes, guest groups, exitPool and the overG flags are left out, since exitPool is
			// rebuilt on load; array fields are read as int[].
			if (!f.getName().matches("onGame|vol_.*|gc|exitPool|overG.*")) {
				l.add(f.getType().isArray() ? java.util.Arrays.toString((int[]) f.get(activity.pd)) : f.get(activity.pd));
			}
		}
		for (AttractionData a : activity.gd.ad) {
			l.add(a.isGet + " " + a.count + " " + a.getAuto + " " + a.isAuto);
		}
		return l;
	}

	@Test
	public void firstSceneFollowsRoutingTable() {
		// Each case reads "onGame onEvent progress place Scene". onGame 0 always goes to the
		// title. onEvent picks the event for the progress. Otherwise the place chooses: -1 is the
		// tent, 100 management, 999 the map, and 18 the final battle. 8989 at progress 7 is the
		// clear scene. The final battle is also reached at progress 6 on the map.
		String[] cases = {"0 0 3 999 TitleScene", "1 1 0 999 OpeningScene", "1 1 1 0 Event1Scene",
				"1 1 2 0 Event2Scene", "1 1 3 0 Event3Scene", "1 1 4 0 Event4Scene", "1 1 5 0 Event5Scene",
				"1 1 6 -1 Event6Scene", "1 1 7 0 EndingScene", "1 0 6 999 FinalBattleScene", "1 0 3 -1 TentScene",
				"1 0 3 100 ManagementScene", "1 0 3 999 MapScene", "1 0 3 18 FinalBattleScene", "1 0 7 8989 ClearScene",
				"1 0 3 5 MainScene"};
		for (String c : cases) {
			seed(c.substring(0, c.lastIndexOf(' ')));
			start();
			assertScene(c.substring(c.lastIndexOf(' ') + 1));
			assertTrue(destroy());
		}
		// pd still holds the last case's place, 5.
		assertEquals(5, activity.pd.place);
	}

	@Test
	public void leavingAnySceneResumesThroughTitle() throws Exception {
		String[] cases = {"1 0 3 999 MapScene", "1 0 3 -1 TentScene", "1 0 3 100 ManagementScene", "1 0 3 4 MainScene",
				"1 1 3 0 Event3Scene", "1 0 6 18 FinalBattleScene"};
		int k = 0;
		for (String c : cases) {
			String name = c.substring(c.lastIndexOf(' ') + 1);
			seed(c.substring(0, c.lastIndexOf(' ')));
			start();
			PlayerData pd = activity.pd;
			for (Field f : PlayerData.class.getFields()) {
				String n = f.getName();
				// Values come from the name's length plus k, so each case saves numbers the
				// previous case did not, and a stale save can't pass the comparison.
				if (n.matches("dreamPoint|guest|lastKujiTime|mcount.*|playtimes|MarksHP|damage|intadc")) {
					f.set(pd, f.getType() == long.class ? (Object) (long) (1000 + n.length() + k) : (Object) (n.length() + k));
				} else if (n.startsWith("mng_")) {
					f.set(pd, (n.length() + k) % 2 == 0);
				}
			}
			for (int i = 0; i < 6; i++) {
				pd.countItem[i] = i + k;
				pd.items[i % 3] = (i + k) % 6;
				// Attraction 0 stays owned in every case.
				activity.gd.ad[i * 3].isGet = (i + k) % 2 == 0 || i == 0;
				activity.gd.ad[i * 3 + 1].count = i + k;
				activity.gd.ad[i * 3 + 2].getAuto = activity.gd.ad[i * 3 + 2].isAuto = i % 2 == k % 2;
			}
			advance(0.7);
			List<Object> before = saved();
			// Back saves everything, writes onGame false and finishes, so the restart must open
			// TitleScene with the same saved values.
			back();
			assertTrue(activity.isFinishing());
			assertFalse(prefs().getBoolean("onGame", true));
			assertTrue(destroy());
			start();
			assertScene("TitleScene");
			assertEquals(before, saved());
			// exitPool is rebuilt as two thirds of the guests; for k 0, guest is 1000 + 5 = 1005,
			// so exitPool is 670.
			assertEquals(activity.pd.guest * 2 / 3, activity.pd.exitPool);
			advance(0.7);
			// Start resumes the scene the case left from.
			tap((BTsprite) field(scene(), "bt_start"));
			advance(1.3);
			assertScene(name);
			activity.getEngine().stop();
			k++;
		}
	}

	@Test
	public void leavingDuringTheEndingFadeResumesOnClear() {
		seedGame(7, 0);
		prefs().edit().putBoolean("onEvent", true).commit();
		start();
		advance(1.1);
		// Skipping the ending and leaving during its fade resumes on ClearScene, with progress
		// saved as 0.
		tap((BTsprite) field(scene(), "bt_skip"));
		advance(1);
		back();
		assertTrue(destroy());
		start();
		assertScene("TitleScene");
		advance(0.7);
		tap((BTsprite) field(scene(), "bt_start"));
		advance(1.3);
		assertScene("ClearScene");
		assertEquals(0, prefs().getInt("progress", 1));
	}

	@Test
	public void pauseResumeBackAndDestroy() throws Exception {
		seedGame(2, -1);
		start();
		KeyListenScene tent = (KeyListenScene) scene();
		// ResourceUtil's region cache: it is filled by the tent, and each pause must empty it.
		Map<?, ?> regions = field(activity.getResourceUtil(), "regions");
		assertFalse(regions.isEmpty());
		String[] all = {"Opening", "Event1", "Event2", "Event3", "Event4", "Event5", "Event6", "Ending", "Map",
				"Tent", "Management", "Info", "FinalBattle", "Clear", "Main", "Tmp", "Test", "EventTemplate", "Title"};
		for (String n : all) {
			KeyListenScene s = (KeyListenScene) Class.forName(P + n + "Scene").getConstructor(MultiSceneActivity.class)
					.newInstance(activity);
			activity.getSceneArray().clear();
			activity.appendScene(s);
			activity.getEngine().setScene(s);
			// Each scene gets a playing Music, so pause must stop it and resume must start it
			// again.
			s.bgm = new Music();
			s.bgm.play();
			controller.pause();
			assertFalse(n, s.bgm.isPlaying());
			assertTrue(regions.isEmpty());
			assertFalse(activity.getEngine().isRunning());
			controller.resume();
			assertTrue(n, s.bgm.isPlaying());
			assertTrue(activity.getEngine().isRunning());
		}
		// The tent at index 0 takes the back key; back saves dreamPoint 777, and destroy then
		// saves 4242.
		activity.getSceneArray().add(0, tent);
		activity.pd.dreamPoint = 777;
		back();
		assertTrue(activity.isFinishing());
		assertEquals(777, prefs().getLong("dreamPoint", 0));
		activity.pd.dreamPoint = 4242;
		assertTrue(destroy());
		assertEquals(4242, prefs().getLong("dreamPoint", 0));
	}

	@Test
	public void adsShowOnTheirScenesOnly() {
		seedGame(1, 0);
		start();
		// At the start all five cells show and the ad layout is hidden.
		int[] cells = {R.id.myCell1, R.id.myCell2, R.id.myCell3, R.id.myCell4, R.id.myCell5};
		for (int id : cells) {
			assertEquals(View.VISIBLE, shown(id));
		}
		assertEquals(View.GONE, shown(R.id.layout_ad));
		advance(0.7);
		Object mui = field(scene(), "mui");
		tap((BTanisp) field(mui, "bt_menu"));
		advance(0.5);
		tap((BTsprite) field(mui, "bt_move"));
		advance(0.6);
		assertScene("MapScene");
		advance(0.7);
		tap((BTsprite) field(scene(), "bt_tent"));
		advance(0.7);
		tap((BTsprite) field(field(scene(), "tdc"), "bt_tent"));
		advance(1);
		assertScene("TentScene");
		View adv = ((android.view.ViewGroup) activity.findViewById(R.id.layout_ad)).getChildAt(0);
		assertEquals(View.VISIBLE, shown(R.id.layout_ad));
		assertEquals(View.VISIBLE, adv.getVisibility());
		// Each visit to ManagementScene from the tent hides the ad layout, its view and every
		// cell, and counts intadc once, saved at once; going back to the tent shows the ad layout
		// again.
		for (int n = 1; n <= 2; n++) {
			advance(0.7);
			tap(((BTsprite[]) field(scene(), "bt_tent"))[2]);
			advance(0.5);
			assertScene("ManagementScene");
			assertEquals(View.GONE, shown(R.id.layout_ad));
			assertEquals(View.GONE, adv.getVisibility());
			for (int id : cells) {
				assertEquals(View.GONE, shown(id));
			}
			assertEquals(n, activity.pd.intadc);
			assertEquals(n, prefs().getInt("intadc", 0));
			advance(0.7);
			tap((BTsprite) field(scene(), "bt_back"));
			advance(0.5);
			assertScene("TentScene");
			assertEquals(View.VISIBLE, shown(R.id.layout_ad));
		}
	}
}
