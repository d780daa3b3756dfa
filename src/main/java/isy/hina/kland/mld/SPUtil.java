package isy.hina.kland.mld;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists game state in the "shared_preference_1.0" preferences file; each save_x/load_x pair
 * must use the same key names and value types.
 */
public class SPUtil {
	private static SPUtil instance = null;
	private static SharedPreferences settings = null;
	private static SharedPreferences.Editor editor = null;
	int dummy = 0;

	// シングルトン
	public static synchronized SPUtil getInstance(final Context context) {

		// インスタンス生成されていなかったら生成
		if (instance == null) {
			instance = new SPUtil(context);
		}
		return instance;
	}

	/**
	 * Private so the only instance comes from getInstance; the settings and editor are static, so
	 * every caller shares one editor.
	 */
	private SPUtil(final Context context) {
		SPUtil.settings = context.getSharedPreferences(
				"shared_preference_1.0", 0);
		SPUtil.editor = SPUtil.settings.edit();
	}

	/**
	 * Writes the dummy field under "hs"; load does not read it back.
	 */
	public void save() {
		String s1 = "hs";
		SPUtil.editor.putInt(s1, this.dummy);
		SPUtil.editor.commit();
	}

	public void load() {

	}

	/**
	 * Each save_x commits on its own, so a failure part way leaves the earlier groups written and
	 * the later ones stale.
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
	 * Each load_x falls back to its own default when a key is absent, so a fresh install reads as
	 * a new game.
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
		String s1 = "dreamPoint";
		editor.putLong(s1, pd.dreamPoint);
		editor.commit();
	}

	public void load_dp(PlayerData pd) {
		String s1 = "dreamPoint";
		pd.dreamPoint = settings.getLong(s1, 0);
	}

	public void save_guest(PlayerData pd) {
		String s1 = "guest";
		editor.putLong(s1, pd.guest);
		editor.commit();
	}

	public void load_guest(PlayerData pd) {
		String s1 = "guest";
		pd.guest = settings.getLong(s1, 0);
	}

	public void save_progress(PlayerData pd) {
		String s1 = "progress";
		editor.putInt(s1, pd.progress);
		s1 = "onEvent";
		editor.putBoolean(s1, pd.onEvent);
		s1 = "onGame";
		editor.putBoolean(s1, pd.onGame);
		editor.commit();
	}

	public void load_progress(PlayerData pd) {
		String s1 = "progress";
		pd.progress = settings.getInt(s1, 0);
		s1 = "onEvent";
		// onEvent defaults to true on a first run, unlike the other flags.
		pd.onEvent = settings.getBoolean(s1, true);
		s1 = "onGame";
		pd.onGame = settings.getBoolean(s1, false);
	}

	public void save_kuji(PlayerData pd) {
		String s1 = "lastKujiTime";
		editor.putLong(s1, pd.lastKujiTime);
		editor.commit();
	}

	public void load_kuji(PlayerData pd) {
		String s1 = "lastKujiTime";
		pd.lastKujiTime = settings.getLong(s1, 0);
	}

	/**
	 * Writes slots 0 to 2 of items and 0 to 5 of countItem; the arrays must be at least that long.
	 */
	public void save_item(PlayerData pd) {
		String s1 = "";
		for (int i = 0; i < 3; i++) {
			s1 = "items_" + i;
			editor.putInt(s1, pd.items[i]);
		}
		for (int i = 0; i < 6; i++) {
			s1 = "countItem" + i;
			editor.putInt(s1, pd.countItem[i]);
		}
		editor.commit();
	}

	public void load_item(PlayerData pd) {
		String s1 = "";
		for (int i = 0; i < 3; i++) {
			s1 = "items_" + i;
			// An absent slot loads as -1, not 0.
			pd.items[i] = settings.getInt(s1, -1);
		}
		for (int i = 0; i < 6; i++) {
			s1 = "countItem" + i;
			pd.countItem[i] = settings.getInt(s1, 0);
		}
	}

	public void save_place(PlayerData pd) {
		String s1 = "place";
		editor.putInt(s1, pd.place);
		editor.commit();
	}

	public void load_place(PlayerData pd) {
		String s1 = "place";
		pd.place = settings.getInt(s1, 0);
	}

	public void save_mng(PlayerData pd) {
		String s1 = "mng_game";
		editor.putBoolean(s1, pd.mng_game);
		s1 = "mng_restaurant";
		editor.putBoolean(s1, pd.mng_restaurant);
		s1 = "mng_shop";
		editor.putBoolean(s1, pd.mng_shop);
		s1 = "mng_yatai";
		editor.putBoolean(s1, pd.mng_yatai);
		s1 = "mcount_badNews";
		editor.putInt(s1, pd.mcount_badNews);
		s1 = "mcount_badRadio";
		editor.putInt(s1, pd.mcount_badRadio);
		s1 = "mcount_badTV";
		editor.putInt(s1, pd.mcount_badTV);
		s1 = "mcount_balloon";
		editor.putInt(s1, pd.mcount_balloon);
		s1 = "mcount_news";
		editor.putInt(s1, pd.mcount_news);
		s1 = "mcount_parade";
		editor.putInt(s1, pd.mcount_parade);
		s1 = "mcount_radio";
		editor.putInt(s1, pd.mcount_radio);
		s1 = "mcount_reduction";
		editor.putInt(s1, pd.mcount_reduction);
		s1 = "mcount_tv";
		editor.putInt(s1, pd.mcount_tv);
		editor.commit();

	}

	public void load_mng(PlayerData pd) {
		// Reads "place" again, the same value load_place already set.
		String s1 = "place";
		pd.place = settings.getInt(s1, 0);
		s1 = "mng_game";
		pd.mng_game = settings.getBoolean(s1, false);
		s1 = "mng_restaurant";
		pd.mng_restaurant = settings.getBoolean(s1, false);
		s1 = "mng_shop";
		pd.mng_shop = settings.getBoolean(s1, false);
		s1 = "mng_yatai";
		pd.mng_yatai = settings.getBoolean(s1, false);
		s1 = "mcount_badNews";
		pd.mcount_badNews = settings.getInt(s1, 0);
		s1 = "mcount_badRadio";
		pd.mcount_badRadio = settings.getInt(s1, 0);
		s1 = "mcount_badTV";
		pd.mcount_badTV = settings.getInt(s1, 0);
		s1 = "mcount_balloon";
		pd.mcount_balloon = settings.getInt(s1, 0);
		s1 = "mcount_news";
		pd.mcount_news = settings.getInt(s1, 0);
		s1 = "mcount_parade";
		pd.mcount_parade = settings.getInt(s1, 0);
		s1 = "mcount_radio";
		pd.mcount_radio = settings.getInt(s1, 0);
		s1 = "mcount_reduction";
		pd.mcount_reduction = settings.getInt(s1, 0);
		s1 = "mcount_tv";
		pd.mcount_tv = settings.getInt(s1, 0);

	}

	/**
	 * Writes four keys per attraction index, so AttrMAX 10 gives 40 keys; entries of ad up to
	 * AttrMAX must not be null.
	 */
	public void save_attraction(GameData gd) {
		String s1 = "";
		for (int i = 0; i < gd.AttrMAX; i++) {
			s1 = "isGet_" + i;
			editor.putBoolean(s1, gd.ad[i].isGet);
			s1 = "count_" + i;
			editor.putInt(s1, gd.ad[i].count);
			s1 = "getAuto_" + i;
			editor.putBoolean(s1, gd.ad[i].getAuto);
			s1 = "isAuto_" + i;
			editor.putBoolean(s1, gd.ad[i].isAuto);
		}
		editor.commit();
	}

	/**
	 * If AttrMAX grows, the new indices have no keys yet and load with false and 0.
	 */
	public void load_attraction(GameData gd) {
		String s1 = "";
		for (int i = 0; i < gd.AttrMAX; i++) {
			s1 = "isGet_" + i;
			gd.ad[i].isGet = settings.getBoolean(s1, false);
			s1 = "count_" + i;
			gd.ad[i].count = settings.getInt(s1, 0);
			s1 = "getAuto_" + i;
			gd.ad[i].getAuto = settings.getBoolean(s1, false);
			s1 = "isAuto_" + i;
			gd.ad[i].isAuto = settings.getBoolean(s1, false);
		}
	}

	public void save_playtimes(PlayerData pd) {
		String s1 = "playtimes";
		editor.putInt(s1, pd.playtimes);
		editor.commit();
	}

	public void load_playtimes(PlayerData pd) {
		String s1 = "playtimes";
		// Defaults to 1, not 0, when no value is stored.
		pd.playtimes = settings.getInt(s1, 1);
	}

	public void save_mark(PlayerData pd) {
		String s1 = "MarksHP";
		editor.putInt(s1, pd.MarksHP);
		s1 = "damage";
		editor.putInt(s1, pd.damage);
		editor.commit();
	}

	public void load_mark(PlayerData pd) {
		String s1 = "MarksHP";
		// A fresh player starts with MarksHP 50000 and damage 1.
		pd.MarksHP = settings.getInt(s1, 50000);
		s1 = "damage";
		pd.damage = settings.getInt(s1, 1);
	}

	public void save_intadc(PlayerData pd) {
		String s1 = "intadc";
		editor.putInt(s1, pd.intadc);
		editor.commit();
	}

	public void load_intadc(PlayerData pd) {
		String s1 = "intadc";
		pd.intadc = settings.getInt(s1, 0);
	}

	/**
	 * Clears every key in the file, not only those written by this class.
	 */
	public void reset() {
		SPUtil.editor.clear().commit();
	}
}
