/*
 * Shows the how-to-use layout and loads a bundled local HTML asset into a JavaScript-enabled
 * WebView; the sound and options menu come from BaseActivity.
 */
package jp.evviria.brainageplay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

public class HowToUseActivity extends BaseActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_use);
		setAdNetwork();
	}

	/** 広告を設定 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setAdNetwork() {
		final WebView adWebView = (WebView)findViewById(R.id.howToUseAdOpast);
		adWebView.getSettings().setJavaScriptEnabled(true);    // JavaScriptを有効にする
		adWebView.loadUrl("file:///android_asset/searchteria_ad.html");
	}
}
