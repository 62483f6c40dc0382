/*
 * A timed tilt game that asks the player to jerk the device right, left or toward themselves. A
 * 100 ms timer counts ticks from onCreate, and accelerometer events are filtered to remove the
 * slow, gravity-like part of the reading. Each event is then checked against the asked direction.
 * On the first match, startNextGame turns the remaining ticks into a score, adds it to the stored
 * total and hands over to CalcGameActivity. Listeners are registered in onResume and removed in
 * onPause, which also ends the game.
 */
package jp.evviria.brainageplay.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.evviria.brainageplay.BaseActivity;
import jp.evviria.brainageplay.R;
import jp.evviria.brainageplay.util.Constants;
import jp.evviria.brainageplay.util.Constants.PreferencesKey;
import jp.evviria.brainageplay.util.Util;

/**
 * 加速度センサのゲーム
 * 
 */
public class ShakeGameActivity extends BaseActivity implements SensorEventListener {
	//加速度センサーのmanager
	private SensorManager mSensorManager;

	//正しい向き
	private static final int CORRECT_TYPE_RIGHT = 0;
	private static final int CORRECT_TYPE_LEFT = 1;
	/**
	 * Checked against the z axis; right and left are checked against the x axis.
	 */
	private static final int CORRECT_TYPE_THIS_SIDE = 2;

	//問題の種類
	private int mCorrectType;

	//100ミリ秒毎の時間処理に使うtimer
	private Timer mTimer = null;
	//timerで利用するカウント変数
	private int mTickcount = 0;

	//獲得得点
	private int mScore = 0;

	//加速度を検出する力の強さ
	private float mPower = 6.5f;

	/**
	 * Index 0 tracks the x axis and index 1 tracks the z axis (event.values[2]); this array holds
	 * the smoothed estimate, and the acceleration array holds the reading minus that estimate.
	 */
	private float[] mCurrentOrientationValues = { 0.0f, 0.0f };
	private float[] mCurrentAccelerationValues = { 0.0f, 0.0f };

	//正解の向きを取ったか
	private boolean mIsCleared = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_game);

		Util.trackPageView(Constants.GoogleAnalytics.GAME_SHAKE, getApplicationContext());

		//加速度センサーのmanagerを作成、設定
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		//問題を設定
		setQuestion();

		mTickcount = 0;
		// The daemon timer fires first after 10 ms, then every 100 ms; its ticks are posted to the
		// main thread, so mTickcount only changes there.
		mTimer = new Timer(true);
		final Handler handler = new Handler();
		//100ミリ秒毎のtimer
		mTimer.schedule(new TimerTask() {

			@Override
			//TimerTaskは別スレッドなのでUIに触る時はHandler経由でないと触れない
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						//100ミリ秒加算
						mTickcount++;

						//50秒を超えたらゲーム終了
						if (mTickcount > 500) {
							// The count stops just past 500 (about 50 s), so a late clear scores 0
							// through the clamp in startNextGame.
							mTimer.cancel();
						}
					}
				});
			}
		}, 10, 100);

	}

	/**
	 * 判定処理
	 */
	private void judgement() {
		// Sensor events can still arrive before finish takes effect, and this flag keeps a second
		// match from scoring and launching the next game twice.
		if (!mIsCleared) {
			//傾けた向きを取得
			if (mCurrentAccelerationValues[0] > mPower && mCorrectType == CORRECT_TYPE_RIGHT) {
				startNextGame();
				mIsCleared = true;
			}
			// With mPower 6.5, left needs the x acceleration below -6.5.
			if (mCurrentAccelerationValues[0] < mPower * -1 && mCorrectType == CORRECT_TYPE_LEFT) {
				startNextGame();
				mIsCleared = true;
			}
			if (mCurrentAccelerationValues[1] < mPower * -1 && mCorrectType == CORRECT_TYPE_THIS_SIDE) {
				startNextGame();
				mIsCleared = true;
			}
		}
	}

	/**
	 * 次のゲームへ
	 */
	private void startNextGame() {
		playCorrectSound();

		//得点をset
		mScore = 500 - mTickcount;
		// Clearing at tick 120 (12 s) gives 500 - 120 = 380, and after the timeout 500 - 501 = -1
		// becomes 0.
		if (mScore < 0) {
			mScore = 0;
		}

		//得点を保存
		saveScore();

		finish();
		Intent intent = new Intent(getApplication(), CalcGameActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * 得点を保存
	 */
	private void saveScore() {
		SharedPreferences pref = getPreferences();
		Editor editor = pref.edit();
		// The stored score is a running total shared by the games, so this adds to it rather than
		// replacing it.
		editor.putInt(PreferencesKey.SCORE, mScore + pref.getInt(PreferencesKey.SCORE, 0));
		editor.commit();
	}

	/**
	 * 問題の種類を判断し、テキストを設定する
	 */
	private void setQuestion() {
		Random rand = new Random();
		// nextInt(3) yields 0 to 2, matching the three direction constants, so one branch below
		// always sets the text.
		mCorrectType = rand.nextInt(3);

		TextView txt = (TextView) findViewById(R.id.shakeTxtQuestion);
		if (mCorrectType == CORRECT_TYPE_RIGHT) {
			txt.setText(R.string.shake_game_right);
		} else if (mCorrectType == CORRECT_TYPE_LEFT) {
			txt.setText(R.string.shake_game_left);
		} else if (mCorrectType == CORRECT_TYPE_THIS_SIDE) {
			txt.setText(R.string.shake_game_this_side);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		//制度が変化した際の動作　使わない
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		//センサーの値が変化した際の動作
		mCurrentOrientationValues[0] = 0.1f * event.values[0] + 0.9f * mCurrentOrientationValues[0];
		mCurrentAccelerationValues[0] = event.values[0] - mCurrentOrientationValues[0];
		mCurrentOrientationValues[1] = 0.1f * event.values[2] + 0.9f * mCurrentOrientationValues[1];
		mCurrentAccelerationValues[1] = event.values[2] - mCurrentOrientationValues[1];

		judgement();
	}

	@Override
	protected void onResume() {
		super.onResume();

		//加速度センサーの一覧を取得
		List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

		//取得した全てのセンサーを監視
		for (Sensor s : sensors) {
			// Each accelerometer found is registered, and the single unregisterListener call in
			// onPause removes all of them.
			mSensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		//監視をやめる
		mSensorManager.unregisterListener(this);

		//timerをキャンセル/タイムアウトにする
		mTimer.cancel();
		// Leaving the screen ends the game without saving a score.
		finish();
	}
}
