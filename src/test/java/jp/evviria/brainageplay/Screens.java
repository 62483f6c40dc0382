package jp.evviria.brainageplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens screens as the app does, and pauses them after each test so that no game timer outlives it. */
public class Screens extends ExternalResource {
	private final List<ActivityController<?>> mOpened = new ArrayList<>();

	public <T extends Activity> T open(Class<T> cls, Intent intent) {
		return openController(cls, intent).get();
	}

	/** Opens the screen as {@link #open} does, and hands back its controller to pause and resume it. */
	public <T extends Activity> ActivityController<T> openController(Class<T> cls, Intent intent) {
		final ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		this.mOpened.add(controller);
		return controller;
	}

	/** Checks that the last screen started from {@code from} is {@code cls}, and opens it with that intent. */
	public <T extends Activity> T openNext(Activity from, Class<T> cls) {
		return open(cls, next(from, cls));
	}

	public static Intent next(Activity from, Class<? extends Activity> cls) {
		final Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Presses the keypad buttons {@code prefix}Btn0 to 9 that spell {@code digits}. */
	public static void type(Activity activity, String prefix, String digits) {
		for (char digit : digits.toCharArray()) {
			activity.findViewById(activity.getResources().getIdentifier(prefix + "Btn" + digit, "id", activity.getPackageName())).performClick();
		}
	}

	private static Field field(Object target, String name) throws ReflectiveOperationException {
		final Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	public static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
		field(target, name).set(target, value);
	}

	public static Object getField(Object target, String name) throws ReflectiveOperationException {
		return field(target, name).get(target);
	}

	/** Runs what the game timers post to the main looper until {@code done} holds, within 60 s. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		final long deadline = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Override
	protected void after() {
		for (ActivityController<?> controller : this.mOpened) {
			controller.pause();
		}
	}
}
