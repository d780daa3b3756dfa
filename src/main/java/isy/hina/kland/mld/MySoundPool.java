/*
 * Wraps an Android SoundPool for a fixed number of sound effects. The constructor sizes the pool
 * and the descriptor array, load opens each file under sfx/ and queues it, play fires a sound at
 * the player's effect volume, and release unloads and frees everything.
 */
package isy.hina.kland.mld;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class MySoundPool {
	
	private SoundPool sp;
	private int soundnum;
	public AssetFileDescriptor[] afd;
	private PlayerData pd;
	
	public MySoundPool(int loadSENum, PlayerData pd) {
		soundnum = loadSENum;
		// Up to soundnum streams can sound at once, on the music stream type.
		sp = new SoundPool(soundnum,AudioManager.STREAM_MUSIC, 0);
		afd = new AssetFileDescriptor[soundnum];
		this.pd = pd;
	}
											
	/**
	 * 音声ファイルを読み込みます。ActivityとそのSEファイル名をセットで指定して下さい。
	 */
	public void load(MultiSceneActivity act, String[] seName) {
		AssetManager myAssetManager = act.getResources().getAssets();
		for (int i=0; i<soundnum; i++) {
			try {
				afd[i] = myAssetManager.openFd("sfx/"+seName[i]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		for (int i=0; i<soundnum; i++) {
			sp.load(afd[i], 1);
		}
	}
	
	/**
	 * 効果音を鳴らします。
	 */
	public void play(int num) {
		sp.play(num, pd.vol_se, pd.vol_se, 0, 0, 1.0f);
	}
	
	/**
	 * 効果音プールを終了します。
	 */
	public void release() {
		for (int i=0; i<soundnum; i++) {
			// Unloads sound IDs 1 to soundnum, then closes each descriptor that was opened.
			sp.unload(i+1);
			try {
				if (afd[i] != null) afd[i].close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		sp.release();
	}
}
