/*
 * Opens RecommendActivity from the given activity. When hiding is asked for, the caller's own
 * package name goes with it as an extra under PACKAGE_NAME_TO_HIDE.
 */
package jp.evviria.recommend;

import android.app.Activity;
import android.content.Intent;

import jp.evviria.recommend.Constants.IntentKey;

public final class EvviRiaRecommend {

	/**
	 * おすすめアプリ画面を表示する
	 * 
	 * @param activity
	 *            呼び出し元のActivity
	 * @param isHiddenSelfApplication
	 *            自分のアプリを一覧から隠すか
	 */
	public static final void showRecommendApplication(Activity activity, boolean isHiddenSelfApplication) {
		final Intent intent = new Intent(activity.getApplicationContext(), RecommendActivity.class);
		if (isHiddenSelfApplication) {
			//自分のアプリのパッケージ名をセット
			intent.putExtra(IntentKey.PACKAGE_NAME_TO_HIDE, activity.getPackageName());
		}

		// Starting from an activity rather than the application context means no new-task flag is
		// needed.
		activity.startActivity(intent);
	}
}
