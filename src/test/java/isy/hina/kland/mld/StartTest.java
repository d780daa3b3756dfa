/*
 * Checks that a first launch with no saved state shows exactly one title scene and loads the game
 * tables at their expected sizes, with the first attraction owned, progress at zero and an event
 * pending.
 */
package isy.hina.kland.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void freshStartShowsTitleWithDataLoaded() {
		start();
		assertTrue(scene() instanceof TitleScene);
		assertEquals(1, activity.getSceneArray().size());
		assertSame(scene(), activity.getSceneArray().get(0));
		assertEquals(18, activity.gd.AttrMAX);
		assertEquals(18, activity.gd.ad.length);
		assertEquals(7, activity.gd.ard.length);
		assertEquals(6, activity.gd.id.length);
		assertTrue(activity.gd.ad[0].isGet);
		assertEquals(0, activity.pd.progress);
		assertTrue(activity.pd.onEvent);
	}
}
