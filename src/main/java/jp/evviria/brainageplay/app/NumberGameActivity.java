/*
 * Runs a number-memory game over seven levels: a random number is shown briefly, then hidden
 * behind a keypad while the player types it back from memory. One Timer ticks every 10 ms and,
 * depending on mIsDisplayedQuestion, either counts the display time or fills the progress bar
 * toward a 10000 timeout; mLevel sets both rates. Five correct answers advance a level. The game
 * ends on timeout or after the fifth answer at the last level, when startNextGame stores the score
 * and opens ShakeGameActivity.
 */
package jp.evviria.brainageplay.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.evviria.brainageplay.BaseActivity;
import jp.evviria.brainageplay.R;
import jp.evviria.brainageplay.util.Constants;
import jp.evviria.brainageplay.util.Constants.PreferencesKey;
import jp.evviria.brainageplay.util.Util;

public class NumberGameActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTxtInput;
	private TextView mDisplayText;
	private ProgressBar mProgressBar;
	private TableLayout mLayoutNumbers;

	private Timer mTimer = null;
	private int mLevel = 0;
	/**
	 * Upper bound of the question for each level, so level 0 asks 1 to 99 and level 6 asks 1 to
	 * 99999999; indexed by mLevel, which never exceeds 6.
	 */
	private int[] mQuestionBounds = new int[]{99, 999, 9999, 99999, 999999, 9999999, 99999999};
	private int mTickcount = 0;
	private int mDisplayedTime = 0;
	private int mChallengeCount = 0;
	/**
	 * Amount added to mTickcount per 10 ms answer tick. At level 0, 28 per tick passes 10000 after
	 * 358 ticks, about 3.6 s; at level 6, 12 per tick allows about 8.3 s.
	 */
	private int[] mResponseTimeArray = new int[]{28, 26, 22, 18, 16, 14, 12};
	/**
	 * Number of 10 ms ticks the question stays visible at each level, from 0.6 s at level 0 to 3.1
	 * s at level 6.
	 */
	private int[] mDisplayedTimeArray = new int[]{60, 130, 170, 210, 270, 290, 310};
	private int mScore;
	/**
	 * True while the number is shown and false while the player answers; it selects which counter
	 * the timer advances.
	 */
	private boolean mIsDisplayedQuestion = true;
    /**
     * Set on the first call of startNextGame, so later calls from the timer or from judgement do
     * not save the score and open the next screen again.
     */
    private boolean mIsStartingNextActivity = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.number_game);

		Util.trackPageView(Constants.GoogleAnalytics.GAME_NUMBER,
				getApplicationContext());

		mLayoutNumbers = (TableLayout)findViewById(R.id.numberLayoutNumbers);
		mTxtInput = (TextView)findViewById(R.id.numberTxtInput);
		mDisplayText = (TextView)findViewById(R.id.numberTxtQuestion);
		mProgressBar = (ProgressBar)findViewById(R.id.numberProgressBar);

		mProgressBar.setMax(10000);
		mProgressBar.setProgress(0);

		setQuestionNumber();

		Button numberBtn0 = (Button)findViewById(R.id.numberBtn0);
		Button numberBtn1 = (Button)findViewById(R.id.numberBtn1);
		Button numberBtn2 = (Button)findViewById(R.id.numberBtn2);
		Button numberBtn3 = (Button)findViewById(R.id.numberBtn3);
		Button numberBtn4 = (Button)findViewById(R.id.numberBtn4);
		Button numberBtn5 = (Button)findViewById(R.id.numberBtn5);
		Button numberBtn6 = (Button)findViewById(R.id.numberBtn6);
		Button numberBtn7 = (Button)findViewById(R.id.numberBtn7);
		Button numberBtn8 = (Button)findViewById(R.id.numberBtn8);
		Button numberBtn9 = (Button)findViewById(R.id.numberBtn9);
		Button clear = (Button)findViewById(R.id.numberBtnClear);
		Button back = (Button)findViewById(R.id.numberBtnBack);

		numberBtn0.setOnClickListener(this);
		numberBtn1.setOnClickListener(this);
		numberBtn2.setOnClickListener(this);
		numberBtn3.setOnClickListener(this);
		numberBtn4.setOnClickListener(this);
		numberBtn5.setOnClickListener(this);
		numberBtn6.setOnClickListener(this);
		numberBtn7.setOnClickListener(this);
		numberBtn8.setOnClickListener(this);
		numberBtn9.setOnClickListener(this);
		clear.setOnClickListener(this);
		back.setOnClickListener(this);

		changeVisibilityLayout();

		mTickcount = 0;

		// タイマー開始
		mTimer = new Timer(true);
		final Handler handler = new Handler();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {

						if (mIsDisplayedQuestion) {
							// 数字表示時間
							mDisplayedTime++;
							// Reaching the level's display time switches to the answer phase and
							// restarts the display count for the next question.
							if (mDisplayedTime == mDisplayedTimeArray[mLevel]) {
								mDisplayedTime = 0;
								mIsDisplayedQuestion = false;
								changeVisibilityLayout();
							}
						} else {
							// 回答時間
							mTickcount = mTickcount + mResponseTimeArray[mLevel];
							mProgressBar.setProgress(mTickcount);
							// The threshold equals the progress bar maximum set in onCreate, so
							// the game ends when the bar is full.
							if (mTickcount > 10000) {
								mTimer.cancel();
								startNextGame();
							}
						}
					}
				});
			}
		}, 0, 10);
	}

	private void setQuestionNumber() {
		Random random = new Random();
		// nextInt(bound) returns 0 to bound-1, so adding 1 makes the shown number 1 to bound
		// inclusive.
		int randomData = random.nextInt(mQuestionBounds[mLevel]) + 1;
		mDisplayText.setText(Integer.toString(randomData));
	}

	private void judgement() {
		// Compares strings after every digit, so a correct number is accepted as soon as its last
		// digit is typed; wrong or partial input stays until the player clears it.
		if (mTxtInput.getText().toString().equals(mDisplayText.getText().toString())) {
			// Correct
			mChallengeCount++;
            mScore = mScore + 25;
            playCorrectSound();
			// The fifth correct answer at a level below 6 moves up a level; at level 6 it ends the
			// game.
			if (mChallengeCount >= 5) {
				if (mLevel < 6) {
					mLevel++;
					mChallengeCount = 0;
					mTxtInput.setText("");
					mTickcount = 0;
					mProgressBar.setSecondaryProgress(0);
					mIsDisplayedQuestion = true;
					changeVisibilityLayout();
					setQuestionNumber();
				} else {
					mTimer.cancel();
					startNextGame();
				}
			} else {
				mTxtInput.setText("");
				mTickcount = 0;
				mProgressBar.setSecondaryProgress(0);
				mIsDisplayedQuestion = true;
				changeVisibilityLayout();
				setQuestionNumber();
			}
		}
	}

	private void startNextGame() {
	    if (!mIsStartingNextActivity) {
            mIsStartingNextActivity = true;

            // Reaching level 3 with 2 correct answers there gives 17 correct in all: 17 x 25 =
            // 425, plus 3000, for 3425.
            mScore = mScore + mLevel * 1000;

            saveScore();

            finish();

            Intent intent = new Intent(getApplication(), ShakeGameActivity.class);
            startActivity(intent);
        }
	}

	private void changeVisibilityLayout() {
		// Keys off the keypad layout's current visibility rather than mIsDisplayedQuestion, so
		// each call must coincide with a phase change for the two to stay in step.
		if (mLayoutNumbers.getVisibility() != View.VISIBLE) {
			mLayoutNumbers.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTxtInput.setVisibility(View.VISIBLE);
			mDisplayText.setVisibility(View.GONE);
		} else {
			mLayoutNumbers.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTxtInput.setVisibility(View.INVISIBLE);
			mDisplayText.setVisibility(View.VISIBLE);
		}
	}

	private void saveScore() {
		SharedPreferences preference = getPreferences();
		SharedPreferences.Editor editor =preference.edit();
		// Stores mScore as the new total rather than adding to the stored value, and blanks TITLE,
		// so any earlier total is replaced here.
		editor.putInt(PreferencesKey.SCORE, mScore);
		editor.putString(PreferencesKey.TITLE, "");
		editor.commit();
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.numberBtn0) {
			mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_0));
			judgement();
		} else if (id == R.id.numberBtn1) {
			mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_1));
			judgement();
		} else if (id == R.id.numberBtn2) {
			mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_2));
			judgement();
		} else if (id == R.id.numberBtn3) {
			mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_3));
			judgement();
		} else if (id == R.id.numberBtn4) {
			mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_4));
			judgement();
		} else if (id == R.id.numberBtn5) {
			mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_5));
			judgement();
		} else if (id == R.id.numberBtn6) {
			mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_6));
			judgement();
		} else if (id == R.id.numberBtn7) {
			mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_7));
			judgement();
		} else if (id == R.id.numberBtn8) {
			mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_8));
			judgement();
		} else if (id == R.id.numberBtn9) {
			mTxtInput.setText(mTxtInput.getText().toString() + getString(R.string.number_button_9));
			judgement();
		} else if (id == R.id.numberBtnClear) {
			mTxtInput.setText("");
		} else if (id == R.id.numberBtnBack) {
			if (mTxtInput.getText().toString().length() > 0) {
				String backText = mTxtInput.getText().toString();
				mTxtInput.setText(backText.substring(0, backText.length() - 1));
			}
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        mTimer.cancel();
        // Leaving the screen ends the game without saving a score, because the activity is closed.
        finish();
    }
}
