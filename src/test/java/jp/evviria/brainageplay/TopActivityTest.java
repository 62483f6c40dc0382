/*
 * Checks the top screen and what it leads to: the manifest's launcher entry opens it, its share
 * button sends the top message, the how-to-use screen shows its text and ad, and the recommend
 * list shows the other two apps and opens their store pages. The last test reads the log lines
 * written for each tracked page view, in order. Every screen is opened through the Screens rule,
 * and each test reads the intent a click starts.
 */
package jp.evviria.brainageplay;

import static jp.evviria.brainageplay.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.evviria.brainageplay.app.NumberGameActivity;
import jp.evviria.recommend.RecommendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {
	private static final String AD_PAGE = "file:///android_asset/searchteria_ad.html";

	@Rule
	public final Screens screens = new Screens();

	private TopActivity openTop() {
		return this.screens.open(TopActivity.class, null);
	}

	/** The README's start command: the launcher entry of the manifest opens the top screen. */
	@Test
	public void launcherStartsTopScreen() throws Exception {
		// Seeded values that the top screen must reset to 0 and "" when it opens.
		prefs().edit().putInt("score", 1234).putString("title", "God").commit();
		final Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, and its class is loaded by name, so the test
		// does not presume which activity it names.
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final Activity top = this.screens.open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

		assertEquals(TopActivity.class, top.getClass());
		for (int id : new int[] { R.id.topBtnStart, R.id.topBtnHowToUse, R.id.topBtnShare, R.id.topBtnRecommend }) {
			assertEquals(View.VISIBLE, top.findViewById(id).getVisibility());
		}
		assertEquals(AD_PAGE, shadowOf((WebView) top.findViewById(R.id.topAdOpast)).getLastLoadedUrl());
		// Opening the asset shows that the file the ad page points at exists; closing it releases
		// the stream.
		top.getAssets().open("searchteria_ad.html").close();
		assertEquals(0, prefs().getInt("score", -1));
		assertEquals("", prefs().getString("title", null));
	}

	@Test
	public void shareSendsTopMessage() {
		final TopActivity top = openTop();
		top.findViewById(R.id.topBtnShare).performClick();

		final Intent sent = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals(top.getString(R.string.share_message_top), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void howToUseShowsUsageAndAd() {
		final TopActivity top = openTop();
		top.findViewById(R.id.topBtnHowToUse).performClick();
		final HowToUseActivity howToUse = this.screens.openNext(top, HowToUseActivity.class);

		final View root = howToUse.findViewById(android.R.id.content);
		final ArrayList<View> usage = new ArrayList<>();
		// Exactly one view may carry the usage text.
		root.findViewsWithText(usage, howToUse.getString(R.string.how_to_use_text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, usage.size());
		assertEquals(AD_PAGE, shadowOf((WebView) howToUse.findViewById(R.id.howToUseAdOpast)).getLastLoadedUrl());
	}

	@Test
	public void recommendListsTheOtherAppsAndOpensTheirStorePages() {
		final TopActivity top = openTop();
		top.findViewById(R.id.topBtnRecommend).performClick();
		final RecommendActivity recommend = this.screens.openNext(top, RecommendActivity.class);

		final ListView list = recommend.getListView();
		// Brain Age is left out of the three apps, so two rows remain.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Kinetic Vision", list.getAdapter().getItem(0));
		assertEquals("Age Memory Skills", list.getAdapter().getItem(1));
		final String[] packages = { "jp.evviria.kineticvision", "jp.evviria.agememoryskills" };
		for (int i = 0; i < packages.length; i++) {
			// A null view still reaches onListItemClick, which uses only the position.
			list.performItemClick(null, i, list.getItemIdAtPosition(i));
			final Intent view = shadowOf(recommend).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + packages[i]), view.getData());
		}
	}

	@Test
	public void pageViewsReachTheTracker() {
		final TopActivity top = openTop();
		top.findViewById(R.id.topBtnStart).performClick();
		this.screens.openNext(top, NumberGameActivity.class);

		final List<String> pages = new ArrayList<>();
		// The tracker logs each page view under this tag as the account and the page, separated by
		// a space.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			pages.add(item.msg);
		}
		// In order: opening the top screen, pressing start, and opening the number game.
		assertEquals(List.of("UA-XXXXXXXX-X /brainage/top", "UA-XXXXXXXX-X /brainage/top/start", "UA-XXXXXXXX-X /brainage/game/number"), pages);
	}
}
