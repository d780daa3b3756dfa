package isy.hina.kland.mld;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as the host does and plays it as a user: touches on the render view at
 * camera coordinates, game time on the main looper, the back key. Resets the statics that the app
 * keeps across tests of one run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void resetStatics() throws Exception {
		// SPUtil keeps its instance in a static that outlives one test. Clearing it makes the next
		// start build a new one.
		setStatic(SPUtil.class, "instance", null);
		for (Class<?> c : new Class<?>[] {MapScene.class, TentScene.class, ManagementScene.class, KujiClass.class,
				InfoScene.class, TentDetailClass.class}) {
			for (Field f : c.getDeclaredFields()) {
				// Only classes that declare fontLoaded are touched. A class without it is passed
				// over instead of failing.
				if (f.getName().equals("fontLoaded")) {
					f.setAccessible(true);
					f.set(null, false);
				}
			}
		}
		setStatic(DPClass.class, "savecount", 0);
	}

	@After
	public void stopGame() {
		if (activity != null) {
			// Stops the engine so its updates don't run on into the next test.
			activity.getEngine().stop();
		}
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected static SharedPreferences prefs() {
		// Must match the app's preference file name, or seeds and checks miss the game's save.
		return RuntimeEnvironment.getApplication().getSharedPreferences("shared_preference_1.0", Context.MODE_PRIVATE);
	}

	/** Seeds a saved game: onGame true, onEvent false, with the given progress and place. */
	protected static void seedGame(int progress, int place) {
		prefs().edit().putBoolean("onGame", true).putBoolean("onEvent", false)
				.putInt("progress", progress).putInt("place", place).commit();
	}

	/** Starts the app again on a fresh save of the given flags, stopping the previous run. */
	protected void launch(boolean onGame, boolean onEvent, int progress, int place) throws Exception {
		if (activity != null) {
			activity.getEngine().stop();
		}
		// A second start within one test would otherwise find statics left by the first run.
		resetStatics();
		// Cleared first so keys from an earlier seed don't survive.
		prefs().edit().clear().putBoolean("onGame", onGame).putBoolean("onEvent", onEvent)
				.putInt("progress", progress).putInt("place", place).commit();
		start();
	}

	protected MainActivity start() {
		// setup takes the activity through create, start and resume, as the host does.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	protected Scene scene() {
		return activity.getEngine().getScene();
	}

	protected void advance(double seconds) {
		// Moves the main looper's clock and runs every task due by then. 0.7 s is 700 ms;
		// fractions of a millisecond are dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private void motion(int action, float x, float y) {
		View view = activity.findViewById(R.id.renderview);
		long now = SystemClock.uptimeMillis();
		// Camera coordinates are scaled to view pixels. On a 960 × 1600 view, (240, 400) becomes
		// (480, 800).
		MotionEvent e = MotionEvent.obtain(now, now, action, x * view.getWidth() / 480f, y * view.getHeight() / 800f, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	protected void down(float x, float y) {
		motion(MotionEvent.ACTION_DOWN, x, y);
	}

	protected void up(float x, float y) {
		motion(MotionEvent.ACTION_UP, x, y);
	}

	/** A tap: down and up at one point of the camera. */
	protected void tap(float x, float y) {
		down(x, y);
		up(x, y);
	}

	/** A tap on the middle of an entity, as placed in the scene. */
	protected void tap(RectangularShape e) {
		// getX and getY are relative to the parent. This hits the middle only while that parent
		// sits at the scene origin.
		tap(e.getX() + e.getWidth() / 2, e.getY() + e.getHeight() / 2);
	}

	/**
	 * Destroys the activity as the system does; MainActivity then ends the process, which a
	 * security manager turns into an exception here. Returns whether the exit was asked for.
	 */
	@SuppressWarnings("removal")
	protected boolean destroy() {
		SecurityManager old = System.getSecurityManager();
		// Every other check passes, so the old manager can be put back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			controller.pause().stop().destroy();
			return false;
		} catch (RuntimeException e) {
			// The exit can come wrapped in other exceptions, so the whole cause chain is searched.
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof SecurityException && String.valueOf(t.getMessage()).startsWith("exit")) {
					return true;
				}
			}
			// A failure other than the exit is passed on.
			throw e;
		} finally {
			System.setSecurityManager(old);
		}
	}

	protected void back() {
		// Only the key-down is sent. No key-up follows.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** A private field of an object, read through its class. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object o, String name) {
		// Walks up to superclasses so fields declared in KeyListenScene and above are found. A
		// field in a subclass wins over a superclass field of the same name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Sets a private field declared by the object's own class. */
	protected static void put(Object o, String name, Object v) throws Exception {
		// Looks only in the object's own class. An inherited field gives NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, v);
	}

	/** Whether some visible text attached under the entity contains the string. */
	protected static boolean showsText(IEntity root, String s) {
		// An invisible entity hides every text under it.
		if (!root.isVisible()) {
			return false;
		}
		if (root instanceof Text && ((Text) root).getText().toString().contains(s)) {
			return true;
		}
		// Assumes every child is an Entity.
		org.andengine.entity.Entity e = (org.andengine.entity.Entity) root;
		for (int i = 0; i < e.getChildCount(); i++) {
			if (showsText(e.getChildByIndex(i), s)) {
				return true;
			}
		}
		return false;
	}
}
