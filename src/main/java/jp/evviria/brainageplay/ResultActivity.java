/*
 * Result screen that shows the score, an age derived from it and an optional title, all read from
 * shared preferences. When sound is on, a drum clip plays through MediaPlayer with the labels
 * hidden. When the clip ends, onCompletion plays a second drum sample from the sound pool and
 * reveals the labels. onPause releases the player and reveals the labels if the clip was cut
 * short. The buttons share the result as text, close the screen, or open one of two links, and
 * which link is shown depends on whether a given package is installed.
 */
package jp.evviria.brainageplay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jp.evviria.brainageplay.util.Constants;
import jp.evviria.brainageplay.util.Constants.PreferencesKey;
import jp.evviria.brainageplay.util.Util;

public class ResultActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

	/**
	 * mScore, mAge and mTitle are filled by setResult and reused by onClick to build the share
	 * message.
	 */
	private int mScore;
	private int mAge;
	private String mTitle;
	// ラベル
	private TextView mTxtResultPoint;
	private TextView mTxtResultAge;
	private TextView mTxtResultTitle;
	private ImageView mImgAuMarketBanner;
	private TextView mTxtKineticVisionLink;
	/** ドンと鳴らす音 */
	private MediaPlayer mMediaPlayer;
	/** ドンと鳴らす音のindex */
	private int mDrumSoundIdx = -1;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		setAdNetwork();
        Util.trackPageView(Constants.GoogleAnalytics.RESULT, getApplicationContext());

		// ラベル
		this.mTxtResultPoint = (TextView)findViewById(R.id.resultTxtPoint);
		this.mTxtResultAge = (TextView)findViewById(R.id.resultTxtAge);
		this.mTxtResultTitle = (TextView)findViewById(R.id.resultTxtTitle);
		this.mTxtKineticVisionLink = (TextView)findViewById(R.id.resultTxtKineticVision);
		this.mImgAuMarketBanner = (ImageView)findViewById(R.id.resultImgKineticVisionForAu);

		((Button)findViewById(R.id.resultBtnShare)).setOnClickListener(this);
		((Button)findViewById(R.id.resultBtnBack)).setOnClickListener(this);
		this.mTxtKineticVisionLink.setOnClickListener(this);
        this.mImgAuMarketBanner.setOnClickListener(this);

		// 音ならす
		// super.onCreate already made a pool, and the call below replaces it, so that one is released first.
		getSoundPool().release();
		// Dispatches to the override below, so the new pool holds both the correct-answer sample
		// and drum2, and mDrumSoundIdx refers to this pool.
		this.initSoundPool();

		// ドンを再生(終わったらポイントやら年齢を表示する)
		if (getPreferences().getBoolean(PreferencesKey.CAN_PLAY_SOUND, true)) {
			this.mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.drum1);
			this.mMediaPlayer.setVolume(3f, 3f);
			this.mMediaPlayer.start();
			// The listener sends the end of the clip to onCompletion, which reveals the labels.
			this.mMediaPlayer.setOnCompletionListener(this);
		}

		// ドンが終わるまで隠しておく(ドンを鳴らさない場合は隠さない)
		if (this.mMediaPlayer != null) {
			this.mTxtResultPoint.setVisibility(View.INVISIBLE);
			this.mTxtResultAge.setVisibility(View.INVISIBLE);
			this.mTxtResultTitle.setVisibility(View.INVISIBLE);
		}

		setLink();
		setResult();
	}

	private void setResult() {
		final SharedPreferences preferences = getPreferences();
		// With nothing stored, the defaults give score 0 and an empty title; score 0 then maps to
		// age 65.
		this.mScore = preferences.getInt(PreferencesKey.SCORE, 0);
		this.mTitle = preferences.getString(PreferencesKey.TITLE, "");
		this.mAge = getAge(this.mScore);

		// ポイントを設定
		this.mTxtResultPoint.setText(getString(R.string.result_point, String.valueOf(this.mScore)));
		// With an empty title the label keeps whatever text the layout gives it, and the share
		// message uses the variant without a title.
		if (!TextUtils.isEmpty(this.mTitle)) {
			this.mTxtResultTitle.setText(getString(R.string.result_title, this.mTitle));
		}

		// 年齢を設定
		this.mTxtResultAge.setText(getString(R.string.result_age, this.mAge));
	}

	/** スコアから年齢へ */
	private int getAge(final int score) {
		int ret = 0;

		// Bands are checked from the top. For example, 8000 fails the test above 8200 and then
		// falls in 7901–8200, giving 21. Above 7500 the band widths vary, from 1500 up to 7500
		// each band spans 200, and below 1500 each spans 100. 601 gives 64, while 600, 0 and any
		// negative score all give 65.
		if (score > 8200) { ret = 20; }
		else if (score <= 8200 && score > 7900) { ret = 21; }
		else if (score <= 7900 && score > 7800) { ret = 22; }
		else if (score <= 7800 && score > 7700) { ret = 23; }
		else if (score <= 7700 && score > 7600) { ret = 24; }
		else if (score <= 7600 && score > 7500) { ret = 25; }
		else if (score <= 7500 && score > 7300) { ret = 26; }
		else if (score <= 7300 && score > 7100) { ret = 27; }
		else if (score <= 7100 && score > 6900) { ret = 28; }
		else if (score <= 6900 && score > 6700) { ret = 29; }
		else if (score <= 6700 && score > 6500) { ret = 30; }
		else if (score <= 6500 && score > 6300) { ret = 31; }
		else if (score <= 6300 && score > 6100) { ret = 32; }
		else if (score <= 6100 && score > 5900) { ret = 33; }
		else if (score <= 5900 && score > 5700) { ret = 34; }
		else if (score <= 5700 && score > 5500) { ret = 35; }
		else if (score <= 5500 && score > 5300) { ret = 36; }
		else if (score <= 5300 && score > 5100) { ret = 37; }
		else if (score <= 5100 && score > 4900) { ret = 38; }
		else if (score <= 4900 && score > 4700) { ret = 39; }
		else if (score <= 4700 && score > 4500) { ret = 40; }
		else if (score <= 4500 && score > 4300) { ret = 41; }
		else if (score <= 4300 && score > 4100) { ret = 42; }
		else if (score <= 4100 && score > 3900) { ret = 43; }
		else if (score <= 3900 && score > 3700) { ret = 44; }
		else if (score <= 3700 && score > 3500) { ret = 45; }
		else if (score <= 3500 && score > 3300) { ret = 46; }
		else if (score <= 3300 && score > 3100) { ret = 47; }
		else if (score <= 3100 && score > 2900) { ret = 48; }
		else if (score <= 2900 && score > 2700) { ret = 49; }
		else if (score <= 2700 && score > 2500) { ret = 50; }
		else if (score <= 2500 && score > 2300) { ret = 51; }
		else if (score <= 2300 && score > 2100) { ret = 52; }
		else if (score <= 2100 && score > 1900) { ret = 53; }
		else if (score <= 1900 && score > 1700) { ret = 54; }
		else if (score <= 1700 && score > 1500) { ret = 55; }
		else if (score <= 1500 && score > 1400) { ret = 56; }
		else if (score <= 1400 && score > 1300) { ret = 57; }
		else if (score <= 1300 && score > 1200) { ret = 58; }
		else if (score <= 1200 && score > 1100) { ret = 59; }
		else if (score <= 1100 && score > 1000) { ret = 60; }
		else if (score <= 1000 && score > 900) { ret = 61; }
		else if (score <= 900 && score > 800) { ret = 62; }
		else if (score <= 800 && score > 700) { ret = 63; }
		else if (score <= 700 && score > 600) { ret = 64; }
		else { ret = 65; }

		return ret;
	}

	/** 広告を設定 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setAdNetwork() {
		// Same approach as the other screens: a local HTML asset loaded into a WebView with
		// JavaScript on.
		final WebView adWebView = (WebView)findViewById(R.id.resultAdOpast);
		adWebView.getSettings().setJavaScriptEnabled(true);    // JavaScriptを有効にする
		adWebView.loadUrl("file:///android_asset/searchteria_ad.html");
	}

	@Override
	protected void initSoundPool() {
		super.initSoundPool();
		// drum2 goes into the same one-stream pool, so playing it stops any correct-answer sound
		// still playing.
		this.mDrumSoundIdx = getSoundPool().load(getApplicationContext(), R.raw.drum2, 1);
	}

	/** ドンと鳴らす */
	private void playDrumSound() {
		// 音を出す指定の場合だけ
		if (getPreferences().getBoolean(PreferencesKey.CAN_PLAY_SOUND, true)) {
			// 音を鳴らす
			getSoundPool().play(this.mDrumSoundIdx, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}


	/**
	 * Exactly one of the two links is made visible, and the other keeps the visibility set in the
	 * layout.
	 */
	private void setLink() {
		if (Util.isInstalledApplication(getApplicationContext(), Constants.PackageName.AU_MARKET)) {
			this.mImgAuMarketBanner.setVisibility(View.VISIBLE);
		} else {
			this.mTxtKineticVisionLink.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(final View v) {
		// 共有ボタン
		final int id = v.getId();
		// Logs a page view, then sends the result as plain text through ACTION_SEND, letting the
		// system pick the receiving app.
		if (id == R.id.resultBtnShare) {
		    Util.trackPageView(Constants.GoogleAnalytics.RESULT_INVITE, getApplicationContext());

			// タイトルを取得していればそれを設定する。
			String message;
			// The title variant of the message takes a third argument, mTitle, after the score and
			// age.
			if (TextUtils.isEmpty(this.mTitle)) {
				message = getString(R.string.share_message_result, String.valueOf(this.mScore), String.valueOf(this.mAge));
			} else {
				message = getString(R.string.share_message_result_with_title, String.valueOf(this.mScore), String.valueOf(this.mAge), this.mTitle);
			}

			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(intent);

		// もどるボタン
		} else if (id == R.id.resultBtnBack) {
            Util.trackPageView(Constants.GoogleAnalytics.RESULT_BACK, getApplicationContext());
			// finish closes this screen and returns to whatever activity sits beneath it in the
			// back stack.
			finish();

        // キネティックビジョンのリンク
		} else if (id == R.id.resultTxtKineticVision) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK makes the viewer open in its own task rather than on top of
			// this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(Constants.Url.KINETIC_VISION_FOR_PLAY));
			startActivity(intent);

		// auMarketのキネティックビジョンのリンク
		} else if (id == R.id.resultImgKineticVisionForAu) {
		    // Same flow as the text link, but with a fixed address written here instead of one
		    // from Constants.
		    Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://sr.ca-mpr.jp/s/722/?i4a=170781"));
            startActivity(intent);
		}
	}


	/**
	 * This is only registered when the player was created, that is, when sound was on at start.
	 * playDrumSound checks the preference again in case the user toggled it meanwhile.
	 */
	@Override
	public void onCompletion(final MediaPlayer mp) {
		// ドンを再生
		playDrumSound();

		// 非表示にしているラベルを表示
		this.mTxtResultPoint.setVisibility(View.VISIBLE);
		this.mTxtResultAge.setVisibility(View.VISIBLE);
		this.mTxtResultTitle.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.mMediaPlayer != null) {
			// Nulling the field after release stops a later onPause from releasing the same player
			// again.
			this.mMediaPlayer.release();
			this.mMediaPlayer = null;
			// onCompletion never comes for a released player, so the labels are shown here.
			this.mTxtResultPoint.setVisibility(View.VISIBLE);
			this.mTxtResultAge.setVisibility(View.VISIBLE);
			this.mTxtResultTitle.setVisibility(View.VISIBLE);
		}
	}
}
