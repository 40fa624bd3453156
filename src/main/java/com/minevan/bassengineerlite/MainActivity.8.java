package com.minevan.bassengineerlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Settings live in static fields shared by every instance. onResume reloads them each time the
 * activity returns to the front, and restarts the sound loaders or rebuilds views only when the
 * relevant values changed.
 */
public class MainActivity extends Activity {

    // ================================================================
    // STATIC DATA — shared across all instances
    // ================================================================

    static SoundPool soundPool;
    static float initialVolume;
    static float maxVolume;

    static HashMap noteSounds;

    static int selectedSound;
    /**
     * Each note is wrapped in commas on both sides. buildNoteList replaces this list when the
     * tuning changes.
     */
    static String noteList = ",E2,A2,B2,D3,E3,G3,A3,D4,E4,"; // default

    // ================================================================
    // SOUND ENGINE — configured from Settings
    // ================================================================

    static String rootNote = "D3";
    static String string1Note = "-";
    static String string2Note = "E1";
    static String string3Note = "A1";
    static String string5Note = "G2";
    static String string6Note = "-";
    static String soundName = "";
    static String keepScreenOnB = "Keep screen on";
    static int fretCount = 21;
    static boolean bendEnabled = true;
    static boolean muteEnabled = true;

    static String major7Label = "Use major 7 chords (requires app restart)";
    static int maxNotes = 16;
    static int notesInRow = 16;
    static boolean slapEnabled = true;
    static boolean hammerEnabled = true;
    static boolean keepScreenOn = false;
    static String cycleCount = "Number of cycles in [AUTO MODE] mode";
    static String clickSound = "click";
    static boolean backgroundPlay = false;
    static String melody = "";
    static boolean postProcessRiff = false;
    static boolean postProcessSolo = false;
    static String articulationText = "";

    static int melodyVolume = 100;
    static int harmonyVolume = 100;
    static int rhythmVolume2 = 100;

    static boolean useExtraSlap = true;

    static boolean useHarmonyInSurprise = true;
    static int melodyHuntCount = 2;
    static int lowerBound1 = 38;
    static int soloMelodyMax = 62;
    static int grooveMelodyMin = 28;
    static int grooveMelodyMax = 52;
    static int midiTranspose = 0;
    static boolean useMelodyRange = false;
    static String melodyRangeMin2 = "C5";
    static String melodyRangeMax2 = "B6";
    static int melodyLowNote = 0;
    static int melodyHighNote = 1000;
    static int melodyCenterNote = 72;
    static boolean playerFallback = false;
    protected static boolean soundLoaderReady = false;

    static int timingCorrection2 = 0;
    static int timingCorrectionCycle = 0;
    static String tuningDetail = "";

    boolean isHarmonyLocked = false;
    boolean firstSelection = true;

    private Locale locale;
    BassFretboard bassFretboard;
    int noteOctave = 34;
    static boolean addHarmonyForAi = true;

    public static ArrayList noteButtons;

    Player player;
    Resources resources;

    String language = "";

    private Context context;
    g0.g_2 gestureDetector;
    AudioManager audioManager;
    AppIntegrity soundLoader;

    // Loader tasks
    SoundLoadTask loader = null;
    SampleLoader melodyLoader = null;

    AdsManager ads = null;
    boolean loading = false;
    boolean settingsChanged = false;
    int pendingNoteIndex = -1;
    int chainedRoot = 0;
    float scrollOffset = 0.0f;

    // ================================================================
    // OPTIONS MENU
    // ================================================================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case 2131296318:
                ads.showAdsPreferencesDialog();
                break;

            case 2131296333:
                showSoundSelector();
                break;

            case 2131296351:
                confirmRecompose(true);
                break;

            case 2131296365:
                showLanguageDialog();
                break;

            case 2131296375:
                ads.showRemoveAdsDialog();
                break;

            case 2131296378:
                showAboutDialog();
                break;

            case 2131296386:
                openWebsite();
                break;

            // Instruction Manual — opens URL in browser
            case 2131296398:
                try {
                    Intent i;
                    // Non-English languages open the manual through Google Translate, using the
                    // first two characters as the language code. A code shorter than two
                    // characters makes substring throw, and the catch then opens the English page.
                    if (!language.contains("en")) {
                        // Translate the manual page into the current language
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://translate.google.com/translate?hl="
                            + language.substring(0, 2)
                            + "&sl=en&tl="
                            + language.substring(0, 2)
                            + "&u=https://app-maker.example/manual-bass-engineer"));
                    } else {
                        // Default: open English manual
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://www.app-maker.example/manual-bass-engineer"));
                    }
                    startActivity(i);
                } catch (Exception e) {
                    // Fallback — open English manual in browser
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://www.app-maker.example/manual-bass-engineer"));
                        // If no activity can handle the view intent, this second attempt fails as
                        // well and the item does nothing.
                        startActivity(i);
                    } catch (Exception e2) {
                        // No browser available
                    }
                }
                break;

            case 2131296419:
                openPlayStorePage();
                break;

            case 2131296427:
                startCalibration();
                break;

            case 2131296436:
                showExitDialog();
                break;

            // Settings
            case 2131296458:
                Intent preferencesIntent = new Intent(this, SettingsActivity2.class);
                startActivity(preferencesIntent);
                break;

            case 2131296475:
                refreshSettings(true);
                break;

        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    // ================================================================
    // LIFECYCLE CALLBACKS
    // ================================================================

    @Override
    public void onPause() {
        super.onPause();
        try {
            ads.pauseBanner();

            // The keep-screen-on flag is cleared only when the setting is off. onResume adds it
            // again when the setting is on.
            if (!keepScreenOn) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // With background play off, leaving the screen resets the play button label, pauses
            // the player and marks it cancelled.
            if (!backgroundPlay && player != null) {
                final Button btn = (Button) findViewById(2131296424);
                btn.setText(resources.getString(2131689597));
                player.setPaused(true);
                player.cancelled = true;
            }
        } catch (Exception e) {
            // safe around all pause code
        }
    }

    /**
     * Each step has its own try, so one failure does not keep the later steps or the superclass
     * call from running.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Apply custom menu titles
        try { applyMenuTitles(menu); } catch (Exception e) {}
        // Append the version to the manual item's title
        try {
            MenuItem aboutItem = menu.findItem(2131296398);
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The title becomes the string resource followed by " v" and versionName. If the
            // lookup fails, the existing title stays.
            aboutItem.setTitle(resources.getString(2131689570) + " v" + pInfo.versionName);
        } catch (Exception e) {
            // ignore package name retrieval errors
        }
        // Let ads manager update menu visibility
        try { ads.updateOptionsMenu(menu); } catch (Exception e) {}
        // And let the superclass prepare the options menu
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onResume() {

        super.onResume();

        try {
            // The integrity object is created only while soundLoaderReady is false. Errors from
            // its constructor are ignored.
            if (!soundLoaderReady) {
                soundLoader = new AppIntegrity(this);
            }
        } catch (Exception e) {
        }
        ads.showBanner();

        // LOAD SETTINGS
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

            useHarmonyInSurprise = sharedPref.getBoolean("useharmonyinsurprise", true);

            // SOUND
            try {
                // The old selection is kept here before the new one is read, so the check below
                // can tell whether the sound changed. A non-numeric stored value throws, and both
                // fields are then left equal, so nothing reloads.
                noteOctave = selectedSound;
                selectedSound = Integer.valueOf(sharedPref.getString("selectedsoundnumber2", "0"));
                if (selectedSound == 0)
                    soundName = "REAL BASS GUITAR";
                if (selectedSound == 1)
                    soundName = "REAL DISTORTED BASS GUITAR";

                // Detect selectedSound change
                if (noteOctave != selectedSound) {
                    try {
                        // Sounds numbered 11 to 99 always have every extended technique turned
                        // off. For all other numbers the flags come from the user's settings.
                        if ((selectedSound > 10) && (selectedSound < 100)) {
                            // these sounds have no extended techniques
                            slapEnabled = false;
                            bendEnabled = false;
                            muteEnabled = false;
                            useExtraSlap = false;
                            hammerEnabled = false;
                        } else {
                            // read user preference
                            slapEnabled = sharedPref.getBoolean("useextrasoundsharmonics", true);
                            bendEnabled = sharedPref.getBoolean("useextrasoundsmuted", true);
                            hammerEnabled = sharedPref.getBoolean("useextrasoundsslide", true);
                            useExtraSlap = sharedPref.getBoolean("useextrasoundsslap", true);
                            muteEnabled = sharedPref.getBoolean("useextrasoundspop", true);
                        }
                        for (int ri = 0; ri < noteButtons.size(); ri++) {
                            // Each selector refreshes on its own, so its technique spinner matches
                            // the new flags. One failing view does not stop the rest.
                            try { ((ScaleSelectorView) noteButtons.get(ri)).refreshTechniqueSpinner(); } catch (Exception e) {}
                        }
                    } catch (Exception e) {
                    }
                    // Which loader runs depends on playerFallback. Any loader still marked as
                    // running has its flag cleared and its reference dropped before a new one is
                    // created and started on the thread pool.
                    if (!playerFallback) {
                        // Cancel any running melody loader first
                        try {
                            if (melodyLoader != null && melodyLoader.loading) {
                                melodyLoader.loading = false;
                                melodyLoader = null;
                            }
                        } catch (Exception e) {
                            // safe to null out
                        }
                        melodyLoader = new SampleLoader(this);
                        melodyLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // Cancel any running loader first
                        try {
                            if (loader != null && loader.running) {
                                loader.running = false;
                                loader = null;
                            }
                        } catch (Exception e) {
                            // safe to null out
                        }
                        loader = new SoundLoadTask(this);
                        // This load skips chords and the click sound, so only the note samples are
                        // reloaded for the new sound.
                        loader.loadChords = false;
                        loader.loadClick = false;
                        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (Exception e) {
            }

            // MELODY ENGINE
            try {
                // The values are parsed in order. The first non-numeric one stops the rest, and
                // the values already parsed are kept.
                melodyHuntCount = Integer.valueOf(sharedPref.getString("nummelodyhunt", "2"));
                lowerBound1 = Integer.valueOf(sharedPref.getString("solobassmelodyrangeminnum", "38"));
                soloMelodyMax = Integer.valueOf(sharedPref.getString("solobassmelodyrangemaxnum", "62"));
                grooveMelodyMin = Integer.valueOf(sharedPref.getString("groovebassmelodyrangeminnum", "28"));
                grooveMelodyMax = Integer.valueOf(sharedPref.getString("groovbassemelodyrangemaxnum", "52"));
            } catch (Exception e) {
            }

            // MIDI SAVING
            try { midiTranspose = Integer.valueOf(sharedPref.getString("numtransposesavemidi", "0")); } catch (Exception e) {}

            keepScreenOn = sharedPref.getBoolean("keepscreenon", false);
            clickSound = sharedPref.getString("soundclick", "click");
            backgroundPlay = sharedPref.getBoolean("backgroundplay", false);
            postProcessRiff = sharedPref.getBoolean("postprocessriffarticulation", false);
            postProcessSolo = sharedPref.getBoolean("postprocesssoloarticulation", false);

            // PART VOLUMES
            try {
                // One bad volume leaves it and the following volumes at their previous values.
                melodyVolume = Integer.valueOf(sharedPref.getString("melodyvolume", "100"));
                harmonyVolume = Integer.valueOf(sharedPref.getString("harmonyvolume", "100"));
                rhythmVolume2 = Integer.valueOf(sharedPref.getString("rhythmvolume", "100"));
            } catch (Exception e) {
            }

        // TUNING
        try {
        	// The defaults used here differ from the static starting values of these fields.
        	// Unless the saved values happen to match them, the first resume takes this branch and
        	// rebuilds the fretboard.
        	if ((!string1Note.equals(sharedPref.getString("string1", "-")))
        			|| (!string2Note.equals(sharedPref.getString("string2", "G2")))
        			|| (!string3Note.equals(sharedPref.getString("string3", "D2")))
        			|| (!rootNote.equals(sharedPref.getString("string4", "A1")))
        			|| (!string5Note.equals(sharedPref.getString("string5", "E1"))) 
        			|| (!string6Note.equals(sharedPref.getString("string6", "-")))
        			|| (fretCount != Integer.valueOf(sharedPref.getString("fretsnumber", "24"))))
        	{

        		string1Note = sharedPref.getString("string1", "-");
        		string2Note = sharedPref.getString("string2", "G2");
        		string3Note = sharedPref.getString("string3", "D2");
        		rootNote = sharedPref.getString("string4", "A1");
        		string5Note = sharedPref.getString("string5", "E1");
        		string6Note = sharedPref.getString("string6", "-");
        		noteList = buildNoteList();
        		fretCount = Integer.valueOf(sharedPref.getString("fretsnumber", "21"));
        		// Fret counts outside 12..24 are replaced by 24, not by the nearest limit. For
        		// example, 30 becomes 24, and 10 also becomes 24.
        		if (fretCount > 24 || fretCount < 12) fretCount = 24;
        		// The new fret count is set on both the view and the solver before the open notes
        		// are loaded and the grids are filled, so they are built with it. The redraw comes
        		// last.
        		bassFretboard.maxFret = fretCount;
        		bassFretboard.solver.maxFret = fretCount;
        		bassFretboard.solver.loadOpenNotes();
        		bassFretboard.solver.fillNaturalGrid();
        		bassFretboard.solver.fillAlternateGrid();
        		bassFretboard.invalidate();
        	}
        } catch (Exception e) {
            // safe to ignore settings problems
        }

        try {
            addHarmonyForAi = sharedPref.getBoolean("addharmonyforai", true);

            if (keepScreenOn) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // MELODY RANGE
            try {
                useMelodyRange = sharedPref.getBoolean("usemelodyrange", false);
                // The bounds change only while the range is enabled. Turning it off keeps the last
                // values, which start at 0 and 1000.
                if (useMelodyRange) {
                    melodyRangeMin2 = sharedPref.getString("melodyrangemin", "C5");
                    melodyRangeMax2 = sharedPref.getString("melodyrangemax", "B6");
                    NoteParser minNote = new NoteParser(melodyRangeMin2);
                    NoteParser maxNote = new NoteParser(melodyRangeMax2);
                    melodyLowNote = minNote.toMidi();
                    melodyHighNote = maxNote.toMidi();
                    // This uses integer division, so the centre rounds down. For example, 60 and
                    // 83 give 71.
                    melodyCenterNote = (melodyLowNote + melodyHighNote) / 2;
                }
            } catch (Exception e) {
                // safe to ignore settings read
            }

            // NOTES NUMBER AND NOTES PER ROW
            try {
                int copiedMaxNotes = Integer.valueOf(sharedPref.getString("notesnumber", "16"));
                int copiedNotesInRow = Integer.valueOf(sharedPref.getString("notesnumberinrow", "4"));

                // The grid is rebuilt only when either count differs from the current one.
                if ((copiedMaxNotes != maxNotes) || (copiedNotesInRow != notesInRow)) {
                    maxNotes = copiedMaxNotes;
                    // Only the upper ends are capped. The row length is capped at the note count,
                    // so 8 notes with 16 per row gives 8 per row. Zero or negative values pass
                    // through unchanged.
                    if (maxNotes > 64) {
                        maxNotes = 64;
                    }
                    notesInRow = Integer.valueOf(sharedPref.getString("notesnumberinrow", "4"));
                    if (notesInRow > maxNotes) {
                        notesInRow = maxNotes;
                    }
                    rebuildGrid();
                }
            } catch (Exception e) {
            }

            // TIMING CORRECTION — show indicator when active
            timingCorrection2 = Integer.valueOf(sharedPref.getString("timingcorrection", "0"));
            // A non-numeric value in either timing setting throws to the catch below, and the
            // indicator keeps its previous state.
            timingCorrectionCycle = Integer.valueOf(sharedPref.getString("timingcorrectioncycle", "0"));
            TextView debugTv = (TextView) findViewById(2131296496);
            // The indicator is shown only for a positive correction. Zero or negative values hide
            // it.
            if (timingCorrection2 > 0) {
                debugTv.setVisibility(View.VISIBLE);
                debugTv.setText("Timing correction: " + timingCorrection2 + "ms");
            } else {
                debugTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        } catch (Exception e) {
        }

        try { loadStrongFactors(); } catch (Exception e) {}

        // ---- Melody receiver ----
        // Clears the Intent extra so it is not loaded again.
        try {
            // Bundle.getString returns null when the bundle holds other extras but no MELODY
            // entry, and that null is passed to importMelody.
            Intent comingIntent = getIntent();
            Bundle businessBundle = comingIntent.getExtras();
            if (businessBundle != null) {
                String melody = businessBundle.getString("MELODY");
                importMelody(melody);
                comingIntent.removeExtra("MELODY");
            }
        } catch (Exception e) {
            // safe  melody receiver
        }
    }

}
