package com.minevan.bassengineerlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainActivity
        extends Activity
{
    static boolean soundsReady;
    static boolean makeSlap;
    static boolean melodyOnly;
    static int midiTranspose;
    static int fretCount = 26;
    static int tempo = 108;
    static int patternLength = 8;
    static String melody = "";
    static String patternText = "";
    static int sdkVersion = 10;
    static String harmony = "";
    static int lowerThreshold = 50;
    static String articulationText = "";
    static int upperThreshold = 80;
    static String tuningDetail = "";
    static int loopThreshold = 20;
    static String noteChecks = "";
    /**
     * Holds ScaleSelectorView objects in display order; every access casts to that type.
     */
    public static ArrayList tracks;
    static boolean useSlap = true;
    static boolean usePopp = true;
    static String autoModeCyclesLabel = "Number of cycles in [AUTO MODE] mode";
    static String melodyVolumeLabel = "Melody volume ";
    static String scaleRoot;
    static String scaleType;
    static String lowestNote = "E1";
    static String clickSoundLabel = "Click sound";
    static String composerType = "ADVANCED";
    static String highestNote = "D3";
    static String harmonyVolumeLabel = "Harmony volume";
    static String keepScreenOnLabel = "Keep screen on";
    static int selectedSound;
    static String genre = "GROOVE";
    static int defaultNoteCount = 21;
    static String major7ChordsLabel = "Use major 7 chords (requires app restart)";
    public static String storageDir = "";
    static int volume = 100;
    static int highestNoteMidi = 62;
    static String sus2ChordsLabel = "Use sus2 chords";
    static String minor6ChordsLabel = "Use minor 6 chords (requires app restart)";
    static String bassGrooveHighestNoteLabel = "Bass groove highest note";
    static int lowestNoteMidi = 52;
    static int noteCount = 21;
    Settings soundLoader;
    FretboardView fretboardView;
    Resources resources;
    private Locale locale;
    Player chordPlayer;
    boolean autoMode = false;
    int noteOctave = 34;
    String presetTitle = "";
    AdsManager adLoader = null;
    int beatsPerBar = 4;
    int subdivision = 4;
    boolean playing = false;
    boolean recording = false;
    boolean looping = false;
    int playbackStep = 0;
    String chordQuality = "MAJOR";
    int noteMode = 0;
    float startBeat = 0.0F;

    /**
     * Rebuilds the melody and harmony strings from every track, then has the generator produce new
     * keys for the tracks picked for regeneration. The result is shown in the two text views and
     * stored in preferences. Any exception abandons the rest silently, so the static strings may
     * be left partly rebuilt.
     */
    void composeMelodyAndBass(boolean paramBoolean1, boolean paramBoolean2) {
        try {
            BassLineGenerator localGenerator = new BassLineGenerator(this, composerType);
            melody = "";
            harmony = "";
            tuningDetail = "";
            int countSelected = 0;
            for (int i = 0; i < tracks.size(); i++) {
                if (((ScaleSelectorView) tracks.get(i)).checked) {
                    countSelected++;
                }
            }
            String chordPattern;
            // Some tracks checked and no first flag: the existing harmony is kept and the chord
            // pattern stays empty. Otherwise every key is cleared first and a fresh chord pattern
            // is built.
            if (countSelected != 0 && !paramBoolean1) {
                chordPattern = "";
            } else {
                // Passing null makes ClearHarmony reset the keys at once with no confirmation
                // dialog. The loop below depends on reading the cleared keys, not keys that change
                // later.
                ClearHarmony(null);
                chordPattern = buildChordPattern();
            }
            String fixedMelody = "";
            String fixedHarmony = "";
            for (int index1 = 0; index1 < tracks.size(); index1++) {
                // Tracks that are neither checked nor harmony-fixed keep their key in
                // fixedHarmony. The others get "*" there, which leaves their key to the generator.
                if (!((ScaleSelectorView) tracks.get(index1)).checked && !((ScaleSelectorView) tracks.get(index1)).harmonyFixed) {
                    melody = melody + ((ScaleSelectorView) tracks.get(index1)).selectedScale + " ";
                    fixedMelody = fixedMelody + ((ScaleSelectorView) tracks.get(index1)).selectedScale + " ";
                    fixedHarmony = fixedHarmony + ((ScaleSelectorView) tracks.get(index1)).selectedKey + " ";
                    harmony = harmony + ((ScaleSelectorView) tracks.get(index1)).selectedKey + " ";
                } else {
                    melody = melody + ((ScaleSelectorView) tracks.get(index1)).selectedScale + " ";
                    fixedMelody = fixedMelody + ((ScaleSelectorView) tracks.get(index1)).selectedScale + " ";
                    fixedHarmony = fixedHarmony + "* ";
                    harmony = harmony + ((ScaleSelectorView) tracks.get(index1)).selectedKey + " ";
                }
            }
            localGenerator.configure(melody, harmony, scaleRoot, scaleType, fixedMelody, fixedHarmony, "", chordPattern, patternLength, false);
            for (int i = 0; i < tracks.size(); i++) {
                try {
                    // A track is regenerated when it is checked, or, when no track is checked,
                    // when it is harmony-fixed.
                    if (((ScaleSelectorView) tracks.get(i)).checked || countSelected == 0 && ((ScaleSelectorView) tracks.get(i)).harmonyFixed) {
                        // updateKeyFromName is used only when the first flag is false and the
                        // second is true. Every other combination uses updateKeyFromData.
                        if (paramBoolean1) {
                            ((ScaleSelectorView) tracks.get(i)).updateKeyFromData(localGenerator);
                        } else if (!paramBoolean1 && paramBoolean2) {
                            ((ScaleSelectorView) tracks.get(i)).updateKeyFromName(localGenerator);
                        } else if (!paramBoolean1 && !paramBoolean2) {
                            ((ScaleSelectorView) tracks.get(i)).updateKeyFromData(localGenerator);
                        }
                        melody = melody + ((ScaleSelectorView) tracks.get(i)).selectedScale + " ";
                        harmony = harmony + ((ScaleSelectorView) tracks.get(i)).selectedKey + " ";
                    }
                } catch (Exception e) {
                }
            }
            ((TextView) findViewById(R.id.realmelody)).setText(melody);
            ((TextView) findViewById(R.id.realefinalharmony)).setText(harmony);
            // commit() writes synchronously, so the three values are stored before this method
            // returns.
            SharedPreferences.Editor localEditor1 = PreferenceManager.getDefaultSharedPreferences(this).edit();
            localEditor1.putString("melody", melody);
            localEditor1.putString("harmony", harmony);
            localEditor1.putString("articulation", articulationText);
            localEditor1.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Same steps as composeMelodyAndBass, except that the generator is always built in "ADVANCED"
     * mode and composerType is ignored.
     */
    void composeAdvancedBass(boolean paramBoolean1, boolean paramBoolean2) {
        try {
            BassLineGenerator localGenerator = new BassLineGenerator(this, "ADVANCED");
            melody = "";
            harmony = "";
            tuningDetail = "";
            int countSelected = 0;
            for (int i = 0; i < tracks.size(); i++) {
                if (((ScaleSelectorView) tracks.get(i)).checked) {
                    countSelected++;
                }
            }
            String chordPattern;
            if (countSelected != 0 && !paramBoolean1) {
                chordPattern = "";
            } else {
                ClearHarmony(null);
                chordPattern = buildChordPattern();
            }
            String fixedMelody = "";
            String fixedHarmony = "";
            for (int index1 = 0; index1 < tracks.size(); index1++) {
                if (!((ScaleSelectorView) tracks.get(index1)).checked && !((ScaleSelectorView) tracks.get(index1)).harmonyFixed) {
                    melody = melody + ((ScaleSelectorView) tracks.get(index1)).selectedScale + " ";
                    fixedMelody = fixedMelody + ((ScaleSelectorView) tracks.get(index1)).selectedScale + " ";
                    fixedHarmony = fixedHarmony + ((ScaleSelectorView) tracks.get(index1)).selectedKey + " ";
                    harmony = harmony + ((ScaleSelectorView) tracks.get(index1)).selectedKey + " ";
                } else {
                    melody = melody + ((ScaleSelectorView) tracks.get(index1)).selectedScale + " ";
                    fixedMelody = fixedMelody + ((ScaleSelectorView) tracks.get(index1)).selectedScale + " ";
                    fixedHarmony = fixedHarmony + "* ";
                    harmony = harmony + ((ScaleSelectorView) tracks.get(index1)).selectedKey + " ";
                }
            }
            localGenerator.configure(melody, harmony, scaleRoot, scaleType, fixedMelody, fixedHarmony, "", chordPattern, patternLength, false);
            for (int i = 0; i < tracks.size(); i++) {
                try {
                    if (((ScaleSelectorView) tracks.get(i)).checked || countSelected == 0 && ((ScaleSelectorView) tracks.get(i)).harmonyFixed) {
                        if (paramBoolean1) {
                            ((ScaleSelectorView) tracks.get(i)).updateKeyFromData(localGenerator);
                        } else if (!paramBoolean1 && paramBoolean2) {
                            ((ScaleSelectorView) tracks.get(i)).updateKeyFromName(localGenerator);
                        } else if (!paramBoolean1 && !paramBoolean2) {
                            ((ScaleSelectorView) tracks.get(i)).updateKeyFromData(localGenerator);
                        }
                        melody = melody + ((ScaleSelectorView) tracks.get(i)).selectedScale + " ";
                        harmony = harmony + ((ScaleSelectorView) tracks.get(i)).selectedKey + " ";
                    }
                } catch (Exception e) {
                }
            }
            ((TextView) findViewById(R.id.realmelody)).setText(melody);
            ((TextView) findViewById(R.id.realefinalharmony)).setText(harmony);
            SharedPreferences.Editor localEditor2 = PreferenceManager.getDefaultSharedPreferences(this).edit();
            localEditor2.putString("melody", melody);
            localEditor2.putString("harmony", harmony);
            localEditor2.putString("articulation", articulationText);
            localEditor2.commit();
        } catch (Exception e) {
        }
    }

    // Rolls three random flags, each with a lower probability than the one before.
    void rollFlags() {
        this.playing = false;
        // Integer division: playing can only become true when there are at least two full
        // double-length patterns of tracks. For example 32 tracks with patternLength 8 gives 32/16
        // = 2. patternLength 0 throws ArithmeticException, and nothing here catches it.
        if (tracks.size() / (patternLength * 2) >= 2) {
            if (randomInRange(0, 100) < upperThreshold)
                this.playing = true;
            else
                this.playing = false;
        }
        // Both static thresholds are rederived from upperThreshold on every call, so values set
        // elsewhere are overwritten. The defaults give 80, then 50, then 20.
        lowerThreshold = upperThreshold - 30;
        this.recording = false;
        int localRandom2 = randomInRange(0, 100);
        int localThreshold = lowerThreshold;
        if (localRandom2 < localThreshold)
            this.recording = true;
        else
            this.recording = false;
        localThreshold -= 30;
        loopThreshold = localThreshold;
        this.looping = false;
        if (randomInRange(0, 100) < loopThreshold)
            this.looping = true;
        else
            this.looping = false;
    }

    // Converts a note name such as "C#2" to a MIDI note number; 0 for rests and invalid notes.
    int noteToMidi(String paramString) {
        // Chord names starting with "*" lose "*", "m" and "5" and get an octave number. Roots
        // containing C or D get octave 3, all others octave 2. For example "*Am" becomes "A2",
        // which is 45, and "*C5" becomes "C3", which is 48 (with midiTranspose 0).
        if (paramString.contains("*") && paramString.length() > 1) {
            if (!paramString.contains("C") && !paramString.contains("D"))
                paramString = paramString.replace("*", "").replace("m", "").replace("5", "") + "2";
            else
                paramString = paramString.replace("*", "").replace("m", "").replace("5", "") + "3";
        }
        // Any name containing ":" is handled as a rest.
        if (paramString.contains(":"))
            paramString = "-";
        int result = 0;
        try {
            int midi;
            if (!paramString.equals("-") && !paramString.equals("P")) {
                // Only the last character is read as the octave, so octaves above 9 are not
                // parsed. For example "C10" is split into "C1" and 0, which matches no note name
                // and gives 0.
                int octave = Integer.parseInt(paramString.substring(paramString.length() - 1));
                String str = paramString.substring(0, paramString.length() - 1);
                if (str.equals("C")) {
                    // midiTranspose shifts whole octaves because it is added before the
                    // multiplication by 12. For example "E1" with midiTranspose 0 gives (1+1)*12+4
                    // = 28, and with midiTranspose 1 gives 40.
                    midi = (octave + 1 + midiTranspose) * 12;
                } else if (str.equals("C#")) {
                    midi = (octave + 1 + midiTranspose) * 12 + 1;
                } else if (str.equals("D")) {
                    midi = (octave + 1 + midiTranspose) * 12 + 2;
                } else if (str.equals("D#")) {
                    midi = (octave + 1 + midiTranspose) * 12 + 3;
                } else if (str.equals("E")) {
                    midi = (octave + 1 + midiTranspose) * 12 + 4;
                } else if (str.equals("F")) {
                    midi = (octave + 1 + midiTranspose) * 12 + 5;
                } else if (str.equals("F#")) {
                    midi = (octave + 1 + midiTranspose) * 12 + 6;
                } else if (str.equals("G")) {
                    midi = (octave + 1 + midiTranspose) * 12 + 7;
                } else if (str.equals("G#")) {
                    midi = (octave + 1 + midiTranspose) * 12 + 8;
                } else if (str.equals("A")) {
                    midi = (octave + 1 + midiTranspose) * 12 + 9;
                } else if (str.equals("A#")) {
                    midi = (octave + 1 + midiTranspose) * 12 + 10;
                } else if (str.equals("B")) {
                    midi = (octave + 1 + midiTranspose) * 12 + 11;
                } else {
                    midi = 0;
                }
            } else {
                midi = 0;
            }
            // Values outside 0..127 fall back to 0, the same value returned for a rest.
            if (midi >= 0 && midi <= 127)
                result = midi;
        } catch (Exception e) {
        }
        return result;
    }

    void openMelodyFolder() {
        try {
            Uri localUri = Uri.parse(storageDir + "/Bass_Engineer");
            Intent localIntent = new Intent("android.intent.action.VIEW");
            // The intent goes out only if some app resolves it; otherwise a long toast shows the
            // folder path.
            localIntent.setDataAndType(localUri, "resource/folder");
            if (localIntent.resolveActivityInfo(getPackageManager(), 0) != null)
                startActivity(localIntent);
            else
                Toast.makeText(this, "You have no file manager app on your device.\nThe app folder is: " + storageDir, 1).show();
        } catch (Exception localException) {
        }
    }

    /**
     * The slap flag is stored before refreshSounds and savePreferences run.
     */
    public void AutoSlap(View paramView) {
        try {
            if (((CheckBox) findViewById(R.id.checkBoxSlap)).isChecked()) {
                makeSlap = true;
                for (int i = 0; i < tracks.size(); i++) {
                    ((ScaleSelectorView) tracks.get(i)).selectDefaultTechnique();
                }
            } else {
                makeSlap = false;
                for (int i = 0; i < tracks.size(); i++) {
                    ((ScaleSelectorView) tracks.get(i)).resetTechniqueSelection();
                }
            }
            SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            localEditor.putBoolean("makeslap", makeSlap);
            localEditor.commit();
            refreshSounds();
            savePreferences();
            int sound = selectedSound;
            String str;
            // Sound values 11 to 99 get the hint to choose a real bass. Otherwise a toast appears
            // only when slap or pop sounds are turned off.
            if (sound > 10 && sound < 100) {
                str = "Select real bass sound in [Settings - Sounds - Bass instrument] to enable slap bass.";
            } else {
                if (useSlap && usePopp)
                    return;
                str = "Enable use of slap and pop sounds in [Settings - Sounds].";
            }
            Toast.makeText(this, str, 0).show();
        } catch (Exception e) {
        }
    }

    public void CheckAll(View paramView) {
        // Each track has its own try, so a failure on one track does not stop the rest.
        for (int i = 0; i < tracks.size(); i++)
            try {
                ((ScaleSelectorView) tracks.get(i)).highlightCheckBox.setChecked(true);
            } catch (Exception localException) { }
    }

    /**
     * A non-null view means a button press, which asks for confirmation first. The two paths reset
     * different fields. The confirmed path clears scale, technique and selectedTechnique. The null
     * path clears scale, technique, key and harmonyFixed.
     */
    public void ClearAll(View paramView) {
        if (paramView != null) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
            localBuilder.setMessage(this.resources.getString(R.string.warning_clear_scales)).setCancelable(false).setPositiveButton(this.resources.getString(R.string.yes), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt)
                {
                    for (int i = 0; i < MainActivity.tracks.size(); i++) {
                        try {
                            ((ScaleSelectorView) MainActivity.tracks.get(i)).scaleSpinner.setSelection(0);
                            ((ScaleSelectorView) MainActivity.tracks.get(i)).techniqueSpinner.setSelection(0);
                            ((ScaleSelectorView) MainActivity.tracks.get(i)).selectedTechnique = "-";
                        } catch (Exception localException) {
                        }
                    }
                }
            }).setNegativeButton(this.resources.getString(R.string.no), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt)
                {
                    paramDialogInterface.cancel();
                }
            });
            AlertDialog localAlertDialog = localBuilder.create();
            localAlertDialog.show();
            return;
        }
        for (int i = 0; i < tracks.size(); i++)
            try {
                ((ScaleSelectorView) tracks.get(i)).scaleSpinner.setSelection(0);
                ((ScaleSelectorView) tracks.get(i)).techniqueSpinner.setSelection(0);
                ((ScaleSelectorView) tracks.get(i)).keySpinner.setSelection(0);
                ((ScaleSelectorView) tracks.get(i)).harmonyFixed = false;
            } catch (Exception localException) { }
    }

    /**
     * Null clears the keys immediately; a view shows a yes/no dialog, and the keys are cleared
     * only on yes.
     */
    public void ClearHarmony(View paramView) {
        if (paramView != null) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
            localBuilder.setMessage(this.resources.getString(R.string.warning_clear_harmony)).setCancelable(false).setPositiveButton(this.resources.getString(R.string.yes), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt)
                {
                    for (int i = 0; i < MainActivity.tracks.size(); i++)
                        try {
                            ((ScaleSelectorView) MainActivity.tracks.get(i)).keySpinner.setSelection(0);
                            ((ScaleSelectorView) MainActivity.tracks.get(i)).harmonyFixed = false;
                            ((ScaleSelectorView) MainActivity.tracks.get(i)).selectedKey = "-";
                        } catch (Exception localException) { }
                }
            }).setNegativeButton(this.resources.getString(R.string.no), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt)
                {
                    paramDialogInterface.cancel();
                }
            });
            AlertDialog localAlertDialog = localBuilder.create();
            localAlertDialog.show();
        } else for (int i = 0; i < tracks.size(); i++)
            try {
                ((ScaleSelectorView) tracks.get(i)).keySpinner.setSelection(0);
                ((ScaleSelectorView) tracks.get(i)).harmonyFixed = false;
                ((ScaleSelectorView) tracks.get(i)).selectedKey = "-";
            } catch (Exception localException2) { }
    }

    /**
     * Steps back through the candidates and wraps from the first to the last. With an empty
     * candidate list the index becomes -1.
     */
    public void FretDown(View paramView) {
        try {
            if (fretboardView.selectedIndex > 0) {
                fretboardView.selectedIndex -= 1;
                fretboardView.invalidate();
                return;
            }
            fretboardView.selectedIndex = (-1 + fretboardView.previousCandidates.size()); return;
        } catch (Exception localException) { }
    }

    /**
     * Steps forward through the candidates and wraps from the last to 0. For example, with 3
     * candidates index 2 goes to 0.
     */
    public void FretUp(View paramView) {
        try {
            if (fretboardView.selectedIndex < -1 + fretboardView.previousCandidates.size()) {
                fretboardView.selectedIndex += 1;
                fretboardView.invalidate();
                return;
            }
            fretboardView.selectedIndex = 0;
            return;
        } catch (Exception localException) { }
    }

    public void GenerateNotesInitial(View paramView) {
        generateNotes(true);
    }

    public void PlayRhythm(View paramView) { }

    public void PlaySound(View paramView) {
        // Playback on or off is decided by comparing the button label with the "stop" string, so
        // the label doubles as the playing state.
        TextView localTextView = (Button) findViewById(R.id.play);
        if (localTextView.getText().equals(this.resources.getString(R.string.stop))) {
            localTextView.setText(this.resources.getString(R.string.play));
            this.chordPlayer.stop(true);
            this.chordPlayer.cancelled = true;
            return;
        }
        localTextView.setText(this.resources.getString(R.string.stop));
        melody = "";
        harmony = "";
        noteChecks = "";
        // Missing sounds only produce a warning; playback still starts.
        if (!soundsReady)
            Toast.makeText(this, this.resources.getString(R.string.sounds_not_ready), 0).show();
        for (int i = 0; i < tracks.size(); i++)
            try {
                melody = melody + ((ScaleSelectorView) tracks.get(i)).selectedScale + " ";
                harmony = harmony + ((ScaleSelectorView) tracks.get(i)).selectedKey + " ";
                // noteChecks holds two characters per track, "x " for checked and two spaces
                // otherwise. For example, three tracks with only the second checked give "  x   ".
                StringBuilder localStringBuilder3 = new StringBuilder(); localStringBuilder3.append(noteChecks).append(((ScaleSelectorView) tracks.get(i)).checked ? "x" : " ").append(" ");
                noteChecks = localStringBuilder3.toString();
                ((ScaleSelectorView) tracks.get(i)).clearCheckBoxHighlight();
            } catch (Exception localException) { }
        savePreferences();
        ((TextView) findViewById(R.id.realmelody)).setText(melody);
        ((TextView) findViewById(R.id.realefinalharmony)).setText(harmony);
        // A new Player is created on every start. The stop branch above cancels only the most
        // recent one.
        this.chordPlayer = new Player(this);
        this.chordPlayer.play();
    }

    /**
     * The permission is requested only when both sdkVersion >= 23 and fretCount >= 23. If it is
     * missing, the request is made and this save is dropped; the user has to press Save again.
     */
    public void Save(View paramView) {
        try {
            if (sdkVersion >= 23 && fretCount >= 23 && !requestPermission("WRITE_EXTERNAL_STORAGE", false, false)) {
                requestPermission("WRITE_EXTERNAL_STORAGE", true, true);
                return;
            }
        } catch (Exception localException2) {
        }
        // When ads are to be shown, saving is refused before anything is written.
        if (this.adLoader.shouldShowAds()) {
            Toast.makeText(this, "Allow ads in [MENU - Ads preferences] to use this feature.", 0).show();
            return;
        }
        try {
            // Full save: after confirmation, writes nine tab-separated fields, adding patternText,
            // genre and articulation. The melodyOnly branch below writes only the first six fields
            // and asks for no confirmation.
            if (!melodyOnly) {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
                localBuilder.setMessage(this.resources.getString(R.string.warning_save)).setCancelable(false).setPositiveButton(this.resources.getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt)
                    {
                        try {
                            // The file name has one-second resolution, and FileWriter is opened
                            // with append false. Two saves within the same second therefore
                            // overwrite the same file.
                            String str = String.valueOf(DateFormat.format("yyyy.MM.dd_kk.mm.ss", new Date()));
                            File localFolder = new File(MainActivity.storageDir + "/", "Bass_Engineer");
                            if (!localFolder.exists())
                                localFolder.mkdirs();
                            String fileName = str + ".txt";
                            File localFile = new File(localFolder, fileName);
                            localFile.createNewFile();
                            Writer localWriter = new FileWriter(localFile, false);
                            localWriter.write(MainActivity.melody + "\t" + MainActivity.harmony + "\t" + MainActivity.tempo + "\t"
                                    + MainActivity.patternLength + "\t" + MainActivity.scaleRoot + "\t" + MainActivity.scaleType + "\t"
                                    + MainActivity.patternText + "\t" + MainActivity.genre + "\t" + MainActivity.articulationText);
                            localWriter.flush();
                            // exportMidi runs before the text writer is closed.
                            MainActivity.this.exportMidi("", "");
                            Toast.makeText(MainActivity.this,
                                    MainActivity.this.resources.getString(R.string.saved)
                                    + MainActivity.storageDir.replace("/storage/emulated/0", "<phone storage>")
                                    + "/Bass_Engineer/" + fileName.replace(".txt", ""), 1).show();
                            localWriter.close();
                            MainActivity.this.scanMediaFile(localFile);
                        } catch (Exception localException) {
                            Toast.makeText(MainActivity.this, localException.getMessage(), 1).show();
                        }
                    }
                }).setNegativeButton(this.resources.getString(R.string.no), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt)
                    {
                        paramDialogInterface.cancel();
                    }
                });
                localBuilder.create().show();
            } else {
                try {
                    String str = String.valueOf(DateFormat.format("yyyy.MM.dd_kk.mm.ss", new Date()));
                    File localFolder = new File(storageDir + "/", "Bass_Engineer");
                    if (!localFolder.exists())
                        localFolder.mkdirs();
                    String fileName = str + ".txt";
                    File localFile = new File(localFolder, fileName);
                    localFile.createNewFile();
                    Writer localWriter2 = new FileWriter(localFile, false);
                    localWriter2.write(melody + "\t" + harmony + "\t" + tempo + "\t" + patternLength + "\t" + scaleRoot + "\t" + scaleType);
                    localWriter2.flush();
                    exportMidi("", "");
                    Toast.makeText(this,
                            this.resources.getString(R.string.saved) + storageDir.replace("/storage/emulated/0", "<phone storage>")
                            + "/Bass_Engineer/" + fileName.replace(".txt", ""), 1).show();
                    localWriter2.close();
                    scanMediaFile(localFile);
                } catch (Exception localException3) {
                    Toast.makeText(this, localException3.getMessage(), 1).show();
                }
            }
        } catch (Exception localException4) {
            Toast.makeText(this, localException4.getMessage(), 1).show();
        }
    }

    public void UncheckAll(View paramView) {
        for (int i = 0; i < tracks.size(); i++)
            try {
                ((ScaleSelectorView) tracks.get(i)).highlightCheckBox.setChecked(false);
            } catch (Exception localException) { }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 1 is the file picker; -1 is Activity.RESULT_OK. Only the first line of the
        // file is read.
        if (requestCode == 1 && resultCode == -1) {
            try {
                String str = data.getStringExtra("selectedfile");
                File inputFile = new File(str);
                BufferedReader localBufferedReader = new BufferedReader(new FileReader(inputFile));
                String str2 = localBufferedReader.readLine();
                // Fields 0 to 5 are required, and a shorter line throws and aborts the whole load.
                // Field 6 (the pattern text) is never read back.
                melody = str2.split("\t")[0];
                harmony = str2.split("\t")[1];
                tempo = Integer.parseInt(str2.split("\t")[2]);
                patternLength = Integer.parseInt(str2.split("\t")[3]);
                scaleRoot = str2.split("\t")[4];
                scaleType = str2.split("\t")[5];
                try {
                    // Only "GROOVE" or "SOLO" replaces the current genre. Other values, or a
                    // missing field, leave genre as it was.
                    if (str2.split("\t")[7].equals("GROOVE") || str2.split("\t")[7].equals("SOLO"))
                        genre = str2.split("\t")[7];
                } catch (Exception localException5) { }
                try {
                    // A file without field 8, as written by the melodyOnly save, leaves
                    // articulationText holding its previous value, not an empty one.
                    articulationText = str2.split("\t")[8];
                } catch (Exception localException6) { }
                prepareForLoad();
                String[] arrayOfString1 = melody.split(" ");
                String[] arrayOfString2;
                if (!articulationText.equals("")) {
                    arrayOfString2 = articulationText.split(" ");
                } else {
                    arrayOfString2 = null;
                }
                String[] arrayOfString3 = null;
                if (!harmony.equals("")) {
                    arrayOfString3 = harmony.split(" ");
                }
                // A length mismatch is reported but the load goes ahead for the overlapping
                // tracks. Extra notes or extra tracks are left untouched.
                int count = Math.min(arrayOfString1.length, tracks.size());
                if (arrayOfString1.length != tracks.size()) {
                    Toast.makeText(this, "Melody length mismatch!\nMelody notes are:" + String.valueOf(arrayOfString1.length) + "\nApp notes number:" + String.valueOf(tracks.size()) + "\nChange SETTINGS - Note number and reopen the melody.", 1).show();
                }
                for (int j = 0; j < count; j++) {
                    try {
                        ((ScaleSelectorView) tracks.get(j)).selectedScale = arrayOfString1[j];
                    } catch (Exception localException9) {
                        continue;
                    }
                    try {
                        // Missing key or technique entries fall back to "-".
                        if (arrayOfString3 != null && arrayOfString3.length > j) {
                            ((ScaleSelectorView) tracks.get(j)).selectedKey = arrayOfString3[j];
                        } else {
                            ((ScaleSelectorView) tracks.get(j)).selectedKey = "-";
                        }
                        if (arrayOfString2 != null && arrayOfString2.length > j) {
                            ((ScaleSelectorView) tracks.get(j)).selectedTechnique = arrayOfString2[j];
                        } else {
                            ((ScaleSelectorView) tracks.get(j)).selectedTechnique = "-";
                        }
                        ((ScaleSelectorView) tracks.get(j)).loadScale("C-Chromatic");
                        ((ScaleSelectorView) tracks.get(j)).refreshScaleSpinner();
                        ((ScaleSelectorView) tracks.get(j)).selectKeySpinner();
                        ((ScaleSelectorView) tracks.get(j)).loadScale(scaleRoot + "-" + scaleType);
                    } catch (Exception localException7) { }
                }
                localBufferedReader.close();
            } catch (Exception localException10) {
            }
        }
    }
}
