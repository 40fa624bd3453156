package com.minevan.bassengineerlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.ViewCompat;
import com.minevan.mylibrary.PlayerJNI;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import store.TuningStore;

/**
 * Main screen. Settings live in static fields, so they outlive a recreated activity within the
 * same process and are read directly by other classes.
 */
public class MainActivity extends Activity {
    public static String storageDir = "";
    AppIntegrity settingsStore;
    TuningStore cacheHelper;
    Resources resources;
    /**
     * Holds one ScaleSelectorView per note, in note index order.
     */
    public static ArrayList noteButtons;
    static String selectedScale;
    private Context appContext;
    static PlayerJNI player;
    static boolean playerFallback;
    SampleLoader melodyBuilder = null;
    SoundLoadTask fallbackLoader = null;
    AdsManager adLoader = null;
    static File bassEngineerDir;
    static boolean makeSlap;
    boolean autoMode = false;
    boolean isHarmonyLocked = false;
    static String scaleType;
    static String scaleRoot;
    static String rootNote  = "D3";
    static String string1Note   = "-";
    static String string2Note   = "E1";
    static String string3Note   = "A1";
    static String string5Note   = "G2";
    static String string6Note   = "-";
    static int midiTranspose;
    int playbackStep = 0;
    static int tempo = 108;
    static int noteType = 8;
    static String mode = "GROOVE";
    static boolean keepScreenOn;
    static boolean backgroundPlay;
    static boolean postProcessRiff;
    static boolean autoFillEnabled;
    static String clickSound = "click";
    int pendingNoteIndex = -1;
    static int selectedSound;
    static int sdkVersion = 10;
    static String soundName = "";
    static String melody = "";
    static String harmony = "";
    boolean firstSelection = true;
    static int notesInRow = 16;
    static String noteList = ",E2,A2,B2,D3,E3,G3,A3,D4,E4,";
    static int maxNotes = 16;
    static HashMap noteSounds;
    static HashMap noteVolumes;
    static HashMap noteRates;
    static SoundPool soundPool;
    static SoundPool clickPool;
    AudioManager audioManager;
    static float initialVolume;
    static float maxVolume;
    static float volumeScale;
    int noteOctave = 34;
    static boolean useDocumentsFolder = true;
    static boolean forceSoloRange;
    FretboardView fretboardView;
    String language = "";
    String chordType = "MAJOR";
    static boolean panelVisible = true;
    static int melodyHuntCount = 2;
    static int rootFactor = 1;
    static boolean calibrate = true;
    static int thirdFactor = 2;
    static int fifthFactor = 1;
    static boolean slapEnabled = true;
    static boolean bendEnabled = true;
    static boolean hammerEnabled = true;
    static boolean useExtraSlap = true;
    static boolean muteEnabled = true;
    static String composerType = "ADVANCED";
    static String harmonyVolumeLabel = "Harmony volume";
    static String keepScreenOnLabel = "Keep screen on";
    static String thirdStringLabel = "3rd string";
    static int fretCount = 21;
    static boolean soloLick = true;
    static boolean soloHarmony = true;
    static boolean soloScale;
    static int melodyVolume = 100;
    static int harmonyVolume = 100;
    static int rhythmVolume2 = 100;
    static boolean useHarmonyInSurprise = true;
    static boolean addHarmonyForAi = true;
    static int lowerBound1 = 38;
    static int soloMelodyMax = 62;
    static int grooveMelodyMin = 28;
    static int grooveMelodyMax = 52;
    static boolean useMelodyRange;
    static String melodyRangeMin2 = "C5";
    static String melodyRangeMax2 = "B6";
    static int timingCorrection2;
    static int timingCorrectionCycle;
    static int melodyLowNote;
    /**
     * With melodyLowNote at 0, this default range covers every MIDI note number until a range is
     * loaded.
     */
    static int melodyHighNote = 1000;
    static int melodyCenterNote = 72;
    static int harmonyMaxVolume = 21;

    /**
     * Each known checkbox sets its flag to the checked state; other ids change nothing.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        // Check which checkbox was clicked
        switch(view.getId()) {
            case 2131296340:
                if (checked) {
                    soloHarmony = true;
                } else {
                    soloHarmony = false;
                }
                break;
            case 2131296341:
                if (checked) {
                   soloLick = true;
                } else {
                    soloLick = false;
                }
                break;
            case 2131296342:
                if (checked) {
                    soloScale = true;
                } else {
                   soloScale = false;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
        // The insets listener is installed only on API 35 and above.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insets) -> applyInsets(v, insets));
        }
        } catch (Exception ee) {}
        try {
            // A launcher start that lands on top of an existing task finishes at once, so a second
            // copy is not stacked; the return skips all setup below.
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
                {
                    finish();
                    return;
                }
            }
        } catch (Exception ec){}

        appContext =  MainActivity.this ;
        resources = this.getResources();

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            try {
                String lag = Locale.getDefault().getLanguage();
                String recentlang = prefs.getString("language", "");
                try {
                    // Shown only on the first run, before any language is stored, and only when
                    // the first two letters of the device language occur in this list.
                    if (lag.length() >= 2 && recentlang.equals("") && "en,bg,af,de,es,fr,in,it,jv,ms,pl,pt,su,vi,tr,mn,ru,uk,ar,ur,ps,sd,fa,mr,hi,bn,pa,gu,ta,te,kn,th,ko,zh,zh-rTW,ja".contains(lag.substring(0, 2))) {
                        Toast.makeText(this, resources.getString(R.string.langtoast), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
                // Stores the device language once, so later launches keep it even if the device
                // locale changes.
                if (recentlang.equals("")) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putString("language", lag);
                    editor.commit();
                }
            } catch (Exception e) {
            }
            language = prefs.getString("language", Locale.getDefault().getLanguage());
            setLanguage(language);

        } catch (Exception ee){}

        // settingsStore class initialization

        try {
            // Exceptions from these checks are swallowed so startup continues.
            settingsStore = new AppIntegrity(this);
            settingsStore.verifySignatures(this);
            settingsStore.killIfDebuggable();
        } catch (Exception iu){}

        adLoader = new AdsManager(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        try {
            appContext = this;
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception ee) {}

        try {

            SharedPreferences preferencess = PreferenceManager.getDefaultSharedPreferences(this);
            useDocumentsFolder = preferencess.getBoolean("usedocumentsfolder", true);
            try {
                // Runs once on API 29+: if an app-specific Rhythm_Engineer folder already exists,
                // storage switches to app-specific files and the choice is saved.
                boolean isFirstTry = preferencess.getBoolean("firstrunfolder", true);
                if (isFirstTry && Build.VERSION.SDK_INT >= 29) {
                    String path1 = getExternalFilesDir("").toString();
                    File mydir1 = new File(path1 + "/", "Rhythm_Engineer");
                    if (mydir1.exists()) {
                        useDocumentsFolder = false;
                        SharedPreferences.Editor editors = preferencess.edit();
                        editors.putBoolean("usedocumentsfolder", false);
                        editors.commit();
                    }
                    // Cleared only on API 29+, so on older versions the check stays pending but
                    // never runs.
                    SharedPreferences.Editor ed = preferencess.edit();
                    ed.putBoolean("firstrunfolder", false);
                    ed.commit();
                }
            } catch (Exception eee) {
            }
            if (useDocumentsFolder) {
                // Below API 29 the storage root is the external storage root whatever the setting
                // says.
                if (Build.VERSION.SDK_INT < 29) {
                    storageDir = Environment.getExternalStorageDirectory().toString();
                } else {
                    storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
                }
            } else {
                if (Build.VERSION.SDK_INT < 29) {
                    storageDir = Environment.getExternalStorageDirectory().toString();
                } else {
                    storageDir = getExternalFilesDir("").toString();
                }
            }

        } catch (Exception er) {

        }

        // main dir initialization
        bassEngineerDir = new File(storageDir + "/", "Bass_Engineer");

        if (!bassEngineerDir.exists()) bassEngineerDir.mkdirs();

        // The volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        initialVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeScale = 1.0f;
        noteSounds = new HashMap();
        noteVolumes = new HashMap();
        noteRates = new HashMap();
        SharedPreferences ppp = PreferenceManager.getDefaultSharedPreferences(this);
        // Capped at 64 notes, with no lower bound applied here.
        maxNotes = Integer.valueOf(ppp.getString("notesnumber", "16"));
        if (maxNotes > 64) maxNotes = 64;
        notesInRow = Integer.valueOf(ppp.getString("notesnumberinrow", "4"));
        // A row never holds more than all notes, e.g. 16 notes with 20 per row becomes 16.
        if (notesInRow > maxNotes) notesInRow = maxNotes;
        fretCount = Integer.valueOf(ppp.getString("fretsnumber", "21"));
        // Values outside 12..24 become 24, e.g. 10 frets becomes 24, not 12.
        if (fretCount > 24 || fretCount < 12) fretCount = 24;
        // shared prefs section

        // initialize app variables and some preferences variables
        String melodyFromPrefs = ppp.getString("melody", "E2 - G2 - G2 - G2 E2 F#2 - F#2 - F#2 - F#2 D2");
        String harmonyFromPrefs = ppp.getString("harmony", "Em - - - - - - - D - - - - - - -");

        String ornamentsFromPrefs = ppp.getString("articulation", "- - - - - - - - - - - - - - - -");
        // Space-separated tokens, one per note index. Each default has 16 tokens to match the
        // default of 16 notes.
        String[] melodyDiff = melodyFromPrefs.split(" ");

        String[] ornaments = ornamentsFromPrefs.split(" ");
        melody = melodyFromPrefs;

        String[] harmonyDiff = harmonyFromPrefs.split(" ");
        harmony = harmonyFromPrefs;


        tempo = Integer.valueOf(ppp.getString("tempo", "108"));
        noteType = Integer.valueOf(ppp.getString("notetype", "8"));


        scaleType = ppp.getString("selectedscaletype", "Minor");
        scaleRoot = ppp.getString("selectedscaleroot", "E");
        selectedScale = ppp.getString("selectedscale", "E-Minor");
        composerType = ppp.getString("selectedcomposertype", "ADVANCED");
        selectedSound = Integer.valueOf(ppp.getString("selectedsoundnumber2", "0"));
        noteOctave = selectedSound;
        // Only sounds 0 and 1 set a name; any other number keeps the previous soundName.
        if (selectedSound == 0) { soundName = "REAL BASS GUITAR"; }
        else if (selectedSound == 1) { soundName = "REAL DISTORTED BASS GUITAR"; }
        mode = ppp.getString("selectedmode", "GROOVE");
        useHarmonyInSurprise = ppp.getBoolean("useharmonyinsurprise", true);
        addHarmonyForAi = ppp.getBoolean("addharmonyforai", true);
        // harmonyMaxVolume stays 21 unless forceSoloRange is already set.
        if (forceSoloRange) harmonyMaxVolume = 100;
        calibrate = ppp.getBoolean("calibrate2", true);
        try {
            makeSlap = ppp.getBoolean("makeslap", false);
            ((CheckBox) findViewById(R.id.makeslap)).setChecked(makeSlap);
        } catch (Exception ere) {}

        // A non-numeric value aborts the rest of this block, so the fields after it keep their
        // current values.
        try {
            melodyHuntCount = Integer.valueOf(ppp.getString("nummelodyhunt", "2"));
            lowerBound1 = Integer.valueOf(ppp.getString("solobassmelodyrangeminnum", "38"));
            soloMelodyMax = Integer.valueOf(ppp.getString("solobassmelodyrangemaxnum", "62"));
            grooveMelodyMin = Integer.valueOf(ppp.getString("groovebassmelodyrangeminnum", "28"));
            grooveMelodyMax = Integer.valueOf(ppp.getString("groovbassemelodyrangemaxnum", "52"));
            timingCorrection2 = Integer.valueOf(ppp.getString("timingcorrection", "0"));
            timingCorrectionCycle = Integer.valueOf(ppp.getString("timingcorrectioncycle", "0"));
        } catch (Exception er) {}
        try {
            midiTranspose = Integer.valueOf(ppp.getString("numtransposesavemidi", "0"));
        } catch (Exception er) {}

        clickSound = ppp.getString("soundclick", "click");
        string1Note = ppp.getString("string1", "-");
        string2Note = ppp.getString("string2", "G2");
        string3Note = ppp.getString("string3", "D2");
        // The string4 preference is stored in rootNote. These defaults differ from the field
        // initializers and replace them.
        rootNote = ppp.getString("string4", "A1");
        string5Note = ppp.getString("string5", "E1");
        string6Note = ppp.getString("string6", "-");
        // Must follow the string reads above, since the list is built from them.
        noteList = buildNoteList();
        try {
        keepScreenOn = ppp.getBoolean("keepscreenon", false);
            if (keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception er) {}
        backgroundPlay = ppp.getBoolean("backgroundplay", false);
        postProcessRiff = ppp.getBoolean("postprocessriffarticulation", false);
        autoFillEnabled = ppp.getBoolean("postprocesssoloarticulation", false);
        // Sound numbers 11 to 99 turn off slap, bend, mute, extra slap and hammer. Nothing here
        // turns them back on for other sounds.
        if (selectedSound > 10 && selectedSound < 100) { slapEnabled = false; bendEnabled = false; muteEnabled = false; useExtraSlap = false; hammerEnabled = false; }

        // initialize melody range
        try {
            useMelodyRange = ppp.getBoolean("usemelodyrange", false);
            if (useMelodyRange) {
                melodyRangeMin2 = ppp.getString("melodyrangemin", "C5");
                melodyRangeMax2 = ppp.getString("melodyrangemax", "B6");
                NoteParser n1 = new NoteParser(melodyRangeMin2);
                NoteParser n2 = new NoteParser(melodyRangeMax2);
                melodyLowNote = n1.getMidiNumber();
                melodyHighNote = n2.getMidiNumber();
                // Integer midpoint, truncated, e.g. 60 and 83 give 71.
                melodyCenterNote = (int) ((melodyLowNote + melodyHighNote) / 2);
            }
        } catch (Exception er) {}

        try {
            melodyVolume = Integer.valueOf(ppp.getString("melodyvolume", "100"));
            harmonyVolume = Integer.valueOf(ppp.getString("harmonyvolume", "100"));
            rhythmVolume2 = Integer.valueOf(ppp.getString("rhythmvolume", "100"));
        } catch (Exception er) {}


        try {
            rootFactor = Integer.valueOf(ppp.getString("basicstrongrootfactor", "1"));
            thirdFactor = Integer.valueOf(ppp.getString("basicstrong3factor", "2"));
            fifthFactor = Integer.valueOf(ppp.getString("basicstrong5factor", "1"));
        } catch (Exception ef) {}

        try {
            loadStrongFactors();
        } catch (Exception er) {}

        NumberPicker numpiker = (NumberPicker) findViewById(R.id.tempopiker);
        // Tempo picker spans 1..240 without wrapping; changes only write tempo, and the picker is
        // not set from tempo here.
        numpiker.setMinValue(1);
        numpiker.setMaxValue(240);
        numpiker.setWrapSelectorWheel(false);
        numpiker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        tempo = newVal;

                    }
                });
        Spinner spinner = (Spinner) findViewById(R.id.choicenote);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.notechoices_array, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String n2s = parent.getItemAtPosition(pos).toString();

                // Labels map to their denominators; an unknown label leaves noteType unchanged.
                if (n2s.equals("1")) noteType = 1;
                else if (n2s.equals("1/2")) noteType = 2;
                else if (n2s.equals("1/4")) noteType = 4;
                else if (n2s.equals("1/8")) noteType = 8;
                else if (n2s.equals("1/16")) noteType = 16;
                else if (n2s.equals("1/32")) noteType = 32;

            }
            public void onNothingSelected(AdapterView<?> parent) {
                // just leave it as is

            }
        });

        final String[] modeValues = getResources().getStringArray(R.array.mode_values);
        Spinner moders = (Spinner) findViewById(R.id.segment);
        ArrayAdapter<CharSequence> adaptermode = new ArrayAdapter<CharSequence>(this,
                R.layout.simple_spinner_item,
                resources.getStringArray(R.array.mode_array));
        adaptermode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moders.setAdapter(adaptermode);
        moders.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // mode_values and mode_array must have the same length and order, since the
                // display position indexes the stored values.
                mode = modeValues[pos];
                // mode update reloads the scale on every note view
                for (int ww = 0; ww < noteButtons.size(); ww++) {
                    try {
                        ScaleSelectorView n = (ScaleSelectorView) noteButtons.get(ww);
                        n.loadScale(selectedScale);
                    } catch (Exception er) {}
                }


            }
            public void onNothingSelected(AdapterView<?> parent) {
                // just leave it as is

            }
        });

        Spinner noterootchoice = (Spinner) findViewById(R.id.noterootchoice);
        ArrayAdapter<CharSequence> adaptererootnote = ArrayAdapter.createFromResource(this,
                R.array.root_choices_array, R.layout.simple_spinner_item);
        adaptererootnote.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        noterootchoice.setAdapter(adaptererootnote);

        noterootchoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                scaleRoot = parent.getItemAtPosition(pos).toString();
                // The first callback is the spinner's initial selection, so ClearHarmony is
                // skipped to keep the harmony restored from preferences.
                selectedScale = scaleRoot + "-" + scaleType;
                // if first selection, doesn't reset the notes
                if (!firstSelection) {
                    ClearHarmony(null);
                } else firstSelection = false;
                for (int ww = 0; ww < noteButtons.size(); ww++) {
                    try {
                        ScaleSelectorView n = (ScaleSelectorView) noteButtons.get(ww);
                        n.loadScale(selectedScale);
                    } catch (Exception er) {}
                }

            }
            public void onNothingSelected(AdapterView<?> parent) {
                // just leave it as is

            }
        });

        Spinner noterootchoicetype = (Spinner) findViewById(R.id.scaletype);
        ArrayAdapter<CharSequence> adapterscaletype = ArrayAdapter.createFromResource(this,
                R.array.scale_types_array, R.layout.simple_spinner_center_item);
        adapterscaletype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        noterootchoicetype.setAdapter(adapterscaletype);

        noterootchoicetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                scaleType = parent.getItemAtPosition(pos).toString();
                // Scale names are "root-type", e.g. "E-Minor", the same form as the stored
                // default.
                selectedScale = scaleRoot+"-"+scaleType;
                // reload the scale on every note view
                for (int ww = 0; ww < noteButtons.size(); ww++) {
                    try {
                        ScaleSelectorView n = (ScaleSelectorView) noteButtons.get(ww);
                        n.loadScale(selectedScale);
                    } catch (Exception er) {}
                }

            }
            public void onNothingSelected(AdapterView<?> parent) {
                // just leave it as is

            }
        });

        try {
            setupSpinnerTouch(spinner);
            setupSpinnerTouch(noterootchoice);
            setupSpinnerTouch(noterootchoicetype);
        } catch (Exception eeee) {}
        // native player first; if it fails, fall back to the SoundPool loader
        try {
            // playerFallback is static, so once the native player has failed, every later onCreate
            // in this process goes straight to the SoundPool loader.
            if (!playerFallback) {
                try {
                    player = new PlayerJNI(this, 2, 1);
                    melodyBuilder = new SampleLoader(this);
                    melodyBuilder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (Exception ee) {
                    // Any exception from creating the native player or its loader switches to the
                    // fallback for the rest of the process.
                    playerFallback = true;

                    fallbackLoader = new SoundLoadTask(this);
                    fallbackLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            } else {

                fallbackLoader = new SoundLoadTask(this);
                fallbackLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }
        } catch (Exception errr) {

        }

        prepareSession();

        try {
            if (!panelVisible) { ((LinearLayout) MainActivity.this.findViewById(R.id.panel)).setVisibility(View.GONE); }
            else { ((LinearLayout) MainActivity.this.findViewById(R.id.panel)).setVisibility(View.VISIBLE); }

        } catch(Exception er) {

        }

        try {
            // Added after the panel's visibility is set, so a hidden panel hides the fretboard
            // too.
            fretboardView = new FretboardView(this);
            ((LinearLayout) MainActivity.this.findViewById(R.id.panel)).addView(fretboardView);
        } catch (Exception er) {}

        // note views, notesInRow per numbered row
        LinearLayout mainlayout = (LinearLayout) MainActivity.this.findViewById(R.id.noteslist);
        noteButtons = new ArrayList<ScaleSelectorView>();
        // Rows round up, e.g. 16 notes with 5 per row give 4 rows, the last holding 1 note.
        int numRows = (int) Math.ceil((double) maxNotes / notesInRow);
        for (int row = 0; row < numRows; row++) {
            LinearLayout lll = new LinearLayout(this);
            lll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            lll.setOrientation(LinearLayout.HORIZONTAL);
            lll.setGravity(Gravity.CENTER);
            mainlayout.addView(lll);

            TextView text = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, 2, 0);
            text.setLayoutParams(params);
            text.setText(String.valueOf(row + 1));
            text.setTextSize(12);
            lll.addView(text);
            for (int i = 0; i < notesInRow; i++) {
                // Stops the partial last row once the index passes maxNotes - 1.
                if (notesInRow * row + i > maxNotes - 1) break;
                ScaleSelectorView nv = new ScaleSelectorView(this);
                // Global note index, e.g. row 2 (counting from 0) with 4 per row and i = 1 gives
                // 9.
                nv.selectedIndex = notesInRow * row + i;
                // If a stored string has fewer tokens than notes, the lookup throws and the view
                // keeps its defaults but is still added.
                try {
                    nv.selectedScale = melodyDiff[nv.selectedIndex];
                    nv.selectedKey = harmonyDiff[nv.selectedIndex];

                    nv.selectedTechnique = ornaments[nv.selectedIndex];
                    nv.loadScale(selectedScale);
                } catch (Exception er) {}
                noteButtons.add(nv);

                lll.addView(nv);
            }
        }

    try {ScrollView outerScroll = (ScrollView) findViewById(R.id.rhythmscroll);
       ScrollView innerScroll = (ScrollView) findViewById(R.id.rhythmscrollinside);

     // Touching the outer scroll lets it intercept again; returning false keeps normal scrolling.
     outerScroll.setOnTouchListener(new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Let the inner scroll view's parent intercept touch events again
        findViewById(R.id.rhythmscrollinside).getParent().requestDisallowInterceptTouchEvent(false);
        return false; // Let other views handle the touch
    }
});

    // Touching the inner scroll blocks the outer one from taking the gesture, so the inner list
    // can scroll on its own.
    innerScroll.setOnTouchListener(new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Prevent outer scroll view from intercepting touch events
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false; // Allow the inner scroll view to handle the touch
    }
});
    } catch (Exception e) {}



     try {
         Intent scaleIntent = getIntent();
         Bundle scaleBundle = scaleIntent.getExtras(); //get data from extras
         // A melody passed in the MELODY extra is loaded once and then removed from the intent.
         if (scaleBundle != null) {
             String imittt = scaleBundle.getString("MELODY");
             loadMelody(imittt);
             scaleIntent.removeExtra("MELODY");
     }
     } catch (Exception er) {}

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }



    @Override
    protected void onNewIntent(Intent intent) {
        // Keeps getIntent returning the newest intent; a null intent leaves the old one.
        if (intent != null) setIntent(intent);
    }

}
