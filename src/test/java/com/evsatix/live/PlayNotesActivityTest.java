/*
 * Robolectric tests that launch PlayNotesActivity through the launcher intent and drive it with
 * real touch events dispatched to its window. The main looper's clock is advanced to simulate long
 * holds. Playback and unloading are checked on the SoundPool's shadow. The shown set is read back
 * from the activity's fields, labels, button backgrounds and the raw resource behind each loaded
 * sample. Each test starts from the activity that launch() builds, then changes the set, touches
 * buttons or rotates the device.
 */
package com.evsatix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The shadows entry makes every SoundPool in these tests use UnloadRecordingSoundPool, which is
 * why the pool extracted in launch() can be cast to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayNotesActivityTest.UnloadRecordingSoundPool.class)
public class PlayNotesActivityTest {

	/** Robolectric's SoundPool, also keeping the ids that the app unloads. */
	@Implements(SoundPool.class)
	public static class UnloadRecordingSoundPool extends ShadowSoundPool {
		/**
		 * The sound ids passed to unload, in call order, with duplicates kept; a test compares it
		 * with the sound ids it copied from soundsMap beforehand.
		 */
		final List<Integer> unloaded = new ArrayList<>();

		@Implementation
		protected boolean unload(int soundId) {
			// ArrayList.add always returns true, so every unload call reports success to the
			// activity.
			return unloaded.add(soundId);
		}
	}

	/**
	 * Kept in the same L, C, R order as the note arrays in assertShowsSet, which pairs them by
	 * index.
	 */
	private static final int[] BUTTONS = {R.id.imageButtonL, R.id.imageButtonC, R.id.imageButtonR};
	private ActivityController<PlayNotesActivity> controller;
	private PlayNotesActivity activity;
	private UnloadRecordingSoundPool pool;
	/**
	 * Set only by an ACTION_DOWN touch, so later pointer and up events of the same gesture carry
	 * its start time.
	 */
	private long downTime;

	/** Opens the activity that the launcher's intent resolves to, as the launcher does. */
	@Before
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0).activityInfo.name;
		// setup() takes the activity through create, start, resume and visible, so its views and
		// sound pool exist before any test runs.
		controller = Robolectric.buildActivity((Class<PlayNotesActivity>) Class.forName(name), launcher).setup();
		activity = controller.get();
		// The activity's private pool is read by reflection, and its shadow records loads, plays
		// and unloads.
		pool = Shadow.extract(ReflectionHelpers.getField(activity, "soundPool"));
	}

	@Test
	public void startShowsARandomSetWithItsColourLabelAndSamples() {
		TextView title = activity.findViewById(R.id.okgo_title);
		// A one-line summary of the starting set is printed for the test log; it asserts nothing.
		String screen = "PlayNotesActivity started: " + title.getText() + " " + label() + ", buttons "
				+ activity.colorValues[activity.currentNote] + ", samples";
		for (int button : BUTTONS) {
			screen += " " + activity.getResources().getResourceEntryName(loadedSamples().get(button));
		}
		System.out.println(screen);
		assertShowsSet(activity.currentNote);
		for (int glow : new int[] {R.id.glowL, R.id.glowC, R.id.glowR}) {
			// Glows start fully transparent and only become visible on release.
			assertEquals(0, ((ImageView) activity.findViewById(glow)).getImageAlpha());
		}
		assertEquals("futura_medium_bt.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
	}

	@Test
	public void pressPlaysTheButtonsSampleOfTheSet() {
		touch(MotionEvent.ACTION_DOWN, R.id.imageButtonC);
		assertTrue(pool.wasResourcePlayed(activity.buttonCNotes[activity.currentNote]));
		// Exactly one play call in total, so the press played nothing besides the centre sample.
		assertEquals(1, playCount());
	}

	@Test
	public void releaseShowsTheGlowAndFadesItOut() {
		touch(MotionEvent.ACTION_DOWN, R.id.imageButtonR);
		touch(MotionEvent.ACTION_UP, R.id.imageButtonR);
		ImageView glow = activity.findViewById(R.id.glowR);
		assertEquals(255, glow.getImageAlpha());
		AlphaAnimation fade = (AlphaAnimation) glow.getAnimation();
		assertEquals(500, fade.getDuration());
		assertTrue(fade.getFillAfter());
		// Only the released button's glow is animated.
		assertNull(activity.findViewById(R.id.glowL).getAnimation());
	}

	@Test
	public void holdingCentreSevenSecondsPicksOneOfTheFirstThreeSetsAndUnloadsTheOldSamples() {
		showSet(4);
		// Copied before the hold, since the activity may replace or change this map when it
		// switches set.
		List<Integer> old = new ArrayList<>(soundsMap().values());
		hold(R.id.imageButtonC, 7000);
		assertTrue(activity.currentNote < 3);
		assertShowsSet(activity.currentNote);
		assertTrue(pool.unloaded.containsAll(old));
	}

	@Test
	public void holdingRightSevenSecondsStepsToTheNextSetAndWrapsFromFourToZero() {
		showSet(4);
		hold(R.id.imageButtonR, 7000);
		assertShowsSet(0);
	}

	@Test
	public void shorterPressesAndTheLeftButtonNeverChangeTheSet() {
		showSet(4);
		// 6900 ms is short of the 7000 ms used in the changing tests, and the 8-second idle after
		// release checks that nothing fires once the finger is up; the three presses give 3 plays.
		hold(R.id.imageButtonR, 6900);
		hold(R.id.imageButtonC, 6900);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		hold(R.id.imageButtonL, 8000);
		assertEquals(4, activity.currentNote);
		assertEquals(3, playCount());
	}

	@Test
	public void eachFingerPressesTheButtonItLandsOn() {
		touch(MotionEvent.ACTION_DOWN, R.id.imageButtonL);
		// The pointer index 1 is shifted into the action, so the new second finger lands on R
		// while the first stays on L.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				R.id.imageButtonL, R.id.imageButtonR);
		touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				R.id.imageButtonL, R.id.imageButtonR, R.id.imageButtonL);
		// Two fingers landed on L and one on R, giving 2 plays for L and 3 in total.
		assertEquals(2, pool.getResourcePlaybacks(activity.buttonLNotes[activity.currentNote]).size());
		assertTrue(pool.wasResourcePlayed(activity.buttonRNotes[activity.currentNote]));
		assertEquals(3, playCount());
	}

	@Test
	public void turningTheDeviceKeepsTheActivityAndItsSet() {
		int set = activity.currentNote;
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// This holds only if the controller kept the same instance rather than recreating the
		// activity.
		assertSame(activity, controller.get());
		assertShowsSet(set);
	}

	private void assertShowsSet(int set) {
		assertEquals(set, activity.currentNote);
		assertEquals(activity.colors[set], label());
		int[][] notes = {activity.buttonLNotes, activity.buttonCNotes, activity.buttonRNotes};
		for (int i = 0; i < BUTTONS.length; i++) {
			ColorDrawable background = (ColorDrawable) activity.findViewById(BUTTONS[i]).getBackground();
			assertEquals(Color.parseColor(activity.colorValues[set]), background.getColor());
			// Checks that each button's sample is the raw resource listed for this set.
			assertEquals(notes[i][set], loadedSamples().get(BUTTONS[i]).intValue());
		}
	}

	/** The raw resource that each button's loaded sample came from. */
	private HashMap<Integer, Integer> loadedSamples() {
		// The shadow's idToRes field maps each sound id back to the raw resource it was loaded
		// from.
		SparseIntArray idToRes = ReflectionHelpers.getField(pool, "idToRes");
		HashMap<Integer, Integer> samples = new HashMap<>();
		// soundsMap is keyed by button view id, as loadedSamples().get(button) relies on.
		soundsMap().forEach((button, sound) -> samples.put(button, idToRes.get(sound)));
		return samples;
	}

	private HashMap<Integer, Integer> soundsMap() {
		return ReflectionHelpers.getField(activity, "soundsMap");
	}

	private int playCount() {
		// Every play call adds an entry, so repeated plays of the same sound each count.
		return ReflectionHelpers.<List<?>>getField(pool, "playedSounds").size();
	}

	private String label() {
		return ((TextView) activity.findViewById(R.id.instrumentColorText)).getText().toString();
	}

	private void showSet(int set) {
		ReflectionHelpers.callInstanceMethod(activity, "setupNotes", ClassParameter.from(int.class, set));
	}

	/**
	 * idleFor moves the main looper's clock forward and runs any delayed work that falls due
	 * during the hold.
	 */
	private void hold(int button, long millis) {
		touch(MotionEvent.ACTION_DOWN, button);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		touch(MotionEvent.ACTION_UP, button);
	}

	/** Dispatches a touch to the window with one finger at the centre of each button given. */
	private void touch(int action, int... buttons) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[buttons.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			View button = activity.findViewById(buttons[i]);
			int[] at = new int[2];
			button.getLocationInWindow(at);
			fingers[i] = new MotionEvent.PointerProperties();
			// Pointer ids follow the argument order, so callers must list fingers that are already
			// down first, in the same order.
			fingers[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Window coordinates are used because the event is dispatched to the decor view, which
			// routes it to the view under each point.
			coords[i].x = at[0] + button.getWidth() / 2f;
			coords[i].y = at[1] + button.getHeight() / 2f;
		}
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(downTime,
				SystemClock.uptimeMillis(), action, buttons.length, fingers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// Runs work posted by the touch so its effects are visible to the asserts that follow.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
