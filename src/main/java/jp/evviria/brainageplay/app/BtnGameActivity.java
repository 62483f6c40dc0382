/*
 * Runs a tap-in-order game: sixteen buttons get the numbers 0 to 15 in random positions, and the
 * player must press them in ascending order, each correct press hiding that button. A timer
 * started in onResume and cancelled in onPause adds 3 to mTickcount every 100 ms, so time spent
 * paused is not counted. When the sixteenth button is pressed, startNextGame turns the elapsed
 * ticks into a score, adds it to the stored total in preferences and opens StopWatchGameActivity
 * or ResultActivity depending on that total.
 */
package jp.evviria.brainageplay.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.evviria.brainageplay.BaseActivity;
import jp.evviria.brainageplay.R;
import jp.evviria.brainageplay.ResultActivity;
import jp.evviria.brainageplay.util.Constants;
import jp.evviria.brainageplay.util.Constants.PreferencesKey;
import jp.evviria.brainageplay.util.Util;

public class BtnGameActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Running total above which the player goes to StopWatchGameActivity instead of
	 * ResultActivity; the test is strict greater-than, so exactly 9500 still goes to the result
	 * screen.
	 */
	private static final int EXTRA_SCORE = 9500;

	private Button mBtnNumber0;
	private Button mBtnNumber1;
	private Button mBtnNumber2;
	private Button mBtnNumber3;
	private Button mBtnNumber4;
	private Button mBtnNumber5;
	private Button mBtnNumber6;
	private Button mBtnNumber7;
	private Button mBtnNumber8;
	private Button mBtnNumber9;
	private Button mBtnNumber10;
	private Button mBtnNumber11;
	private Button mBtnNumber12;
	private Button mBtnNumber13;
	private Button mBtnNumber14;
	private Button mBtnNumber15;

	/**
	 * Next number the player must press; starts at 0 and reaches 16 once every button has been
	 * pressed in order.
	 */
	private int mCorrectNumber = 0;

	private Timer mTimer = null;
	/**
	 * Grows by 3 per 100 ms tick and stops being updated once it passes 1500.
	 */
	private int mTickcount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.button_game);

		Util.trackPageView(Constants.GoogleAnalytics.GAME_BUTTON,
				getApplicationContext());

		mBtnNumber0 = (Button)findViewById(R.id.buttonBtn0);
		mBtnNumber1 = (Button)findViewById(R.id.buttonBtn1);
		mBtnNumber2 = (Button)findViewById(R.id.buttonBtn2);
		mBtnNumber3 = (Button)findViewById(R.id.buttonBtn3);
		mBtnNumber4 = (Button)findViewById(R.id.buttonBtn4);
		mBtnNumber5 = (Button)findViewById(R.id.buttonBtn5);
		mBtnNumber6 = (Button)findViewById(R.id.buttonBtn6);
		mBtnNumber7 = (Button)findViewById(R.id.buttonBtn7);
		mBtnNumber8 = (Button)findViewById(R.id.buttonBtn8);
		mBtnNumber9 = (Button)findViewById(R.id.buttonBtn9);
		mBtnNumber10 = (Button)findViewById(R.id.buttonBtn10);
		mBtnNumber11 = (Button)findViewById(R.id.buttonBtn11);
		mBtnNumber12 = (Button)findViewById(R.id.buttonBtn12);
		mBtnNumber13 = (Button)findViewById(R.id.buttonBtn13);
		mBtnNumber14 = (Button)findViewById(R.id.buttonBtn14);
		mBtnNumber15 = (Button)findViewById(R.id.buttonBtn15);

		mBtnNumber0.setOnClickListener(this);
		mBtnNumber1.setOnClickListener(this);
		mBtnNumber2.setOnClickListener(this);
		mBtnNumber3.setOnClickListener(this);
		mBtnNumber4.setOnClickListener(this);
		mBtnNumber5.setOnClickListener(this);
		mBtnNumber6.setOnClickListener(this);
		mBtnNumber7.setOnClickListener(this);
		mBtnNumber8.setOnClickListener(this);
		mBtnNumber9.setOnClickListener(this);
		mBtnNumber10.setOnClickListener(this);
		mBtnNumber11.setOnClickListener(this);
		mBtnNumber12.setOnClickListener(this);
		mBtnNumber13.setOnClickListener(this);
		mBtnNumber14.setOnClickListener(this);
		mBtnNumber15.setOnClickListener(this);

		setNumbers();

		mTickcount = 0;

	}

	private void startNextGame() {
		// The score falls by 3 per 100 ms. Finishing after 20 s gives 200 ticks, so mTickcount is
		// 600 and the score is 900. After about 50 s, mTickcount passes 1500 and the clamp below
		// holds the score at 0.
		int scoreBtnGame = 1500 - mTickcount;
		if ( scoreBtnGame < 0 ) {
			scoreBtnGame = 0;
		}
		SharedPreferences preference = getPreferences();
		SharedPreferences.Editor editor = preference.edit();
		// Adds to the value already stored rather than replacing it, so scores from earlier games
		// in the run accumulate.
		editor.putInt(PreferencesKey.SCORE, preference.getInt(PreferencesKey.SCORE, 0) + scoreBtnGame);
		editor.commit();

		finish();

		// Reads back the total just committed, so the choice of next screen includes this game's
		// score.
		if (preference.getInt(PreferencesKey.SCORE, 0) > EXTRA_SCORE) {
			Intent intent = new Intent(getApplicationContext(), StopWatchGameActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 正誤判定
	 * @param btnNumber
	 */
	private void judgement(Button btnNumber) {
		// Button labels are the strings set in setNumbers, so this parses to 0 to 15. Presses out
		// of order are ignored, costing only elapsed time.
		int inputNumber = Integer.parseInt(btnNumber.getText().toString());
		if (mCorrectNumber == inputNumber) {
			mCorrectNumber++;

			// 全てのボタンを押していたら次のゲームへ
			if (mCorrectNumber > 15) {
				mTimer.cancel();
				playCorrectSound();
				startNextGame();
			}
			btnNumber.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * ボタンに数字をセット
	 */
	private void setNumbers() {
		List<String> btnNumber = new ArrayList<String>();

		for (int i = 0; i < 16; i++) {
			btnNumber.add(String.valueOf(i));
		}

		// Shuffling the labels rather than the buttons keeps the layout fixed while randomising
		// which number sits where.
		Collections.shuffle(btnNumber);

		// ボタンIDを名前から求め、シャッフルした数字を順にセットする
		for (int i = 0; i < btnNumber.size(); i++) {
			String id = "buttonBtn" + i;
			// Looks up buttonBtn0 to buttonBtn15 by resource name so the sixteen labels can be
			// assigned in a loop instead of through the fields.
			int viewID = getResources().getIdentifier(id, "id", getPackageName());
			Button btn = (Button)findViewById(viewID);
			btn.setText(btnNumber.get(i));
		}
	}

	/**
	 * ボタンタッチ時イベント
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.buttonBtn0 || id == R.id.buttonBtn1 || id == R.id.buttonBtn2 || id == R.id.buttonBtn3
				|| id == R.id.buttonBtn4 || id == R.id.buttonBtn5 || id == R.id.buttonBtn6 || id == R.id.buttonBtn7
				|| id == R.id.buttonBtn8 || id == R.id.buttonBtn9 || id == R.id.buttonBtn10 || id == R.id.buttonBtn11
				|| id == R.id.buttonBtn12 || id == R.id.buttonBtn13 || id == R.id.buttonBtn14 || id == R.id.buttonBtn15) {
			judgement((Button)v);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// タイマー開始
		// Started here so that time goes on from mTickcount after a pause, which cancels the timer.
		mTimer = new Timer(true);
		// The Handler is created on the main thread, so each tick's update runs there rather than
		// on the Timer's background thread.
		final Handler handler = new Handler();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						mTickcount = mTickcount + 3;
						if (mTickcount > 1500) {
							mTimer.cancel();
						}
					}
				});
			}
		}, 0, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mTimer.cancel();
	}
}
