/*
 * Helpers drive MainActivity in Robolectric the way a user would: start() stores string
 * preferences and builds a visible activity, answer() reads and confirms the newest dialog,
 * press() clicks a button found by its label, and notes() and chords() join the selected values of
 * the static MainActivity.tracks list. Each test composes through the menu, Compose or
 * confirmOverwrite, then checks that notes are offered, in range or in scale, and that texts and
 * preferences match what the tracks hold.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Composing on the main screen: recompose from the menu, the composer types, Generate with its
 * checked note views, and the harmony-only path. Composing is random, so these check rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeTest {
    /**
     * Chords the harmony may use with the default scale, E minor; '-' is included so steps left
     * without a chord pass.
     */
    static final List<String> E_MINOR_CHORDS = Arrays.asList("-", "Em", "G", "Am", "Bm", "C", "D");
    static final List<String> E_MINOR = Arrays.asList("E", "F#", "G", "A", "B", "C", "D");

    /**
     * Arguments are key, value pairs, committed before the activity is built so its creation reads
     * them; visible() attaches the views so clicks reach them.
     */
    static MainActivity start(String... prefs) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < prefs.length; i += 2) e.putString(prefs[i], prefs[i + 1]);
        e.commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * The message is read before the click because the click dismisses the dialog; idling then
     * runs what the answer posted.
     */
    static String answer(int which) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(d).getMessage().toString();
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }

    static void press(MainActivity a, String label) {
        // With no button of that label find returns null and performClick throws, so labels must
        // match the shown text exactly.
        find(a.findViewById(android.R.id.content), label).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child order; the first match wins.
     */
    static Button find(View v, String label) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    static String notes() {
        // Each value is followed by a space, the same form the text views and the melody and
        // harmony preferences hold, so the strings compare directly.
        StringBuilder s = new StringBuilder();
        for (ScaleSelectorView v : MainActivity.tracks) s.append(v.selectedScale).append(' ');
        return s.toString();
    }

    static String chords() {
        StringBuilder s = new StringBuilder();
        for (ScaleSelectorView v : MainActivity.tracks) s.append(v.selectedKey).append(' ');
        return s.toString();
    }

    static int pitch(ScaleSelectorView v) {
        // Rests and unparsed names give pitch 0, so callers take a pitch above 0 as a sounding
        // note.
        return new Note(v.selectedScale).pitch();
    }

    /** Every note shown is one the view offers and lies in low..high. */
    static void assertInRange(int low, int high) {
        for (ScaleSelectorView v : MainActivity.tracks) {
            assertTrue(v.selectedScale, v.scaleOptions.contains(v.selectedScale));
            // Rests skip the range test but must still be among the offered options.
            if (pitch(v) > 0) assertTrue(v.selectedScale + " outside " + low + ".." + high, pitch(v) >= low && pitch(v) <= high);
        }
    }

    @Test
    public void recomposeFromTheMenuShowsStoresAndRestoresTheLine() {
        MainActivity a = start("selectedcomposertype", "EXPERT", "selectedmode", "SOLO",
                "solobassmelodyrangeminnum", "40", "solobassmelodyrangemaxnum", "55");
        // This view is checked before recompose and ends unchecked, so recomposing clears the
        // checks.
        MainActivity.tracks.get(5).highlightCheckBox.setChecked(true);
        shadowOf(a).clickMenuItem(R.id.recompose);
        assertEquals(a.getString(R.string.recompose_question), answer(DialogInterface.BUTTON_POSITIVE));

        // EXPERT in SOLO keeps every note inside the stored 40..55 range, and the first step gets
        // both a note and a chord.
        assertInRange(40, 55);
        assertTrue(pitch(MainActivity.tracks.get(0)) > 0);
        assertNotEquals("-", MainActivity.tracks.get(0).selectedKey);
        assertFalse(MainActivity.tracks.get(5).checked);
        String notes = notes(), chords = chords();
        assertEquals(notes, ((TextView) a.findViewById(R.id.sct1)).getText().toString());
        assertEquals(chords, ((TextView) a.findViewById(R.id.notes1)).getText().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals(notes, prefs.getString("melody", ""));
        assertEquals(chords, prefs.getString("harmony", ""));

        // A new activity restores the same notes and chords from the melody and harmony
        // preferences.
        start();
        assertEquals(notes, notes());
        assertEquals(chords, chords());
    }

    @Test
    public void eachComposerTypeKeepsItsRulesInBothGenres() {
        // B minor: BASIC takes its first note from the tonic chord at octave 5 (B5, D5, F#5),
        // outside the ranges, and the view must offer it.
        MainActivity a = start("selectedscaleroot", "B", "selectedscale", "B-Minor",
                "groovebassmelodyrangeminnum", "33", "groovbassemelodyrangemaxnum", "47");
        for (String type : new String[] {"BASIC", "ADVANCED", "EXPERT"}) {
            for (String genre : new String[] {"GROOVE", "SOLO"}) {
                // Three runs per type and genre give the random composer more than one chance to
                // break a rule.
                for (int run = 0; run < 3; run++) {
                    // The static fields are set directly, so the next recompose uses them without
                    // going through preferences.
                    MainActivity.composerType = type;
                    MainActivity.genre = genre;
                    shadowOf(a).clickMenuItem(R.id.recompose);
                    answer(DialogInterface.BUTTON_POSITIVE);
                    ScaleSelectorView first = MainActivity.tracks.get(0);
                    assertTrue(type + " " + genre + ": " + notes(), pitch(first) > 0);
                    if (type.equals("BASIC")) {
                        assertEquals(notes(), 5, new Note(first.selectedScale).octave);
                    } else if (genre.equals("GROOVE")) {
                        assertInRange(33, 47);
                    } else {
                        // No solo range is stored here, so SOLO is held to 38..62.
                        assertInRange(38, 62);
                    }
                }
            }
        }
    }

    @Test
    public void aiComposerTypesFillFromTheirEncodersAndRefuseHarmonyOnly() {
        MainActivity a = start("selectedcomposertype", "AI MELODY");
        shadowOf(a).clickMenuItem(R.id.recompose);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The model's notes are placed in the scale; the harmony is composed.
        assertEquals(16, MainActivity.tracks.size());
        assertInScale(E_MINOR);
        // At least one digit means at least one sounding note was placed.
        assertTrue(notes(), notes().matches(".*\\d.*"));
        assertEquals("Em", MainActivity.tracks.get(0).selectedKey);
        assertTrue(((TextView) a.findViewById(R.id.sct1)).getText().toString().startsWith(notes()));

        // The harmony-only path is refused for AI MELODY, and the first chord stays Em.
        a.confirmOverwrite(true);
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).startsWith("Artificial Intelligence Composer"));
        assertEquals("Em", MainActivity.tracks.get(0).selectedKey);

        MainActivity.composerType = "AI COMPOSER";
        MainActivity.addHarmonyForAi = false;
        shadowOf(a).clickMenuItem(R.id.recompose);
        answer(DialogInterface.BUTTON_POSITIVE);
        // With harmony for AI turned off, every step keeps the '-' chord: 16 of them, each with a
        // trailing space.
        assertEquals("- - - - - - - - - - - - - - - - ", chords());

        // performClick toggles each checkbox as a tap would.
        MainActivity.tracks.get(2).highlightCheckBox.performClick();
        MainActivity.tracks.get(7).highlightCheckBox.performClick();
        press(a, "Compose");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Both checked steps sound after Compose, still within E minor.
        assertTrue(notes(), pitch(MainActivity.tracks.get(2)) > 0 && pitch(MainActivity.tracks.get(7)) > 0);
        assertInScale(E_MINOR);
    }

    /** Every note shown is one the view offers, and every sounding note is of the scale. */
    static void assertInScale(List<String> scale) {
        for (ScaleSelectorView v : MainActivity.tracks) {
            assertTrue(v.selectedScale, v.scaleOptions.contains(v.selectedScale));
            String name = v.selectedScale.replaceAll("\\d", "");
            if (pitch(v) > 0) assertTrue(notes(), scale.contains(name));
        }
    }

    @Test
    public void scaleTypesOfferAndComposeTheirOwnNotes() {
        // Each scale type is paired with the notes expected from root E; Bebop Dominant has eight.
        String[][] scales = {{"Phrygian", "E F G A B C D"}, {"Bebop Dominant", "E F# G# A B C# D D#"},
                {"Enigmatic", "E F G# A# C D D#"}};
        for (String[] scale : scales) {
            // A fresh activity per scale, with root, scale name and scale type stored before it
            // starts.
            MainActivity a = start("selectedscaleroot", "E", "selectedscale", "E-" + scale[0], "selectedscaletype", scale[0]);
            List<String> notes = Arrays.asList(scale[1].split(" "));
            TreeSet<String> offered = new TreeSet<>();
            // Dropping the octave digits and collecting into a TreeSet removes repeats and order,
            // so the offered pitch classes compare as a set.
            for (String option : MainActivity.tracks.get(0).scaleOptions) offered.add(option.replaceAll("\\d", ""));
            // '-' and 'P' are rest options, not notes of the scale.
            offered.removeAll(Arrays.asList("-", "P"));
            assertEquals(new TreeSet<>(notes), offered);
            for (int run = 0; run < 3; run++) {
                shadowOf(a).clickMenuItem(R.id.recompose);
                answer(DialogInterface.BUTTON_POSITIVE);
                assertInScale(notes);
            }
        }
    }

    @Test
    public void generateComposesTheCheckedNoteViewsOnly() {
        MainActivity a = start();
        String before = notes();
        MainActivity.tracks.get(1).highlightCheckBox.performClick();
        MainActivity.tracks.get(9).highlightCheckBox.performClick();
        press(a, "Compose");
        // The composer_mismatch question comes first; answering yes goes on to compose.
        assertEquals(a.getString(R.string.composer_mismatch), answer(DialogInterface.BUTTON_POSITIVE));
        String[] was = before.split(" "), now = notes().split(" ");
        // Only steps 1 and 9 change and now sound; every other step keeps its text.
        for (int i = 0; i < 16; i++) {
            if (i == 1 || i == 9) assertTrue(now[i], pitch(MainActivity.tracks.get(i)) > 0);
            else assertEquals(was[i], now[i]);
        }
        // Composed notes stay in 28..52 here, with no range stored.
        assertInRange(28, 52);

        // Every note view checked: all are composed, and they stay checked.
        press(a, "Check");
        press(a, "Compose");
        answer(DialogInterface.BUTTON_POSITIVE);
        for (ScaleSelectorView v : MainActivity.tracks) {
            assertTrue(v.checked);
            assertTrue(notes(), pitch(v) > 0);
        }
        assertInRange(28, 52);

        // Checked views among rests: only they are composed.
        press(a, "Uncheck");
        // Clear asks for confirmation and leaves the line as rests, so only the two checked views
        // can sound afterwards.
        press(a, "Clear");
        answer(DialogInterface.BUTTON_POSITIVE);
        MainActivity.tracks.get(3).highlightCheckBox.performClick();
        MainActivity.tracks.get(12).highlightCheckBox.performClick();
        press(a, "Compose");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Sounding must hold exactly for steps 3 and 12.
        for (int i = 0; i < 16; i++) assertEquals(notes(), i == 3 || i == 12, pitch(MainActivity.tracks.get(i)) > 0);

        // None checked: the whole line is composed, and the first note always sounds.
        press(a, "Uncheck");
        press(a, "Compose");
        // With nothing checked, the composer_mismatch2 question comes instead, and the whole line
        // is composed and stored under melody.
        assertEquals(a.getString(R.string.composer_mismatch2), answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(pitch(MainActivity.tracks.get(0)) > 0);
        assertInRange(28, 52);
        assertEquals(notes(), PreferenceManager.getDefaultSharedPreferences(a).getString("melody", ""));
    }

    @Test
    public void harmonyOnlyComposesChordsOfTheScaleAndKeepsTheNotes() {
        MainActivity a = start();
        String notes = notes();
        // confirmOverwrite(true) takes the harmony-only path; its chord_pick_no question is
        // answered yes.
        a.confirmOverwrite(true);
        assertEquals(a.getString(R.string.chord_pick_no), answer(DialogInterface.BUTTON_POSITIVE));
        // The notes stay the same; only the chords change, all from E minor.
        assertEquals(notes, notes());
        assertNotEquals("-", MainActivity.tracks.get(0).selectedKey);
        for (ScaleSelectorView v : MainActivity.tracks) assertTrue(v.selectedKey, E_MINOR_CHORDS.contains(v.selectedKey));
        // The harmony text view and the harmony preference both begin with the chords the tracks
        // hold.
        String shown = ((TextView) a.findViewById(R.id.realefinalharmony)).getText().toString();
        assertTrue(shown, shown.startsWith(chords()));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getString("harmony", "").startsWith(chords()));

        // With checked views, only they get new chords.
        String[] was = chords().split(" ");
        MainActivity.tracks.get(4).highlightCheckBox.performClick();
        // With a checked view the question becomes partial_replacement, and only that step may get
        // a new chord.
        a.confirmOverwrite(true);
        assertEquals(a.getString(R.string.partial_replacement), answer(DialogInterface.BUTTON_POSITIVE));
        String[] now = chords().split(" ");
        for (int i = 0; i < 16; i++) if (i != 4) assertEquals(was[i], now[i]);
        assertTrue(E_MINOR_CHORDS.contains(now[4]));
    }
}
