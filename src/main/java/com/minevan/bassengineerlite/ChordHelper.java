/*
 * Loads every sound sample the app plays into numbered tracks of MainActivity.player as a
 * background task, and records which track holds which sound in three static maps keyed by name.
 * onPreExecute marks the sounds as not ready and sets loading, doInBackground hands off to
 * loadAllSamples, and onPostExecute hands off to finishLoading, which clears loading and marks the
 * sounds ready again. loadAllSamples walks the sample groups in a fixed order and calls loadChord,
 * loadClick or loadNote for each sample. Those three methods share trackIndex, so tracks are
 * handed out in call order. Volume and rate ratios come from static MainActivity settings, and
 * most resource names are built from a note name, an octave and MainActivity.selectedSound.
 */
package com.minevan.bassengineerlite;

import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

/**
 * An AsyncTask with no input, Integer progress values and a String result. Android runs one
 * AsyncTask instance only once, so each reload needs a new ChordHelper, and that new instance also
 * starts trackIndex at 0 again.
 */
class ChordHelper extends AsyncTask<Void, Integer, String> {
    /**
     * Supplies the resources, package name and views for every lookup, read on the worker thread
     * by loadAllSamples and on the UI thread by onPreExecute and finishLoading. Inside
     * loadAllSamples, a null here makes the first getIdentifier call of a try block throw, so that
     * block ends early and the samples it skips take no track.
     */
    private MainActivity activity;
    int bankOffset = 18;
    /**
     * Next free player track. It advances only when loadWavResource, setGain and the map put all
     * finish without throwing, and a false from loadWavResource still advances it. With every group
     * loading cleanly, the tracks fill like this: chords 0-23, clicks 24-26, numbered notes 27-66, "_T"
     * 67-106, "_P" 107-146, "_M" 147-186, "_S" 187-226, and "_NH" 227-252.
     */
    int trackIndex = 0;
    int loadCount = 0;
    /**
     * These three flags start true and are read only by loadAllSamples: includeChords and
     * includeClicks gate their sections and includeNumbered gates the plain note group. The later
     * note groups are gated by static MainActivity flags instead. A group that is off takes no
     * tracks, so the groups after it move down; with includeChords false, the clicks land on
     * tracks 0-2.
     */
    boolean includeNumbered = true;
    boolean includeChords = true;
    boolean includeClicks = true;
    /**
     * Chords and clicks load whether or not this is set, while every note group checks it before
     * loading anything. It is false before onPreExecute sets it and false again once finishLoading
     * has run.
     */
    boolean loading = false;

    // Loads a sample into the next player track and registers it in the chord map.
    boolean loadChord(String chordnm, int resId, float rate, float volRatio) {
        // Starts as true, so a call whose loadWavResource throws still returns true. Only a false
        // returned by loadWavResource reports a failure. The catch also ends the call quietly if the
        // player or the map is null; no key is written and trackIndex is left unchanged.
        boolean ok = true;
        // The steps run in this order so that the gain and the map entry use the same track the
        // sample was just loaded into, and the index moves on only after all three succeed. If
        // setGain or put throws, the sample stays in that track with no key pointing at it, and
        // the next call passes the same track number again.
        try {
            ok = MainActivity.player.loadWavResource(resId, this.trackIndex, rate);
            MainActivity.player.setGain(this.trackIndex, volRatio);
            // Each chord key is passed only once per run, so the entries written in one run never
            // share a key.
            MainActivity.harmonySounds.put(chordnm, this.trackIndex);
            this.trackIndex++;
        } catch (Exception e) {
        }
        // The flag reports only what loadWavResource answered, not whether the key was stored or
        // the track advanced.
        return ok;
    }

    // Loads a sample into the next player track and registers it in the click map.
    boolean loadClick(String clicknm, int resId, float rate, float volRatio) {
        // Works like loadChord, including the true result when a step throws and the silent exit
        // on a null player or map; it differs only in writing to clickSounds.
        boolean ok = true;
        try {
            ok = MainActivity.player.loadWavResource(resId, this.trackIndex, rate);
            MainActivity.player.setGain(this.trackIndex, volRatio);
            MainActivity.clickSounds.put(clicknm, this.trackIndex);
            this.trackIndex++;
        } catch (Exception e) {
        }
        return ok;
    }

    // Loads a sample into the next player track and registers it in the note map.
    boolean loadNote(String notenm, int resId, float rate, float volRatio) {
        // Every note group shares this method and so shares noteSounds. The groups are kept apart
        // only by the suffix in the key, for example "E2", "E2_T" and "E2_NH".
        boolean ok = true;
        try {
            // As in loadChord, a false from loadWavResource still lets setGain, the put and the
            // increment run, so that key is recorded and its track is used up.
            ok = MainActivity.player.loadWavResource(resId, this.trackIndex, rate);
            MainActivity.player.setGain(this.trackIndex, volRatio);
            MainActivity.noteSounds.put(notenm, this.trackIndex);
            this.trackIndex++;
        } catch (Exception e) {
        }
        return ok;
    }

    /**
     * Fills the tracks group by group in the order chords, clicks, plain notes, then the "_T",
     * "_P", "_M", "_S" and "_NH" note groups, and returns null on every path. A disabled group
     * takes no tracks, so every later group starts lower. A group that returns early because
     * loading is false also skips every group after it. Most calls sit in try blocks whose catch
     * does nothing, so a throw only cuts short the block it happens in.
     */
    protected String loadAllSamples(Void... params) {
        // Frees the previously loaded samples before any track is filled. noteSounds is cleared
        // together with them, while harmonySounds and clickSounds are cleared only inside their own
        // enabled sections.
        MainActivity.player.unloadWavAssetsNative();
        // Neither this call nor the unload call above is inside a try, so a throw at either one
        // leaves doInBackground instead of being swallowed.
        MainActivity.noteSounds.clear();
        // One try covers the whole chord section, so a throw in any chord call skips the remaining
        // chords but not the clicks that follow.
        try {
            if (this.includeChords) {
                // Volume is a percent turned into a gain ratio, and the rate is divided by 90:
                // harmonyVolume 80 gives 0.8, chordRate 90 gives 1.0 and chordRate 45 gives 0.5.
                float volRatio = MainActivity.harmonyVolume / 100.0F;
                float rate = MainActivity.chordRate / 90.0F;
                MainActivity.harmonySounds.clear();
                // getIdentifier looks up the raw resource by name and returns 0 when nothing
                // matches. That 0 is still passed to loadWavResource, and the key is still registered
                // as long as loadWavResource does not throw.
                loadChord("C", this.activity.getResources().getIdentifier("chord_c", "raw", this.activity.getPackageName()), rate, volRatio);
                // The resource name adds "_m" for a minor chord and writes a sharp as "s", so key
                // "C#m" pairs with chord_cs_m. The 24 keys and names are written out one by one,
                // 12 major and 12 minor.
                loadChord("Cm", this.activity.getResources().getIdentifier("chord_c_m", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("C#", this.activity.getResources().getIdentifier("chord_cs", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("C#m", this.activity.getResources().getIdentifier("chord_cs_m", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("D", this.activity.getResources().getIdentifier("chord_d", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("Dm", this.activity.getResources().getIdentifier("chord_d_m", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("D#", this.activity.getResources().getIdentifier("chord_ds", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("D#m", this.activity.getResources().getIdentifier("chord_ds_m", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("E", this.activity.getResources().getIdentifier("chord_e", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("Em", this.activity.getResources().getIdentifier("chord_e_m", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("F", this.activity.getResources().getIdentifier("chord_f", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("Fm", this.activity.getResources().getIdentifier("chord_f_m", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("F#", this.activity.getResources().getIdentifier("chord_fs", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("F#m", this.activity.getResources().getIdentifier("chord_fs_m", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("G", this.activity.getResources().getIdentifier("chord_g", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("Gm", this.activity.getResources().getIdentifier("chord_g_m", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("G#", this.activity.getResources().getIdentifier("chord_gs", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("G#m", this.activity.getResources().getIdentifier("chord_gs_m", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("A", this.activity.getResources().getIdentifier("chord_a", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("Am", this.activity.getResources().getIdentifier("chord_a_m", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("A#", this.activity.getResources().getIdentifier("chord_as", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("A#m", this.activity.getResources().getIdentifier("chord_as_m", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("B", this.activity.getResources().getIdentifier("chord_b", "raw", this.activity.getPackageName()), rate, volRatio);
                loadChord("Bm", this.activity.getResources().getIdentifier("chord_b_m", "raw", this.activity.getPackageName()), rate, volRatio);
            }
        } catch (Exception e) {
        }
        // A separate try, so a failure among the chords does not stop the clicks from loading.
        try {
            if (this.includeClicks) {
                // Clicks use their own volume and rate settings: rhythmVolumePercent 50 gives 0.5
                // and clickRate 90 gives 1.0.
                float clickVolRatio = MainActivity.rhythmVolumePercent / 100.0F;
                float clickRateRatio = MainActivity.clickRate / 90.0F;
                MainActivity.clickSounds.clear();
                // Click keys go into clickSounds, not into harmonySounds or noteSounds.
                loadClick("click", R.raw.click, clickRateRatio, clickVolRatio);
                // Unlike the chords and notes, the clicks take their ids from the generated R.raw
                // constants instead of a lookup by name.
                loadClick("click2", R.raw.click2, clickRateRatio, clickVolRatio);
                loadClick("note", R.raw.note, clickRateRatio, clickVolRatio);
            }
        } catch (Exception e) {
        }
        // Computed once and shared by every note group below, including the harmonics. For
        // example, melodyVolume 50 gives 0.5 and noteRate 60 gives about 0.667. Neither line is
        // inside a try.
        float noteVolRatio = MainActivity.melodyVolume / 100.0F;
        float noteRateRatio = MainActivity.noteRate / 90.0F;
        // Plain notes: octaves 1-3 in full, then C to D# of octave 4
        if (this.includeNumbered) {
            // The plain notes are the first group to check loading. Returning here also skips
            // every later note group, while the chords and clicks stay loaded.
            if (!this.loading) {
                return null;
            }
            // Each octave has its own try, so a throw in octave 2 drops the rest of octave 2 but
            // octave 3 still loads. When nothing throws, the loop yields the 36 keys C1 through
            // B3.
            for (int i = 1; i <= 3; i++) {
                try {
                    loadNote("C" + String.valueOf(i), this.activity.getResources().getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    // For i = 2 and a selectedSound that prints as 3, this builds key "C#2" and
                    // raw name "cs2_3". The sharp keeps "#" in the key but becomes "s" in the
                    // resource name.
                    loadNote("C#" + String.valueOf(i), this.activity.getResources().getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D" + String.valueOf(i), this.activity.getResources().getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D#" + String.valueOf(i), this.activity.getResources().getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("E" + String.valueOf(i), this.activity.getResources().getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F" + String.valueOf(i), this.activity.getResources().getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F#" + String.valueOf(i), this.activity.getResources().getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G" + String.valueOf(i), this.activity.getResources().getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G#" + String.valueOf(i), this.activity.getResources().getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A" + String.valueOf(i), this.activity.getResources().getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A#" + String.valueOf(i), this.activity.getResources().getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("B" + String.valueOf(i), this.activity.getResources().getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                } catch (Exception e) {
                }
            }
            // Octave 4 stops at D#, so these four calls bring the group to 40 notes. They have
            // their own try outside the loop.
            try {
                loadNote("C" + String.valueOf(4), this.activity.getResources().getIdentifier("c" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("C#" + String.valueOf(4), this.activity.getResources().getIdentifier("cs" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D" + String.valueOf(4), this.activity.getResources().getIdentifier("d" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D#" + String.valueOf(4), this.activity.getResources().getIdentifier("ds" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
            } catch (Exception e) {
            }
        }
        // From here on, each group is gated by a static MainActivity flag, so the include fields
        // of this instance cannot turn it off. The loading check runs only when the flag is set.
        if (MainActivity.slapEnabled) {
            if (!this.loading) {
                return null;
            }
            // The octave layout is the same as for the plain notes: 36 looped keys, then four in
            // octave 4.
            for (int i = 1; i <= 3; i++) {
                try {
                    // selectedSound is joined with "_t" before String.valueOf, so a selectedSound
                    // that prints as 3 gives raw name "c1_3_t" for key "C1_T".
                    loadNote("C" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("C#" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D#" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("E" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F#" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G#" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A#" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("B" + String.valueOf(i) + "_T", this.activity.getResources().getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                } catch (Exception e) {
                }
            }
            try {
                loadNote("C" + String.valueOf(4) + "_T", this.activity.getResources().getIdentifier("c" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("C#" + String.valueOf(4) + "_T", this.activity.getResources().getIdentifier("cs" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D" + String.valueOf(4) + "_T", this.activity.getResources().getIdentifier("d" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D#" + String.valueOf(4) + "_T", this.activity.getResources().getIdentifier("ds" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_t"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
            } catch (Exception e) {
            }
        }
        // The "_P" group uses keys ending in "_P" and resources ending in "_p". It comes after
        // "_T", so its tracks move up by 40 when slapEnabled is on.
        if (MainActivity.popEnabled) {
            // As in each optional group, the check comes before any track is used, so returning
            // here leaves trackIndex where the previous group left it.
            if (!this.loading) {
                return null;
            }
            // An octave that throws is dropped on its own, while the other octaves of "_P" still
            // load.
            for (int i = 1; i <= 3; i++) {
                try {
                    loadNote("C" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("C#" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D#" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("E" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F#" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G#" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A#" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("B" + String.valueOf(i) + "_P", this.activity.getResources().getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                } catch (Exception e) {
                }
            }
            try {
                loadNote("C" + String.valueOf(4) + "_P", this.activity.getResources().getIdentifier("c" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("C#" + String.valueOf(4) + "_P", this.activity.getResources().getIdentifier("cs" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D" + String.valueOf(4) + "_P", this.activity.getResources().getIdentifier("d" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D#" + String.valueOf(4) + "_P", this.activity.getResources().getIdentifier("ds" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_p"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
            } catch (Exception e) {
            }
        }
        // The "_M" group uses keys ending in "_M" and resources ending in "_m", and it loads only
        // when mutedEnabled is set.
        if (MainActivity.mutedEnabled) {
            // When mutedEnabled is set but loading is false, the method returns here, so "_S" and
            // "_NH" are skipped as well even if they are enabled.
            if (!this.loading) {
                return null;
            }
            // The "_M" tracks follow whatever "_P" used, so with both "_T" and "_P" off they start
            // 80 lower than with both on.
            for (int i = 1; i <= 3; i++) {
                try {
                    loadNote("C" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("C#" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D#" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("E" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F#" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G#" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A#" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("B" + String.valueOf(i) + "_M", this.activity.getResources().getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                } catch (Exception e) {
                }
            }
            try {
                loadNote("C" + String.valueOf(4) + "_M", this.activity.getResources().getIdentifier("c" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("C#" + String.valueOf(4) + "_M", this.activity.getResources().getIdentifier("cs" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D" + String.valueOf(4) + "_M", this.activity.getResources().getIdentifier("d" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D#" + String.valueOf(4) + "_M", this.activity.getResources().getIdentifier("ds" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_m"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
            } catch (Exception e) {
            }
        }
        // The "_S" group uses keys ending in "_S" and resources ending in "_s", and it loads only
        // when slideEnabled is set.
        if (MainActivity.slideEnabled) {
            // A return here leaves only the harmonics group unloaded, since everything before it
            // has already run.
            if (!this.loading) {
                return null;
            }
            for (int i = 1; i <= 3; i++) {
                try {
                    loadNote("C" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("c" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("C#" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("cs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("d" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D#" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("ds" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("E" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("e" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("f" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F#" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("fs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("g" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G#" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("gs" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("a" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A#" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("as" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("B" + String.valueOf(i) + "_S", this.activity.getResources().getIdentifier("b" + String.valueOf(i) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                } catch (Exception e) {
                }
            }
            // The four octave 4 slide notes close the "_S" group at 40 keys when nothing throws.
            try {
                loadNote("C" + String.valueOf(4) + "_S", this.activity.getResources().getIdentifier("c" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("C#" + String.valueOf(4) + "_S", this.activity.getResources().getIdentifier("cs" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D" + String.valueOf(4) + "_S", this.activity.getResources().getIdentifier("d" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D#" + String.valueOf(4) + "_S", this.activity.getResources().getIdentifier("ds" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_s"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
            } catch (Exception e) {
            }
        }
        // The outer try covers the whole harmonics group, including its loading check and the
        // octave 4 calls, which have no inner try of their own.
        try {
            if (MainActivity.harmonicsEnabled) {
                if (!this.loading) {
                    return null;
                }
                // This runs before any harmonic loads, so the value grows even if every load below
                // throws. One pass takes it from its starting 18 to 35.
                this.bankOffset += 17;
                // "_NH" samples cover D2 to E4 only
                try {
                    // Octave 2 starts at D and runs to B, which gives 10 keys. C2_NH and C#2_NH
                    // are not registered anywhere in this class.
                    loadNote("D" + String.valueOf(2) + "_NH", this.activity.getResources().getIdentifier("d" + String.valueOf(2) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D#" + String.valueOf(2) + "_NH", this.activity.getResources().getIdentifier("ds" + String.valueOf(2) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("E" + String.valueOf(2) + "_NH", this.activity.getResources().getIdentifier("e" + String.valueOf(2) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F" + String.valueOf(2) + "_NH", this.activity.getResources().getIdentifier("f" + String.valueOf(2) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F#" + String.valueOf(2) + "_NH", this.activity.getResources().getIdentifier("fs" + String.valueOf(2) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G" + String.valueOf(2) + "_NH", this.activity.getResources().getIdentifier("g" + String.valueOf(2) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G#" + String.valueOf(2) + "_NH", this.activity.getResources().getIdentifier("gs" + String.valueOf(2) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A" + String.valueOf(2) + "_NH", this.activity.getResources().getIdentifier("a" + String.valueOf(2) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A#" + String.valueOf(2) + "_NH", this.activity.getResources().getIdentifier("as" + String.valueOf(2) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("B" + String.valueOf(2) + "_NH", this.activity.getResources().getIdentifier("b" + String.valueOf(2) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                } catch (Exception e) {
                }
                try {
                    // Octave 3 has 11 keys: A3_NH is followed directly by B3_NH, so no "A#3_NH"
                    // key or track is made in this block.
                    loadNote("C" + String.valueOf(3) + "_NH", this.activity.getResources().getIdentifier("c" + String.valueOf(3) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("C#" + String.valueOf(3) + "_NH", this.activity.getResources().getIdentifier("cs" + String.valueOf(3) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D" + String.valueOf(3) + "_NH", this.activity.getResources().getIdentifier("d" + String.valueOf(3) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("D#" + String.valueOf(3) + "_NH", this.activity.getResources().getIdentifier("ds" + String.valueOf(3) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("E" + String.valueOf(3) + "_NH", this.activity.getResources().getIdentifier("e" + String.valueOf(3) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F" + String.valueOf(3) + "_NH", this.activity.getResources().getIdentifier("f" + String.valueOf(3) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("F#" + String.valueOf(3) + "_NH", this.activity.getResources().getIdentifier("fs" + String.valueOf(3) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G" + String.valueOf(3) + "_NH", this.activity.getResources().getIdentifier("g" + String.valueOf(3) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("G#" + String.valueOf(3) + "_NH", this.activity.getResources().getIdentifier("gs" + String.valueOf(3) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("A" + String.valueOf(3) + "_NH", this.activity.getResources().getIdentifier("a" + String.valueOf(3) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                    loadNote("B" + String.valueOf(3) + "_NH", this.activity.getResources().getIdentifier("b" + String.valueOf(3) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                } catch (Exception e) {
                }
                // These five calls are covered only by the outer try, so a throw here ends the
                // group and goes straight to the return. With all three octaves loaded, the group
                // adds 10 + 11 + 5 = 26 tracks.
                loadNote("C" + String.valueOf(4) + "_NH", this.activity.getResources().getIdentifier("c" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("C#" + String.valueOf(4) + "_NH", this.activity.getResources().getIdentifier("cs" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D" + String.valueOf(4) + "_NH", this.activity.getResources().getIdentifier("d" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("D#" + String.valueOf(4) + "_NH", this.activity.getResources().getIdentifier("ds" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
                loadNote("E" + String.valueOf(4) + "_NH", this.activity.getResources().getIdentifier("e" + String.valueOf(4) + "_" + String.valueOf(MainActivity.selectedSound + "_nh"), "raw", this.activity.getPackageName()), noteRateRatio, noteVolRatio);
            }
        } catch (Exception e) {
        }
        // Every path, the early returns included, yields null, so onPostExecute always receives
        // null.
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground returns, which is why the toast and the status
     * text are set here. It clears loading and sets soundsReady back to true, the reverse of
     * onPreExecute.
     */
    protected void finishLoading(String result) {
        // The whole body sits in one try whose catch does nothing, so a missing text view or
        // string resource ends the method quietly. The result argument is never read.
        try {
            this.loading = false;
            MainActivity.soundsReady = true;
            // loading and soundsReady are set before any view work, so a throw from the toast or
            // the text view still leaves them updated.
            Toast.makeText(this.activity, MainActivity.soundName + " " + this.activity.resources.getString(R.string.st_loaded), Toast.LENGTH_SHORT).show();
            ((TextView) this.activity.findViewById(R.id.text)).setText("\u00a9 Example Apps");
        } catch (Exception e) {
        }
    }

    /**
     * The body is empty, so any progress values that arrive here are dropped.
     */
    protected void reportProgress(Integer... values) {
    }

    /**
     * Only stores the activity. All other fields keep their initial values, so a new task starts
     * with trackIndex 0, loading false and all three include flags true.
     */
    public ChordHelper(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the worker thread and returns whatever loadAllSamples returns, which is null.
     */
    @Override
    protected String doInBackground(Void... params) {
        return loadAllSamples(params);
    }

    /**
     * Called on the UI thread with the values given to publishProgress, and passes them on
     * unchanged.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    /**
     * Runs on the UI thread once doInBackground has returned, unless the task was cancelled, and
     * passes the null result on to finishLoading.
     */
    @Override
    protected void onPostExecute(String result) {
        finishLoading(result);
    }

    /**
     * Runs on the UI thread before doInBackground. loading must be true before loadAllSamples
     * reaches its first optional group, or that group returns at once. soundsReady stays false
     * until finishLoading.
     */
    @Override
    protected void onPreExecute() {
        // Cleared first, before any view is touched, so other code sees the sounds as not ready
        // from the very start of the load.
        MainActivity.soundsReady = false;
        ((TextView) this.activity.findViewById(R.id.text)).setText(this.activity.resources.getString(R.string.load));
        // Set last, after the status text. doInBackground starts only after onPreExecute returns,
        // so the first loading check in loadAllSamples sees true unless something clears the flag
        // in between.
        this.loading = true;
    }
}
