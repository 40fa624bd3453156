/*
 * Runs MainActivity on the native PlayerJNI instead of the fallback player. A shadowed
 * AudioManager reports an output sample rate so the player can start, and RecordingPlayer logs
 * every trigger and gain call before passing it on. One test checks that loading ends with the
 * sounds-ready flag and toast, that play triggers the line's note and chord sounds in order, and
 * that changing the sound reloads the tracks. The other test checks that each volume preference
 * reaches the gains of the matching tracks.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.minevan.mylibrary.PlayerJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The native player path. Robolectric's AudioManager gives no output sample rate, so this shadow
 * gives one and PlayerJNI starts on the stand-in library from the pom's java.library.path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlaybackTest.RealSleep.class, NativePlayerTest.DeviceAudio.class})
public class NativePlayerTest {

    @Implements(AudioManager.class)
    public static class DeviceAudio extends ShadowAudioManager {
        @Implementation
        protected String getProperty(String key) {
            // Only the output sample rate key is answered with 48000; every other property key
            // gets 256.
            return AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE.equals(key) ? "48000" : "256";
        }
    }

    /** Notes what the app asks of the player, then passes it on. */
    static class RecordingPlayer extends PlayerJNI {
        /**
         * The list is synchronized because the test polls and copies it while the player is still
         * being called.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        RecordingPlayer(Context context) {
            super(context, 2, 1);
        }

        @Override
        public void triggerSound(int num) {
            calls.add("on " + num);
            super.triggerSound(num);
        }

        @Override
        public void setGain(int track, float gain) {
            calls.add("gain " + track + " " + gain);
            super.setGain(track, gain);
        }
    }

    @Before
    public void setUp() {
        PlaybackTest.resetLine("E2 G2 - P", "Em - C Am");
    }

    // Builds the gain calls expected for every track value in a sound map, in the same "gain track
    // gain" form that RecordingPlayer records; for example, track 43 at 0.5f gives "gain 43 0.5".
    static List<String> gainsFor(Map<?, ?> tracks, float gain) {
        List<String> calls = new ArrayList<>();
        for (Object track : tracks.values()) calls.add("gain " + track + " " + gain);
        return calls;
    }

    // Copies and then clears the recording, so each preference change is checked on its own. Both
    // lists are sorted because map iteration order and call order need not match.
    static void assertGains(RecordingPlayer player, List<String> expected) {
        List<String> calls = new ArrayList<>(player.calls);
        player.calls.clear();
        Collections.sort(expected);
        Collections.sort(calls);
        assertEquals(expected, calls);
    }

    @Test
    public void chordHelperLoadsThePlayerAndPlayTriggersTheLine() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Only create() has run at this point, so the loading text is still on screen; the later
        // start, resume and looper idle let loading finish.
        MainActivity a = PlaybackTest.last = controller.get();
        assertFalse(MainActivity.playerFallback);
        assertEquals("Loading sounds...", PlaybackTest.text(a, R.id.text));
        controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivity.soundsReady);
        assertEquals("REAL BASS GUITAR loaded", ShadowToast.getTextOfLatestToast());
        assertEquals("\u00a9 Example Apps", PlaybackTest.text(a, R.id.text));
        // tracks as ChordHelper hands them out: chords from 0, the plain notes from 27
        assertEquals(0, MainActivity.harmonySounds.get("C"));
        assertEquals(43, MainActivity.noteSounds.get("E2"));

        RecordingPlayer player = new RecordingPlayer(a);
        MainActivity.player = player;
        a.findViewById(R.id.play).performClick();
        // Waits for at least nine calls, then compares only the first six triggers. The line "E2
        // G2 - P" with chords "Em - C Am" gives E2 and Em on step 0, G2 on step 1, only C on step
        // 2 and only Am on step 3. E2 then starts the line again; the rests "-" and "P" trigger no
        // note.
        PlaybackTest.waitUntil(() -> player.calls.size() >= 9);
        PlaybackTest.stopAndWait(a);
        List<String> on = new ArrayList<>();
        for (String call : new ArrayList<>(player.calls)) if (call.startsWith("on ")) on.add(call);
        assertEquals(List.of("on " + MainActivity.noteSounds.get("E2"), "on " + MainActivity.harmonySounds.get("Em"),
                "on " + MainActivity.noteSounds.get("G2"), "on " + MainActivity.harmonySounds.get("C"),
                "on " + MainActivity.harmonySounds.get("Am"), "on " + MainActivity.noteSounds.get("E2")), on.subList(0, 6));

        // Cleared here so the count below holds only the calls made by the reload.
        player.calls.clear();
        PlaybackTest.prefs().edit().putString("selectedsoundnumber2", "1").commit();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("REAL DISTORTED BASS GUITAR loaded", ShadowToast.getTextOfLatestToast());
        // ChordHelper loads all 253 tracks again, each with its gain
        assertEquals(253, player.calls.size());
    }

    @Test
    public void volumeSettingsGoThroughTheGains() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecordingPlayer player = new RecordingPlayer(a);
        MainActivity.player = player;
        // The settings screen is opened before the preference edits, and each commit is then
        // checked against the gain calls it caused.
        Robolectric.buildActivity(SettingsActivity2.class).setup();
        PlaybackTest.prefs().edit().putString("melodyvolume", "50").commit();
        // A melody volume of "50" becomes gain 0.5f on every note track.
        assertGains(player, gainsFor(MainActivity.noteSounds, 0.5f));
        // chords and clicks share one accompaniment update
        PlaybackTest.prefs().edit().putString("harmonyvolume", "40").commit();
        List<String> accompaniment = gainsFor(MainActivity.harmonySounds, 0.4f);
        accompaniment.addAll(gainsFor(MainActivity.clickSounds, 1f));
        assertGains(player, accompaniment);
        // Raising only the rhythm volume still resends the chord gains at 0.4f, alongside 0.3f for
        // every click track.
        PlaybackTest.prefs().edit().putString("rhythmvolume", "30").commit();
        accompaniment = gainsFor(MainActivity.harmonySounds, 0.4f);
        accompaniment.addAll(gainsFor(MainActivity.clickSounds, 0.3f));
        assertGains(player, accompaniment);
    }
}
