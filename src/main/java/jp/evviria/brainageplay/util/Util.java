package jp.evviria.brainageplay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * よく使う処理をまとめたUtilクラス
 * 
 */
public class Util {
	//GoogleAnalytics のトラッカー
	private static GoogleAnalyticsTracker mTracker;

	/**
	 * Google Analyticsを発動
	 * 
	 * @param message
	 *            /hoge などのページ名
	 * @param context
	 *            コンテキスト
	 */

	public static final void trackPageView(String message, Context context) {

		//一回もトラッキングされていない場合は新しくGoogleAnalyticsTrackerインスタンスを取得して初期化する
		if (null == mTracker) {
			//インスタンス取得
			mTracker = GoogleAnalyticsTracker.getInstance();

			//アカウントIDとPERIODとContextを設定してインスタンスを初期化
			mTracker.start(Constants.GoogleAnalytics.ACCOUNT, Constants.GoogleAnalytics.PERIOD, context);
		}

		//トラッキング依頼
		mTracker.trackPageView(message);
	}

	/**
	 * Toastを表示します。
	 * 
	 * @param resId
	 *            表示する文字のリソースID
	 */
	public static final void showToast(Context context, int resId) {
		// The short toast length applies to both overloads.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toastを表示します。
	 * 
	 * @param text
	 *            表示する文字
	 */
	public static final void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * アプリケーションがインストールされているかどうかを返す
	 * 
	 * @param context
	 *            コンテキスト
	 * @param packageName
	 *            パッケージ名
	 * @return インストールされているか否か
	 */
	public static final boolean isInstalledApplication(Context context, String packageName) {
		// パッケージマネージャの取得
		PackageManager pm = context.getPackageManager();

		// Flags 0, because only whether the package exists matters, not its details.
		try {
			// パッケージマネージャーからアプリケーションをチェックする
			pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 目的のアプリケーションはこの端末にはインストールされてない
			return false;
		}
		// Reached only when the lookup found the package.
		return true;
	}
}
