/*
 * Start screen with buttons that start the number game, open the how-to screen, share an
 * invitation text, or show recommended apps. Each onCreate resets the stored score and title, so
 * the result screen never shows a previous run. Each button except the recommendation button first
 * logs a page view and then starts its target.
 */
package jp.evviria.brainageplay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import jp.evviria.brainageplay.app.NumberGameActivity;
import jp.evviria.brainageplay.util.Constants;
import jp.evviria.brainageplay.util.Constants.PreferencesKey;
import jp.evviria.brainageplay.util.Util;
import jp.evviria.recommend.EvviRiaRecommend;

/**
 * 表示内容
 * 「Start」「Share」ボタン
 * 「Start」ボタンを押すと　数字表示への遷移
 */
public class TopActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top);
        // The page view is logged each time the screen is created, not only on first launch.
        Util.trackPageView(Constants.GoogleAnalytics.TOP, getApplicationContext());

		// ボタンにイベントを設定
		((Button)findViewById(R.id.topBtnStart)).setOnClickListener(this);
		((Button)findViewById(R.id.topBtnHowToUse)).setOnClickListener(this);
		((Button)findViewById(R.id.topBtnShare)).setOnClickListener(this);
		((Button)findViewById(R.id.topBtnRecommend)).setOnClickListener(this);

		// 前の結果を初期化 score, title
		initScore();

		// 広告を設定
		setAdNetwork();
	}

	/** 前の結果を初期化する */
	private void initScore() {
		// Writes back the same defaults that ResultActivity uses when reading, score 0 and an
		// empty title, clearing any earlier run's values.
		final SharedPreferences sharedPreferences = getPreferences();
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(PreferencesKey.SCORE, 0);
		editor.putString(PreferencesKey.TITLE, "");
		// commit stores the reset synchronously, so it is complete before the game can be started.
		editor.commit();
	}


	/** 広告を設定 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setAdNetwork() {
		final WebView adWebView = (WebView)findViewById(R.id.topAdOpast);
		adWebView.getSettings().setJavaScriptEnabled(true);    // JavaScriptを有効にする
		adWebView.loadUrl("file:///android_asset/searchteria_ad.html");
	}


	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		// ゲーム開始ボタン
		if (id == R.id.topBtnStart){
		    Util.trackPageView(Constants.GoogleAnalytics.TOP_START, getApplicationContext());
			// An explicit intent built from the application context opens the game screen.
			final Intent intent = new Intent(getApplication(), NumberGameActivity.class);
			startActivity(intent);

		// 一緒に頑張ろうボタン
		} else if (id == R.id.topBtnShare) {
            Util.trackPageView(Constants.GoogleAnalytics.TOP_INVITE, getApplicationContext());
			// Shares a fixed invitation string as plain text; the system chooses which app
			// receives it.
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message_top));
			startActivity(intent);

		// 使い方ボタン
		} else if (id == R.id.topBtnHowToUse){
		    Util.trackPageView(Constants.GoogleAnalytics.TOP_HOWTOUSE, getApplicationContext());
			final Intent intent = new Intent(getApplication(), HowToUseActivity.class);
			startActivity(intent);

		// お薦めアプリ
		} else if (id == R.id.topBtnRecommend){
			// Passes this activity and the flag true to the library call that shows recommended
			// applications.
			EvviRiaRecommend.showRecommendApplication(this, true);
		}
	}


}
