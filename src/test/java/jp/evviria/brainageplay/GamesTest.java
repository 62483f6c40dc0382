/*
 * Plays each game screen and checks its scoring, level and time-out rules, the screen it starts
 * next, and the score and title it saves in shared preferences. The Screens rule opens activities
 * and chains them by the intent a screen starts. setField and getField reach each game's private
 * tick counter, so a score can be pinned to an exact elapsed time, and idleUntil runs the main
 * looper while the game timers post ticks. Tests seed "score" first because each game adds to the
 * saved score.
 */
package jp.evviria.brainageplay;

import static jp.evviria.brainageplay.Screens.getField;
import static jp.evviria.brainageplay.Screens.idleUntil;
import static jp.evviria.brainageplay.Screens.next;
import static jp.evviria.brainageplay.Screens.prefs;
import static jp.evviria.brainageplay.Screens.setField;
import static jp.evviria.brainageplay.Screens.text;
import static jp.evviria.brainageplay.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.evviria.brainageplay.app.BtnGameActivity;
import jp.evviria.brainageplay.app.CalcGameActivity;
import jp.evviria.brainageplay.app.NumberGameActivity;
import jp.evviria.brainageplay.app.ShakeGameActivity;
import jp.evviria.brainageplay.app.StopWatchGameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	@Rule
	public final Screens screens = new Screens();

	private static boolean started(Activity activity) {
		// Peeking leaves the intent queued, so a later next() can still take it and check its
		// target.
		return shadowOf(activity).peekNextStartedActivity() != null;
	}

	private static void answer(NumberGameActivity game) {
		// The right answer in the number game is the digits shown in the question.
		type(game, "number", text(game, R.id.numberTxtQuestion));
	}

	private NumberGameActivity startNumberGame() {
		final TopActivity top = this.screens.open(TopActivity.class, null);
		// Seeded after the top screen opens, because opening the top screen resets the score to 0
		// and the title to "".
		prefs().edit().putInt("score", 500).putString("title", "King").commit();
		top.findViewById(R.id.topBtnStart).performClick();
		return this.screens.openNext(top, NumberGameActivity.class);
	}

	@Test
	public void numberGameRaisesLevelsAndEndsAtLevelSix() {
		final NumberGameActivity game = startNumberGame();
		// The game must not move on before the 35th answer; the check runs before each answer.
		for (int i = 0; i < 35; i++) {
			assertFalse(started(game));
			answer(game);
		}
		next(game, ShakeGameActivity.class);
		// 35 right answers, five on each level from 0 to 6; the score overwrites the earlier one.
		assertEquals(35 * 25 + 6 * 1000, prefs().getInt("score", 0));
		assertEquals("", prefs().getString("title", null));
	}

	@Test
	public void numberGameEndsWhenTimeRunsOut() throws Exception {
		final NumberGameActivity game = startNumberGame();
		final View question = game.findViewById(R.id.numberTxtQuestion);
		final View keypad = game.findViewById(R.id.numberLayoutNumbers);
		// The keypad starts hidden; once the game's timer shows it, the question is gone, and an
		// answer swaps them back.
		assertEquals(View.INVISIBLE, keypad.getVisibility());
		idleUntil(() -> keypad.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, question.getVisibility());
		answer(game);
		assertEquals(View.VISIBLE, question.getVisibility());
		assertEquals(View.INVISIBLE, keypad.getVisibility());
		// With no further answer, a started activity means time ran out.
		idleUntil(() -> started(game));
		next(game, ShakeGameActivity.class);
		// One right answer at level 0 gives 1 × 25 + 0 × 1000 = 25, replacing the seeded 500.
		assertEquals(25, prefs().getInt("score", 0));
		assertEquals("", prefs().getString("title", null));
	}

	@Test
	public void shakeGameClearsOnTheAskedTiltOnly() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// An accelerometer is registered with the shadow sensor manager so the game's listener can
		// receive the events sent below.
		final ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// Maps each question's text to the acceleration that answers it: x of 20 or -20 for right
		// or left, z of -20 for this side.
		final Map<String, float[]> tilts = Map.of(
				context.getString(R.string.shake_game_right), new float[] { 20, 0, 0 },
				context.getString(R.string.shake_game_left), new float[] { -20, 0, 0 },
				context.getString(R.string.shake_game_this_side), new float[] { 0, 0, -20 });

		// The question is drawn at random: play until each of the three has been asked.
		for (Set<String> asked = new HashSet<>(); asked.size() < tilts.size(); ) {
			// Reseeded each round, since each clear writes a new score.
			prefs().edit().putInt("score", 1000).commit();
			final ShakeGameActivity game = this.screens.open(ShakeGameActivity.class, null);
			final String question = text(game, R.id.shakeTxtQuestion);
			asked.add(question);
			// Every tilt except the asked one is sent, and none of them may end the game.
			for (Map.Entry<String, float[]> tilt : tilts.entrySet()) {
				if (!tilt.getKey().equals(question)) {
					sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tilt.getValue()).build());
				}
			}
			assertFalse(question, started(game));

			// The field name must match the game's declared field exactly, or getDeclaredField
			// throws; clearing at 123 ticks gives 1000 + 500 - 123 = 1377.
			setField(game, "mTickcount", 123);
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tilts.get(question)).build());
			next(game, CalcGameActivity.class);
			assertEquals(1000 + 500 - 123, prefs().getInt("score", 0));
			assertTrue(shadowOf(game.getSoundPool()).wasResourcePlayed(R.raw.correct));
		}
	}

	@Test
	public void calcGameChainsAnswersUntilBelowSubtrahend() throws Exception {
		prefs().edit().putInt("score", 1000).commit();
		final CalcGameActivity game = this.screens.open(CalcGameActivity.class, null);
		// The subtrahend stays fixed while each right answer becomes the new minuend.
		final int subtrahend = Integer.parseInt(text(game, R.id.calcTxtQuestion2));
		int minuend = Integer.parseInt(text(game, R.id.calcTxtQuestion1));

		// A wrong answer changes nothing.
		type(game, "calc", String.valueOf(minuend));
		assertEquals(String.valueOf(minuend), text(game, R.id.calcTxtQuestion1));
		game.findViewById(R.id.calcBtnClear).performClick();

		// The loop answers while the next difference is still at least the subtrahend; from 20 and
		// 7 it answers 13, and 6 is then left as the final answer.
		while (minuend - subtrahend >= subtrahend) {
			minuend -= subtrahend;
			type(game, "calc", String.valueOf(minuend));
			assertEquals(String.valueOf(minuend), text(game, R.id.calcTxtQuestion1));
			assertEquals("", text(game, R.id.calcTxtInput));
			assertFalse(started(game));
		}
		// Here the field is spelled mTickCount, unlike the other games; 1000 + 1500 - 100 = 2400.
		setField(game, "mTickCount", 100);
		type(game, "calc", String.valueOf(minuend - subtrahend));
		next(game, BtnGameActivity.class);
		assertEquals(1000 + 1500 - 100, prefs().getInt("score", 0));
	}

	@Test
	public void calcInputKeepsSevenDigitsWhileClearAndBackWork() {
		final CalcGameActivity game = this.screens.open(CalcGameActivity.class, null);
		// Eight zeros are typed, but the input keeps seven; after one back press, two more zeros
		// reach the cap again.
		type(game, "calc", "00000000");
		assertEquals("0000000", text(game, R.id.calcTxtInput));
		game.findViewById(R.id.calcBtnBack).performClick();
		assertEquals("000000", text(game, R.id.calcTxtInput));
		type(game, "calc", "00");
		assertEquals("0000000", text(game, R.id.calcTxtInput));
		game.findViewById(R.id.calcBtnClear).performClick();
		assertEquals("", text(game, R.id.calcTxtInput));
	}

	/**
	 * Buttons are found by label, not by the index in their id, and a missing label fails the
	 * test.
	 */
	private static Button numberButton(Activity game, int number) {
		for (int i = 0; i < 16; i++) {
			final Button button = game.findViewById(game.getResources().getIdentifier("buttonBtn" + i, "id", game.getPackageName()));
			if (button.getText().toString().equals(String.valueOf(number))) {
				return button;
			}
		}
		throw new AssertionError("no button " + number);
	}

	/** Presses 0 to 15 in order, the last one at the given tick count. */
	private static void pressAllInOrder(BtnGameActivity game, int lastTickcount) throws Exception {
		for (int number = 0; number < 16; number++) {
			// The tick count is set just before the last press, so the elapsed time in the score
			// is exactly lastTickcount.
			if (number == 15) {
				setField(game, "mTickcount", lastTickcount);
			}
			final Button button = numberButton(game, number);
			button.performClick();
			assertEquals(View.INVISIBLE, button.getVisibility());
		}
	}

	@Test
	public void buttonGameTakesOrderedPressesAndLeadsToStopwatchOverThreshold() throws Exception {
		prefs().edit().putInt("score", 8500).commit();
		final BtnGameActivity game = this.screens.open(BtnGameActivity.class, null);
		// Pressing 5 out of order leaves it visible, and the later in-order run still succeeds.
		numberButton(game, 5).performClick();
		assertEquals(View.VISIBLE, numberButton(game, 5).getVisibility());

		pressAllInOrder(game, 300);
		next(game, StopWatchGameActivity.class);
		// 8500 + 1500 - 300 = 9700 leads to the stopwatch, while 9500 in the next test leads to
		// the result.
		assertEquals(8500 + 1500 - 300, prefs().getInt("score", 0));
	}

	@Test
	public void buttonGameLeadsToResultAtThreshold() throws Exception {
		prefs().edit().putInt("score", 8000).commit();
		final BtnGameActivity game = this.screens.open(BtnGameActivity.class, null);
		pressAllInOrder(game, 0);
		next(game, ResultActivity.class);
		assertEquals(9500, prefs().getInt("score", 0));
	}

	@Test
	public void buttonGameTimeRunsOnAfterPauseAndResume() throws Exception {
		final ActivityController<BtnGameActivity> controller = this.screens.openController(BtnGameActivity.class, null);
		controller.pause();
		// While paused the sleep lets time pass, and idling flushes pending posts before the count
		// is read; after resume the count must rise again.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		final int paused = tickcount(controller.get());
		controller.resume();
		idleUntil(() -> tickcount(controller.get()) > paused);
	}

	private static int tickcount(Activity game) {
		try {
			return (Integer) getField(game, "mTickcount");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the stopwatch game, starts and stops the watch, and shows the result at the given tick count. */
	private StopWatchGameActivity playStopwatch(int tickcount) throws Exception {
		final StopWatchGameActivity game = this.screens.open(StopWatchGameActivity.class, null);
		final Button button = game.findViewById(R.id.stopwatchBtnStart);
		// The first click starts the watch, the second stops it, and the third, after the tick
		// count is set, shows the result.
		button.performClick();
		button.performClick();
		setField(game, "mTickcount", tickcount);
		button.performClick();
		return game;
	}

	@Test
	public void stopwatchHidesTimerAndScoresTheStop() throws Exception {
		prefs().edit().putInt("score", 9700).commit();
		final StopWatchGameActivity game = this.screens.open(StopWatchGameActivity.class, null);
		final Button button = game.findViewById(R.id.stopwatchBtnStart);
		final View timer = game.findViewById(R.id.stopwatchTxtTimer);
		button.performClick();
		assertEquals("Stop", button.getText().toString());
		// The timer text hides while the watch runs.
		idleUntil(() -> timer.getVisibility() == View.INVISIBLE);
		// The next ticks show 5.01, 5.02 and on: the hundredths keep two digits.
		setField(game, "mTickcount", 500);
		idleUntil(() -> tickcount(game) > 500);
		final int shown = tickcount(game);
		// Ticks are hundredths of a second, so 501 shows as "5.01".
		assertEquals(String.format("%d.%02d", shown / 100, shown % 100), text(game, R.id.stopwatchTxtTimer));

		button.performClick();
		assertEquals(View.VISIBLE, timer.getVisibility());
		assertEquals("Result", button.getText().toString());
		setField(game, "mTickcount", 1000);
		button.performClick();
		next(game, ResultActivity.class);
		// Stopping at 1000 ticks, 10.00 s, adds 3000 and gives the title God.
		assertEquals(9700 + 3000, prefs().getInt("score", 0));
		assertEquals("God", prefs().getString("title", null));
	}

	@Test
	public void stopwatchBands() throws Exception {
		// Each row holds the stop tick, the points added and the title; the rows test both edges
		// of each band around 1000: within 10 ticks 2500, within 30 2000, within 50 1500, within
		// 100 1000, and beyond that 500 with an empty title.
		final Object[][] bands = {
				{ 990, 2500, "Wizard" }, { 1010, 2500, "Wizard" },
				{ 970, 2000, "Superman" }, { 1030, 2000, "Superman" },
				{ 950, 1500, "King" }, { 1050, 1500, "King" },
				{ 900, 1000, "Genius" }, { 1100, 1000, "Genius" },
				{ 899, 500, "" }, { 1101, 500, "" } };
		for (Object[] band : bands) {
			// Seeding "God" each time shows the title is rewritten, even to "".
			prefs().edit().putInt("score", 100).putString("title", "God").commit();
			next(playStopwatch((Integer) band[0]), ResultActivity.class);
			assertEquals("stop at " + band[0], 100 + (Integer) band[1], prefs().getInt("score", 0));
			assertEquals("stop at " + band[0], band[2], prefs().getString("title", null));
		}
	}
}
