/*
 * Stores and restores the game's save data in one Android SharedPreferences file, through a single
 * shared instance. PlayerData and GameData fields are written under fixed string keys by the
 * save_* methods and read back by the matching load_* methods. Missing keys fall back to
 * hard-coded defaults. save_all and load_all run the groups in the same order. The preferences
 * object and its editor are static, so they must be set by getInstance before any other method is
 * called.
 */
package isy.hina.kland.mld;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
	private static SPUtil instance = null;
	/**
	 * Static and shared by every caller, and assigned only in the constructor, so they stay null
	 * until getInstance has run once.
	 */
	private static SharedPreferences settings = null;
	private static SharedPreferences.Editor editor = null;
	int dummy = 0;

	// シングルトン
	public static synchronized SPUtil getInstance(final Context context) {

		// インスタンス生成されていなかったら生成
		if (instance == null) {
			// Only the first caller's context is used; later calls return the same object whatever
			// context they pass, and synchronized keeps two threads from each creating one.
			instance = new SPUtil(context);
		}
		return instance;
	}

	private SPUtil(final Context context) {
		// Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app only.
		SPUtil.settings = context.getSharedPreferences(
				"shared_preference_1.0", 0);
		// One editor is kept for the life of the process and reused by every save method; its
		// pending edits reach the file only when commit runs.
		SPUtil.editor = SPUtil.settings.edit();
	}

	public void save() {
		String key = "hs";
		SPUtil.editor.putInt(key, this.dummy);
		SPUtil.editor.commit();
	}

	public void load() {

	}

	/**
	 * Each save_* commits on its own, so this makes eleven separate synchronous writes; a stop
	 * partway leaves the earlier groups written and the later ones at their old values.
	 */
	public void save_all(PlayerData pd, GameData gd) {
		save_dp(pd);
		save_guest(pd);
		save_progress(pd);
		save_kuji(pd);
		save_item(pd);
		save_place(pd);
		save_mng(pd);
		save_attraction(gd);
		save_playtimes(pd);
		save_mark(pd);
		save_intadc(pd);
	}

	/**
	 * Mirrors save_all key for key, so a value read here is exactly what the matching save wrote,
	 * or the default when that key was never saved.
	 */
	public void load_all(PlayerData pd, GameData gd) {
		load_dp(pd);
		load_guest(pd);
		load_progress(pd);
		load_kuji(pd);
		load_item(pd);
		load_place(pd);
		load_mng(pd);
		load_attraction(gd);
		load_playtimes(pd);
		load_mark(pd);
		load_intadc(pd);
	}

	public void save_dp(PlayerData pd) {
		String key = "dreamPoint";
		editor.putLong(key, pd.dreamPoint);
		editor.commit();
	}

	public void load_dp(PlayerData pd) {
		String key = "dreamPoint";
		pd.dreamPoint = settings.getLong(key, 0);
	}

	public void save_guest(PlayerData pd) {
		String key = "guest";
		editor.putLong(key, pd.guest);
		editor.commit();
	}

	public void load_guest(PlayerData pd) {
		String key = "guest";
		pd.guest = settings.getLong(key, 0);
	}

	public void save_progress(PlayerData pd) {
		String key = "progress";
		editor.putInt(key, pd.progress);
		key = "onEvent";
		editor.putBoolean(key, pd.onEvent);
		key = "onGame";
		editor.putBoolean(key, pd.onGame);
		editor.commit();
	}

	public void load_progress(PlayerData pd) {
		String key = "progress";
		pd.progress = settings.getInt(key, 0);
		key = "onEvent";
		// On a fresh install onEvent reads as true while onGame reads as false.
		pd.onEvent = settings.getBoolean(key, true);
		key = "onGame";
		pd.onGame = settings.getBoolean(key, false);
	}

	public void save_kuji(PlayerData pd) {
		String key = "lastKujiTime";
		editor.putLong(key, pd.lastKujiTime);
		editor.commit();
	}

	public void load_kuji(PlayerData pd) {
		String key = "lastKujiTime";
		pd.lastKujiTime = settings.getLong(key, 0);
	}

	public void save_item(PlayerData pd) {
		String key = "";
		// The counts 3 and 6 are fixed here and in load_item, so pd.items and pd.countItem need at
		// least that many elements; keys come out as items_0 to items_2 and countItem0 to
		// countItem5.
		for (int i = 0; i < 3; i++) {
			key = "items_" + i;
			editor.putInt(key, pd.items[i]);
		}
		for (int i = 0; i < 6; i++) {
			key = "countItem" + i;
			editor.putInt(key, pd.countItem[i]);
		}
		editor.commit();
	}

	public void load_item(PlayerData pd) {
		String key = "";
		for (int i = 0; i < 3; i++) {
			key = "items_" + i;
			// An unsaved slot reads as -1 here, while an unsaved count reads as 0 below.
			pd.items[i] = settings.getInt(key, -1);
		}
		for (int i = 0; i < 6; i++) {
			key = "countItem" + i;
			pd.countItem[i] = settings.getInt(key, 0);
		}
	}

	public void save_place(PlayerData pd) {
		String key = "place";
		editor.putInt(key, pd.place);
		editor.commit();
	}

	public void load_place(PlayerData pd) {
		String key = "place";
		pd.place = settings.getInt(key, 0);
	}

	public void save_mng(PlayerData pd) {
		String key = "mng_game";
		editor.putBoolean(key, pd.mng_game);
		key = "mng_restaurant";
		editor.putBoolean(key, pd.mng_restaurant);
		key = "mng_shop";
		editor.putBoolean(key, pd.mng_shop);
		key = "mng_yatai";
		editor.putBoolean(key, pd.mng_yatai);
		key = "mcount_badNews";
		editor.putInt(key, pd.mcount_badNews);
		key = "mcount_badRadio";
		editor.putInt(key, pd.mcount_badRadio);
		key = "mcount_badTV";
		editor.putInt(key, pd.mcount_badTV);
		key = "mcount_balloon";
		editor.putInt(key, pd.mcount_balloon);
		key = "mcount_news";
		editor.putInt(key, pd.mcount_news);
		key = "mcount_parade";
		editor.putInt(key, pd.mcount_parade);
		key = "mcount_radio";
		editor.putInt(key, pd.mcount_radio);
		key = "mcount_reduction";
		editor.putInt(key, pd.mcount_reduction);
		key = "mcount_tv";
		editor.putInt(key, pd.mcount_tv);
		editor.commit();

	}

	public void load_mng(PlayerData pd) {
		// Also rereads place, the same key load_place uses, so load_all sets pd.place twice from
		// one stored value.
		String key = "place";
		pd.place = settings.getInt(key, 0);
		key = "mng_game";
		pd.mng_game = settings.getBoolean(key, false);
		key = "mng_restaurant";
		pd.mng_restaurant = settings.getBoolean(key, false);
		key = "mng_shop";
		pd.mng_shop = settings.getBoolean(key, false);
		key = "mng_yatai";
		pd.mng_yatai = settings.getBoolean(key, false);
		key = "mcount_badNews";
		pd.mcount_badNews = settings.getInt(key, 0);
		key = "mcount_badRadio";
		pd.mcount_badRadio = settings.getInt(key, 0);
		key = "mcount_badTV";
		pd.mcount_badTV = settings.getInt(key, 0);
		key = "mcount_balloon";
		pd.mcount_balloon = settings.getInt(key, 0);
		key = "mcount_news";
		pd.mcount_news = settings.getInt(key, 0);
		key = "mcount_parade";
		pd.mcount_parade = settings.getInt(key, 0);
		key = "mcount_radio";
		pd.mcount_radio = settings.getInt(key, 0);
		key = "mcount_reduction";
		pd.mcount_reduction = settings.getInt(key, 0);
		key = "mcount_tv";
		pd.mcount_tv = settings.getInt(key, 0);

	}

	public void save_attraction(GameData gd) {
		String key = "";
		// Four keys per attraction share the index suffix; for index 2 they are isGet_2, count_2,
		// getAuto_2 and isAuto_2. gd.ad must hold at least AttrMAX entries.
		for (int i = 0; i < gd.AttrMAX; i++) {
			key = "isGet_" + i;
			editor.putBoolean(key, gd.ad[i].isGet);
			key = "count_" + i;
			editor.putInt(key, gd.ad[i].count);
			key = "getAuto_" + i;
			editor.putBoolean(key, gd.ad[i].getAuto);
			key = "isAuto_" + i;
			editor.putBoolean(key, gd.ad[i].isAuto);
		}
		editor.commit();
	}

	public void load_attraction(GameData gd) {
		String key = "";
		for (int i = 0; i < gd.AttrMAX; i++) {
			key = "isGet_" + i;
			gd.ad[i].isGet = settings.getBoolean(key, false);
			key = "count_" + i;
			gd.ad[i].count = settings.getInt(key, 0);
			key = "getAuto_" + i;
			gd.ad[i].getAuto = settings.getBoolean(key, false);
			key = "isAuto_" + i;
			gd.ad[i].isAuto = settings.getBoolean(key, false);
		}
	}

	public void save_playtimes(PlayerData pd) {
		String key = "playtimes";
		editor.putInt(key, pd.playtimes);
		editor.commit();
	}

	public void load_playtimes(PlayerData pd) {
		String key = "playtimes";
		// Defaults to 1, not 0, when nothing has been saved yet.
		pd.playtimes = settings.getInt(key, 1);
	}

	public void save_mark(PlayerData pd) {
		String key = "MarksHP";
		editor.putInt(key, pd.MarksHP);
		key = "damage";
		editor.putInt(key, pd.damage);
		editor.commit();
	}

	public void load_mark(PlayerData pd) {
		String key = "MarksHP";
		// These defaults, 50000 and 1, hold until save_mark first runs.
		pd.MarksHP = settings.getInt(key, 50000);
		key = "damage";
		pd.damage = settings.getInt(key, 1);
	}

	public void save_intadc(PlayerData pd) {
		String key = "intadc";
		editor.putInt(key, pd.intadc);
		editor.commit();
	}

	public void load_intadc(PlayerData pd) {
		String key = "intadc";
		pd.intadc = settings.getInt(key, 0);
	}

	public void reset() {
		// Removes every key in the file, including hs, so each later load returns the defaults
		// above until new saves run.
		SPUtil.editor.clear().commit();
	}
}
