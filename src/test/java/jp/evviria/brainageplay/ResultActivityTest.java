/*
 * Checks the result screen: the labels stay hidden until the drum clip ends and then show the
 * score, brain age and title, and the screen shares its text, links to another app's store page
 * and finishes on back. The media player's clip length is fixed at 500 ms, so idling the main
 * looper for 500 ms reaches the end of the drum. openResult seeds the score and title before
 * opening the screen, and share and follow read the intent each click starts.
 */
package jp.evviria.brainageplay;

import static jp.evviria.brainageplay.Screens.prefs;
import static jp.evviria.brainageplay.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
	/**
	 * These three labels are hidden and shown together.
	 */
	private static final int[] LABELS = { R.id.resultTxtPoint, R.id.resultTxtAge, R.id.resultTxtTitle };

	@Rule
	public final Screens screens = new Screens();

	@Before
	public void drumClipLastsHalfASecond() {
		// MediaInfo takes a duration of 500 ms and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	private ResultActivity openResult(int score, String title) {
		prefs().edit().putInt("score", score).putString("title", title).commit();
		return this.screens.open(ResultActivity.class, null);
	}

	private static void assertLabels(ResultActivity result, int visibility) {
		for (int id : LABELS) {
			assertEquals(visibility, result.findViewById(id).getVisibility());
		}
	}

	private static String share(ResultActivity result) {
		result.findViewById(R.id.resultBtnShare).performClick();
		// getNextStartedActivity takes the intent off the queue, so each call sees only the one
		// its click started.
		final Intent sent = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		return sent.getStringExtra(Intent.EXTRA_TEXT);
	}

	private static Uri follow(ResultActivity result, int id) {
		assertEquals(View.VISIBLE, result.findViewById(id).getVisibility());
		result.findViewById(id).performClick();
		final Intent view = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getData();
	}

	@Test
	public void resultShowsAfterDrumAndShares() {
		final ResultActivity result = openResult(12700, "God");
		assertLabels(result, View.INVISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertLabels(result, View.VISIBLE);
		assertTrue(shadowOf(result.getSoundPool()).wasResourcePlayed(R.raw.drum2));

		assertEquals("12700 points", text(result, R.id.resultTxtPoint));
		// A score of 12700 gives brain age 20.
		assertEquals("Brain age: 20", text(result, R.id.resultTxtAge));
		assertEquals("Title: God", text(result, R.id.resultTxtTitle));
		// With a title, the share text uses the message that includes it.
		assertEquals(result.getString(R.string.share_message_result_with_title, "12700", "20", "God"), share(result));

		// Without the other market's package installed, the image link stays hidden and the text
		// link is used.
		assertEquals(View.GONE, result.findViewById(R.id.resultImgKineticVisionForAu).getVisibility());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=jp.evviria.kineticvision"), follow(result, R.id.resultTxtKineticVision));

		result.findViewById(R.id.resultBtnBack).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void labelsShowOnReturnWhenLeavingCutTheDrum() {
		final ActivityController<ResultActivity> controller = this.screens.openController(ResultActivity.class, null);
		assertLabels(controller.get(), View.INVISIBLE);
		// Leaving before the drum ends cuts it off, yet the labels show on return.
		controller.pause().resume();
		assertLabels(controller.get(), View.VISIBLE);
	}

	@Test
	public void brainAgeBandsWithoutSoundOrTitle() {
		// With sound off, no drum plays and the labels show at once.
		prefs().edit().putBoolean("canPlaySound", false).commit();
		// Pairs of score and age that test both sides of each edge: 8201 gives 20, 8200 gives 21,
		// 7850 gives 22, 601 gives 64 and 600 gives 65.
		final int[][] ages = { { 8201, 20 }, { 8200, 21 }, { 7850, 22 }, { 601, 64 }, { 600, 65 } };
		for (int[] age : ages) {
			final ResultActivity result = openResult(age[0], "");
			assertLabels(result, View.VISIBLE);
			assertEquals("Brain age: " + age[1], text(result, R.id.resultTxtAge));
			assertEquals("", text(result, R.id.resultTxtTitle));
			// An empty title selects the share message without a title.
			assertEquals(result.getString(R.string.share_message_result, String.valueOf(age[0]), String.valueOf(age[1])), share(result));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertFalse(shadowOf(result.getSoundPool()).wasResourcePlayed(R.raw.drum2));
		}
	}

	@Test
	public void auMarketBannerReplacesTheLinkWhenInstalled() {
		final PackageInfo market = new PackageInfo();
		market.packageName = "com.kddi.market";
		// Installing this package swaps the text link for the image link and its address.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
		final ResultActivity result = openResult(0, "");

		assertEquals(View.GONE, result.findViewById(R.id.resultTxtKineticVision).getVisibility());
		assertEquals(Uri.parse("http://sr.ca-mpr.jp/s/722/?i4a=170781"), follow(result, R.id.resultImgKineticVisionForAu));
	}
}
