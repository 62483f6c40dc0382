/*
 * Base screen that the other activities extend. In onCreate it ties the hardware volume keys to
 * the media stream, loads the default shared preferences, and builds a sound pool holding the
 * correct-answer sample. A sound-on preference, defaulting to true, decides whether that sample
 * plays, and the options menu flips it. Subclasses reach the preferences and the pool through
 * protected getters. They can override initSoundPool to load more samples into the same pool.
 */
package jp.evviria.brainageplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import jp.evviria.brainageplay.util.Constants.PreferencesKey;
import jp.evviria.brainageplay.util.Util;

@SuppressLint("Registered")
public class BaseActivity extends Activity {
	/** 音が出るかどうかオプションメニューの */
	private static final int MENU_ID_SOUND = 0x1;
	/**
	 * Set in onCreate and null before it, so getPreferences and playCorrectSound work only after
	 * onCreate has run.
	 */
	private SharedPreferences mPreferences;
	/** 正解を押したときの音 */
	private SoundPool mSoundPool;
	/** 正解を押したときの音のindex */
	private int mCorrectSoundIdx;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 端末の音量設定に連動させる
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		this.mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// 音ならす
		this.initSoundPool();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// A missing key reads as true, so sound is on until the user first turns it off.
		final boolean canPlaySound = this.mPreferences.getBoolean(PreferencesKey.CAN_PLAY_SOUND, true);
		if (canPlaySound) {
			// The label names the action the item will perform, so while sound is on it offers to
			// turn sound off.
			menu.add(Menu.NONE, MENU_ID_SOUND, Menu.NONE, R.string.menu_sound_off).setIcon(android.R.drawable.ic_lock_silent_mode);
		} else {
			menu.add(Menu.NONE, MENU_ID_SOUND, Menu.NONE, R.string.menu_sound_on).setIcon(android.R.drawable.ic_lock_silent_mode_off);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = false;
		SharedPreferences.Editor editor;

		// 音ならすかオプション
		if (item.getItemId() == MENU_ID_SOUND) {
			final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// The value is read from storage on each selection, so the toggle always flips the
			// stored state, not a cached copy.
			final boolean canPlaySound = sharedPreferences.getBoolean(PreferencesKey.CAN_PLAY_SOUND, true);
			if (canPlaySound) {
				editor = sharedPreferences.edit();
				editor.putBoolean(PreferencesKey.CAN_PLAY_SOUND, false);
				// commit writes synchronously, so any read that follows, such as playCorrectSound,
				// already sees the new value.
				editor.commit();
				Util.showToast(getApplicationContext(), R.string.menu_sound_off_complete);
				// The existing item's title and icon are swapped in place, so it now offers the
				// opposite action without the menu being rebuilt.
				item.setTitle(R.string.menu_sound_on);
				item.setIcon(android.R.drawable.ic_lock_silent_mode_off);
			} else {
				editor = sharedPreferences.edit();
				editor.putBoolean(PreferencesKey.CAN_PLAY_SOUND, true);
				editor.commit();
				Util.showToast(getApplicationContext(), R.string.menu_sound_on_complete);
				item.setTitle(R.string.menu_sound_off);
				item.setIcon(android.R.drawable.ic_lock_silent_mode);
			}
			// Returning true marks the item as handled, so the superclass does not process it.
			ret = true;

		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	/** サブクラスからprivateメソッドへ直アクセスできないため(パッケージが違うから)  */
	protected SharedPreferences getPreferences() {
		return this.mPreferences;
	}

	/** 正解音を鳴らす */
	protected void playCorrectSound() {
		// 音を出す指定の場合だけ
		final boolean canPlaySound = this.mPreferences.getBoolean(PreferencesKey.CAN_PLAY_SOUND, true);
		// Plays at full volume on both channels, with priority 0, no loop and normal rate.
		if (canPlaySound) {
			// 音を鳴らす
			this.mSoundPool.play(this.mCorrectSoundIdx, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	/** 音の準備 */
	protected void initSoundPool() {
		// The pool allows one stream at a time, so starting a sample can cut off one that is still
		// playing.
		this.mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// load returns the sample id at once while decoding continues asynchronously, and play
		// later uses this id.
		this.mCorrectSoundIdx = this.mSoundPool.load(getApplicationContext(), R.raw.correct, 1);
	}

	/** サブクラスからprivateメソッドへ直アクセスできないため(パッケージが違うから)  */
	protected SoundPool getSoundPool() {
		return this.mSoundPool;
	}

}
