/*
 * Runs a repeated-subtraction game: a starting number and a fixed subtrahend are picked at random,
 * and each time the player types the correct difference, that difference becomes the new starting
 * number. Digits are typed with on-screen buttons, and every digit press re-checks the whole
 * input, while clear and back only edit it. A timer adds 2 to mTickCount every 100 ms. When the
 * running number drops below the subtrahend or reaches zero, the elapsed ticks become a score that
 * is added to the stored total before BtnGameActivity opens.
 */
package jp.evviria.brainageplay.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.evviria.brainageplay.BaseActivity;
import jp.evviria.brainageplay.R;
import jp.evviria.brainageplay.util.Constants;
import jp.evviria.brainageplay.util.Constants.PreferencesKey;
import jp.evviria.brainageplay.util.Util;

public class CalcGameActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTxtInput;
	private TextView mTxtQuestion1;
	private TextView mTxtQuestion2;

	private Timer mTimer = null;
	/**
	 * Incremented by 2 per 100 ms tick from onCreate; no longer updated once it passes 1500.
	 */
	private int mTickCount = 0;
	private int mScore = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calc_game);

		Util.trackPageView(Constants.GoogleAnalytics.GAME_CALC,
				getApplicationContext());

		Button number0 = (Button)findViewById(R.id.calcBtn0);
		Button number1 = (Button)findViewById(R.id.calcBtn1);
		Button number2 = (Button)findViewById(R.id.calcBtn2);
		Button number3 = (Button)findViewById(R.id.calcBtn3);
		Button number4 = (Button)findViewById(R.id.calcBtn4);
		Button number5 = (Button)findViewById(R.id.calcBtn5);
		Button number6 = (Button)findViewById(R.id.calcBtn6);
		Button number7 = (Button)findViewById(R.id.calcBtn7);
		Button number8 = (Button)findViewById(R.id.calcBtn8);
		Button number9 = (Button)findViewById(R.id.calcBtn9);
		Button clear = (Button)findViewById(R.id.calcBtnClear);
		Button back = (Button)findViewById(R.id.calcBtnBack);

		number0.setOnClickListener(this);
		number1.setOnClickListener(this);
		number2.setOnClickListener(this);
		number3.setOnClickListener(this);
		number4.setOnClickListener(this);
		number5.setOnClickListener(this);
		number6.setOnClickListener(this);
		number7.setOnClickListener(this);
		number8.setOnClickListener(this);
		number9.setOnClickListener(this);
		clear.setOnClickListener(this);
		back.setOnClickListener(this);

		mTxtInput = (TextView)findViewById(R.id.calcTxtInput);
		mTxtQuestion1 = (TextView)findViewById(R.id.calcTxtQuestion1);
		mTxtQuestion2 = (TextView)findViewById(R.id.calcTxtQuestion2);

		setQuestionNumber();

		mTickCount = 0;

		// タイマー開始
		mTimer = new Timer(true);
		final Handler handler = new Handler();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						mTickCount = mTickCount + 2;
						if (mTickCount > 1500) {
							mTimer.cancel();
						}
					}
				});
			}
		}, 0, 100);
	}

	/**
	 * 初期の問題数をセット
	 */
	private void setQuestionNumber() {

		// Questionの生成
		Random random1 = new Random();
		Random random2 = new Random();

		int question1Numbers[] = new int[] {131, 123, 141, 103, 122, 116, 94, 101, 113, 95, 124, 119, 118, 109, 99};
		// nextInt(15) gives an index from 0 to 14, matching the 15 entries in each table. Starting
		// values are at least 94 and subtrahends at most 23, so the end condition in judgement
		// cannot hold before the first answer.
		mTxtQuestion1.setText(Integer.toString(question1Numbers[random1.nextInt(15)]));
		mTxtQuestion2.setText(Integer.toString(new int[] {9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23}[random2.nextInt(15)]));

	}

	/**
	 * 正誤判定
	 */
	private void judgement() {
		// 引き算の解を求める
		int question1 = Integer.parseInt(mTxtQuestion1.getText().toString());
		int question2 = Integer.parseInt(mTxtQuestion2.getText().toString());
		// For example, 131 and 9 give 122; typing 1, 12 and 122 checks three times, and only the
		// last matches.
		int answer = question1 - question2;

		// 答えが合っていたら答えを問題としてセット
		int txtInput = Integer.parseInt(mTxtInput.getText().toString());
		if (txtInput == answer) {
			mTxtQuestion1.setText(String.valueOf(answer));
			mTxtInput.setText("");
			playCorrectSound();
		}

		// 問題1が問題2より小さい場合は次のゲームへ移行
		if (Integer.parseInt(mTxtQuestion1.getText().toString()) < Integer.parseInt(mTxtQuestion2.getText().toString()) ||
				Integer.parseInt(mTxtQuestion1.getText().toString()) == 0) {
			startNextGame();
		}
	}

	private void startNextGame() {
		// スコア計算、スコアを追加してタイマーを止め、次のゲームへ移行
		mTimer.cancel();

		// Ticks grow by 2 per 100 ms, so 30 s gives 600 and a score of 900; after about 75 s the
		// score is clamped to 0.
		mScore = 1500 - mTickCount;
		if (mScore < 0) {
			mScore = 0;
		}

		saveScore();

		finish();

		Intent intent = new Intent(getApplicationContext(), BtnGameActivity.class);
		startActivity(intent);
	}

	private void saveScore() {
		SharedPreferences preference = getPreferences();
		SharedPreferences.Editor editor =preference.edit();
		// Adds to whatever total is already stored, so this game's score accumulates with earlier
		// ones.
		editor.putInt(PreferencesKey.SCORE, preference.getInt(PreferencesKey.SCORE, 0) + mScore);
		editor.commit();
	}

	public void onClick(View v) {
		int id = v.getId();
		// 入力桁数の上限は数字ボタンのみに適用し、クリアと一文字削除は常に受け付ける
		if (mTxtInput.getText().length() < 7 || id == R.id.calcBtnClear || id == R.id.calcBtnBack) {
			if (id == R.id.calcBtn0) {
				// Appends the digit string from resources, then judges the whole input, so a
				// correct answer is accepted the moment its last digit is typed.
				mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_0));
				judgement();
			} else if (id == R.id.calcBtn1) {
				mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_1));
				judgement();
			} else if (id == R.id.calcBtn2) {
				mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_2));
				judgement();
			} else if (id == R.id.calcBtn3) {
				mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_3));
				judgement();
			} else if (id == R.id.calcBtn4) {
				mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_4));
				judgement();
			} else if (id == R.id.calcBtn5) {
				mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_5));
				judgement();
			} else if (id == R.id.calcBtn6) {
				mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_6));
				judgement();
			} else if (id == R.id.calcBtn7) {
				mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_7));
				judgement();
			} else if (id == R.id.calcBtn8) {
				mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_8));
				judgement();
			} else if (id == R.id.calcBtn9) {
				mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_9));
				judgement();
			} else if (id == R.id.calcBtnClear) {
				mTxtInput.setText("");
			} else if (id == R.id.calcBtnBack) {
				if (mTxtInput.getText().length() > 0) {
					String backText = mTxtInput.getText().toString();
					mTxtInput.setText(backText.substring(0, backText.length() - 1));
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends this game: the timer stops and the activity closes without
		// saving a score.
		mTimer.cancel();

		finish();
	}
}
