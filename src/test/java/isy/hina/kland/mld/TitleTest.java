/*
 * Checks that the title logo ignores a tap at once but opens an ACTION_VIEW intent when tapped
 * after 0.7 s, and that back on the title finishes the activity.
 */
package isy.hina.kland.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class TitleTest extends GameTestBase {

	@Test
	public void logoOpensPageAfterWaitAndBackFinishes() {
		start();
		BTsprite logo = field(scene(), "bt_isy");
		tap(logo);
		// Too early: no activity has been started yet.
		assertNull(shadowOf(activity).getNextStartedActivity());
		advance(0.7);
		tap(logo);
		Intent in = shadowOf(activity).getNextStartedActivity();
		assertNotNull(in);
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		back();
		assertTrue(activity.isFinishing());
	}
}
