/*
 * Tests helpers outside the park rules. They cover the PNG saving and loading of LocalDataManage,
 * and the file signature and size of a saved image. They cover MySoundPool's loading, its playback
 * volume and its release. They also open the template scenes TmpScene, TestScene and
 * EventTemplateScene directly on a running MainActivity. backFinishes resets the activity's
 * finishing flag after each check, so the back key of the next scene opened can be checked too.
 */
package isy.hina.kland.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.SoundPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Set;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

public class HelpersTest extends GameTestBase {

	private KeyListenScene open(KeyListenScene s) {
		// Clearing first makes s the only scene and so index 0, the one the activity hands the
		// back key to.
		activity.getSceneArray().clear();
		activity.appendScene(s);
		activity.getEngine().setScene(s);
		return s;
	}

	private void backFinishes() {
		back();
		assertTrue(activity.isFinishing());
		shadowOf(activity).resetIsFinishing();
	}

	@Test
	public void pngSavedAndLoadedBack() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		c.getApplicationInfo().targetSdkVersion = 35; // as on a current platform
		Bitmap b = Bitmap.createBitmap(30, 20, Bitmap.Config.RGB_565);
		// The file is written to the app's files dir under the given name, and the bitmap must
		// stay usable, since the caller still holds it.
		assertTrue(LocalDataManage.savePngLocalStorage("shot.png", b, c));
		assertFalse(b.isRecycled());
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(new File(c.getFilesDir(), "shot.png"))) {
			in.read(head);
		}
		// Every PNG file starts with the byte 0x89 followed by the letters PNG; ISO-8859-1 maps
		// each byte to one char, so the four bytes compare as a string.
		assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
		Bitmap r = LocalDataManage.loadBitmapLocalStorage("shot.png", c);
		assertEquals(30, r.getWidth());
		assertEquals(20, r.getHeight());
		try {
			// A name that was never saved fails with FileNotFoundException rather than giving a
			// null bitmap.
			LocalDataManage.loadBitmapLocalStorage("never.png", c);
			fail();
		} catch (FileNotFoundException e) {
			// a name never saved
		}
	}

	@Test
	public void soundPoolLoadsPlaysAndReleases() throws Exception {
		start();
		activity.pd.vol_se = 0.4f;
		MySoundPool msp = new MySoundPool(3, activity.pd);
		// The middle name doesn't exist: its slot keeps a null descriptor, and loading still goes
		// on to the third name.
		msp.load(activity, new String[] {"se_tone.ogg", "none.ogg", "se_tone.ogg"});
		assertTrue(msp.afd[0].getLength() > 0);
		assertNull(msp.afd[1]);
		assertNotNull(msp.afd[2]);
		// The shadow pool records each play with its sound id and both volumes; exactly one play
		// is expected, at the vol_se set above.
		msp.play(3);
		ShadowSoundPool sp = shadowOf((SoundPool) field(msp, "sp"));
		List<ShadowSoundPool.Playback> played = field(sp, "playedSounds");
		assertEquals(1, played.size());
		assertEquals(3, played.get(0).soundId);
		assertEquals(0.4f, played.get(0).leftVolume, 0);
		assertEquals(0.4f, played.get(0).rightVolume, 0);
		msp.release();
	}

	@Test
	public void templateScenesOpenPlayAndBackFinishes() {
		start();
		open(new TmpScene(activity));
		advance(0.7);
		backFinishes();
		// After running, TestScene's sprite must be attached to the scene and drawn from a loaded
		// texture shared with one of the fonts that the FontManager has loaded.
		Sprite sp = field(open(new TestScene(activity)), "sp");
		advance(0.7);
		assertSame(scene(), sp.getParent());
		boolean fontShown = false;
		for (Font f : (Set<Font>) field(activity.getFontManager(), "mFontsLoaded")) {
			fontShown |= f.getTexture() == sp.getTextureRegion().getTexture();
		}
		assertTrue(fontShown);
		assertTrue(sp.getTextureRegion().getTexture().isLoadedToHardware());
		backFinishes();
		// Back is pressed before the first line shows: it writes onGame false, yet the event keeps
		// running its lines.
		KeyListenScene ev = open(new EventTemplateScene(activity));
		Text name = field(ev, "text_name"), talk = field(ev, "text_talk");
		backFinishes();
		assertFalse(prefs().getBoolean("onGame", true));
		advance(1.1);
		assertEquals("雛ちゃん", name.getText().toString());
		assertEquals("これはイベントの\nひな形です。", talk.getText().toString());
		// Each tap at the centre advances one line; the third line has an empty name.
		tap(240, 400);
		assertEquals("にとり", name.getText().toString());
		tap(240, 400);
		assertEquals("", name.getText().toString());
		assertEquals("おしまい。", talk.getText().toString());
		// The last tap saves place 999 with onGame back on and onEvent off, and after 1.2 s the
		// event is replaced by a MapScene as the only scene in the list.
		tap(240, 400);
		assertEquals(999, prefs().getInt("place", 0));
		assertTrue(prefs().getBoolean("onGame", false));
		assertFalse(prefs().getBoolean("onEvent", true));
		advance(1.2);
		assertTrue(scene() instanceof MapScene);
		assertEquals(1, activity.getSceneArray().size());
		assertSame(scene(), activity.getSceneArray().get(0));
	}
}
