/*
 * Robolectric tests for the settings screen opened from the main menu, and for what MainActivity
 * re-reads from preferences when it is paused and resumed. Each test builds a fresh activity with
 * no native player; the After method clears the player again and sets slapEnabled back to true.
 * comeBack drives the pause and resume that make the activity re-read its settings, and the tests
 * then check its statics, views and window flags.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevan.mylibrary.PlayerJNI;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen, and what the main screen applies from it when it comes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox StartTest uses: the native stand-in loads in one only
public class SettingsTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void start() {
        // Cleared before setup so each activity starts without a player left over from another
        // test.
        MainActivity.player = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @After
    public void restore() {
        MainActivity.player = null;
        MainActivity.slapEnabled = true;
    }

    void comeBack() {
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsItemShowsTheScreenWithTheAppLabelsAndAVolumeChangeSetsTheGain() {
        final Map<Integer, Float> gains = new HashMap<>();
        // A native player whose gains can be read (Robolectric reports no output sample rate).
        MainActivity.player = new PlayerJNI(new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return new AudioManager() {
                    @Override
                    public String getProperty(String key) {
                        return "48000";
                    }
                };
            }
        }, 2, 1) {
            @Override
            public void setGain(int id, float gain) {
                gains.put(id, gain);
            }
        };
        // Distinct ids for one note and one chord, so the recorded gains show which volume reached
        // which sound.
        MainActivity.noteSounds.put("E2", 1001);
        MainActivity.harmonySounds.put("Em", 1002);

        shadowOf(activity).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the settings activity from the intent that the menu click started.
        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

        ListPreference click = (ListPreference) fragment.findPreference("soundclick");
        assertEquals(MainActivity.clickSoundB, click.getTitle());
        assertArrayEquals(new String[] {"Click", "Click 2", "Note"}, click.getEntries());
        ListPreference sound = (ListPreference) fragment.findPreference("selectedsoundnumber2");
        assertEquals(MainActivity.bassInstrumentLabel, sound.getTitle());
        assertArrayEquals(MainActivity.bassInstrumentEntries, sound.getEntries());
        assertEquals(1, sound.getEntries().length);
        ListPreference melody = (ListPreference) fragment.findPreference("melodyvolume");
        // The summary shows the default volume of 100.
        assertEquals("Melody volume  - 100", melody.getSummary());

        // Percent to gain: 50 becomes 0.5 for the note sound and 30 becomes 0.3 for the chord
        // sound.
        melody.setValue("50");
        ((ListPreference) fragment.findPreference("harmonyvolume")).setValue("30");
        assertEquals(0.5f, gains.get(1001), 0.001f);
        assertEquals(0.3f, gains.get(1002), 0.001f);
    }

    @Test
    public void aChangeShowsOnReturn() {
        ScaleSelectorView firstNote = MainActivity.tracks.get(0);
        prefs.edit().putString("notesnumber", "8").putString("notesnumberinrow", "4")
                .putString("fretsnumber", "12").putString("string1", "C3")
                .putString("basicstrongrootfactor", "5").putString("solobassmelodyrangeminnum", "40")
                .putString("melodyvolume", "40").putString("timingcorrection", "15")
                .putBoolean("keepscreenon", true).commit();
        // Eight notes at four per row: the note list is rebuilt as new views in 8 / 4 = 2 rows,
        // with 12 frets and the screen kept on.
        comeBack();

        assertEquals(8, MainActivity.tracks.size());
        assertNotSame(firstNote, MainActivity.tracks.get(0));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.noteslist)).getChildCount());
        assertEquals(12, activity.fretboardView.maxFret);
        assertEquals("C3", MainActivity.string1Note);
        assertEquals(5, MainActivity.rootFactor);
        assertEquals(40, MainActivity.soloMelodyMin);
        assertEquals(40, MainActivity.melodyVolume);
        TextView timing = activity.findViewById(R.id.timingText);
        assertEquals(View.VISIBLE, timing.getVisibility());
        assertEquals("Timing correction: 15ms", timing.getText().toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void emptyAndOutOfRangeValuesOnReturn() {
        // A correction is stored and applied first, so the later empty value shows whether it
        // hides the timing text; it stays visible.
        prefs.edit().putString("timingcorrection", "15").commit();
        comeBack();
        prefs.edit().putString("timingcorrection", "").putString("notesnumber", "")
                .putString("fretsnumber", "30").putString("basicstrong3factor", "11")
                .putString("melodyvolume", "").commit();
        comeBack();

        // An empty note count falls back to 16, 30 frets become 24, a third factor of 11 becomes
        // 2, and an empty melody volume becomes 100.
        assertEquals(16, MainActivity.tracks.size());
        assertEquals(24, activity.fretboardView.maxFret);
        assertEquals(2, MainActivity.thirdFactor);
        assertEquals(100, MainActivity.melodyVolume);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timingText).getVisibility());
    }
}
