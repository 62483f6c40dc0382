/*
 * A stopwatch game in which the player tries to stop a timer at exactly 10 seconds. The first
 * button press starts a 10 ms timer, and the display is hidden once 5 seconds have passed. The
 * second press stops the timer and shows the time again. The third press scores the tick count by
 * how far it is from 1000, adds the points to the stored total, saves a title and opens
 * ResultActivity. The two boolean flags track which of these three steps the single button is on.
 */
package jp.evviria.brainageplay.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import jp.evviria.brainageplay.BaseActivity;
import jp.evviria.brainageplay.R;
import jp.evviria.brainageplay.ResultActivity;
import jp.evviria.brainageplay.util.Constants;
import jp.evviria.brainageplay.util.Constants.PreferencesKey;
import jp.evviria.brainageplay.util.Util;

/**
 * ひらめきゲーム
 * 
 */
public class StopWatchGameActivity extends BaseActivity implements View.OnClickListener {

	//10ミリ秒毎の時間処理に使うtimer
	private Timer mTimer = null;
	//timerで利用するカウント変数
	private int mTickcount = 0;

	//タイマー
	private TextView mTxtTimer;

	//フラグ
	private boolean mIsGameFinished = false;
	/**
	 * Not playing and not finished means the game has not started; playing and not finished means
	 * the timer is running; finished means the next press shows the result.
	 */
	private boolean mIsPlaying = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopwatch_game);

		Util.trackPageView(Constants.GoogleAnalytics.GAME_STOPWATCH, getApplicationContext());

		Button button = (Button) findViewById(R.id.stopwatchBtnStart);
		button.setOnClickListener(this);

		mTxtTimer = (TextView) findViewById(R.id.stopwatchTxtTimer);
	}

	/**
	 * 結果を判定
	 */
	private void judgement() {

		// An empty title is still written, replacing any earlier one, when the time falls outside
		// the titled bands.
		String titleStr = "";
		//得点を set
		int scoreResult = 0;
		// Exactly 1000 ticks scores 3000, within 10 scores 2500, within 30 scores 2000, within 50
		// scores 1500 and within 100 scores 1000; anything else scores 500. For example, 1023 is
		// 23 away and gets 2000, and 900 or 1100 still fall in the 1000 band.
		if (mTickcount < 900) {
			scoreResult = 500;
		} else if (mTickcount > 1100) {
			scoreResult = 500;
		} else if (mTickcount == 1000) {
			scoreResult = 3000;
			titleStr = getString(R.string.title_god);
		} else if (mTickcount <= 1010 && mTickcount > 1000 || mTickcount < 1000 && mTickcount >= 990) {
			scoreResult = 2500;
			titleStr = getString(R.string.title_wizard);
		} else if (mTickcount <= 1030 && mTickcount > 1010 || mTickcount < 990 && mTickcount >= 970) {
			scoreResult = 2000;
			titleStr = getString(R.string.title_superman);
		} else if (mTickcount <= 1050 && mTickcount > 1030 || mTickcount < 970 && mTickcount >= 950) {
			scoreResult = 1500;
			titleStr = getString(R.string.title_king);
		} else if (mTickcount <= 1100 && mTickcount > 1050 || mTickcount < 950 && mTickcount >= 900) {
			scoreResult = 1000;
			titleStr = getString(R.string.title_genius);
		}

		//得点を保存
		SharedPreferences pref = getPreferences();
		Editor editor = pref.edit();
		// Adds to the running total that the other games also add to.
		editor.putInt(PreferencesKey.SCORE, pref.getInt(PreferencesKey.SCORE, 0) + scoreResult);
		editor.putString(PreferencesKey.TITLE, titleStr);
		editor.commit();

		finish();
		Intent intent = new Intent(getApplication(), ResultActivity.class);
		startActivity(intent);
	}

	/**
	 * タイマーに時間をセット
	 */
	private void setTimerText(int timer) {
		int sec = 0;
		// Splits ticks into seconds and hundredths. For example, 1234 gives 12 and 34. The hundredths
		// always have two digits: a remainder of 5 is shown as "05".
		while (timer >= 100) {
			sec++;
			timer -= 100;
		}

		String secStr;
		if (timer == 0) {
			secStr = "00";
		} else {
			secStr = (timer < 10 ? "0" : "") + timer;
		}

		// Seconds and two-digit hundredths fill the two arguments of the string resource.
		String text = getString(R.string.stop_watch_timer, String.valueOf(sec), secStr);
		mTxtTimer.setText(text);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.stopwatchBtnStart:

				if (mIsGameFinished) {
					judgement();
				} else {
					if (mIsPlaying) {
						mTimer.cancel();

						//結果を見るボタンへ変更
						mIsGameFinished = true;
						Button btn = (Button) view;
						btn.setText(R.string.stop_watch_button_to_result);

						// Shows the timer again after it was hidden at 500 ticks, so the player
						// sees the stopped time.
						mTxtTimer.setVisibility(View.VISIBLE);

					} else {
						// Each start counts from zero on a new daemon timer firing every 10 ms.
						mTickcount = 0;
						mTimer = new Timer(true);
						final Handler handler = new Handler();
						mTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								handler.post(new Runnable() {

									@Override
									public void run() {
										// Ticks posted before the stop must not count after it.
										if (mIsGameFinished) {
											return;
										}
										mTickcount++;
										setTimerText(mTickcount);

										// At 10 ms per tick, 500 ticks is 5 seconds, so the second
										// half of the run is timed blind.
										if (mTickcount == 500) {
											//タイマー非表示に
											mTxtTimer.setVisibility(View.INVISIBLE);
										}
									}
								});
							}
						}, 0, 10);

						//spボタン番に
						mIsPlaying = true;
						Button btn = (Button) view;
						btn.setText(R.string.stop_watch_button_stop);

					}
				}

				break;

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		//timerをキャンセル/タイムアウトにする
		if (mTimer != null) {
			// The timer only exists once the start button has been pressed.
			mTimer.cancel();
		}
		finish();
	}
}
