package com.minevan.bassengineerlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * Main screen. It holds the localized label strings, switches language, requests runtime
 * permissions, sets note accents and starts timing calibration.
 */
public class MainActivity extends Activity {

    //XXXXXXXXXXXXXXXXXXXXXXXX--VARIABLES--XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
    static HashMap noteSounds;
    static HashMap noteDurations;

    Resources resources;

    /**
     * English defaults, in use until applyTextResources replaces them from the current resources.
     * The fields are static, so every instance of the activity shares the latest values.
     */
    static String rootFactorRangeA = "Root factor [0-10]";
    static String rootFactorRangeB = "Root factor [0-10]";
    static String autoComposeSoloArticulation = "Auto compose solo articulation";
    static String thirdFactorRangeA = "3rd factor [0-10]";
    static String thirdFactorRangeB = "3rd factor [0-10]";
    static String composeGrooveArticulation = "Compose groove articulation";
    static String fifthFactorRangeA = "5th factor [0-10]";
    static String fifthFactorRangeB = "5th factor [0-10]";
    static String rootFactorRangeC = "Root factor [0-10]";
    static String maxJumpSemitonesA = "Max jump in semitones";
    static String thirdFactorRangeC = "3rd factor [0-10]";
    static String maxPassingJumpSemitonesA = "Max jump for passing notes in semitones";
    static String fifthFactorRangeC = "5th factor [0-10]";
    static String rootFactorRangeD = "Root factor [0-10]";
    static String maxJumpSemitonesB = "Max jump in semitones";
    static String thirdFactorRangeD = "3rd factor [0-10]";
    static String maxPassingJumpSemitonesB = "Max jump for passing notes in semitones";
    static String fifthFactorRangeD = "5th factor [0-10]";
    static String rootFactorRangeE = "Root factor [0-10]";
    static String seventhFactorRangeA = "7th factor [0-10]";
    static String thirdFactorRangeE = "3rd factor [0-10]";
    static String fourthFactorRangeA = "4th factor [0-10]";
    static String fifthFactorRangeE = "5th factor [0-10]";
    static String maxJumpSemitonesC = "Max jump in semitones";
    static String seventhFactorRangeB = "7th factor [0-10]";
    static String maxPassingJumpSemitonesC = "Max jump for passing notes in semitones";
    static String fourthFactorRangeB = "4th factor [0-10]";
    static String addHarmonyA = "Add harmony";
    static String maxJumpSemitonesD = "Max jump in semitones";
    static String emptyStringA = "";
    static String maxPassingJumpSemitonesD = "Max jump for passing notes in semitones";
    static String emptyStringB = "";
    static String addHarmonyB = "Add harmony";
    static String melodyRhythmRepetitionA = "Melody rhythm repetition";
    static String melodyRangeMin = "Melody range - min";
    static String autoComposerPreferredNoteLength = "Auto composer preferred note length";
    static String melodyRangeMax = "Melody range - max";
    static String melodyRepetitionPercentageA = "Melody repetition percentage ";
    static String melodyRhythmRepetitionB = "Melody rhythm repetition";
    /**
     * English default of the midi-out help text; applyTextResources replaces it on a language
     * change.
     */
    static String enableMidiOutHelpText = "Enable midi out for playing to connected midi device. \nIf you want to connect to computer DAW you must have USB MIDI option on your phone. In this case activate USB MIDI on your phone and then select Android USB Peripherial Port as midi device.\nIf you want to connect to other midi then device USB MIDI is not needed.\nRequires Android version >= Android 6.";
    static String preferredNoteLength = "Preferred note length";
    static String muteAppWhilePlayingMidi = "Mute app while playing midi out on connected midi device";
    static String melodyRepetitionPercentageB = "Melody repetition percentage";
    static String melodyMidiChannel = "Melody midi channel";
    static String chordsHeader = "CHORDS";
    static String enableMidiOut = "Enable midi out";
    static String harmonyMidiChannel = "Narmony midi channel";
    static String composersSettingsHeader = "COMPOSERS SETTINGS";
    static String muteAppOnMidiOut = "Mute app on midi out";
    static String soundsHeader = "SOUNDS";
    static String basicComposerSettingsHeader = "BASIC COMPOSER SETTINGS";
    static String melodyChannel = "Melody channel";
    static String tuningHeader = "TUNING";
    static String advancedComposerSettingsHeader = "ADVANCED COMPOSER SETTINGS";
    static String harmonyChannel = "Harmony channel";
    static String numberOfFrets = "Number of frets";
    static String expertComposerSettingsHeader = "EXPERT COMPOSER SETTINGS";
    static String melodyNoteCountHint = "Select number of notes in melody (1-64).";
    static String fretCountHint = "Select number of frets on fretboard (1-24)";
    static String aiComposerSettingsHeader = "ARTIFICIAL INTELLIGENCE COMPOSER SETTINGS";
    static String rowNoteCountHint = "Select number of notes in row\non the screen.";
    static String bassInstrumentLabel = "BASS instrument";
    static String midiOutHeader = "MIDI OUT";
    static String repeatCountHint = "Select number of times the melody\n is repeated in [AUTO MODE] mode";
    static String bassInstrumentHint = "Select bass instrument";
    static String notesNumber = "Notes number";
    static String octaveTranspositionHint = "Select number of octave transposition steps (1 steps = 1 octave)";
    static String rhythmVolume = "RHYTHM volume";
    static String notesNumberInRow = "Notes number in row";
    static String clickSoundA = "Click sound";
    static String rhythmVolumeRange = "RHYTHM volume [0-100]";
    static String cycleCount = "Number of cycles in [AUTO MODE] mode";
    static String melodyVolumeA = "Melody volume ";
    static String extraLowStringLabel = "Extra low string";
    static String midiNoteAdjustment = "Midi note number adjustment";
    static String harmonyVolumeA = "Harmony volume ";
    static String extraLowStringNote = "Extra low string note";
    static String clickSoundB = "Click sound";
    static String timingCorrectionHint = "Timing correction, ms. Select value to compensate for device latency between beats.";
    static String fourthStringLabel = "4th string";
    static String melodyVolumeB = "Melody volume";
    static String loopEndTimingCorrectionHint = "Timing correction at the end of loop, ms. Select value to compensate for device latency at the end of loop.";
    static String fourthStringNote = "4th string note";
    static String harmonyVolumeB = "Harmony volume";
    static String keepScreenOnA = "Keep screen on";
    static String thirdStringLabel = "3rd string";
    static String timingCorrection = "Timing correction";
    static String playMelodyInBackground = "Play melody in background";
    static String thirdStringNote = "3rd string note";
    static String loopEndTimingCorrection = "End of loop timing correction";
    static String useDominantChords = "Use dominant chords (requires app restart)";
    static String secondStringLabel = "2nd string";
    static String keepScreenOnB = "Keep screen on";
    static String major7Label = "Use major 7 chords (requires app restart)";
    static String secondStringNote = "2nd string note";

    //XXXXXXXXXXXXXXXXXXXXXXXXXXX--APP FUNCTIONS--XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
    public void showExitDialog() {
        // Any failure while building the dialog is swallowed, and then no dialog appears.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(resources.getString(R.string.areYouSureYouWantToExit))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        // The dialog cannot be dismissed by back or an outside tap, so the user
                        // has to pick yes or no.
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // loadBanner is called before the process is ended on the next lines.
                            adLoader.loadBanner();
                            System.runFinalizersOnExit(true);
                            // Ends the whole process, not just this activity.
                            System.exit(0);
                        }
                    })
                    .setNegativeButton(resources.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }

    }

    /**
     * Returns a random int in [min, max] using a new Random on each call.
     */
    int randomInRange(int min, int max) {
        int result = min;
        try {
            // Both bounds are inclusive. With min 2 and max 5, nextInt(4) gives 0-3, so the result
            // is 2-5. If max equals min the result is min. If max is below min, or the span
            // overflows int, nextInt throws and min is returned.
            result = min + new Random().nextInt(max + 1 - min);
        } catch (Exception e) {
        }
        return result;
    }

    public void openWebsite() {
        try {
            // If no app can handle the view intent, startActivity throws and the exception is
            // swallowed, so the tap does nothing.
            String url = "https://www.bass-composer.example";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void openPlayStorePage()
    {
        try {
            // Same handling as the website link: a missing handler app means nothing happens.
            String url = "https://play.google.com/store/apps/details?id=com.example.basscomposer";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    // Sets the accent levels (4, 2 or 0) of every note from the note count, the voice count and the subdivision
    void assignNoteAccents() {
        // noteLength is the number of notes in one bar for the accent patterns below.
        int numOfNotes = noteLength;
        for (int i = 0; i < notes.size(); i++)
        {
            // The try is per note, so an exception for one note (for example a zero subdivision or
            // note count in a modulo) skips only that note and the loop carries on.
            try {
                if (voiceCount % 2 == 0)
                {
                    if (numOfNotes > 4) {
                        // With an even voice count and more than 4 notes, each bar is split into
                        // quarters that get accents 4, 0, 2, 0. With 8 notes, i % 8 of 0-1 gives
                        // 4, 2-3 gives 0, 4-5 gives 2 and 6-7 gives 0.
                        if (i % numOfNotes < numOfNotes / 4) {
                            ((ScaleSelectorView) notes.get(i)).accent = 4;
                        } else if (i % numOfNotes >= numOfNotes / 4 && i % numOfNotes < numOfNotes * 2 / 4) {
                            ((ScaleSelectorView) notes.get(i)).accent = 0;
                        } else if (i % numOfNotes >= numOfNotes * 2 / 4 && i % numOfNotes < numOfNotes * 3 / 4) {
                            ((ScaleSelectorView) notes.get(i)).accent = 2;
                        } else if (i % numOfNotes >= numOfNotes * 3 / 4 && i % numOfNotes < numOfNotes * 4 / 4) {
                            ((ScaleSelectorView) notes.get(i)).accent = 0;
                        }
                    } else {
                        // Only 1, 2 and 4 notes have cases here. A count of 3 leaves the accent of
                        // each note as it was.
                        switch (numOfNotes) {
                            case 1:
                                if (i % numOfNotes == 0) {
                                    ((ScaleSelectorView) notes.get(i)).accent = 4;
                                }
                                break;
                            case 2:
                                if (i % numOfNotes == 0) {
                                    ((ScaleSelectorView) notes.get(i)).accent = 4;
                                } else {
                                    ((ScaleSelectorView) notes.get(i)).accent = 0;
                                }
                                break;
                            case 4:
                                if (i % numOfNotes == 0) {
                                    ((ScaleSelectorView) notes.get(i)).accent = 4;
                                } else if (i % numOfNotes == 1) {
                                    ((ScaleSelectorView) notes.get(i)).accent = 0;
                                } else if (i % numOfNotes == 2) {
                                    ((ScaleSelectorView) notes.get(i)).accent = 2;
                                } else {
                                    ((ScaleSelectorView) notes.get(i)).accent = 0;
                                }
                                break;
                        }
                    }
                }
                else {
                    if (numOfNotes > subdivision) {
                        // Odd voice counts accent one group per cycle of voiceCount * numOfNotes /
                        // subdivision notes. With voiceCount 3, 8 notes and subdivision 4, the
                        // cycle is 6 and the first 8 / 4 = 2 notes of every 6 get accent 4; the
                        // rest get 0.
                        if (i % (voiceCount * numOfNotes / subdivision) < numOfNotes / subdivision) {
                            ((ScaleSelectorView) notes.get(i)).accent = 4;
                        } else {
                            ((ScaleSelectorView) notes.get(i)).accent = 0;
                        }
                    } else {
                        if (i % (voiceCount * numOfNotes / subdivision) == 0) {
                            ((ScaleSelectorView) notes.get(i)).accent = 4;
                        } else {
                            ((ScaleSelectorView) notes.get(i)).accent = 0;
                        }
                    }
                }
                // beatAccent is set only for 16 or more, exactly 8, or at most 4 notes. Counts of
                // 5-7 and 9-15 keep the previous beatAccent. With 16 notes the pattern is 4, 0, 2,
                // 0 repeating.
                if (numOfNotes >= 16) {
                    if (i % 4 == 0) {
                        ((ScaleSelectorView) notes.get(i)).beatAccent = 4;
                    } else if (i % 2 == 0) {
                        ((ScaleSelectorView) notes.get(i)).beatAccent = 2;
                    } else {
                        ((ScaleSelectorView) notes.get(i)).beatAccent = 0;
                    }
                } else if (numOfNotes == 8) {
                    if (i % 2 == 0) {
                        ((ScaleSelectorView) notes.get(i)).beatAccent = 4;
                    } else {
                        ((ScaleSelectorView) notes.get(i)).beatAccent = 2;
                    }
                } else if (numOfNotes <= 4) {
                    ((ScaleSelectorView) notes.get(i)).beatAccent = 4;
                }
            } catch (Exception e) {
            }
        }
    }

    void startCalibration() {
        try {
            // Calibration begins with the timing correction at zero, so the measured run is not
            // offset by an earlier correction.
            calibrate = true;
            timingCorrection2 = 0;

            TextView txt = (TextView) findViewById(R.id.calibrationStatus);
            txt.setVisibility(View.VISIBLE);
            txt.setText("Calibration is running...");
            if (chordPlayer != null && chordPlayer.busy) {
                // Stop the running playback and start it again a second later
                View view = null;
                PlaySound(view);
                // The Handler is bound to the calling thread's looper, so the restart runs on that
                // thread after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlaySound(null);
                    }
                }, 1000L);
            } else {
                // PlaySound toggles playback; with the player idle this call starts it.
                PlaySound(null);
            }
        } catch (Exception e) {

        }

    }

    void setLanguage(String langCode) {
        try {
            // Playback is stopped before the resources are swapped, because the button's label is
            // compared with the stop text of the current language. After the swap the comparison
            // would use the new language's text and could miss a running loop.
            if (((Button) findViewById(R.id.loopSound)).getText().equals(resources.getString(R.string.stop))) {
                PlaySound(null);
            }
        } catch (Exception e) {
        }
        try {


            // An empty code changes nothing, but playback has already been stopped above.
            if (!langCode.equals("")) {
                // "zh-rTW" uses the resource-folder form, which new Locale would not split into
                // language and region, so it is mapped to the traditional Chinese locale.
                if (langCode.equals("zh-rTW")) {
                    locale = Locale.TRADITIONAL_CHINESE;
                } else {
                    locale = new Locale(langCode);
                }
                // setDefault changes the default locale for the whole process, not only for this
                // activity.
                Locale.setDefault(locale);
                Configuration config = getResources().getConfiguration();
                config.setLocale(locale);
                Context context = getBaseContext().createConfigurationContext(config);
                // Only the resources field is switched to the new locale. All later text lookups
                // must use it rather than getResources().
                resources = context.getResources();
                // This has its own try so a missing view does not stop the static strings from
                // being reloaded next.
                try {
                    applyButtonTexts();
                } catch (Exception e) {
                }
                applyTextResources();
            }
        } catch (Exception e) {
        }
    }

    boolean requestPermission(String permissionMsg, boolean startActivityWhenGranted, boolean showExplanation) {
        boolean permitted = false;
        int permissionStatus;
        try {
            // Returns false, with no check and no prompt, unless the SDK is at least M and
            // fretCount is above 23.
            if (sdkVersion < Build.VERSION_CODES.M || fretCount <= 23) {
                return permitted;
            }
            // From API 33 this permission is reported as granted without a check or a prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permissionMsg.equals("WRITE_EXTERNAL_STORAGE")) {
                return true;
            }

            //check if the permission is already granted by the user or not
            permissionStatus = ContextCompat.checkSelfPermission(MainActivity.this, "android.permission." + permissionMsg);
        } catch (Exception e) {
            return permitted;
        }

        // The result is the status at the time of the call. A request started below does not
        // change it, so the method still returns false even if the user then grants the
        // permission.
        permitted = permissionStatus == PackageManager.PERMISSION_GRANTED;
        if (!permitted && startActivityWhenGranted) {
            try {
                String permission = "";
                // Each permission gets its own request code (1 to 7) in noteMode, so the result
                // callback can tell which request answered. A name not listed here leaves noteMode
                // unchanged and shows an empty explanation.
                if (permissionMsg.equals("ACCESS_FINE_LOCATION")) {
                    noteMode = 1;
                    permission = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                } else if (permissionMsg.equals("ACCESS_COARSE_LOCATION")) {
                    noteMode = 2;
                    permission = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                } else if (permissionMsg.equals("WRITE_EXTERNAL_STORAGE")) {
                    noteMode = 3;
                    permission = resources.getString(R.string.accessToStorageIsNeededToSaveScreenshotsAndLogsPleaseGrantThePermissionInTheFollowingRequest);
                } else if (permissionMsg.equals("READ_PHONE_STATE")) {
                    noteMode = 4;
                    permission = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                } else if (permissionMsg.equals("CALL_PHONE")) {
                    noteMode = 5;
                    permission = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                } else if (permissionMsg.equals("SEND_SMS")) {
                    noteMode = 6;
                    permission = "Access to SMS is needed in order app to make SMS sequence. Please grant the permission in the following request.";
                } else if (permissionMsg.equals("RECEIVE_SMS")) {
                    noteMode = 7;
                    permission = "Access to SMS is needed in order app to use SMS control. Please grant the permission in the following request.";
                }

                // Both the allow and the deny button lead to the system permission prompt; the
                // explanation dialog only sets the order in which the user sees things.
                if (showExplanation) {
                    new AlertDialog.Builder(MainActivity.this).setTitle(permissionTitle).setMessage(permission)
                            .setPositiveButton(resources.getString(R.string.allow),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            //Prompt the user once explanation has been shown
                                            ActivityCompat.requestPermissions((Activity) appContext,
                                                    new String[]{"android.permission." + permissionMsg}, noteMode);

                                        }
                                    })
                            .setNegativeButton(resources.getString(R.string.deny), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ActivityCompat.requestPermissions((Activity) appContext,
                                            new String[]{"android.permission." + permissionMsg}, noteMode);
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    ActivityCompat.requestPermissions((Activity) this,
                            new String[]{"android.permission." + permissionMsg}, noteMode);
                }
            } catch (Exception e) {
            }
        }
        return permitted;
    }

    /**
     * Sets the menu titles from the current language resources. Everything is in one try, so a
     * missing item stops the titles after it from being set.
     */
    void applyMenuTitles(Menu menu) {
        try {
            menu.findItem(R.id.version).setTitle(resources.getString(R.string.app_version));
            menu.findItem(R.id.settings).setTitle(resources.getString(R.string.settings));
            menu.findItem(R.id.licence).setTitle(resources.getString(R.string.license));

            menu.findItem(R.id.help).setTitle(resources.getString(R.string.userManual));
            menu.findItem(R.id.arabic).setTitle(resources.getString(R.string.languageArabic));
            menu.findItem(R.id.english).setTitle(resources.getString(R.string.languageEnglish));
            menu.findItem(R.id.russian).setTitle(resources.getString(R.string.languageRussian));
            menu.findItem(R.id.bulgarian).setTitle(resources.getString(R.string.languageBulgarian));
        } catch (Exception e) {
        }
    }

    /**
     * Reloads every static label from the current resources. Everything is in one try, so a
     * missing resource leaves every later field in the previous language.
     */
    void applyTextResources() {
        try {
        chordsHeader = resources.getString(R.string.chordsHeader);
        composersSettingsHeader = resources.getString(R.string.composersSettingsHeader);
        basicComposerSettingsHeader = resources.getString(R.string.basicComposerSettingsHeader);
        advancedComposerSettingsHeader = resources.getString(R.string.advancedComposerSettingsHeader);
        expertComposerSettingsHeader = resources.getString(R.string.expertComposerSettingsHeader);
        aiComposerSettingsHeader = resources.getString(R.string.aiComposerSettingsHeader);
        midiOutHeader = resources.getString(R.string.midiOutHeader);
        notesNumber = resources.getString(R.string.notesNumber);
        notesNumberInRow = resources.getString(R.string.notesNumberInRow);
        cycleCount = resources.getString(R.string.cycleCount);
        midiNoteAdjustment = resources.getString(R.string.midiNoteAdjustment);
        clickSoundB = resources.getString(R.string.clickSoundB);
        melodyVolumeB = resources.getString(R.string.melodyVolumeB);
        harmonyVolumeB = resources.getString(R.string.harmonyVolumeB);
        timingCorrection = resources.getString(R.string.timingCorrection);
        loopEndTimingCorrection = resources.getString(R.string.loopEndTimingCorrection);
        keepScreenOnB = resources.getString(R.string.keepScreenOnB);

        playMelodyInBackgroundLabel = resources.getString(R.string.playMelodyInBackgroundLabel);
        useDominantChordsLabel = resources.getString(R.string.useDominantChordsLabel);
        useMajor7ChordsLabel = resources.getString(R.string.useMajor7ChordsLabel);
        optionLabelA = resources.getString(R.string.optionLabelA);
        optionLabelB = resources.getString(R.string.optionLabelB);
        optionLabelC = resources.getString(R.string.optionLabelC);
        optionLabelD = resources.getString(R.string.optionLabelD);
        optionLabelE = resources.getString(R.string.optionLabelE);
        optionLabelF = resources.getString(R.string.optionLabelF);
        optionLabelG = resources.getString(R.string.optionLabelG);
        optionLabelH = resources.getString(R.string.optionLabelH);
        optionLabelI = resources.getString(R.string.optionLabelI);
        optionLabelJ = resources.getString(R.string.optionLabelJ);
        optionLabelK = resources.getString(R.string.optionLabelK);
        rootFactorRangeA = resources.getString(R.string.rootFactorRangeA);
        thirdFactorRangeA = resources.getString(R.string.thirdFactorRangeA);
        fifthFactorRangeA = resources.getString(R.string.fifthFactorRangeA);
        rootFactorRangeC = resources.getString(R.string.rootFactorRangeC);
        thirdFactorRangeC = resources.getString(R.string.thirdFactorRangeC);
        fifthFactorRangeC = resources.getString(R.string.fifthFactorRangeC);
        maxJumpSemitonesB = resources.getString(R.string.maxJumpSemitonesB);
        maxPassingJumpSemitonesB = resources.getString(R.string.maxPassingJumpSemitonesB);
        rootFactorRangeE = resources.getString(R.string.rootFactorRangeE);
        thirdFactorRangeE = resources.getString(R.string.thirdFactorRangeE);
        fifthFactorRangeE = resources.getString(R.string.fifthFactorRangeE);
        seventhFactorRangeB = resources.getString(R.string.seventhFactorRangeB);
        fourthFactorRangeB = resources.getString(R.string.fourthFactorRangeB);
        maxJumpSemitonesD = resources.getString(R.string.maxJumpSemitonesD);
        maxPassingJumpSemitonesD = resources.getString(R.string.maxPassingJumpSemitonesD);
        addHarmonyB = resources.getString(R.string.addHarmonyB);
        melodyRangeMin = resources.getString(R.string.melodyRangeMin);
        melodyRangeMax = resources.getString(R.string.melodyRangeMax);
        melodyRhythmRepetitionB = resources.getString(R.string.melodyRhythmRepetitionB);
        preferredNoteLength = resources.getString(R.string.preferredNoteLength);
        melodyRepetitionPercentageB = resources.getString(R.string.melodyRepetitionPercentageB);
        enableMidiOut = resources.getString(R.string.enableMidiOut);
        muteAppOnMidiOut = resources.getString(R.string.muteAppOnMidiOut);
        melodyChannel = resources.getString(R.string.melodyChannel);
        harmonyChannel = resources.getString(R.string.harmonyChannel);
        melodyNoteCountHint = resources.getString(R.string.melodyNoteCountHint);
        rowNoteCountHint = resources.getString(R.string.rowNoteCountHint);
        repeatCountHint = resources.getString(R.string.repeatCountHint);
        octaveTranspositionHint = resources.getString(R.string.octaveTranspositionHint);
        clickSoundA = resources.getString(R.string.clickSoundA);
        melodyVolumeA = resources.getString(R.string.melodyVolumeA);
        harmonyVolumeA = resources.getString(R.string.harmonyVolumeA);
        timingCorrectionHint = resources.getString(R.string.timingCorrectionHint);
        loopEndTimingCorrectionHint = resources.getString(R.string.loopEndTimingCorrectionHint);
        keepScreenOnA = resources.getString(R.string.keepScreenOnA);
        playMelodyInBackground = resources.getString(R.string.playMelodyInBackground);
        useDominantChords = resources.getString(R.string.useDominantChords);
        major7Label = resources.getString(R.string.major7Label);
        optionHintA = resources.getString(R.string.optionHintA);
        optionHintB = resources.getString(R.string.optionHintB);
        optionHintC = resources.getString(R.string.optionHintC);
        optionHintD = resources.getString(R.string.optionHintD);
        optionHintE = resources.getString(R.string.optionHintE);
        optionHintF = resources.getString(R.string.optionHintF);
        optionHintG = resources.getString(R.string.optionHintG);
        optionHintH = resources.getString(R.string.optionHintH);
        optionHintI = resources.getString(R.string.optionHintI);
        optionHintJ = resources.getString(R.string.optionHintJ);
        optionHintK = resources.getString(R.string.optionHintK);
        rootFactorHint = resources.getString(R.string.rootFactorHint);
        thirdFactorHint = resources.getString(R.string.thirdFactorHint);
        fifthFactorHint = resources.getString(R.string.fifthFactorHint);
        rootFactorRangeB = resources.getString(R.string.rootFactorRangeB);
        thirdFactorRangeB = resources.getString(R.string.thirdFactorRangeB);
        fifthFactorRangeB = resources.getString(R.string.fifthFactorRangeB);
        maxJumpSemitonesA = resources.getString(R.string.maxJumpSemitonesA);
        maxPassingJumpSemitonesA = resources.getString(R.string.maxPassingJumpSemitonesA);
        rootFactorRangeD = resources.getString(R.string.rootFactorRangeD);
        thirdFactorRangeD = resources.getString(R.string.thirdFactorRangeD);
        fifthFactorRangeD = resources.getString(R.string.fifthFactorRangeD);
        seventhFactorRangeA = resources.getString(R.string.seventhFactorRangeA);
        fourthFactorRangeA = resources.getString(R.string.fourthFactorRangeA);
        maxJumpSemitonesC = resources.getString(R.string.maxJumpSemitonesC);
        maxPassingJumpSemitonesC = resources.getString(R.string.maxPassingJumpSemitonesC);
        addHarmonyA = resources.getString(R.string.addHarmonyA);
        emptyStringA = resources.getString(R.string.emptyStringA);
        emptyStringB = resources.getString(R.string.emptyStringB);
        melodyRhythmRepetitionA = resources.getString(R.string.melodyRhythmRepetitionA);
        autoComposerPreferredNoteLength = resources.getString(R.string.autoComposerPreferredNoteLength);
        melodyRepetitionPercentageA = resources.getString(R.string.melodyRepetitionPercentageA);
        enableMidiOutHelpText = resources.getString(R.string.enableMidiOutHelpText);
        muteAppWhilePlayingMidi = resources.getString(R.string.muteAppWhilePlayingMidi);
        melodyMidiChannel = resources.getString(R.string.melodyMidiChannel);
        harmonyMidiChannel = resources.getString(R.string.harmonyMidiChannel);
        // The two string arrays are loaded with getStringArray, not getString.
        emptyStringArray = resources.getStringArray(R.array.rhythm);
        emptyStringArray2 = resources.getStringArray(R.array.oneString);
        soundsHeader = resources.getString(R.string.soundsHeader);
        tuningHeader = resources.getString(R.string.tuningHeader);
        numberOfFrets = resources.getString(R.string.numberOfFrets);
        fretCountHint = resources.getString(R.string.fretCountHint);
        bassInstrumentLabel = resources.getString(R.string.bassInstrumentLabel);
        tuningOptionLabelC = resources.getString(R.string.tuningOptionLabelC);
        tuningOptionHintC = resources.getString(R.string.tuningOptionHintC);
        tuningOptionLabelD = resources.getString(R.string.tuningOptionLabelD);
        tuningOptionHintD = resources.getString(R.string.tuningOptionHintD);
        tuningOptionLabelE = resources.getString(R.string.tuningOptionLabelE);
        tuningOptionHintE = resources.getString(R.string.tuningOptionHintE);
        tuningOptionLabelF = resources.getString(R.string.tuningOptionLabelF);
        tuningOptionHintF = resources.getString(R.string.tuningOptionHintF);
        composerOptionLabel = resources.getString(R.string.composerOptionLabel);
        composerOptionHint = resources.getString(R.string.composerOptionHint);
        autoComposeSoloArticulation = resources.getString(R.string.autoComposeSoloArticulation);
        composeGrooveArticulation = resources.getString(R.string.composeGrooveArticulation);
        bassInstrumentLabel = resources.getString(R.string.bassInstrumentLabel);
        rhythmVolume = resources.getString(R.string.rhythmVolume);
        extraLowStringLabel = resources.getString(R.string.extraLowStringLabel);
        fourthStringLabel = resources.getString(R.string.fourthStringLabel);
        thirdStringLabel = resources.getString(R.string.thirdStringLabel);
        secondStringLabel = resources.getString(R.string.secondStringLabel);
        tuningOptionLabelA = resources.getString(R.string.tuningOptionLabelA);
        tuningOptionLabelB = resources.getString(R.string.tuningOptionLabelB);
        tuningOptionLabelC = resources.getString(R.string.tuningOptionLabelC);
        tuningOptionLabelD = resources.getString(R.string.tuningOptionLabelD);
        tuningOptionLabelE = resources.getString(R.string.tuningOptionLabelE);
        tuningOptionLabelF = resources.getString(R.string.tuningOptionLabelF);
        numberOfFrets = resources.getString(R.string.numberOfFrets);
        bassInstrumentHint = resources.getString(R.string.bassInstrumentHint);
        rhythmVolumeRange = resources.getString(R.string.rhythmVolumeRange);
        extraLowStringNote = resources.getString(R.string.extraLowStringNote);
        fourthStringNote = resources.getString(R.string.fourthStringNote);
        thirdStringNote = resources.getString(R.string.thirdStringNote);
        secondStringNote = resources.getString(R.string.secondStringNote);
        tuningOptionHintA = resources.getString(R.string.tuningOptionHintA);
        tuningOptionHintB = resources.getString(R.string.tuningOptionHintB);
        tuningOptionHintC = resources.getString(R.string.tuningOptionHintC);
        tuningOptionHintD = resources.getString(R.string.tuningOptionHintD);
        tuningOptionHintE = resources.getString(R.string.tuningOptionHintE);
        tuningOptionHintF = resources.getString(R.string.tuningOptionHintF);
        fretCountHint = resources.getString(R.string.fretCountHint);
        } catch (Exception e) {}
    }

    /**
     * Re-labels buttons, text views and check boxes in the current language and sets the dialog
     * button texts. One try covers all of it, so a missing view stops the later updates.
     */
    void applyButtonTexts()
    {
        try {

            positiveButtonText = resources.getString(R.string.yes);
            allowButtonText = resources.getString(R.string.allow);
            negativeButtonText = resources.getString(R.string.no);
            dismissButtonText = resources.getString(R.string.dismiss);
            denyButtonText = resources.getString(R.string.deny);

            Button bu = (Button) findViewById(R.id.loopSound);
            // This overwrites the loop button label, including the stop text that setLanguage
            // tests for; setLanguage stops playback before calling this.
            bu.setText(resources.getString(R.string.loopSound));

            bu = (Button) findViewById(R.id.first);
            bu.setText(resources.getString(R.string.first));
            bu = (Button) findViewById(R.id.second);
            bu.setText(resources.getString(R.string.second));
            bu = (Button) findViewById(R.id.stamp);
            bu.setText(resources.getString(R.string.stampId));
            bu = (Button) findViewById(R.id.name);
            bu.setText(resources.getString(R.string.nameId));
            bu = (Button) findViewById(R.id.save);
            bu.setText(resources.getString(R.string.save));
            bu = (Button) findViewById(R.id.clear);
            bu.setText(resources.getString(R.string.clear));

            TextView tx = (TextView) findViewById(R.id.calibrationStatus);
            tx.setText(resources.getString(R.string.calibrationStatus));
            tx = (TextView) findViewById(R.id.sampleRateText);
            tx.setText(resources.getString(R.string.prompt_sampleRate));
            tx = (TextView) findViewById(R.id.sampleRateStatus);
            tx.setText(resources.getString(R.string.occuredInFourierTransform));
            tx = (TextView) findViewById(R.id.sampleRateUnit);
            tx.setText(resources.getString(R.string.hertz));
            tx = (TextView) findViewById(R.id.smoothWindowText);
            tx.setText(resources.getString(R.string.prompt_smoothWindow));

            CheckBox cb = (CheckBox) findViewById(R.id.repeatMode);
            cb.setText(resources.getString(R.string.repeat));
            cb = (CheckBox) findViewById(R.id.mute);
            cb.setText(resources.getString(R.string.mute));
            cb = (CheckBox) findViewById(R.id.randomMode);
            cb.setText(resources.getString(R.string.random));

            spinnerLabelA = resources.getString(R.string.button_select_filter);
            spinnerLabelB = resources.getString(R.string.boldButton);
            Spinner spinner = (Spinner) findViewById(R.id.spinner);
            // Application of the Array to the Spinner
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinnerlayout, resources.getStringArray(R.array.services));
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerArrayAdapter);


        }
        catch (Exception e) {}
    }

}
