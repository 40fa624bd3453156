/*
 * A compound view that inflates a layout with scale, key and technique spinners plus a check box,
 * and keeps each current choice as a string field that MainActivity reads. loadScale turns a
 * "root-mode" name into a spinner list: it works out the mode's note names and keeps only those
 * scale_array entries whose note name matches one of them. Each spinner listener stores its choice
 * and calls MainActivity.collectNoteData; a scale change also rebuilds the technique list from
 * MainActivity's enable flags. The BassLineGenerator update methods set the key or scale and move
 * the spinners to match, falling back to "-" when the value is not listed. scaleNames and keyNames
 * stay null until loadScale runs, and the lookups that need them fail into empty catch blocks
 * until then.
 */
package com.minevan.bassengineerlite;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ListIterator;

public class ScaleSelectorView extends LinearLayout {
    /**
     * scaleNames holds every entry of scale_array and is the list that selectedScaleIndex indexes.
     * techniqueNames is the filtered list that backs the technique spinner's adapter.
     */
    ArrayList scaleNames, techniqueNames;
    /**
     * scaleOptions is what the scale spinner actually shows: "-" and "P" first, then the entries
     * loadScale kept. Spinner positions therefore index scaleOptions, not scaleNames. keyNames
     * mirrors key_array, so its positions match the key spinner's adapter.
     */
    ArrayList<String> scaleOptions, keyNames;
    LinearLayout stringRow4, stringRow3, stringRow2, stringRow1;

    Spinner scaleSpinner, keySpinner, techniqueSpinner;
    CheckBox highlightCheckBox;

    /**
     * "-" is the no-choice value throughout. The reset and fallback paths write it back and look
     * for it by name in the spinner lists.
     */
    String selectedScale = "-";
    String selectedMode = "-";
    String selectedVariant = "-";
    String selectedSetting = "-";
    String selectedOption = "-";
    String selectedExtra = "-";
    String selectedKey = "-";
    /**
     * Set to "-" in the constructor. The technique listener also restores "-" if reading the
     * chosen item throws.
     */
    String selectedTechnique;
    String textE, standardTuning;
    /**
     * Mirrors the highlight check box state. It is updated only by the box's listener, never read
     * back from the widget.
     */
    boolean checked = false;
    /**
     * selectedIndex is passed unchanged to every BassLineGenerator call in this view.
     * selectedScaleIndex is the position of selectedScale within scaleNames, the full list, not
     * within the spinner's list.
     */
    int selectedIndex,
            selectedScaleIndex,
            countF,
            countA,
            countB,
            countC,
            countD,
            countI,
            countU,
            countV;
    /**
     * Starts true and is cleared the first time the scale listener runs to the end of its try
     * block.
     */
    boolean firstLoad,
            flagT,
            flagS,
            flagR;
    /**
     * Stays null until set from outside this view. selectDefaultTechnique reads frets[0], and a
     * null array ends that method in its catch block.
     */
    int[] frets;
    ArrayList historyList;
    /**
     * Where the current touch went down on a spinner, so ACTION_UP can measure how far the finger
     * moved.
     */
    float touchStartX, touchStartY;
    Context context;

    public ScaleSelectorView(Context context){
        super(context);

        selectedIndex=0;
        selectedScaleIndex=0;
        flagR=false;
        flagS=false;
        flagT=false;
        countU=1;
        countV=1;
        countA=0;
        countB=0;
        countC=0;
        countD=0;
        textE="-";
        countF=0;
        selectedTechnique="-";

        historyList = new ArrayList();
        countI=1;
        firstLoad=true;
        standardTuning="E3,A3,B3,D4,E4,G4,A4,B4,D5,E5,F#5,G5,B5,E6";
        frets=null;
        touchStartX = 0.0f;
        touchStartY = 0.0f;

        // Runs before this.context is assigned. The scale listener reads that field only when a
        // selection event arrives, not during initViews.
        initViews(context);
        // Every note view holds the same child ids, so a restored view state would give them all the
        // last view's selections; the notes come back from the preferences instead.
        setSaveFromParentEnabled(false);

        // Kept so the scale listener can cast it to MainActivity and redraw its fretboardView. If
        // the context is not a MainActivity, the cast throws inside the listener's try block and
        // is silently dropped.
        this.context=context;
    }

    private void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.scale_selector_layout, this);

        highlightCheckBox = findViewById(R.id.checkBox1);

        // Copies the box state into checked on every change. The listener reads isChecked() rather
        // than using its boolean argument, which carries the same value.
        highlightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(highlightCheckBox.isChecked()){
                    checked=true;
                }else{
                    checked=false;
                }
            }
        });

        scaleSpinner = findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> scaleAdapter = ArrayAdapter.createFromResource(context,
                R.array.scale_array, android.R.layout.simple_spinner_item);
        scaleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scaleSpinner.setAdapter(scaleAdapter);
        scaleSpinner.setSelection(0);
        // Order matters here. The new scale is stored and collectNoteData is called first, then
        // the index is looked up, the technique list is rebuilt, and the note range and fretboard
        // are refreshed. Before loadScale, scaleNames is null, so the loop throws and everything
        // after collectNoteData is skipped.
        scaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    selectedScale =
                            adapterView.getItemAtPosition(i).toString();
                    MainActivity.collectNoteData();
                    // Finds the first entry in the full scaleNames list whose text equals the
                    // chosen item. If nothing matches, selectedScaleIndex keeps its previous
                    // value.
                    for (int q = 0; q < scaleNames.size(); q++) {
                        if(String.valueOf(scaleNames.get(q)).equals(selectedScale)) {
                            selectedScaleIndex = q;
                            break;
                        }
                    }
                    // Rebuilds the technique list here, because filterTechniques keeps "NH" only
                    // for scales found in MainActivity.noteList.
                    refreshTechniqueSpinner();
                    firstLoad = false;
                    MainActivity.computeNoteRange();
                    ((MainActivity) ScaleSelectorView.this.context).fretboardView.invalidate();
                }catch(Exception e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        keySpinner = findViewById(R.id.spinner2);
        ArrayAdapter<CharSequence> keyAdapter = ArrayAdapter.createFromResource(context,
                R.array.key_array, android.R.layout.simple_spinner_item);
        keyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        keySpinner.setAdapter(keyAdapter);
        keySpinner.setSelection(0);
        // The key listener only stores the chosen text and calls collectNoteData. Unlike the scale
        // listener, it does not refresh the technique list or redraw anything.
        keySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedKey =
                        adapterView.getItemAtPosition(i).toString();
                MainActivity.collectNoteData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        stringRow1 = findViewById(R.id.lineRow1);
        stringRow2 = findViewById(R.id.lineRow2);
        stringRow3 = findViewById(R.id.lineRow3);
        stringRow4 = findViewById(R.id.lineRow4);

        techniqueSpinner = findViewById(R.id.technique);
        ArrayAdapter<CharSequence> technique = ArrayAdapter.createFromResource(context, R.array.techniques_array, android.R.layout.simple_spinner_item);
        technique.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        techniqueSpinner.setAdapter(technique);
        techniqueSpinner.setSelection(0);
        // Stores the chosen technique. If reading the item or collectNoteData throws, the choice
        // falls back to "-".
        techniqueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    selectedTechnique =
                            adapterView.getItemAtPosition(i).toString();
                    MainActivity.collectNoteData();
                }catch(Exception e){
                    selectedTechnique ="-";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The technique spinner is shown for sound numbers up to 10 and from 100 up, and hidden
        // for 11 to 99. refreshTechniqueSpinner applies the same rule, so the two places must
        // change together.
        int soundNumber = MainActivity.selectedSound;
        if (soundNumber <= 10 || soundNumber >= 100){
            techniqueSpinner.setVisibility(View.VISIBLE);
        }else{
            techniqueSpinner.setVisibility(View.GONE);
        }

        // All three spinners share the same touchStartX and touchStartY fields. That works because
        // only one touch gesture is tracked at a time.
        try {
            attachTouchHandling(scaleSpinner);
            attachTouchHandling(keySpinner);
            attachTouchHandling(techniqueSpinner);
        }catch (Exception ex){

        }
    }

    /**
     * Sets the key to the symbol of applyChord(selectedIndex), moves the key spinner to it, then
     * calls collectNoteData. If applyChord throws, selectedKey is left unchanged. A symbol missing
     * from keyNames becomes "-" inside selectKeySpinner.
     */
    void updateKeyFromData(BassLineGenerator bassLineGenerator){
        try {
            selectedKey = bassLineGenerator.applyChord(selectedIndex).symbol;
            selectKeySpinner();
            MainActivity.collectNoteData();
        }catch (Exception ex){

        }
    }

    /**
     * Same sequence as updateKeyFromData, but the key comes from nextChordName(selectedIndex) as a
     * plain string rather than from a chord object's symbol.
     */
    void updateKeyFromName(BassLineGenerator bassLineGenerator){
        try {
            selectedKey = bassLineGenerator.nextChordName(selectedIndex);
            selectKeySpinner();
            MainActivity.collectNoteData();
        }catch (Exception ex){

        }
    }

    /**
     * Sets the scale from nextBassName(selectedIndex), then calls refreshScaleSpinner. That resets
     * selectedScale to "-" when the name is not in the current scaleOptions, and that reset
     * happens before collectNoteData runs.
     */
    void updateScaleFromData(BassLineGenerator bassLineGenerator){
        try {
            selectedScale = bassLineGenerator.nextBassName(selectedIndex);
            refreshScaleSpinner();
            MainActivity.collectNoteData();
        }catch (Exception ex){

        }
    }

    /**
     * Returns the notes of scaleType rooted at keyname, separated by spaces. Each entry of steps
     * is a 1-based semitone step above the root. An unknown scaleType leaves steps empty, so
     * the result is "".
     */
    String scaleNoteNames(String keyname, String scaleType) {

        String result = "";
        // Two octaves of sharp-only names, so root plus step never runs past the end and needs no
        // modulo. The largest case, B (index 11) with step 12, gives index 22, which is still
        // inside the 24 entries. Flat names such as "Bb" are not in the table.
        String[] notes = "C C# D D# E F F# G G# A A# B C C# D D# E F F# G G# A A# B".split(" ");
        int keyindex = 0;
        ArrayList steps = new ArrayList();

        // Matching uses exact, case-sensitive equals, so scaleType must be spelled exactly as in
        // these literals.
        boolean major = scaleType.equals("Major");
        boolean minor = scaleType.equals("Minor");
        boolean majpen = scaleType.equals("Major Pentatonic");
        boolean minpen = scaleType.equals("Minor Pentatonic");
        boolean acoustic = scaleType.equals("Acoustic");
        boolean blues = scaleType.equals("Blues");
        boolean chromatic = scaleType.equals("Chromatic");
        boolean melodic_min = scaleType.equals("Melodic Minor");
        boolean melodic_min_asc = scaleType.equals("Melodic Minor Asc");
        boolean harmonics = scaleType.equals("Harmonics");
        boolean bebop_maj = scaleType.equals("Bebop Major");
        boolean bebop_dom = scaleType.equals("Bebop Dominant");
        boolean gypsy = scaleType.equals("Gypsy");
        boolean dorian = scaleType.equals("Dorian");
        boolean phrygian = scaleType.equals("Phrygian");
        boolean lydian = scaleType.equals("Lydian");
        boolean mixolydian = scaleType.equals("Mixolydian");
        boolean locrian = scaleType.equals("Locrian");
        boolean persian = scaleType.equals("Persian");
        boolean neapolitan_min = scaleType.equals("Neapolitan Minor");
        boolean neapolitan_maj = scaleType.equals("Neapolitan Major");
        boolean istrian = scaleType.equals("Istrian");
        boolean iwato = scaleType.equals("iwato");
        boolean insen = scaleType.equals("Insen");
        boolean in = scaleType.equals("In");
        boolean hirajoshi = scaleType.equals("Hirajoshi");
        boolean yo = scaleType.equals("Yo");
        boolean hungarian = scaleType.equals("Hungarian minor");
        boolean flamenco = scaleType.equals("Flamenco");
        boolean algerian = scaleType.equals("Algerian");
        boolean enigmatic = scaleType.equals("Enigmatic");
        boolean half_dimin = scaleType.equals("Half diminished");
        boolean majorJ = scaleType.equals("MajorJ");
        boolean minorJ = scaleType.equals("MinorJ");
        boolean tritone_scale = scaleType.equals("Tritone");
        boolean prometheus = scaleType.equals("Prometheus");
        boolean ukrainianD = scaleType.equals("Ukrainian Dorian");

        // Each flag can be true for only one name, so at most one branch adds steps. The branch
        // order here also does not follow the order of the flags above.
        if(major){
            steps.add(1);
            steps.add(3);
            steps.add(5);
            steps.add(6);
            steps.add(8);
            steps.add(10);
            steps.add(12);
        }else if(minor){
            steps.add(1);
            steps.add(3);
            steps.add(4);
            steps.add(6);
            steps.add(8);
            steps.add(9);
            steps.add(11);
        }else if(majpen){
            steps.add(1);
            steps.add(3);
            steps.add(5);
            steps.add(8);
            steps.add(10);
        }else if(minpen){
            steps.add(1);
            steps.add(4);
            steps.add(6);
            steps.add(8);
            steps.add(11);
        }else if(acoustic){
            steps.add(1);
            steps.add(3);
            steps.add(5);
            steps.add(7);
            steps.add(8);
            steps.add(10);
            steps.add(11);
        }else if(blues){
            steps.add(1);
            steps.add(4);
            steps.add(6);
            steps.add(7);
            steps.add(8);
            steps.add(11);
        }else if(chromatic){
            steps.add(1);
            steps.add(2);
            steps.add(3);
            steps.add(4);
            steps.add(5);
            steps.add(6);
            steps.add(7);
            steps.add(8);
            steps.add(9);
            steps.add(10);
            steps.add(11);
            steps.add(12);
        }else if(melodic_min){
            steps.add(1);
            steps.add(3);
            steps.add(4);
            steps.add(6);
            steps.add(9);
            steps.add(10);
            steps.add(12);
        }else if(melodic_min_asc){
            steps.add(1);
            steps.add(3);
            steps.add(4);
            steps.add(6);
            steps.add(8);
            steps.add(10);
            steps.add(12);
        }else if(harmonics){
            steps.add(1);
            steps.add(4);
            steps.add(5);
            steps.add(6);
            steps.add(8);
            steps.add(10);
        }else if(bebop_maj){
            steps.add(1);
            steps.add(3);
            steps.add(5);
            steps.add(6);
            steps.add(8);
            steps.add(9);
            steps.add(10);
            steps.add(12);
        }else if(bebop_dom){
            steps.add(1);
            steps.add(3);
            steps.add(5);
            steps.add(6);
            steps.add(8);
            steps.add(10);
            steps.add(11);
            steps.add(12);
        }else if(gypsy){
            steps.add(1);
            steps.add(3);
            steps.add(4);
            steps.add(7);
            steps.add(8);
            steps.add(9);
            steps.add(11);
        }else if(dorian){
            steps.add(1);
            steps.add(3);
            steps.add(4);
            steps.add(6);
            steps.add(8);
            steps.add(10);
            steps.add(11);
        }else if(ukrainianD){
            steps.add(1);
            steps.add(3);
            steps.add(4);
            steps.add(7);
            steps.add(8);
            steps.add(10);
            steps.add(11);
        }else if(phrygian){
            steps.add(1);
            steps.add(2);
            steps.add(4);
            steps.add(6);
            steps.add(8);
            steps.add(9);
            steps.add(11);
        }else if(lydian){
            steps.add(1);
            steps.add(3);
            steps.add(5);
            steps.add(7);
            steps.add(8);
            steps.add(10);
            steps.add(12);
        }else if(mixolydian){
            steps.add(1);
            steps.add(3);
            steps.add(5);
            steps.add(6);
            steps.add(8);
            steps.add(10);
            steps.add(11);
        }else if(half_dimin){
            steps.add(1);
            steps.add(3);
            steps.add(4);
            steps.add(6);
            steps.add(7);
            steps.add(9);
            steps.add(11);
        }else if(locrian){
            steps.add(1);
            steps.add(2);
            steps.add(4);
            steps.add(6);
            steps.add(7);
            steps.add(9);
            steps.add(11);
        }else if(persian){
            steps.add(1);
            steps.add(2);
            steps.add(5);
            steps.add(6);
            steps.add(7);
            steps.add(9);
            steps.add(12);
        }else if(neapolitan_min){
            steps.add(1);
            steps.add(2);
            steps.add(4);
            steps.add(6);
            steps.add(8);
            steps.add(9);
            steps.add(12);
        }else if(neapolitan_maj){
            steps.add(1);
            steps.add(2);
            steps.add(4);
            steps.add(6);
            steps.add(8);
            steps.add(10);
            steps.add(12);
        }else if(istrian){
            steps.add(1);
            steps.add(2);
            steps.add(4);
            steps.add(5);
            steps.add(7);
            steps.add(8);
        }else if(iwato){
            steps.add(1);
            steps.add(2);
            steps.add(6);
            steps.add(7);
            steps.add(11);
        }else if(insen){
            steps.add(1);
            steps.add(2);
            steps.add(6);
            steps.add(8);
            steps.add(11);
        }else if(hirajoshi){
            steps.add(1);
            steps.add(3);
            steps.add(4);
            steps.add(8);
            steps.add(9);
        }else if(in){
            steps.add(1);
            steps.add(2);
            steps.add(6);
            steps.add(8);
            steps.add(10);
        }else if(yo){
            steps.add(1);
            steps.add(4);
            steps.add(6);
            steps.add(8);
            steps.add(12);
        }else if(hungarian){
            steps.add(1);
            steps.add(3);
            steps.add(4);
            steps.add(7);
            steps.add(8);
            steps.add(9);
            steps.add(12);
        }else if(flamenco){
            steps.add(1);
            steps.add(2);
            steps.add(5);
            steps.add(6);
            steps.add(8);
            steps.add(9);
            steps.add(12);
        }else if(algerian){
            steps.add(1);
            steps.add(3);
            steps.add(4);
            steps.add(7);
            steps.add(8);
            steps.add(9);
            steps.add(12);
        }else if(tritone_scale){
            steps.add(1);
            steps.add(2);
            steps.add(5);
            steps.add(7);
            steps.add(8);
            steps.add(11);
        }else if(enigmatic){
            steps.add(1);
            steps.add(2);
            steps.add(5);
            steps.add(7);
            steps.add(9);
            steps.add(11);
            steps.add(12);
        }else if(majorJ){
            steps.add(1);
            steps.add(3);
            steps.add(4);
            steps.add(5);
            steps.add(6);
            steps.add(8);
            steps.add(10);
            steps.add(11);
        }else if(minorJ){
            steps.add(1);
            steps.add(2);
            steps.add(4);
            steps.add(6);
            steps.add(7);
            steps.add(8);
            steps.add(9);
            steps.add(11);
        }else if(prometheus){
            steps.add(1);
            steps.add(3);
            steps.add(5);
            steps.add(7);
            steps.add(10);
            steps.add(11);
        }

        // Stops at the first match, which is always in the lower octave, so keyindex ends between
        // 0 and 11 for any known key.
        while (keyindex < notes.length && !notes[keyindex].equals(keyname)) {
            keyindex++;
        }
        // unknown key falls back to C
        if (keyindex >= notes.length) {
            keyindex = 0;
        }
        // Worked example: key "D" gives keyindex 2. For Major, the steps 1,3,5,6,8,10,12 become
        // indexes 2,4,6,7,9,11,13, which yields "D E F# G A B C#".
        for (int i = 0; i < steps.size(); i++) {
            int offset = (int)steps.get(i);
            offset = offset + keyindex-1;
            result += notes[offset] + " ";
        }
        // trim drops the trailing space left by the last note, and an empty steps list yields "".
        return result.trim();
    }

    /**
     * Rebuilds techniqueNames from the resource each time, so an entry removed earlier comes back
     * once its flag is enabled. "NH" needs harmonicsEnabled, and noteList must also contain the current
     * scale wrapped in commas. The commas keep one name from matching inside a longer one.
     */
    void filterTechniques() {
        // removes techniques not in use from the drop down
        try {
            // A fresh list from the resource is taken each time. Any exception leaves
            // techniqueNames as whatever this call had built so far.
            techniqueNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.techniques_array)));
            Iterator iterator = techniqueNames.iterator();
            while (iterator.hasNext()) {
                String technique = iterator.next().toString();
                // "NH" goes if harmonics are off, or if they are on but noteList lacks the
                // comma-wrapped scale. The remaining four techniques each depend only on their own
                // enable flag.
                if((technique.equals("NH") && !MainActivity.harmonicsEnabled) ||
                        (technique.equals("NH") && MainActivity.harmonicsEnabled &&
                                !MainActivity.noteList.contains("," + selectedScale + ","))){
                    iterator.remove();
                }else if(technique.equals("M") && !MainActivity.mutedEnabled){
                    iterator.remove();
                }else if(technique.equals("S") && !MainActivity.slideEnabled){
                    iterator.remove();
                } else if(technique.equals("T") && !MainActivity.slapEnabled){
                    iterator.remove();
                } else if(technique.equals("P") && !MainActivity.popEnabled){
                    iterator.remove();
                }
            }
        }catch (Exception ex){

        }
    }

    /**
     * Sets the technique to "-" in two cases: a real scale is chosen and the technique is "T" or
     * "P", or the scale is "-" or "P". Any other combination leaves the technique unchanged.
     */
    void resetTechniqueSelection() {
        // resets the technique selection to "-"
        try {
            if ((!selectedScale.equals("-") && !selectedScale.equals("P")) && (selectedTechnique.equals("T") || selectedTechnique.equals("P"))) {
                selectedTechnique = "-";
                for (int j = 0; j < techniqueNames.size(); j++) {
                    String q = techniqueNames.get(j).toString();
                    if (q.equals(selectedTechnique)) {
                        // techniqueNames is replaced by filterTechniques each time it runs, so it
                        // can differ from the list behind the spinner's current adapter. This
                        // check keeps setSelection inside the adapter's range.
                        if (techniqueSpinner.getAdapter().getCount() > j) {
                            techniqueSpinner.setSelection(j);
                        }
                        break;
                    }
                }
            } else if (selectedScale.equals("-") || selectedScale.equals("P")) {
                selectedTechnique = "-";
                for (int j = 0; j < techniqueNames.size(); j++) {
                    String q = techniqueNames.get(j).toString();
                    if (q.equals(selectedTechnique)) {
                        if (techniqueSpinner.getAdapter().getCount() > j) {
                            techniqueSpinner.setSelection(j);
                        }
                        break;
                    }
                }
            }
        }catch (Exception ex){

        }
    }

    /**
     * Acts only when a real scale is chosen and the technique is "-", "T" or "P". Any other
     * technique, such as "M", is left as it is. If "T" or "P" was filtered out of techniqueNames,
     * the field still changes but the spinner stays where it was.
     */
    void selectDefaultTechnique() {
        // picks "T" or "P" from the first fret value, or "-" when no scale note is selected
        try {
            if ((!selectedScale.equals("-") && !selectedScale.equals("P"))
                    && (selectedTechnique.equals("-") || selectedTechnique.equals("T") || selectedTechnique.equals("P"))) {
                // frets[0] of 4 or 3 both lead to "T", and every other value leads to "P". The two
                // "T" branches do exactly the same thing.
                if(frets[0] == 4) {
                    selectedTechnique = "T";
                    for (int j = 0; j < techniqueNames.size(); j++) {
                        String q = techniqueNames.get(j).toString();
                        if (q.equals(selectedTechnique)) {
                            if (techniqueSpinner.getAdapter().getCount() > j) {
                                techniqueSpinner.setSelection(j);
                            }
                            break;
                        }
                    }
                }else if(frets[0] == 3){
                    selectedTechnique = "T";
                    for (int j = 0; j < techniqueNames.size(); j++) {
                        String q = techniqueNames.get(j).toString();
                        if (q.equals(selectedTechnique)) {
                            if (techniqueSpinner.getAdapter().getCount() > j) {
                                techniqueSpinner.setSelection(j);
                            }
                            break;
                        }
                    }
                }else{
                    selectedTechnique = "P";
                    for (int j = 0; j < techniqueNames.size(); j++) {
                        String q = techniqueNames.get(j).toString();
                        if (q.equals(selectedTechnique)) {
                            if (techniqueSpinner.getAdapter().getCount() > j) {
                                techniqueSpinner.setSelection(j);
                            }
                            break;
                        }
                    }
                }
            } else if (selectedScale.equals("-") || selectedScale.equals("P")) {
                // With no real scale, the technique goes back to "-", matching the second branch
                // of resetTechniqueSelection.
                selectedTechnique = "-";
                for (int j = 0; j < techniqueNames.size(); j++) {
                    String q = techniqueNames.get(j).toString();
                    if (q.equals(selectedTechnique)) {
                        if (techniqueSpinner.getAdapter().getCount() > j) {
                            techniqueSpinner.setSelection(j);
                        }
                        break;
                    }
                }
            }
        }catch (Exception ex){

        }
    }

    /**
     * This method shares its name with the CheckBox field. Java keeps them apart:
     * highlightCheckBox() calls this method, while plain highlightCheckBox refers to the box.
     */
    void highlightCheckBox(){
        highlightCheckBox.setBackgroundColor(Color.RED);
    }

    /**
     * The parameter hides the field of the same name. refreshScaleSpinner and selectKeySpinner
     * match against the fields selectedScale and selectedKey, not against this argument.
     */
    public void loadScale(String selectedScale){
        try {
            // Expects "root-mode", for example "A-Minor", which gives root "A" and mode "Minor".
            // Without a "-", index 1 throws, the outer catch returns, and nothing changes. A mode
            // that itself contains "-" is cut at that point.
            String baseNote = selectedScale.split("-")[0];
            String mode = selectedScale.split("-")[1];

            String Notes = scaleNoteNames(baseNote, mode);

            // All three lists are rebuilt from resources here. This is the first point where
            // scaleNames and keyNames are non-null, which the listeners and selectKeySpinner need.
            scaleNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.scale_array)));
            keyNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.key_array)));
            techniqueNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.techniques_array)));

            // "-" and "P" are always positions 0 and 1, so refreshScaleSpinner's fallback position
            // 0 is "-".
            scaleOptions = new ArrayList<>();
            scaleOptions.add("-");
            scaleOptions.add("P");
            String userScale = Notes;
            String[] userScaleNotes = userScale.split(" ");

            // refresh the list to only show applicable notes
            for(ListIterator nName = scaleNames.listIterator(); nName.hasNext(); ) {
                String check = nName.next().toString();
                // Drops the entry's last character before comparing it with the scale's note
                // names. For example, an entry "F#2" is compared as "F#".
                String note = check.substring(0, check.length() - 1);
                try {
                    // Notes pitched below MainActivity.string5Note are left out. If either Note
                    // cannot be built, the pitch filter is skipped and the entry is judged by name
                    // alone.
                    Note lowestNote = new Note(MainActivity.string5Note);
                    Note scaleNote = new Note(check);
                    // An entry lower than string5Note is skipped before the name check, so it
                    // never reaches scaleOptions.
                    if (scaleNote.pitch() < lowestNote.pitch()) {
                        continue;
                    }
                } catch (Exception ex) {

                }
                try {
                    // Keeps the entry once its note name appears among the scale's notes. The
                    // break stops it from being added twice.
                    for (int i = 0; i < userScaleNotes.length; i++) {
                        if (note.equals(userScaleNotes[i])) {
                            scaleOptions.add(check);
                            break;
                        }
                    }
                } catch (Exception ee) {

                }
            }
            // The new adapter must be set before refreshScaleSpinner, because that method turns
            // positions in scaleOptions into spinner selections.
            refreshScaleList();
            refreshScaleSpinner();
            selectKeySpinner();
        }catch (Exception ex){

        }
    }

    /**
     * Replaces the spinners' normal touch handling. A press that moves no more than 4 px on either
     * axis counts as a tap. For example, down at (10,10) and up at (13,12) is a tap, while up at
     * (16,10) moves 6 px and does not open the spinner.
     */
    void attachTouchHandling(Spinner spinner){
        spinner.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // detect a "swipe"
                    // check if distance (in any direction) is > 4 pixels
                    if (!(Math.abs(event.getX() - touchStartX) > 4) && !(Math.abs(event.getY() - touchStartY) > 4)) {
                        view.performClick();    // it's just a touch
                    }
                }
                // Returning true consumes every touch event, so the spinner opens only through the
                // performClick above.
                return true;
            }

        });
        // Consumes long presses so they trigger nothing.
        spinner.setOnLongClickListener(new OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {

                return true;
            }
        });
    }

    void clearCheckBoxHighlight(){
        // Removes the red set by highlightCheckBox().
        highlightCheckBox.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Filters the techniques, then binds a new adapter to techniqueNames and reselects the current
     * technique by name. If that name was filtered out, no selection call is made here. This
     * method has no try block, so exceptions reach the caller.
     */
    void refreshTechniqueSpinner() {
        filterTechniques();
        Spinner spinner = findViewById(R.id.technique);
        ArrayAdapter listAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,(techniqueNames));
        listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(listAdapter);
        for (int j = 0; j < techniqueNames.size(); j++) {
            String q = techniqueNames.get(j).toString();
            if (q.equals(selectedTechnique)) {
                techniqueSpinner.setSelection(j);
                break;
            }
        }
        // Same sound-number rule as in initViews: visible up to 10 and from 100 up, hidden in
        // between.
        int soundNumber = MainActivity.selectedSound;
        if (soundNumber <= 10 || soundNumber >= 100) {
            techniqueSpinner.setVisibility(View.VISIBLE);
        } else {
            techniqueSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Uses positions in keyNames as spinner positions. That is valid because keyNames and the key
     * adapter both come from key_array. Before loadScale, keyNames is null and the catch leaves
     * everything unchanged.
     */
    void selectKeySpinner(){
        try{
            Spinner keySpinner = findViewById(R.id.spinner2);
            ArrayList keySet = keyNames;
            for (int i = 0; i < keySet.size(); i++) {
                if ((keySet.get(i)).equals(selectedKey)) {
                    keySpinner.setSelection(i);
                    return;
                }
            }
            // A key that is not listed is replaced by "-", and the spinner is moved to its first
            // entry.
            selectedKey="-";
            keySpinner.setSelection(0);
        }catch (Exception ex){

        }
    }

    /**
     * Matches selectedScale against two lists: scaleNames for selectedScaleIndex, and scaleOptions
     * for the spinner position. The technique list is then rebuilt and reselected. If the scale is
     * not in scaleOptions, it resets to "-" and both spinners go to position 0.
     */
    void refreshScaleSpinner(){
        try {
            boolean found = false;
            Spinner scaleSpinner = findViewById(R.id.spinner);
            Spinner techniqueSpinner = findViewById(R.id.technique);
            ArrayList scaleSet = scaleOptions;

            // If there is no match in the full list, selectedScaleIndex keeps its old value.
            for (int j = 0; j < scaleNames.size(); j++) {
                String q = scaleNames.get(j).toString();
                if (q.equals(selectedScale)) {
                    selectedScaleIndex = j;
                    break;
                }
            }

            // Only scaleOptions positions are valid here, because refreshScaleList bound the
            // spinner to that list.
            for (int i = 0; i < scaleSet.size(); i++) {
                if ((scaleSet.get(i)).equals(selectedScale)) {
                    scaleSpinner.setSelection(i);
                    found = true;
                    break;
                }
            }

            try{
                refreshTechniqueSpinner();
            }catch (Exception ex){

            }

            // Selects the technique again after refreshTechniqueSpinner, this time with the
            // adapter-count check that the refresh itself does not make.
            try {
                for (int j = 0; j < techniqueNames.size(); j++) {
                    String q = techniqueNames.get(j).toString();
                    if (q.equals(selectedTechnique)) {
                        if(techniqueSpinner.getAdapter().getCount() > j) {
                            techniqueSpinner.setSelection(j);
                        }
                        break;
                    }
                }
            }catch (Exception ex){

            }

            // A missing scale sets the technique spinner's position to 0 but leaves
            // selectedTechnique as it was.
            if (!found) {
                selectedScale = "-";
                scaleSpinner.setSelection(0);
                techniqueSpinner.setSelection(0);
            }
        }catch (Exception ex){

        }
    }

    /**
     * The adapter takes the scaleOptions list itself. loadScale calls this each time it builds a
     * new scaleOptions list.
     */
    void refreshScaleList(){
        Spinner scaleSpinner = findViewById(R.id.spinner);
        ArrayAdapter listAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, (scaleOptions));
        listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scaleSpinner.setAdapter(listAdapter);
    }

    /**
     * The child views are looked up in initViews right after its own inflate call, so nothing here
     * depends on them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }
}
