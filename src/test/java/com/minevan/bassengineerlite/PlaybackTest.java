/*
 * Robolectric tests that press MainActivity's play button, menu items and lifecycle, then check
 * what each of the three SoundPools recorded, in what order, and how long each step waited.
 * resetLine puts the statics and the stored line into a known state before every test. start
 * builds and idles the activity, and finishLoads reports the samples loaded. Playback steps on a
 * worker thread, so each test polls with waitUntil, which idles the main looper between checks,
 * and ends with stopAndWait so that no sequence runs on into the next test. RealSleep makes each
 * step take real time and records the wait it asked for.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Playback on the SoundPool path, the one onCreate takes under Robolectric: AudioManager has no
 * output sample rate here, so PlayerJNI's constructor throws and SoundLoadTask loads the pools.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackTest.RealSleep.class)
public class PlaybackTest {

    /**
     * Robolectric's SystemClock.sleep only moves the fake clock, so SequenceTask would run its 100
     * passes at once. Here it waits for real, as on a device, and notes each wait asked for.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Synchronized because the playback thread adds to it while the test thread reads and
         * copies it; resetLine clears it before each test.
         */
        static final List<Long> waits = Collections.synchronizedList(new ArrayList<Long>());

        @Implementation
        protected static void sleep(long ms) {
            // Recorded before any sleeping, so a zero or negative wait is still counted even
            // though it does not block.
            waits.add(ms);
            try {
                if (ms > 0) Thread.sleep(ms);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * The application's default preference store, which MainActivity reads at start and on resume,
     * so whatever the tests write here is what the activity sees.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The activity started last, whose playback a failed test may have left running. */
    static MainActivity last;

    /** Resets the statics playback reads and stores a short line: 1/16 notes at 240, 62 ms a step. */
    static void resetLine(String melody, String harmony) {
        // Cancels the previous activity's player, so a sequence left running by a failed test
        // cannot add plays to the pools this test inspects.
        if (last != null && last.chordPlayer != null) last.chordPlayer.cancelled = true;
        // With the flag false and the pools null, whatever the activity holds after start was set
        // up by that start, which lets the first test see the fallback path being chosen.
        MainActivity.playerFallback = false;
        MainActivity.soundPool = null;
        MainActivity.chordPool = null;
        MainActivity.clickPool = null;
        MainActivity.soundsReady = false;
        // Melody and chords on, click off, which is why the playback test expects the click pool
        // to stay empty.
        MainActivity.soloLick = true;
        MainActivity.soloHarmony = true;
        MainActivity.soloScale = false;
        RealSleep.waits.clear();
        // Four notes of 1/16 at 240: a quarter is 60000/240 = 250 ms, so a step is 250/4 = 62 ms
        // after integer division.
        prefs().edit().putString("melody", melody).putString("harmony", harmony)
                .putString("articulation", "- - - -").putString("notesnumber", "4")
                .putString("tempo", "240").putString("notetype", "16")
                .putBoolean("calibrate2", false).commit();
        // AsyncTasks run inline on the caller, so SoundLoadTask has created and filled the pools
        // by the time setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Before
    public void setUp() {
        // E2, G2, a held step, then a rest; Em sounds for two steps and C for the other two.
        resetLine("E2 G2 - P", "Em - C -");
    }

    static ActivityController<MainActivity> start() {
        // setup drives create, start and resume; idling the looper then runs whatever those steps
        // posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Kept so that the next resetLine can cancel this activity's playback.
        last = controller.get();
        return controller;
    }

    /** Runs the main looper until done holds, then once more for what the worker posted last. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Limits polling to ten seconds of real time, so a condition that never holds fails the
        // test with "timed out" instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A short real pause gives the playback thread time to advance before the looper runs
            // its posted UI updates.
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    static void stopAndWait(MainActivity a) throws InterruptedException {
        // While playing, the play button stops playback; busy going false shows that the worker
        // loop has really ended.
        a.findViewById(R.id.play).performClick();
        waitUntil(() -> !a.chordPlayer.busy);
    }

    /**
     * What the pool played, in step order. Each play runs on a thread of its own, so the pool may
     * record neighbours swapped; the priority SequenceTask passes grows by one each step.
     */
    static List<ShadowSoundPool.Playback> played(SoundPool pool) {
        // Copies the shadow's private record, so sorting it cannot reorder what the shadow holds.
        // Two plays recorded with priorities 3 then 2 come back as 2, 3.
        List<ShadowSoundPool.Playback> list = new ArrayList<>((List<ShadowSoundPool.Playback>) ReflectionHelpers.getField(shadowOf(pool), "playedSounds"));
        list.sort((x, y) -> x.priority - y.priority);
        return list;
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int resourceOf(SoundPool pool, Object soundId) {
        // Maps the pool's sound ids to raw resource ids; an id the pool never loaded yields
        // SparseIntArray's default of 0.
        SparseIntArray res = ReflectionHelpers.getField(shadowOf(pool), "idToRes");
        return res.get((Integer) soundId);
    }

    /**
     * What ShadowSoundPool leaves to the test: it reports the pool's samples loaded one by one in
     * id order, as a device does.
     */
    static void finishLoads(SoundPool pool) {
        // SparseIntArray keeps its keys sorted, so the samples are reported in ascending sound-id
        // order. Idling after each one lets the activity's load listener do its main-thread work
        // per sample.
        SparseIntArray res = ReflectionHelpers.getField(shadowOf(pool), "idToRes");
        for (int i = 0; i < res.size(); i++) {
            shadowOf(pool).notifyResourceLoaded(res.valueAt(i), true);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void soundLoadTaskFillsThePoolsAndReloadsOnSoundChange() throws Exception {
        // Checks that the sample mapping and loading status follow each pool, and that a sound
        // change reloads only the note pool.
        ActivityController<MainActivity> controller = start();
        MainActivity a = controller.get();
        assertTrue(MainActivity.playerFallback);
        assertEquals("Loading sounds", text(a, R.id.infoTxt));
        assertEquals(R.raw.e2_0, resourceOf(MainActivity.soundPool, MainActivity.noteSounds.get("E2")));
        assertEquals(R.raw.chord_e_m, resourceOf(MainActivity.chordPool, MainActivity.harmonySounds.get("Em")));
        assertEquals(R.raw.click0, resourceOf(MainActivity.clickPool, MainActivity.clickSounds.get("click")));
        SparseIntArray res = ReflectionHelpers.getField(shadowOf(MainActivity.soundPool), "idToRes");
        // Reports every sample but the last, so soundsReady must wait for the full count and not
        // for the first load.
        for (int i = 0; i < res.size() - 1; i++) shadowOf(MainActivity.soundPool).notifyResourceLoaded(res.valueAt(i), true);
        ShadowLooper.idleMainLooper();
        assertFalse("ready before the last of " + res.size() + " samples", MainActivity.soundsReady);
        finishLoads(MainActivity.soundPool);
        assertTrue(MainActivity.soundsReady);
        assertEquals("Sounds loaded", ShadowToast.getTextOfLatestToast());
        assertEquals("\u00a9 Example Apps", text(a, R.id.infoTxt));

        SoundPool notes = MainActivity.soundPool;
        SoundPool chords = MainActivity.chordPool;
        // Selects a different bass sound. Pausing and resuming makes the activity apply it: the
        // note pool is replaced, the chord pool is kept and the ready flag drops until the new
        // samples load.
        prefs().edit().putString("selectedsoundnumber2", "1").commit();
        controller.pause().resume();
        assertNotSame(notes, MainActivity.soundPool);
        assertSame(chords, MainActivity.chordPool);
        assertFalse(MainActivity.soundsReady);
        assertEquals("Loading sounds", text(a, R.id.infoTxt));
    }

    static int id(Object soundId) {
        return (Integer) soundId;
    }

    @Test
    public void playStepsThroughTheLineAtTempoAndStopEndsIt() throws Exception {
        // A 5 ms correction on every step, plus a 7 ms one on each fourth step; the text view
        // shows only the first.
        prefs().edit().putString("timingcorrection", "5").putString("timingcorrectioncycle", "7").commit();
        MainActivity a = start().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.timingText).getVisibility());
        assertEquals("Timing correction: 5ms", text(a, R.id.timingText));
        finishLoads(MainActivity.soundPool);
        a.findViewById(R.id.play).performClick();
        assertEquals("STOP", text(a, R.id.play));
        // one pass and the first note of the next: E2, G2, the rest P
        waitUntil(() -> played(MainActivity.soundPool).size() >= 4);
        String note = text(a, R.id.textChord);
        boolean shown = false;
        // Passes if any note view has a red background and holds the note that is shown in
        // textChord.
        for (ScaleSelectorView v : MainActivity.tracks) {
            int colour = ((ColorDrawable) v.highlightCheckBox.getBackground()).getColor();
            shown |= colour == android.graphics.Color.RED && v.selectedScale.equals(note);
        }
        assertTrue("the sounding note view is highlighted and its note shown: " + note, shown);
        stopAndWait(a);
        assertEquals("PLAY", text(a, R.id.play));

        List<ShadowSoundPool.Playback> notes = played(MainActivity.soundPool);
        // The held step plays nothing, so each four-step pass gives three plays: E2, G2 and the
        // rest P, which is why index i % 3 picks the expected sound.
        int[] line = {id(MainActivity.noteSounds.get("E2")), id(MainActivity.noteSounds.get("G2")), id(MainActivity.noteSounds.get("P"))};
        for (int i = 0; i < notes.size(); i++) {
            assertEquals(notes.toString(), line[i % 3], notes.get(i).soundId);
            // The rest is played at zero volume on the left channel, and the notes at full volume.
            assertEquals(i % 3 == 2 ? 0f : 1f, notes.get(i).leftVolume, 0f);
        }
        List<ShadowSoundPool.Playback> chords = played(MainActivity.chordPool);
        assertTrue(chords.size() >= 2);
        // One chord every two steps, so the plays alternate Em, C, Em and so on.
        for (int i = 0; i < chords.size(); i++) {
            assertEquals(id(MainActivity.harmonySounds.get(i % 2 == 0 ? "Em" : "C")), chords.get(i).soundId);
        }
        assertTrue(played(MainActivity.clickPool).isEmpty());
        // A step of 1/16 at 240 lasts 62 ms, less the 5 ms correction and on the last note the 7 ms
        // one; the time the step took before its wait comes off too.
        List<Long> waits = new ArrayList<>(RealSleep.waits);
        // Step i % 4 == 3 is the fourth note: 62 − 5 − 7 = 50 ms, and every other step has 62 − 5
        // = 57 ms. These are upper bounds because the time a step already took is subtracted.
        long longest = 0;
        for (int i = 0; i < waits.size(); i++) {
            assertTrue("wait " + i + ": " + waits, waits.get(i) <= (i % 4 == 3 ? 50 : 57));
            longest = Math.max(longest, waits.get(i));
        }
        // Proves the steps really waited: if most time were lost elsewhere, every wait would be
        // near zero.
        assertTrue(waits.toString(), longest > 40);
        // 150 ms is more than two steps of 62 ms, so any play still going would have added to the
        // pool.
        Thread.sleep(150);
        assertEquals(notes.size(), played(MainActivity.soundPool).size());
    }

    @Test
    public void restLinePlaysSilentlyAndPlayBeforeLoadingPlaysNothing() throws Exception {
        // All rests and no chord change. The loader tasks are queued and not run, so the first
        // play happens before any sounds exist.
        resetLine("P - P -", "- - - -");
        List<Runnable> loaders = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loaders::add);
        MainActivity a = start().get();
        a.findViewById(R.id.play).performClick();
        assertEquals("Sounds are not ready yet.", ShadowToast.getTextOfLatestToast());
        // Even with no sounds the sequence steps through the line, waiting each step and showing
        // the current note.
        waitUntil(() -> RealSleep.waits.size() >= 5);
        assertEquals("P", text(a, R.id.textChord));
        stopAndWait(a);

        // Running the queued tasks now creates and fills the pools after the activity has started.
        for (Runnable loader : loaders) loader.run();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.play).performClick();
        waitUntil(() -> played(MainActivity.soundPool).size() >= 3);
        stopAndWait(a);
        // Only the rest sound is played, at zero volume on both channels; the harmony line has no
        // chord, so the chord pool stays empty.
        for (ShadowSoundPool.Playback p : played(MainActivity.soundPool)) {
            assertEquals(id(MainActivity.noteSounds.get("P")), p.soundId);
            assertEquals(0f, p.leftVolume + p.rightVolume, 0f);
        }
        assertTrue(played(MainActivity.chordPool).isEmpty());
    }

    @Test
    public void checkBoxesSwitchMelodyChordsAndClick() throws Exception {
        MainActivity a = start().get();
        // These clicks flip the flags resetLine set: the melody is turned off and the click is
        // turned on, so only chords and clicks should sound.
        a.findViewById(R.id.soloLick).performClick();
        a.findViewById(R.id.soloScale).performClick();
        a.findViewById(R.id.play).performClick();
        waitUntil(() -> played(MainActivity.chordPool).size() >= 2);
        stopAndWait(a);
        assertTrue(played(MainActivity.soundPool).isEmpty());
        List<ShadowSoundPool.Playback> clicks = played(MainActivity.clickPool);
        assertFalse(clicks.isEmpty());
        for (ShadowSoundPool.Playback p : clicks) assertEquals(id(MainActivity.clickSounds.get("click")), p.soundId);
    }

    @Test
    public void leavingStopsPlaybackOnlyWithBackgroundPlayOff() throws Exception {
        // With background play on, pausing the activity must leave the sequence running; more than
        // one further play after the pause shows that it did.
        prefs().edit().putBoolean("backgroundplay", true).commit();
        ActivityController<MainActivity> controller = start();
        MainActivity a = controller.get();
        a.findViewById(R.id.play).performClick();
        controller.pause();
        int before = played(MainActivity.soundPool).size();
        waitUntil(() -> played(MainActivity.soundPool).size() > before + 1);
        assertTrue(a.chordPlayer.busy);

        // Turning the setting off and passing through resume and pause stops playback: the button
        // reads PLAY again and the worker ends, with no plays after that.
        prefs().edit().putBoolean("backgroundplay", false).commit();
        controller.resume().pause();
        assertEquals("PLAY", text(a, R.id.play));
        waitUntil(() -> !a.chordPlayer.busy);
        int after = played(MainActivity.soundPool).size();
        Thread.sleep(150);
        assertEquals(after, played(MainActivity.soundPool).size());
    }

    @Test
    public void calibrationFromTheMenuStoresItsCorrectionAndStops() throws Exception {
        // A stored 30 ms correction is read at start and then replaced by calibration.
        prefs().edit().putString("timingcorrection", "30").commit();
        MainActivity a = start().get();
        assertEquals(30, MainActivity.timingCorrectionMs);
        // The calibrate item raises the flag and starts playing. The test waits until the flag has
        // cleared and the worker has ended, then checks that the new value is stored as a string
        // and that the timing text shows only for a value above zero.
        shadowOf(a).clickMenuItem(R.id.calibrate);
        assertTrue(MainActivity.calibrate);
        assertEquals("STOP", text(a, R.id.play));
        waitUntil(() -> !MainActivity.calibrate && !a.chordPlayer.busy);
        assertEquals("PLAY", text(a, R.id.play));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Calibration finished"));
        int correction = MainActivity.timingCorrectionMs;
        assertTrue(correction >= 0 && correction < 80);
        assertEquals(String.valueOf(correction), prefs().getString("timingcorrection", ""));
        assertFalse(prefs().getBoolean("calibrate2", true));
        assertEquals(correction > 0 ? View.VISIBLE : View.GONE, a.findViewById(R.id.timingText).getVisibility());
        // At least sixteen steps waited during the calibration run.
        assertTrue(RealSleep.waits.size() >= 16);
    }
}
