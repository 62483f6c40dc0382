/*
 * Constants in nested holder classes, grouped by use: market package names, store URLs, the score
 * board id, SharedPreferences keys and analytics settings. The games read and write the shared
 * keys, and each activity reports its page path through Util.trackPageView.
 */
package jp.evviria.brainageplay.util;

/**
 * 定数系
 * 
 */
public final class Constants {

	/**
	 * パッケージ名系
	 * 
	 */
	public static final class PackageName {
		public static final String AU_MARKET = "com.kddi.market";
	}

	/**
	 * URI系
	 * 
	 */
	public static final class Url {
		public static final String AU_MARKET = "http://sr.ca-mpr.jp/s/722/?i4a=YOUR_CAMPAIGN_ID";
		public static final String KINETIC_VISION_FOR_PLAY = "https://play.google.com/store/apps/details?id=jp.evviria.kineticvision";
	}

	//ハイスコア系
	public static final class ScoreCenter {
		public static final String SCORE_BOARD_ID_POINT = "jp.evviria.brainageplay_scoreboard1";

	}

	//Preferencesで使うKeyを定義
	public static final class PreferencesKey {
		public static final String CAN_PLAY_SOUND = "canPlaySound";
		/**
		 * Each game reads this value and writes back the sum, so it holds the total across games.
		 */
		public static final String SCORE = "score";
		/**
		 * Written by the stopwatch game with the title earned, or with an empty string.
		 */
		public static final String TITLE = "title";
	}

	//GoogleAnalyticsの定数
	public static class GoogleAnalytics {

		public static final String ACCOUNT = "UA-XXXXXXXX-X";
		/**
		 * Passed with the account and a context when the tracker is started on the first
		 * trackPageView call.
		 */
		public static final int PERIOD = 10;

		//ページトラッキング用
		//TOP画面
		public final static String TOP = "/brainage/top";
		//スタート
		public final static String TOP_START = "/brainage/top/start";
		//招待
		public final static String TOP_INVITE = "/brainage/top/invite";
		//使い方
		public final static String TOP_HOWTOUSE = "/brainage/top/howtouse";
		//結果
		public final static String RESULT = "/brainage/result";
		//トップへ戻る
		public final static String RESULT_BACK = "/brainage/result/back";
		//招待
		public final static String RESULT_INVITE = "/brainage/result/invite";

		//ゲーム
		//数を数えるゲーム
		public final static String GAME_NUMBER = "/brainage/game/number";
		//計算ゲーム
		public final static String GAME_CALC = "/brainage/game/calc";
		//ボタンゲーム
		public final static String GAME_BUTTON = "/brainage/game/button";
		//揺らすゲーム
		public final static String GAME_SHAKE = "/brainage/game/shake";
		//タイミングで止めるゲーム
		public final static String GAME_STOPWATCH = "/brainage/game/stopwatch";
	}
}
