/*
 * Drives the story scenes end to end through the running activity: the title's start button, each
 * story script played row by row against its CSV asset, the final battle's last hit and the clear
 * scene. Each test taps and advances time, then checks the text and faces shown, the saved
 * preferences and which scene follows. Scene members are read by name through field(), so renaming
 * a scene field breaks these tests.
 */
package isy.hina.kland.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;

public class StoryArcTest extends GameTestBase {

	/**
	 * Pairs a speaker name, as written in a script's first column, with the scene field holding
	 * that speaker's face sprite: even indexes are names, odd indexes field names.
	 */
	private static final String[] FACES = {"雛ちゃん", "hinaface", "にとり", "nitoriface", "萃香", "suikaface", "＊", "iface",
			"ネズキング", "nezukingface", "ネズクイン", "nezuquinface", "マーク", "markface"};

	/**
	 * Takes the next activity the game started, requires it to be a share intent, and returns its
	 * text so a test can check the shared message.
	 */
	private String shared() {
		Intent in = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, in.getAction());
		return in.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void titleStartLeadsAFreshInstallIntoTheOpening() {
		start();
		// A fresh install shows no lap counter on the title.
		assertFalse(showsText(scene(), "週目"));
		BTsprite bt = field(scene(), "bt_start");
		tap(bt);
		advance(1.5);
		assertTrue(scene() instanceof TitleScene);
		tap(bt);
		advance(0.9);
		assertTrue(scene() instanceof TitleScene);
		advance(0.3);
		assertTrue(scene() instanceof OpeningScene);
		// The title is gone from the scene list, not kept beneath the opening.
		assertEquals(1, activity.getSceneArray().size());
		assertSame(scene(), activity.getSceneArray().get(0));
	}

	@Test
	public void everyStoryPlaysItsWholeScriptThenMovesOn() throws Exception {
		String[] csv = {"opening", "event1", "event2", "event3", "event4", "event5", "event6", "ending"};
		// Each entry is the highest row index that row must exist for, checked below as
		// rows.size() > lastStaged; for example the opening script needs at least 82 rows.
		int[] lastStaged = {81, 0, 0, 0, 0, 8, 67, 57}; // events 1-4 stage no row
		for (int p = 0; p <= 7; p++) {
			// p picks both the script and the scene being launched, from the opening (0) to the
			// ending (7).
			launch(true, true, p, 0);
			KeyListenScene s = (KeyListenScene) scene();
			Text name = field(s, "text_name"), talk = field(s, "text_talk");
			// skip(1) drops the header; in each row, column 0 is the speaker, 1 the hop flag, 2
			// the face tile and 3 the line.
			List<String> rows = new BufferedReader(new InputStreamReader(activity.getAssets().open("data/" + csv[p] + ".csv"),
					StandardCharsets.UTF_8)).lines().skip(1).collect(Collectors.toList());
			assertTrue(csv[p], rows.size() > lastStaged[p]);
			// The talk box is still empty at 0.9 s, and the first row must be showing by 1.1 s
			// with no tap.
			advance(0.9);
			assertEquals("", talk.getText().toString());
			advance(0.2);
			for (int row = 0; row < rows.size(); row++) {
				if (row > 0) {
					// Rows after the first need a tap, made 0.35 s after the last step so the
					// previous speaker's motion has ended and the tap is not refused.
					advance(0.35);
					tap(240, 400);
				}
				String[] c = rows.get(row).split(",");
				// In the script, @n stands for a line break and なし in the name column shows an
				// empty name.
				assertEquals(csv[p] + " " + row, c[3].replace("@n", "\n"), talk.getText().toString());
				assertEquals(c[0].replace("なし", ""), name.getText().toString());
				for (int i = 0; i < FACES.length; i += 2) {
					// Only speakers with a face sprite have their tile index, a running modifier
					// and visibility checked.
					if (FACES[i].equals(c[0])) {
						AnimatedSprite face = field(s, FACES[i + 1]);
						assertEquals(csv[p] + " " + row, Integer.parseInt(c[2]), face.getCurrentTileIndex());
						assertTrue(csv[p] + " " + row, face.getEntityModifierCount() > 0);
						assertTrue(csv[p] + " " + row, face.isVisible());
						// The face's y is read before the 0.35 s wait so a hop can be compared
						// with where it started.
						float y = face.getY();
						advance(0.35);
						if (row > 0 && c[1].equals("1")) { // a hop lands where the row's staging put the face
							assertEquals(csv[p] + " " + row, y, face.getY(), 0.01f);
						}
					}
				}
			}
			advance(0.35);
			// One more tap past the last row ends the story and saves where play resumes: place 18
			// after event6, 8989 after the ending, 999 otherwise, with onEvent cleared and onGame
			// set.
			tap(240, 400);
			assertEquals(p == 6 ? 18 : p == 7 ? 8989 : 999, prefs().getInt("place", 0));
			assertFalse(prefs().getBoolean("onEvent", true));
			assertTrue(prefs().getBoolean("onGame", false));
			advance(2.2);
			// By 2.2 s the next scene has replaced the story: the final battle after event6, the
			// clear scene after the ending, else the map.
			Class<?> next = p == 6 ? FinalBattleScene.class : p == 7 ? ClearScene.class : MapScene.class;
			assertSame(next, scene().getClass());
			assertEquals(1, activity.getSceneArray().size());
		}
	}

	@Test
	public void finalBattleFallsToTheLastHitThenTheEnding() {
		seedGame(6, -1);
		// With MarksHP 3 and damage 3, a single hit ends the battle, since 3 - 3 = 0.
		prefs().edit().putInt("MarksHP", 3).putInt("damage", 3).commit();
		start();
		assertTrue(scene() instanceof FinalBattleScene);
		advance(0.7);
		tap((BTanisp) field(scene(), "bt_tweet"));
		// The share text reports the power left before the hit.
		assertTrue(shared().contains("残りの夢の力は3です"));
		assertEquals(3, activity.pd.MarksHP);
		// The tap lands the hit and saves progress 7, an event pending, place -1 and playtimes 2.
		tap(240, 400);
		assertEquals("3 dmg", ((Text) field(scene(), "text_getDp")).getText().toString());
		assertEquals(0, activity.pd.MarksHP);
		assertEquals(7, prefs().getInt("progress", 0));
		assertTrue(prefs().getBoolean("onEvent", false));
		assertEquals(-1, prefs().getInt("place", 0));
		assertEquals(2, prefs().getInt("playtimes", 0));
		// The ending replaces the battle between 1.9 and 2.3 s after the hit.
		advance(1.9);
		assertTrue(scene() instanceof FinalBattleScene);
		advance(0.4);
		assertTrue(scene() instanceof EndingScene);
	}

	@Test
	public void clearStartsTheNextLapAndEndsOnTheTitle() {
		// Saved at progress 7 with an event pending, start plays the ending; skipping it reaches
		// the clear scene, which clears progress and DP but keeps playtimes at 2.
		prefs().edit().putBoolean("onGame", true).putBoolean("onEvent", true).putInt("progress", 7)
				.putInt("playtimes", 2).putLong("dreamPoint", 900).commit();
		start();
		advance(1.1);
		tap((BTsprite) field(scene(), "bt_skip"));
		advance(2.2);
		assertTrue(scene() instanceof ClearScene);
		assertFalse(prefs().getBoolean("onGame", true));
		assertTrue(prefs().getBoolean("onEvent", false));
		assertEquals(0, prefs().getInt("progress", 1));
		assertEquals(0, prefs().getLong("dreamPoint", 1));
		assertEquals(2, prefs().getInt("playtimes", 0));
		advance(0.7);
		tap((BTsprite) field(scene(), "bt_tweet"));
		assertTrue(shared().contains("おめでとうございます"));
		// bt_end goes back to the title, which now shows the lap as 2週目.
		tap((BTsprite) field(scene(), "bt_end"));
		advance(1.9);
		assertTrue(scene() instanceof ClearScene);
		advance(0.4);
		assertTrue(scene() instanceof TitleScene);
		assertTrue(showsText(scene(), "2週目"));
		assertEquals(1, activity.getSceneArray().size());
	}
}
