package com.minevan.bassengineerlite;

import ads.AdsPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import java.util.ArrayList;

public class MainActivity extends Activity {

    Resources resources;

    private Context mContext;
    AdView mAdView;

    // SOUND
    static SoundPool sp;

    /**
     * Static fields are shared by every instance of this activity and persist for the life of the
     * process.
     */
    static int noteType = 8;

    static String melody = "";

    static String harmony = "";

    static String articulation = "";

    static boolean postProcessRiff;
    static boolean autoFillEnabled;

    AdsPreferences aPreferences;

    /**
     * Indexed by position; the chord-pattern methods read spinners.get(0), so the list must not be
     * empty.
     */
    public static ArrayList<ScaleSelectorView> spinners;


    MelodyComposerFactory factory;


    static String scaleRoot;
    static String scaleChords;

    static String composerType = "ADVANCED";

    static String rootNote = "D3";

    static int currentVolume1 = 100;

    static String harmonyVolumeB = "Harmony volume";

    static String keepScreenOn = "Keep screen on";

    static boolean autoModeOn;
    static boolean autoNotesMode;
    static boolean soloModeOn;
    static boolean guitarModeOn;
    static int soloMelodyMax = 62;               // Upper note bound for applyChordPattern
    static int grooveMelodyMin = 28;             // Lower note bound for applyChordPatternAdvanced
    static int grooveMelodyMax = 52;             // Upper note bound for applyChordPatternAdvanced
    static int lowerBound1 = 38;                 // Lower note bound for applyChordPattern

    static String thirdStringLabel = "3rd string";

    static boolean defaultEnabled = true;

    boolean harmonyPending = false;
    boolean isHarmonyLocked = false;


    int noteOctave = 34;

    String language = "";

    // TASKS
    SoundLoadTask backgroundMusic = null;
    SampleLoader loadSounds = null;
    AdsManager checkLicense = null;

    Menu menu = null;

    int playableNoteCount = 0;
    int voiceCount = 4;

    boolean isLoopEnabled = false;
    boolean isRecording = false;


    int chordRoot = 0;
    String triadMode = "MAJOR";

    /**
     * Builds the note strings from all spinners, regenerates the checked or flagged ones through
     * BassLineGenerator, then shows and saves melody, harmony and articulation.
     */
    public void applyChordPattern() {

        int b = 0;
        boolean flagAll = false;
        boolean flagLastModified = false;


        for (int a = 0; a < spinners.size(); a++) {

            try {

                // b counts checked spinners. flagLastModified records whether any unchecked
                // spinner still holds a real note; "-" and "P" do not count.
                if (spinners.get(a).checked) b++;
                if (!spinners.get(a).checked && !spinners.get(a).selectedScale.equals("-") && !spinners.get(a).selectedScale.equals("P"))
                    flagLastModified = true;


            } catch (Exception e) {
            }
        }

        String acceptChord = "";

        // Nothing checked: the whole line is regenerated, and acceptChord becomes the mask read
        // per spinner below.
        if (b == 0) {
            flagAll = true;
            prepareNotes();
            acceptChord = buildNoteMask(8);
        }

        // Some spinners checked and no unchecked real notes: flagS mirrors checked. If an
        // unchecked spinner holds a note, flagS is left as it was.
        if (b != 0 && !flagLastModified) {

            prepareNotes();

            for (int h = 0; h < spinners.size(); h++) {
                if (spinners.get(h).checked) spinners.get(h).flagS = true;
                else spinners.get(h).flagS = false;
            }

        }


        // Notes are limited to lowerBound1..soloMelodyMax, 38..62 with the defaults, with
        // fallbackSpan 4.
        BassLineGenerator pm = new BassLineGenerator(this, composerType);

        pm.rangeLimited = true;
        pm.rangeLow = lowerBound1;
        pm.rangeHigh = soloMelodyMax;
        pm.maxSpan = 6;
        pm.fallbackSpan = 4;

        melody = "";
        harmony = "";
        articulation = "";
        String tempo = "";

        String currentChord = "";


        for (int a = 0; a < spinners.size(); a++) {

            // A spinner is fixed when it is unchecked and its mask token is not "1". Fixed
            // spinners pass their note in tempo and the rest pass "*". The mask must have at least
            // one space-separated token per spinner, since it is indexed by a.
            if (!spinners.get(a).checked && (acceptChord.equals("") || !acceptChord.split(" ")[a].equals("1"))) {

                melody = melody + spinners.get(a).selectedScale + " ";
                tempo = tempo + spinners.get(a).selectedScale + " ";
                currentChord = currentChord + spinners.get(a).selectedKey + " ";
                harmony = harmony + spinners.get(a).selectedKey + " ";

            } else {

                melody = melody + spinners.get(a).selectedScale + " ";
                tempo = tempo + "* ";
                currentChord = currentChord + spinners.get(a).selectedKey + " ";
                harmony = harmony + spinners.get(a).selectedKey + " ";
            }

            articulation = articulation + spinners.get(a).selectedTechnique + " ";


        }

        pm.configure(melody, harmony, scaleRoot, scaleChords, tempo, currentChord, acceptChord, "", noteType, flagAll);


        // Spinner 0 is handled here because the loop below stops at h > 0.
        if (spinners.get(0).checked || (b == 0 && spinners.get(0).flagS)) {

            spinners.get(0).updateScaleFromData(pm);
            spinners.get(0).flagS = false;

        }


        // PROCESS NOTES
        for (int a = 8; a >= 0; a--) {

            // Spinners are updated in descending countB, from 8 down to 0, and within each pass
            // from the last index down to 1. A countB outside 0..8 is never updated. An exception
            // ends only the current countB pass.
            try {

                for (int h = spinners.size() - 1; h > 0; h--) {

                    // When nothing is checked, only spinners whose flagS is already set take part.
                    boolean condition = b == 0 && spinners.get(h).flagS;

                    if (spinners.get(h).countB == a && (spinners.get(h).checked || condition)) {

                        spinners.get(h).updateScaleFromData(pm);
                        // Clearing flagS means a spinner picked through flagS alone is not picked
                        // again in a later pass.
                        spinners.get(h).flagS = false;
                    }

                }
            } catch (Exception e) {
            }


        }

        if (autoFillEnabled) applyAutoFill();


        TextView t1 = (TextView) findViewById(R.id.sct1);
        t1.setText(melody);

        TextView t2 = (TextView) findViewById(R.id.notes1);
        t2.setText(harmony);

        // Save
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        editor.putString("melody", melody);
        editor.putString("harmony", harmony);
        editor.putString("articulation", articulation);
        // commit writes synchronously on the calling thread, and its result is not checked.
        editor.commit();


    }


    /**
     * Places a generated note sequence on every spinner, aligned to the scale and raised by whole
     * octaves toward 80, then shows and saves the result.
     */
    void fillMelodyFromRange() {

        // Any exception ends the method silently, leaving the text views and saved strings as they
        // were.
        try {

            int b = 0;
            boolean flagLastModified = false;

            for (int a = 0; a < spinners.size(); a++) {
                try {
                    if (spinners.get(a).checked) b++;
                    if (!spinners.get(a).checked && !spinners.get(a).selectedScale.equals("-") && !spinners.get(a).selectedScale.equals("P"))
                        flagLastModified = true;
                } catch (Exception ignored) {}
            }

            if (b == 0) {
                prepareNotes();
                buildScaleLabel();
            }

            if (b != 0 && !flagLastModified) {
                prepareNotes();
                for (int h = 0; h < spinners.size(); h++) {
                    if (spinners.get(h).checked) spinners.get(h).flagS = true;
                    else spinners.get(h).flagS = false;
                }
            }

            // Harmony is cleared on every call here. fillHarmonyFromRange clears it only when one
            // of its two branches runs.
            ClearHarmony(null);

            melody = "";
            harmony = "";

            NoteParser pm9 = new NoteParser(scaleRoot + "0");
            int t = pm9.toMidi();
            // current_note sits 12 below the MIDI value of scaleRoot in octave 0. For example, a
            // value of 24 gives 12.
            int current_note = t - 12;

            SignalEncoder bassEngine = new SignalEncoder(this, null);
            bassEngine.buildInputVector(spinners.size());

            int a = 0;
            int s = -1;
            int n = 0;

            // a1 is used only for its length, so at most min(counts, spinners) slots are filled.
            // Spinners past counts.length keep the array default 0 rather than the -1 rest marker,
            // and are shifted like notes.
            int[] a1 = new int[Math.min(bassEngine.counts.length, spinners.size())];
            int[] a2 = new int[spinners.size()];

            for (a = 0, s = -1; a < a1.length; a++) {
                s++;
                try {
                    n = bassEngine.counts[a];
                    // A slot gets a note only when both its count and its weight are positive; the
                    // note is the count added to current_note. Otherwise it gets -1, which the
                    // offset and octave steps skip.
                    if (n > 0 && bassEngine.weights[a] > 0) a2[s] = n + current_note;
                    else a2[s] = -1;
                } catch (Exception ignored) {}
            }

            ScaleFretboard pm10 = new ScaleFretboard(scaleRoot, scaleChords);

            int current_note1 = t - 12;
            int[] p = new int[pm10.intervals.size()];
            for (int q = 0; q < pm10.intervals.size(); q++) {
                // Intervals are read as 1-based: interval 1 maps to current_note1 itself and
                // interval 3 to two above it.
                p[q] = (((Integer) pm10.intervals.get(q)) - 1) + current_note1;
            }

            int excludeBass = 0;
            int highestNote = 0;

            // alignOffset receives a copy, so anything it writes into its array does not change
            // a2.
            int[] veryBass = new int[spinners.size()];
            for (a = 0; a < spinners.size(); a++) veryBass[a] = a2[a];

            // The returned offset is added only to non-rest notes. highestNote starts at 0, so if
            // every slot is a rest it stays 0.
            excludeBass = alignOffset(veryBass, p);

            for (a = 0; a < spinners.size(); a++) {
                n = a2[a];
                if (n != -1) {
                    a2[a] += excludeBass;
                    if (a2[a] > highestNote) highestNote = a2[a];
                }
            }

            // Raise by whole octaves while the highest note stays at or below 80
            excludeBass = 80 - highestNote;
            // Example: a highest note of 55 gives 25, which becomes 2 octaves, so every note rises
            // by 24 and the top note lands on 79. A top note above 80 gives 0, so notes are never
            // lowered here.
            if (excludeBass < 0) excludeBass = 0;
            excludeBass = excludeBass / 12;

            for (a = 0; a < spinners.size(); a++) {
                n = a2[a];
                if (n != -1) {
                    a2[a] += excludeBass * 12;
                }
            }

            // Assign melody notes to spinners
            try {
                // An exception inside this loop stops assignment for the remaining spinners. The
                // partial melody and harmony strings are still shown and saved.
                for (a = 0; a < spinners.size(); a++) {

                    pm9 = new NoteParser(a2[a]);
                    spinners.get(a).selectedScale = pm9.noteName;

                    // Snaps the note into the scale by stepping down one semitone at a time. The
                    // last candidate, 4 below, is stored without checking scaleOptions, and
                    // refreshScaleSpinner is not called for it.
                    if (spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                        spinners.get(a).refreshScaleSpinner();
                    } else {

                        pm9 = new NoteParser(a2[a] - 1);
                        spinners.get(a).selectedScale = pm9.noteName;

                        if (spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                            spinners.get(a).refreshScaleSpinner();
                        } else {

                            pm9 = new NoteParser(a2[a] - 2);
                            spinners.get(a).selectedScale = pm9.noteName;

                            if (spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                                spinners.get(a).refreshScaleSpinner();
                            } else {

                                pm9 = new NoteParser(a2[a] - 3);
                                spinners.get(a).selectedScale = pm9.noteName;

                                if (!spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                                    pm9 = new NoteParser(a2[a] - 4);
                                    spinners.get(a).selectedScale = pm9.noteName;
                                } else {
                                    spinners.get(a).refreshScaleSpinner();
                                }
                            }
                        }
                    }

                    melody = melody + spinners.get(a).selectedScale + " ";
                    harmony = harmony + spinners.get(a).selectedKey + " ";
                }
            } catch (Exception ignored) {}

            // Update text views
            TextView t1 = (TextView) findViewById(R.id.sct1);
            t1.setText(melody);

            TextView t2 = (TextView) findViewById(R.id.notes1);
            t2.setText(harmony);

            // Save
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("melody", melody);
            editor.putString("harmony", harmony);
            // articulation is saved as it stands; this method does not rebuild it.
            editor.putString("articulation", articulation);
            editor.commit();

        } catch (Exception ignored) {}

    }

    /**
     * Like fillMelodyFromRange, but only checked spinners receive new notes.
     */
    void fillHarmonyFromRange() {

        try {

            int b = 0;
            boolean flagLastModified = false;

            for (int a = 0; a < spinners.size(); a++) {
                try {
                    if (spinners.get(a).checked) b++;
                    if (!spinners.get(a).checked && !spinners.get(a).selectedScale.equals("-") && !spinners.get(a).selectedScale.equals("P"))
                        flagLastModified = true;
                } catch (Exception ignored) {}
            }

            if (b == 0) {
                prepareNotes();
                ClearHarmony(null);
                buildScaleLabel();
            }

            if (b != 0 && !flagLastModified) {
                prepareNotes();
                ClearHarmony(null);
                for (int h = 0; h < spinners.size(); h++) {
                    if (spinners.get(h).checked) spinners.get(h).flagS = true;
                    else spinners.get(h).flagS = false;
                }
            }

            melody = "";
            harmony = "";

            NoteParser pm9 = new NoteParser(scaleRoot + "0");
            int t = pm9.toMidi();
            int current_note = t - 12;

            FeatureEncoder bassEngine = new FeatureEncoder(this, null);
            bassEngine.buildLayerInputs(spinners.size());

            int a = 0;
            int s = -1;
            int n = 0;

            int[] a1 = new int[Math.min(bassEngine.counts.length, spinners.size())];
            int[] a2 = new int[spinners.size()];

            for (a = 0, s = -1; a < a1.length; a++) {
                s++;
                try {
                    n = bassEngine.counts[a];
                    if (n > 0 && bassEngine.weights[a] > 0) a2[s] = n + current_note;
                    else a2[s] = -1;
                } catch (Exception ignored) {}
            }

            ScaleFretboard pm10 = new ScaleFretboard(scaleRoot, scaleChords);

            int current_note1 = t - 12;
            int[] p = new int[pm10.intervals.size()];
            for (int q = 0; q < pm10.intervals.size(); q++) {
                p[q] = (((Integer) pm10.intervals.get(q)) - 1) + current_note1;
            }

            int excludeBass = 0;
            int highestNote = 0;

            int[] veryBass = new int[spinners.size()];
            for (a = 0; a < spinners.size(); a++) veryBass[a] = a2[a];

            excludeBass = alignOffset(veryBass, p);

            for (a = 0; a < spinners.size(); a++) {
                n = a2[a];
                if (n != -1) {
                    a2[a] += excludeBass;
                    if (a2[a] > highestNote) highestNote = a2[a];
                }
            }

            // Raise by whole octaves while the highest note stays at or below 80
            excludeBass = 80 - highestNote;
            if (excludeBass < 0) excludeBass = 0;
            excludeBass = excludeBass / 12;

            for (a = 0; a < spinners.size(); a++) {
                n = a2[a];
                if (n != -1) {
                    a2[a] += excludeBass * 12;
                }
            }

            // Assign melody notes to the checked spinners
            try {
                for (a = 0; a < spinners.size(); a++) {

                    // Only checked spinners get a new note. Unchecked ones keep their
                    // selectedScale but are still written into melody and harmony.
                    if (spinners.get(a).checked) {

                        pm9 = new NoteParser(a2[a]);
                        spinners.get(a).selectedScale = pm9.noteName;

                        if (spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                            spinners.get(a).refreshScaleSpinner();
                        } else {

                            pm9 = new NoteParser(a2[a] - 1);
                            spinners.get(a).selectedScale = pm9.noteName;

                            if (spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                                spinners.get(a).refreshScaleSpinner();
                            } else {

                                pm9 = new NoteParser(a2[a] - 2);
                                spinners.get(a).selectedScale = pm9.noteName;

                                if (spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                                    spinners.get(a).refreshScaleSpinner();
                                } else {

                                    pm9 = new NoteParser(a2[a] - 3);
                                    spinners.get(a).selectedScale = pm9.noteName;

                                    if (!spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                                        pm9 = new NoteParser(a2[a] - 4);
                                        spinners.get(a).selectedScale = pm9.noteName;
                                    } else {
                                        spinners.get(a).refreshScaleSpinner();
                                    }
                                }
                            }
                        }
                    }

                    melody = melody + spinners.get(a).selectedScale + " ";
                    harmony = harmony + spinners.get(a).selectedKey + " ";
                }
            } catch (Exception ignored) {}

            // Update text views
            TextView t1 = (TextView) findViewById(R.id.sct1);
            t1.setText(melody);

            TextView t2 = (TextView) findViewById(R.id.notes1);
            t2.setText(harmony);

            // Save
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("melody", melody);
            editor.putString("harmony", harmony);
            editor.putString("articulation", articulation);
            editor.commit();

        } catch (Exception ignored) {}

    }

    void fillAllFromRange() {

        try {

            // Regenerates every spinner regardless of which are checked, and also resets
            // articulation.
            prepareNotes();
            ClearHarmony(null);

            melody = "";
            harmony = "";
            articulation = "";

            NoteParser pm9 = new NoteParser(scaleRoot + "0");
            int t = pm9.toMidi();
            int current_note = t - 12;

            NoiseInitializer bassEngine = new NoiseInitializer(this, null);
            bassEngine.buildRandomInit(spinners.size());

            int a = 0;
            int s = -1;
            int n = 0;

            // Integer division. Fewer counts than spinners gives 0, which is forced to 1 so the
            // loop still advances; spinners with no sample keep 0 in a2.
            int mag = bassEngine.counts.length / spinners.size();
            if (mag == 0) mag = 1;

            int[] a1 = new int[bassEngine.counts.length];
            int[] a2 = new int[spinners.size()];

            // Reduces counts to one value per spinner. With 32 counts and 8 spinners, mag is 4 and
            // the loop reads counts[0], [4], … [28]. When counts.length is not a multiple of the
            // spinner count, s runs past the end of a2 and the inner catch drops those extra
            // samples.
            for (a = 0, s = -1; a < a1.length; a += mag) {
                s++;
                try {
                    n = bassEngine.counts[a];
                    if (n > 0 && bassEngine.weights[a] > 0) a2[s] = n + current_note;
                    else a2[s] = -1;
                } catch (Exception ignored) {}
            }

            ScaleFretboard pm10 = new ScaleFretboard(scaleRoot, scaleChords);

            int current_note1 = t - 12;
            int[] p = new int[pm10.intervals.size()];
            for (int q = 0; q < pm10.intervals.size(); q++) {
                p[q] = (((Integer) pm10.intervals.get(q)) - 1) + current_note1;
            }

            int excludeBass = 0;
            int highestNote = 0;

            int[] veryBass = new int[spinners.size()];
            for (a = 0; a < spinners.size(); a++) veryBass[a] = a2[a];

            excludeBass = alignOffset(veryBass, p);

            for (a = 0; a < spinners.size(); a++) {
                n = a2[a];
                if (n != -1) {
                    a2[a] += excludeBass;
                    if (a2[a] > highestNote) highestNote = a2[a];
                }
            }

            // Raise by whole octaves while the highest note stays at or below 80
            excludeBass = 80 - highestNote;
            if (excludeBass < 0) excludeBass = 0;
            excludeBass = excludeBass / 12;

            for (a = 0; a < spinners.size(); a++) {
                n = a2[a];
                if (n != -1) {
                    a2[a] += excludeBass * 12;
                }
            }

            // Assign melody notes to spinners
            try {
                for (a = 0; a < spinners.size(); a++) {

                    pm9 = new NoteParser(a2[a]);
                    spinners.get(a).selectedScale = pm9.noteName;

                    if (spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                        spinners.get(a).refreshScaleSpinner();
                    } else {

                        pm9 = new NoteParser(a2[a] - 1);
                        spinners.get(a).selectedScale = pm9.noteName;

                        if (spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                            spinners.get(a).refreshScaleSpinner();
                        } else {

                            pm9 = new NoteParser(a2[a] - 2);
                            spinners.get(a).selectedScale = pm9.noteName;

                            if (spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                                spinners.get(a).refreshScaleSpinner();
                            } else {

                                pm9 = new NoteParser(a2[a] - 3);
                                spinners.get(a).selectedScale = pm9.noteName;

                                if (!spinners.get(a).scaleOptions.contains(spinners.get(a).selectedScale)) {
                                    pm9 = new NoteParser(a2[a] - 4);
                                    spinners.get(a).selectedScale = pm9.noteName;
                                } else {
                                    spinners.get(a).refreshScaleSpinner();
                                }
                            }
                        }
                    }

                    melody = melody + spinners.get(a).selectedScale + " ";
                    harmony = harmony + spinners.get(a).selectedKey + " ";
                }
            } catch (Exception ignored) {}

            // Update text views
            TextView t1 = (TextView) findViewById(R.id.sct1);
            t1.setText(melody);

            TextView t2 = (TextView) findViewById(R.id.notes1);
            t2.setText(harmony);

            // Save
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("melody", melody);
            editor.putString("harmony", harmony);
            editor.putString("articulation", articulation);
            editor.commit();

        } catch (Exception ignored) {}

    }


    public void applyChordPatternAdvanced() {

        int b = 0;
        boolean flagAll = false;
        boolean flagLastModified = false;

        for (int a = 0; a < spinners.size(); a++) {

            try {

                if (spinners.get(a).checked) b++;
                if (!spinners.get(a).checked && !spinners.get(a).selectedScale.equals("-") && !spinners.get(a).selectedScale.equals("P"))
                    flagLastModified = true;


            } catch (Exception e) {
            }
        }

        String acceptChord = "";

        if (b == 0) {
            flagAll = true;
            prepareNotes();
            acceptChord = buildNoteMask(8);
        }

        if (b != 0 && !flagLastModified) {

            prepareNotes();

            for (int h = 0; h < spinners.size(); h++) {
                if (spinners.get(h).checked) spinners.get(h).flagS = true;
                else spinners.get(h).flagS = false;
            }

        }


        // Same steps as applyChordPattern, but the range is grooveMelodyMin..grooveMelodyMax,
        // 28..52 with the defaults, and fallbackSpan is 8.
        BassLineGenerator pm = new BassLineGenerator(this, composerType);

        pm.rangeLimited = true;
        pm.rangeLow = grooveMelodyMin;
        pm.rangeHigh = grooveMelodyMax;
        pm.maxSpan = 6;
        pm.fallbackSpan = 8;

        melody = "";
        harmony = "";
        articulation = "";
        String tempo = "";

        String currentChord = "";


        for (int a = 0; a < spinners.size(); a++) {

            if (!spinners.get(a).checked && (acceptChord.equals("") || !acceptChord.split(" ")[a].equals("1"))) {

                melody = melody + spinners.get(a).selectedScale + " ";
                tempo = tempo + spinners.get(a).selectedScale + " ";
                currentChord = currentChord + spinners.get(a).selectedKey + " ";
                harmony = harmony + spinners.get(a).selectedKey + " ";

            } else {

                melody = melody + spinners.get(a).selectedScale + " ";
                tempo = tempo + "* ";
                currentChord = currentChord + spinners.get(a).selectedKey + " ";
                harmony = harmony + spinners.get(a).selectedKey + " ";
            }

            articulation = articulation + spinners.get(a).selectedTechnique + " ";

            // Carry the first spinner's key forward through all following spinners
            spinners.get(a).textE = a == 0 ? spinners.get(a).selectedKey : spinners.get(a - 1).textE;
        }

        pm.configure(melody, harmony, scaleRoot, scaleChords, tempo, currentChord, acceptChord, "", noteType, flagAll);


        if (spinners.get(0).checked || (b == 0 && spinners.get(0).flagS)) {

            spinners.get(0).updateScaleFromData(pm);
            spinners.get(0).flagS = false;

        }


        // PROCESS NOTES
        for (int a = 8; a >= 0; a--) {

            try {

                for (int h = spinners.size() - 1; h > 0; h--) {

                    boolean condition = b == 0 && spinners.get(h).flagS;

                    if (spinners.get(h).countB == a && (spinners.get(h).checked || condition)) {

                        spinners.get(h).updateScaleFromData(pm);
                        spinners.get(h).flagS = false;
                    }

                }
            } catch (Exception e) {
            }


        }

        // Post-processing takes the place of the auto-fill step used in applyChordPattern.
        if (postProcessRiff) postProcessNotes();


        TextView t1 = (TextView) findViewById(R.id.sct1);
        t1.setText(melody);

        TextView t2 = (TextView) findViewById(R.id.notes1);
        t2.setText(harmony);

        // Save
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        editor.putString("melody", melody);
        editor.putString("harmony", harmony);
        editor.putString("articulation", articulation);
        editor.commit();


    }



    /**
     * Asks before replacing notes when autoApplyChord is set; otherwise calls applyHarmony(false,
     * false) straight away.
     */
    void confirmOverwrite(boolean autoApplyChord) {

        // Composer types containing "AI" never reach applyHarmony from here.
        if (composerType.contains("AI")) {
            showAiMelodyOnlyDialog();
            return;
        }

        if (autoApplyChord) {

            // Kept in a field so the positive-button listener can read it when clicked. Any change
            // made before the click changes which applyHarmony call runs.
            playableNoteCount = 0;
            int b = 0;
            for (int x = 0; x < spinners.size(); x++) {
                if (spinners.get(x).checked) b++;
                if (!spinners.get(x).selectedScale.equals("-") && !spinners.get(x).selectedScale.equals("P"))
                    playableNoteCount++;
            }

            String s;
            // Any checked spinner selects the partial replacement message. Nothing checked and no
            // playable notes selects chord_pick_want_yes; otherwise chord_pick_no.
            if (b != 0) s = resources.getString(R.string.partial_replacement);
            else if (playableNoteCount == 0) s = resources.getString(R.string.chord_pick_want_yes);
            else s = resources.getString(R.string.chord_pick_no);


            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            // Not cancelable, so back cannot dismiss the dialog; only the two buttons close it.
            builder.setMessage(s)
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // In auto mode, accepting switches to guitar mode and relabels the
                            // auto button.
                            if (autoModeOn) {
                                autoNotesMode = false;
                                soloModeOn = false;
                                guitarModeOn = true;
                                ((TextView) findViewById(R.id.btnAutoBacking)).setText("AUTO  CHORDS");
                            }
                            // The second argument is true only when at least one spinner holds a
                            // note other than "-" or "P".
                            if (playableNoteCount == 0) applyHarmony(false, false);
                            else applyHarmony(false, true);
                            return;
                        }
                    })
                    .setNegativeButton(resources.getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            builder.create().show();


        } else applyHarmony(false, false);


    }
}
