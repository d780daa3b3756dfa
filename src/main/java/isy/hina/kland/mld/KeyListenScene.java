/*
 * Gives every scene one base: the constructor copies the activity's game and player data into
 * fields, and subclasses supply init, key handling and the music calls. The helpers build a path
 * such as common/bt.png from a folder and a name. They ask the activity's ResourceUtil for the
 * region and wrap it in a sprite, animated sprite, button or animated button placed at 0,0.
 * ResourceUtil keeps regions by path, so two requests for one image give sprites that share one
 * region. sendTweet starts a plain-text ACTION_SEND intent from the activity.
 */
package isy.hina.kland.mld;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import org.andengine.audio.music.Music;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;

/**
 * Base of every scene: the activity with its game and player data, the last touch point and
 * pressed button, the music, and makers of sprites, buttons and texts from the images under
 * gfx/(folder)/(name).png.
 */
public abstract class KeyListenScene extends Scene {

	public MultiSceneActivity ma;
	public GameData gd;
	public PlayerData pd;
	public POS pos;
	public Sprite lastbt;
	public Music bgm;

	/**
	 * gd and pd are read once here, so if the activity later replaces either object, this scene
	 * keeps the one it had when it was built.
	 */
	public KeyListenScene(MultiSceneActivity baseActivity) {
		super();
		ma = baseActivity;
		gd = baseActivity.gd;
		pd = baseActivity.pd;
	}

	public MultiSceneActivity getBaseActivity() {
		return ma;
	}

	public abstract void init();

	public abstract void prepareSoundAndMusic();

	public abstract boolean dispatchKeyEvent(KeyEvent e);

	public abstract void stopMusic();

	public abstract void restartMusic();

	public abstract void shutMusic();

	/**
	 * Joins folder, name and ext; for example, region("common", "bt", ".png") asks for
	 * common/bt.png, which ResourceUtil reads under its gfx/ base path.
	 */
	private TextureRegion region(String folder, String name, String ext) {
		return ma.getResourceUtil().getTextureRegion(folder + "/" + name + ext);
	}

	/**
	 * Tiled images are always .png; column and row cut the image into frames and are part of
	 * ResourceUtil's cache key, so one file cut two ways loads twice.
	 */
	private TiledTextureRegion tiledRegion(String folder, String name, int column, int row) {
		return ma.getResourceUtil().getTiledTextureRegion(folder + "/" + name + ".png", column, row);
	}

	public Sprite getsp(String folder, String name) {
		return getsp(region(folder, name, ".png"));
	}

	/**
	 * Every sprite made here starts at 0,0, and callers place it afterwards.
	 */
	public Sprite getsp(TextureRegion tr) {
		return new Sprite(0, 0, tr, ma.getVertexBufferObjectManager());
	}

	public Sprite getspj(String folder, String name) {
		return getsp(region(folder, name, ".jpg"));
	}

	public AnimatedSprite getanisp(String folder, String name, int column, int row) {
		return new AnimatedSprite(0, 0, tiledRegion(folder, name, column, row), ma.getVertexBufferObjectManager());
	}

	public BTsprite getbtsp(String folder, String name) {
		return getbtsp(region(folder, name, ".png"));
	}

	/**
	 * Hands this scene to the button, so each button is made for the scene that asked for it.
	 */
	public BTsprite getbtsp(TextureRegion tr) {
		return new BTsprite(0, 0, tr, this);
	}

	public BTanisp getbtanisp(String folder, String name, int column, int row) {
		return getbtanisp(tiledRegion(folder, name, column, row));
	}

	public BTanisp getbtanisp(TiledTextureRegion ttr) {
		return new BTanisp(0, 0, ttr, this);
	}

	public Sprite getCommonsp(String name) {
		return getsp("common", name);
	}

	public BTsprite getCommonbtsp(String name) {
		return getbtsp("common", name);
	}

	/**
	 * A text of at most length characters whose lines are centred.
	 */
	public Text getTEXT_C(Font font, int length) {
		return new Text(0, 0, font, "", length, new TextOptions(HorizontalAlign.CENTER), ma.getVertexBufferObjectManager());
	}

	/**
	 * A text of at most length characters whose lines start at the left.
	 */
	public Text getTEXT_L(Font font, int length) {
		return new Text(0, 0, font, "", length, new TextOptions(HorizontalAlign.LEFT), ma.getVertexBufferObjectManager());
	}

	/**
	 * The tag is the runtime subclass's simple name, so each scene's log lines show under that
	 * scene's own name.
	 */
	public void LOGd(String s) {
		Log.d(getClass().getSimpleName(), s);
	}

	/**
	 * Hands the text to the platform's share.
	 */
	public void sendTweet(String s) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, s);
		ma.startActivity(intent);
	}
}
