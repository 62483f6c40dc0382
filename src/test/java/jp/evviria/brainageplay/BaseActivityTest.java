/*
 * Checks that the options-menu sound item flips and saves the "canPlaySound" preference, shows a
 * toast and retitles itself, and that the number game on the next screen obeys the saved setting.
 * selectSoundItem checks the first menu item's title and fires that item. answerPlaysCorrectSound
 * answers one number-game question and reports whether the correct-answer sound played.
 */
package jp.evviria.brainageplay;

import static jp.evviria.brainageplay.Screens.prefs;
import static jp.evviria.brainageplay.Screens.text;
import static jp.evviria.brainageplay.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import jp.evviria.brainageplay.app.NumberGameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Rule
	public final Screens screens = new Screens();

	/** Selects the sound item of the options menu, as the action bar does. */
	private static void selectSoundItem(BaseActivity activity, String title) {
		final Menu menu = shadowOf(activity).getOptionsMenu();
		// The title names the action the item will take, so "Sound off" shows while sound is on;
		// checking it first ensures the expected item is pressed.
		assertEquals(title, menu.getItem(0).getTitle().toString());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
	}

	private static boolean answerPlaysCorrectSound(NumberGameActivity game) {
		// Clearing the played record first means the check sees only the sound from this one
		// answer.
		shadowOf(game.getSoundPool()).clearPlayed();
		type(game, "number", text(game, R.id.numberTxtQuestion));
		return shadowOf(game.getSoundPool()).wasResourcePlayed(R.raw.correct);
	}

	@Test
	public void soundItemFlipsSavesAndHoldsOnTheNextScreen() {
		final TopActivity top = this.screens.open(TopActivity.class, null);
		selectSoundItem(top, "Sound off");
		// The default of true makes a missing key fail this assertion, as the default of false
		// does below.
		assertFalse(prefs().getBoolean("canPlaySound", true));
		assertEquals("Sound is off.", ShadowToast.getTextOfLatestToast());
		assertEquals("Sound on", shadowOf(top).getOptionsMenu().getItem(0).getTitle().toString());

		top.findViewById(R.id.topBtnStart).performClick();
		final NumberGameActivity game = this.screens.openNext(top, NumberGameActivity.class);
		// The game, opened from the top screen, follows the off setting saved there.
		assertFalse(answerPlaysCorrectSound(game));

		selectSoundItem(game, "Sound on");
		assertTrue(prefs().getBoolean("canPlaySound", false));
		assertEquals("Sound is on.", ShadowToast.getTextOfLatestToast());
		assertEquals("Sound off", shadowOf(game).getOptionsMenu().getItem(0).getTitle().toString());
		assertTrue(answerPlaysCorrectSound(game));
	}
}
