/*
 * Shows the app's preference screen and relabels it at creation with text held in static
 * MainActivity fields. While the fragment is resumed it listens for shared-preference changes. A
 * change to one of the three volume keys is parsed into a MainActivity static field, followed by a
 * gain update. After every change on SDK levels below VANILLA_ICE_CREAM, it prunes preferences
 * whose titles are empty, recursing through nested groups.
 */
package com.minevan.bassengineerlite;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Recursively removes preferences that have no title
    void removeEmptyPreferences(PreferenceGroup group){
        // If the group has no children, lastIndex becomes -1 and the loop never runs.
        int lastIndex = 0;
        try{
            // A null group throws here, and the method returns without doing anything.
            lastIndex = group.getPreferenceCount() - 1;
        }catch (Exception ignored2) {
            return;
        }

        // The loop runs from the end so that a removal does not shift the indices of children it
        // has not yet visited.
        for (int i = lastIndex; i >= 0; i--) {
            try {
                Preference subPref = group.getPreference(i);

                // Nested screens and categories are searched recursively but are never removed
                // themselves, even when they are untitled.
                if (subPref instanceof PreferenceGroup) {
                    removeEmptyPreferences((PreferenceGroup) subPref);
                } else {
                    // A title that is null or only whitespace counts as empty. Each child is
                    // wrapped in its own try, so one failure does not stop the rest.
                    if (subPref.getTitle() == null || subPref.getTitle().toString().trim().isEmpty()) {
                        group.removePreference(subPref);
                    }
                }
            }catch(Exception ignored){

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{

            // One try block covers every step. If any findPreference returns null, the cast or
            // call throws and every later relabel is skipped, leaving those items with their XML
            // text.
            addPreferencesFromResource(R.xml.preferences);

            EditTextPreference numtransposesavemidi = (EditTextPreference) findPreference("numtransposesavemidi");

            // The texts are read once here, so later changes to the MainActivity fields do not
            // show until the fragment is created again.
            numtransposesavemidi.setTitle(MainActivity.midiNoteAdjustment);
            numtransposesavemidi.setSummary(MainActivity.octaveTranspositionHint);
            numtransposesavemidi.setDialogTitle(MainActivity.midiNoteAdjustment);

            ListPreference soundclick = (ListPreference) findPreference("soundclick");
            soundclick.setTitle(MainActivity.clickSoundB);
            soundclick.setSummary(MainActivity.clickSoundA);
            // setEntries replaces only the visible labels; the stored entry values still come from
            // the XML.
            soundclick.setEntries(MainActivity.clickSoundEntries);

            ListPreference selectedsoundnumber = (ListPreference) findPreference("selectedsoundnumber2");
            selectedsoundnumber.setTitle(MainActivity.bassInstrumentLabel);
            selectedsoundnumber.setSummary(MainActivity.bassInstrumentHint);
            selectedsoundnumber.setEntries(MainActivity.bassInstrumentEntries);


            Preference melodyvolume = findPreference("melodyvolume");
            melodyvolume.setTitle(MainActivity.melodyVolumeB);
            // A ListPreference fills a "%s" in its summary with the current entry; other
            // preference types show it literally.
            melodyvolume.setSummary(MainActivity.melodyVolumeA + " - %s");

            Preference harmonyvolume = findPreference("harmonyvolume");
            harmonyvolume.setTitle(MainActivity.harmonyVolumeB);
            harmonyvolume.setSummary(MainActivity.harmonyVolumeA + " - %s");

            Preference rhythmvolume = findPreference("rhythmvolume");
            rhythmvolume.setTitle(MainActivity.rhythmVolume);
            rhythmvolume.setSummary(MainActivity.rhythmVolumeRange + " - %s");


            Preference timingCorrection = findPreference("timingcorrection");
            timingCorrection.setTitle(MainActivity.timingCorrection);
            timingCorrection.setSummary(MainActivity.timingCorrectionHint);


            Preference timingCorrectionCycle = findPreference("timingcorrectioncycle");
            timingCorrectionCycle.setTitle(MainActivity.loopEndTimingCorrection);
            timingCorrectionCycle.setSummary(MainActivity.loopEndTimingCorrectionHint);


            Preference keepScreenOn = findPreference("keepscreenon");
            keepScreenOn.setTitle(MainActivity.keepScreenOnB);
            keepScreenOn.setSummary(MainActivity.keepScreenOnA);

            Preference backgroundplay = findPreference("backgroundplay");
            backgroundplay.setTitle(MainActivity.playInBackgroundTitle);
            backgroundplay.setSummary(MainActivity.playMelodyInBackground);


            findPreference("settingscategory_sounds").setTitle(MainActivity.soundsHeader);

        }catch (Exception ignored){
        }
    }

    @Override
    public void onPause() {
        // The listener is removed before super.onPause, so no change callbacks arrive while the
        // fragment is paused.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens only on resume, so changes made while paused are not handled here.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A value that fails to parse throws before the assignment, which keeps the old field
        // value and skips the gain call. "100" is used only when the key is absent.
        try {
            // A null key throws here; the exception is swallowed and control goes on to pruning.
            if (key.equals("melodyvolume")) {
                MainActivity.melodyVolume = Integer.parseInt(sharedPreferences.getString(key, "100"));
                MainActivity.applyMelodyGain();

            }else{
                if (key.equals("harmonyvolume")) {
                    MainActivity.harmonyVolume = Integer.parseInt(sharedPreferences.getString(key, "100"));
                    MainActivity.applyHarmonyGain();

                }else{
                    if (key.equals("rhythmvolume")) {
                        MainActivity.rhythmVolumePercent = Integer.parseInt(sharedPreferences.getString(key, "100"));
                        MainActivity.applyHarmonyGain();

                    }
                }
             }
        }catch(Exception ignored) {}

        try{
            // Pruning runs after any change on these SDK levels, including keys that are not
            // volume keys.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                removeEmptyPreferences(getPreferenceScreen());
            }
        }catch(Exception ignored){}

    }

}
