/*
 * Robolectric tests that edit the bass line through the main screen's widgets. They check
 * MainActivity's shared static state (melody, harmony, articulation text, genre, scale, note type,
 * tempo) and each ScaleSelectorView. The helpers read a spinner's adapter items and select an item
 * by its text. line() clears everything through the confirmed Clear dialog and then places one
 * note on chosen steps, so each compose pass starts from a known line. The technique flags are
 * switched on before every test because the techniques a view offers depend on them.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Editing the bass line on the main screen: the note views' own choices and lists, the buttons,
 * AutoSlap, the articulation passes, and the genre, root, scale, note length and tempo choices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteEditTest {

    @Before
    public void enableTechniques() {
        // These flags are static and outlive a test, so they are set again here; the first test
        // turns muted off itself.
        MainActivity.harmonicsEnabled = MainActivity.mutedEnabled = MainActivity.slideEnabled = true;
        MainActivity.slapEnabled = MainActivity.popEnabled = true;
    }

    /**
     * Returns the note view for step i from MainActivity.tracks.
     */
    static ScaleSelectorView view(int i) {
        return MainActivity.tracks.get(i);
    }

    static List<String> items(Spinner s) {
        List<String> l = new ArrayList<>();
        SpinnerAdapter ad = s.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) l.add(ad.getItem(i).toString());
        return l;
    }

    static void pick(Spinner s, String item) {
        // Selects an item by its visible text, because item positions shift as the scale and
        // tuning change.
        s.setSelection(items(s).indexOf(item));
    }

    /** Only the given views hold the given note; all others are rests. */
    static void line(MainActivity a, String note, int... at) {
        // Unchecks every view and confirms Clear so all steps become rests, then sets the note
        // only on the listed steps. For example, line(a, "G2", 6, 7) leaves G2 on steps 6 and 7.
        ComposeTest.press(a, "Uncheck");
        ComposeTest.press(a, "Clear");
        ComposeTest.answer(DialogInterface.BUTTON_POSITIVE);
        for (int i : at) pick(view(i).scaleSpinner, note);
    }

    @Test
    public void noteViewChoicesFollowTheScaleTheLowestStringAndTheTechniques() {
        MainActivity.mutedEnabled = false;
        // With a fifth string tuned to A1, the note list starts with "-" and "P", then A1 as the
        // lowest note, and ends at B5. F2 is missing because it lies outside the current scale.
        MainActivity a = ComposeTest.start("string5", "A1");
        ScaleSelectorView v = view(3);
        List<String> notes = items(v.scaleSpinner);
        assertEquals("-", notes.get(0));
        assertEquals("P", notes.get(1));
        assertEquals("A1", notes.get(2));
        assertEquals("B5", notes.get(notes.size() - 1));
        assertFalse(notes.contains("F2"));

        pick(v.scaleSpinner, "B2");
        pick(v.keySpinner, "Am");
        assertEquals("B2", v.selectedScale);
        assertEquals("B2", MainActivity.melody.split(" ")[3]);
        assertEquals("Am", MainActivity.harmony.split(" ")[3]);
        // Muted is disabled, so M is not offered. NH is missing for B2 but appears once E3 is
        // picked, so the harmonic choice depends on the note.
        assertFalse(items(v.techniqueSpinner).contains("M"));
        assertFalse(items(v.techniqueSpinner).contains("NH"));
        pick(v.scaleSpinner, "E3");
        assertTrue(items(v.techniqueSpinner).contains("NH"));
        pick(v.techniqueSpinner, "NH");
        // A picked technique is written into the same step of the space-separated articulation
        // text.
        assertEquals("NH", MainActivity.articulationText.split(" ")[3]);

        v.highlightCheckBox.performClick();
        assertTrue(v.checked);
    }

    @Test
    public void buttonsCheckUncheckAndClearAfterTheirConfirmation() {
        MainActivity a = ComposeTest.start();
        ComposeTest.press(a, "Check");
        for (ScaleSelectorView v : MainActivity.tracks) assertTrue(v.checked);
        ComposeTest.press(a, "Uncheck");
        for (ScaleSelectorView v : MainActivity.tracks) assertFalse(v.checked);

        // Taken before the dialogs; answering no to both warnings must leave notes and chords
        // unchanged.
        String notes = ComposeTest.notes(), chords = ComposeTest.chords();
        ComposeTest.press(a, "Chords");
        assertEquals(a.getString(R.string.warning_clear_harmony), ComposeTest.answer(DialogInterface.BUTTON_NEGATIVE));
        ComposeTest.press(a, "Clear");
        assertEquals(a.getString(R.string.warning_clear_scales), ComposeTest.answer(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(notes, ComposeTest.notes());
        assertEquals(chords, ComposeTest.chords());

        ComposeTest.press(a, "Chords");
        ComposeTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(notes, ComposeTest.notes());
        // Clearing the chords gives 16 rests, each followed by a space, while the notes stay as
        // they were.
        assertEquals("- - - - - - - - - - - - - - - - ", ComposeTest.chords());
        // Step 8 is muted before Clear to show that Clear resets the technique as well as the
        // note.
        pick(view(8).techniqueSpinner, "M");
        ComposeTest.press(a, "Clear");
        ComposeTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("- - - - - - - - - - - - - - - - ", ComposeTest.notes());
        assertEquals("-", view(8).selectedTechnique);
    }

    @Test
    public void autoSlapGivesEachPlayedNoteThumbOrPopAndUncheckingTakesThemBack() {
        MainActivity a = ComposeTest.start();
        // The fretboard finds each note's string as it draws.
        a.fretboardView.draw(new Canvas(Bitmap.createBitmap(800, 120, Bitmap.Config.ARGB_8888)));
        // The bitmap draw above has to come first, because the expected techniques below depend on
        // the string index that the draw stores in frets[0].
        CheckBox slap = a.findViewById(R.id.makeslap);
        slap.performClick();
        for (ScaleSelectorView v : MainActivity.tracks) {
            // Rests stay "-". A note on string index 3 or higher expects T and one on a higher
            // string expects P; for example, frets {3, x} gives T and {2, x} gives P.
            String expected = v.selectedScale.equals("-") ? "-" : v.frets[0] >= 3 ? "T" : "P";
            assertEquals(v.selectedScale, expected, v.selectedTechnique);
        }
        // Both the AutoSlap state and the resulting articulation text are saved to the default
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("makeslap", false));
        assertEquals(MainActivity.articulationText, PreferenceManager.getDefaultSharedPreferences(a).getString("articulation", ""));

        slap.performClick();
        for (ScaleSelectorView v : MainActivity.tracks) assertEquals("-", v.selectedTechnique);
        assertFalse(MainActivity.makeSlap);
    }

    @Test
    public void articulationPassesMarkRepeatsInGrooveAndAccentsInSolo() {
        MainActivity a = ComposeTest.start();
        // Only steps 6 and 7 hold G2 and only step 8 is checked. A plain compose leaves step 6
        // without a technique.
        line(a, "G2", 6, 7);
        view(8).highlightCheckBox.performClick();
        ComposeTest.press(a, "Compose");
        ComposeTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("-", view(6).selectedTechnique);

        // With postProcessRiff set, the same line gets M on both repeated G2 steps.
        MainActivity.postProcessRiff = true;
        ComposeTest.press(a, "Compose");
        ComposeTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("M", view(6).selectedTechnique);
        assertEquals("M", view(7).selectedTechnique);

        // SOLO: a played note after two rests may become S, and in the second half one before two
        // rests that can ring as a harmonic may become NH; each by a coin toss.
        pick((Spinner) a.findViewById(R.id.segment), "Solo");
        // E3 goes on steps 5, 8, 11 and 14, each preceded by two rests, and only step 0 is
        // checked.
        line(a, "E3", 5, 8, 11, 14);
        view(0).highlightCheckBox.performClick();
        ComposeTest.press(a, "Compose");
        ComposeTest.answer(DialogInterface.BUTTON_POSITIVE);
        // Without autoFillEnabled, the solo pass adds no S at all.
        assertFalse(MainActivity.articulationText, MainActivity.articulationText.contains("S"));
        MainActivity.autoFillEnabled = true;
        // Because each mark depends on a coin toss, compose is retried up to 20 times until both S
        // and NH appear. The loop below checks where they landed: S may sit on any of the four
        // notes, and NH only on 8 or 11. These are the second-half notes followed by two rests,
        // since step 14 has just one step after it.
        for (int run = 0; run < 20 && !(MainActivity.articulationText.contains("S ") && MainActivity.articulationText.contains("NH")); run++) {
            ComposeTest.press(a, "Compose");
            ComposeTest.answer(DialogInterface.BUTTON_POSITIVE);
        }
        for (int i = 0; i < 16; i++) {
            String t = view(i).selectedTechnique;
            if (t.equals("S")) assertTrue("S at " + i, i == 5 || i == 8 || i == 11 || i == 14);
            if (t.equals("NH")) assertTrue("NH at " + i, i == 8 || i == 11);
        }
        assertTrue(MainActivity.articulationText, MainActivity.articulationText.contains("S "));
        assertTrue(MainActivity.articulationText, MainActivity.articulationText.contains("NH"));
    }

    @Test
    public void genreRootScaleLengthAndTempoChoices() {
        MainActivity a = ComposeTest.start();
        // The first, restored root selection keeps the stored harmony.
        assertEquals("Em", view(0).selectedKey);
        assertEquals("D", view(8).selectedKey);

        // Root A clears the chords and keeps only notes that fit the scale; C2 is offered but C#2
        // is not, as the scale type is still minor.
        pick((Spinner) a.findViewById(R.id.noterootchoice), "A");
        assertEquals("- - - - - - - - - - - - - - - - ", ComposeTest.chords());
        assertEquals("E2 - G2 - G2 - G2 E2 - - - - - - - D2 ", ComposeTest.notes());
        assertTrue(items(view(0).scaleSpinner).contains("C2"));
        assertFalse(items(view(0).scaleSpinner).contains("C#2"));

        // Major gives "A-Major" and offers C#2. Every G2 step is removed, because G is not in A
        // major while E and D are.
        pick((Spinner) a.findViewById(R.id.scaletype), "Major");
        assertEquals("A-Major", MainActivity.selectedScale);
        assertTrue(items(view(0).scaleSpinner).contains("C#2"));
        assertEquals("E2 - - - - - - E2 - - - - - - - D2 ", ComposeTest.notes());

        pick((Spinner) a.findViewById(R.id.segment), "Solo");
        assertEquals("SOLO", MainActivity.genre);

        // Note length sets the bar the composer counts beats in: in 1/16 step 8 is a half bar.
        pick((Spinner) a.findViewById(R.id.choicenote), "1/16");
        assertEquals(16, MainActivity.noteType);
        ComposeTest.press(a, "Check");
        ComposeTest.press(a, "Compose");
        ComposeTest.answer(DialogInterface.BUTTON_POSITIVE);
        // With the note type at 16 and every view checked, compose gives step 0 a countB of 8 and
        // step 8 a countB of 4.
        assertEquals(8, view(0).countB);
        assertEquals(4, view(8).countB);

        NumberPicker tempo = a.findViewById(R.id.tempopiker);
        assertEquals(108, tempo.getValue());
        // NumberPicker.setValue does not notify its listener, so the test fires the listener
        // directly with 108 to 140 and checks that the value reaches MainActivity.tempo.
        shadowOf(tempo).getOnValueChangeListener().onValueChange(tempo, 108, 140);
        assertEquals(140, MainActivity.tempo);
    }
}
