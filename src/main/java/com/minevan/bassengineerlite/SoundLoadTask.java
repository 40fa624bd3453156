/*
 * Loads audio samples into three SoundPools held by the activity and stores each returned sample
 * id under a string key in its maps. onPreExecute runs on the UI thread: it resumes a metronome
 * whose button shows the resume label, clears soundsReady and raises totalSteps for each enabled
 * optional group. doInBackground builds the main pool and queues its 49 base samples and any
 * enabled groups into it, then builds and fills the chord and click pools. The main pool's
 * listener reports finished ids as progress text. At the id equal to totalSteps it sets
 * soundsReady, shows a toast and clears running, which doInBackground checks before each group.
 */
package com.minevan.bassengineerlite;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The progress type carries sample ids from the main pool's listener. The String result is always
 * null, because doInBackground has no other return value.
 */
class SoundLoadTask extends AsyncTask<Void, Integer, String> {

    /**
     * Target sample id for the main pool's listener. Loading counts as done when a sample with
     * exactly this id finishes: the main pool queues 49 samples. onPreExecute raises it for each
     * enabled extra group, so with one 46-sample group enabled the target becomes 95. An AsyncTask
     * runs only once, so every reload uses a new instance that starts again from 49.
     */
    int totalSteps = 49;
    /**
     * When false, no main pool is built and noteSounds is not cleared, and onPreExecute leaves
     * soundsReady as it was. Any enabled group still loads into whatever soundPool the activity
     * already holds. onPreExecute reads this flag synchronously inside execute(), so it must be
     * set before execute() is called.
     */
    boolean loadMain = true;
    /**
     * Controls whether chordPool is rebuilt and harmonySounds refilled. It is read only in
     * doInBackground. Even when true, the chord step is skipped if a group check returns early.
     */
    boolean loadChords = true;
    /**
     * Controls whether clickPool is rebuilt and clickSounds refilled. An early return before any
     * group skips this step too.
     */
    boolean loadClick = true;
    /**
     * It is true from onPreExecute until the main pool's listener sees the target id, or until
     * something outside clears it. While it is false, the listener ignores completions and
     * doInBackground returns before the next enabled group. It is set in onPreExecute, and
     * AsyncTask makes writes made there visible to doInBackground.
     */
    boolean running = false;


    /**
     * Every result of the task lands in this activity's fields: the three pools, the three id maps
     * and soundsReady. onPreExecute, showProgress and the main pool's listener look up views
     * through it.
     */
    private MainActivity activity;

    /**
     * Only stores the activity. Nothing loads until execute() runs onPreExecute on the calling
     * thread and then doInBackground on a worker thread.
     */
    public SoundLoadTask(MainActivity activity){
        this.activity = activity;
    }

    /**
     * Runs on a worker thread in a fixed order. First come the main pool and its base samples.
     * Then slap, pop, muted, harmonics and slide groups go into that same pool. Last come the
     * chord pool and the click pool. Every step swallows its own exceptions, so the method ends
     * normally and returns null. A failed step shows only as keys missing from the maps or as a
     * pool left as it was.
     */
    @Override
    protected String doInBackground(Void... params) {
        // When loadMain is false, this block is skipped, but the group blocks below still call
        // load on the soundPool already stored in the activity.
        if (loadMain) {
            // running can be false here only if something cleared it after onPreExecute. Returning
            // now skips every pool, including the chord and click pools.
            if (!running) return null;
            // a failure while setting up the main pool skips all remaining main samples
            try {
                // useLegacySoundPool forces the constructor form on every SDK level. Without it,
                // the choice between builder and constructor depends on soundPoolBuilderMinSdk.
                if (activity.useLegacySoundPool) {
                    // One stream, the music stream type, default quality. A
                    // new play in this pool stops the one still sounding.
                    activity.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                } else {
                    // If pool construction throws here, the exception is dropped and
                    // activity.soundPool keeps its previous value. The listener and the loads
                    // below then act on that earlier pool, or throw on null and jump to the outer
                    // catch.
                    try {
                        // soundPoolBuilderMinSdk comes from the activity. Below that level, the
                        // same one-stream music pool as the legacy branch is built.
                        if (Build.VERSION.SDK_INT >= activity.soundPoolBuilderMinSdk) {
                            // Music content with media usage is the attribute form of
                            // STREAM_MUSIC, so every branch plays through the same volume stream.
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .build();
                            // Builds a pool with a single stream, the same limit the constructor
                            // branches pass as their first argument.
                            activity.soundPool = new SoundPool.Builder()
                                    .setAudioAttributes(audioAttributes)
                                    .setMaxStreams(1)
                                    .build();
                        } else {
                            activity.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                        }
                    } catch (Exception ignored) {
                    }
                }

                // sample ids are handed out in load order, so the id of a finished sample serves as progress
                activity.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    // It is called once for each finished sample of the main pool, on the UI
                    // thread, which is why it can touch views and show a toast. The status
                    // argument is not read, so a sample counts toward progress whether or not it
                    // decoded. Ids above totalSteps match neither branch and do nothing.
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Once running is false, later completions change nothing, so the toast
                        // and the final text appear at most once per task.
                        if (running) {
                            // The test is equality with an id, not a count of completions. With
                            // slap and muted enabled, the target is 49 + 46 + 46 = 141, and only
                            // the completion of id 141 ends loading. This relies on onPreExecute
                            // having fixed totalSteps before any sample was queued.
                            if (sampleId == totalSteps) {
                                activity.soundsReady = true;
                                // Clearing running stops the listener from reacting to any later
                                // completion of this pool.
                                running = false;
                                // A toast needs a thread with a Looper, and that holds here
                                // because this listener is delivered on the UI thread.
                                Toast.makeText(activity, activity.resources.getString(R.string.toast_sounds_loaded), Toast.LENGTH_SHORT).show();
                                // Replaces the loading text and its n/total counter with a fixed
                                // line once the target sample has finished.
                                TextView infoText = (TextView) activity.findViewById(R.id.infoTxt);
                                infoText.setText("\u00a9 Example Apps");
                            } else if (sampleId < totalSteps) {
                                // Ids below the target drive the "n/total" text.
                                publishProgress(sampleId);
                                running = true;
                            }
                        }
                    }
                });
                // Cleared before refilling, so no key from an earlier load keeps an id from the
                // old pool. This includes group keys for groups that are now disabled.
                activity.noteSounds.clear();
                // Three fixed samples come first and take ids 1, 2 and 3 of the new pool. load
                // returns the id at once, while decoding goes on in the background and ends in the
                // listener.
                activity.noteSounds.put("click", activity.soundPool.load(activity, R.raw.click0, 1));
                activity.noteSounds.put("P", activity.soundPool.load(activity, R.raw.p_sound, 1));
                activity.noteSounds.put("note", activity.soundPool.load(activity, R.raw.note, 1));
                // Octave 1 starts at D, so it has ten samples, ids 4 to 13 when none fail. If any
                // call in this block throws, the rest of octave 1 is not queued and gets no key,
                // but the octave loop below still runs.
                try {
                    // A key is the note name plus the octave. The resource name is the lowercase
                    // letter, "s" for a sharp, the octave, "_" and selectedSound. With
                    // selectedSound printing as 2, key "D#1" loads raw resource "ds1_2".
                    activity.noteSounds.put("D" + String.valueOf(1),
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("D#" + String.valueOf(1),
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("E" + String.valueOf(1),
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F" + String.valueOf(1),
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F#" + String.valueOf(1),
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G" + String.valueOf(1),
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G#" + String.valueOf(1),
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A" + String.valueOf(1),
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A#" + String.valueOf(1),
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("B" + String.valueOf(1),
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                } catch (Exception ignored) {
                }
                // Octaves 2 to 4 each queue all twelve notes from C to B, 36 samples in all. With
                // nothing failing, they take ids 14 to 49, and B4 is id 49, the starting value of
                // totalSteps.
                for (int octave = 2; octave <= 4; octave += 1) {
                    // The try sits inside the loop, so a throw ends only the current octave, and
                    // the next octave is still tried.
                    try {
                        // With selectedSound printing as 2, key "C2" loads raw resource "c2_2",
                        // and key "C#3" loads "cs3_2".
                        activity.noteSounds.put("C" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("c" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("C#" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("cs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("D" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("D#" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("E" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("F" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("F#" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("G" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("G#" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("A" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("A#" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("B" + String.valueOf(octave),
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound), "raw", activity.getPackageName()), 1));
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Each optional group appends to the same soundPool, so its ids continue after the main
        // samples. Slap, when enabled, takes ids 50 to 95. This outer try guards the flag read and
        // the early return, and the inner tries handle the loads.
        try {
            // The group repeats the main layout without the three fixed samples: ten notes from D1
            // to B1 and twelve for each of octaves 2 to 4. That makes 46 samples, matching the 46
            // that onPreExecute adds for this flag.
            if (activity.slapEnabled) {
                // running is false only if it was cleared from outside, since the target already
                // counts this group. Returning here then also skips every later group and the
                // chord and click pools.
                if (!running) return null;
                try {
                    // Keys end in "_T", while resource names end in "_t" after selectedSound. With
                    // selectedSound printing as 2, "G#1_T" loads "gs1_2_t". A throw skips the rest
                    // of octave 1 for this group only.
                    activity.noteSounds.put("D" + String.valueOf(1) + "_T",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("D#" + String.valueOf(1) + "_T",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("E" + String.valueOf(1) + "_T",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F" + String.valueOf(1) + "_T",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F#" + String.valueOf(1) + "_T",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G" + String.valueOf(1) + "_T",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G#" + String.valueOf(1) + "_T",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A" + String.valueOf(1) + "_T",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A#" + String.valueOf(1) + "_T",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("B" + String.valueOf(1) + "_T",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                } catch (Exception ignored) {
                }
                // This uses the same per-octave try as the main loop, so a missing slap sample
                // drops only the rest of its own octave.
                for (int octave = 2; octave <= 4; octave += 1) {
                    try {
                        activity.noteSounds.put("C" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("c" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("C#" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("cs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("D" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("D#" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("E" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("F" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("F#" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("G" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("G#" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("A" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("A#" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("B" + String.valueOf(octave) + "_T",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_t"), "raw", activity.getPackageName()), 1));
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Pop samples follow slap. With both groups enabled, pop takes ids 96 to 141. With slap
        // off, pop starts at id 50 instead.
        try {
            if (activity.popEnabled) {
                // Returning here leaves the main samples and any slap samples queued. Pop, every
                // group after it, the chord pool and the click pool stay unloaded.
                if (!running) return null;
                try {
                    // Keys end in "_P" and resource names in "_p". With selectedSound printing as
                    // 2, "D1_P" loads "d1_2_p". The ten samples run from D1 to B1.
                    activity.noteSounds.put("D" + String.valueOf(1) + "_P",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("D#" + String.valueOf(1) + "_P",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("E" + String.valueOf(1) + "_P",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F" + String.valueOf(1) + "_P",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F#" + String.valueOf(1) + "_P",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G" + String.valueOf(1) + "_P",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G#" + String.valueOf(1) + "_P",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A" + String.valueOf(1) + "_P",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A#" + String.valueOf(1) + "_P",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("B" + String.valueOf(1) + "_P",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                } catch (Exception ignored) {
                }
                // Octaves 2 to 4 give 36 more pop samples. Together with the ten above, that is
                // the 46 counted for pop in onPreExecute.
                for (int octave = 2; octave <= 4; octave += 1) {
                    try {
                        activity.noteSounds.put("C" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("c" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("C#" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("cs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("D" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("D#" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("E" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("F" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("F#" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("G" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("G#" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                        // Example of the naming: with selectedSound printing as 2, "A3_P" loads
                        // raw resource "a3_2_p".
                        activity.noteSounds.put("A" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("A#" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("B" + String.valueOf(octave) + "_P",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_p"), "raw", activity.getPackageName()), 1));
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Muted samples come third, in the same 46-sample layout, with "_M" keys and "_m" resource
        // names. If only muted is enabled, they take ids 50 to 95.
        try {
            if (activity.mutedEnabled) {
                // An early return here skips muted, harmonics, slide, chords and clicks, while the
                // earlier groups stay queued.
                if (!running) return null;
                try {
                    // The ten octave-1 muted samples. A throw drops the rest of them but not the
                    // octave loop below.
                    activity.noteSounds.put("D" + String.valueOf(1) + "_M",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("D#" + String.valueOf(1) + "_M",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("E" + String.valueOf(1) + "_M",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F" + String.valueOf(1) + "_M",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F#" + String.valueOf(1) + "_M",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G" + String.valueOf(1) + "_M",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G#" + String.valueOf(1) + "_M",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A" + String.valueOf(1) + "_M",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A#" + String.valueOf(1) + "_M",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("B" + String.valueOf(1) + "_M",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                } catch (Exception ignored) {
                }
                for (int octave = 2; octave <= 4; octave += 1) {
                    try {
                        // With selectedSound printing as 2, "C4_M" loads "c4_2_m". Octave 4 of
                        // this group ends at "B4_M".
                        activity.noteSounds.put("C" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("c" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("C#" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("cs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("D" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("D#" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("E" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("F" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("F#" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("G" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("G#" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("A" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("A#" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("B" + String.valueOf(octave) + "_M",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_m"), "raw", activity.getPackageName()), 1));
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Harmonics use a shorter range with no octave 1. They cover D2 to B2 (10), all of octave
        // 3 (12) and C4 to E4 (5), which makes 27 samples, the amount onPreExecute adds for this
        // flag.
        try {
            if (activity.harmonicsEnabled) {
                // Returning here skips harmonics, slide, chords and clicks.
                if (!running) return null;
                // Each of the three octave blocks has its own try, so a throw ends only that
                // block, and the next block is still tried.
                try {
                    // Keys end in "_NH" and resource names in "_nh". With selectedSound printing
                    // as 2, "D2_NH" loads "d2_2_nh".
                    activity.noteSounds.put("D" + String.valueOf(2) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(2) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("D#" + String.valueOf(2) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(2) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("E" + String.valueOf(2) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(2) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F" + String.valueOf(2) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(2) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F#" + String.valueOf(2) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(2) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G" + String.valueOf(2) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(2) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G#" + String.valueOf(2) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(2) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A" + String.valueOf(2) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(2) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A#" + String.valueOf(2) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(2) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("B" + String.valueOf(2) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(2) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                } catch (Exception ignored) {
                }
                // Octave 3 is complete, from C3 to B3, twelve samples.
                try {
                    activity.noteSounds.put("C" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("c" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("C#" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("cs" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("D" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("D#" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("E" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F#" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G#" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A#" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("B" + String.valueOf(3) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(3) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                } catch (Exception ignored) {
                }
                // Octave 4 stops at E4, five samples. With only harmonics enabled, E4_NH is id 49
                // + 27 = 76, the target.
                try {
                    activity.noteSounds.put("C" + String.valueOf(4) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("c" + String.valueOf(4) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("C#" + String.valueOf(4) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("cs" + String.valueOf(4) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("D" + String.valueOf(4) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(4) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("D#" + String.valueOf(4) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(4) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("E" + String.valueOf(4) + "_NH",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(4) + "_" + String.valueOf(activity.selectedSound + "_nh"), "raw", activity.getPackageName()), 1));
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        // Slide samples are queued last, so their ids end at the target. With all five groups
        // enabled, the target is 49 + 46 + 46 + 46 + 27 + 46 = 260, and slide takes ids 215 to
        // 260.
        try {
            if (activity.slideEnabled) {
                // Returning here skips only slide, the chord pool and the click pool, because
                // every earlier group is already queued.
                if (!running) return null;
                try {
                    // Keys end in "_S" and resource names in "_s". With selectedSound printing as
                    // 2, "E1_S" loads "e1_2_s".
                    activity.noteSounds.put("D" + String.valueOf(1) + "_S",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("D#" + String.valueOf(1) + "_S",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("E" + String.valueOf(1) + "_S",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F" + String.valueOf(1) + "_S",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("F#" + String.valueOf(1) + "_S",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G" + String.valueOf(1) + "_S",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("G#" + String.valueOf(1) + "_S",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A" + String.valueOf(1) + "_S",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("A#" + String.valueOf(1) + "_S",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                    activity.noteSounds.put("B" + String.valueOf(1) + "_S",
                            activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(1) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                } catch (Exception ignored) {
                }
                // Octaves 2 to 4 give 36 slide samples. The last is "B4_S", whose id equals
                // totalSteps whenever slide is enabled and nothing failed.
                for (int octave = 2; octave <= 4; octave += 1) {
                    try {
                        activity.noteSounds.put("C" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("c" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("C#" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("cs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("D" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("d" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("D#" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("ds" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("E" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("e" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("F" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("f" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("F#" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("fs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("G" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("g" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("G#" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("gs" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("A" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("a" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("A#" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("as" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                        activity.noteSounds.put("B" + String.valueOf(octave) + "_S",
                                activity.soundPool.load(activity, activity.getResources().getIdentifier("b" + String.valueOf(octave) + "_" + String.valueOf(activity.selectedSound + "_s"), "raw", activity.getPackageName()), 1));
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // The chord pool has its own id sequence starting at 1 and is not counted in totalSteps.
        // Its loading affects neither the progress text nor soundsReady. No running check guards
        // it, but an early return in a group above skips it.
        try {
            if (loadChords) {
                // Uses the same three-way pool choice as the main pool, but without an inner try.
                // A throw during construction skips the whole chord block and leaves chordPool and
                // harmonySounds as they were.
                if (activity.useLegacySoundPool) {
                    activity.chordPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                } else if (Build.VERSION.SDK_INT >= activity.soundPoolBuilderMinSdk) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build();
                    activity.chordPool = new SoundPool.Builder()
                            .setAudioAttributes(audioAttributes)
                            .setMaxStreams(1)
                            .build();
                } else {
                    activity.chordPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                }
                // This listener does nothing, so nothing in this task waits for chord samples.
                // Their ids go into harmonySounds as soon as load returns.
                activity.chordPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                    }
                });
                // Cleared just before refilling. A throw partway through the puts below leaves
                // only the chords queued so far.
                activity.harmonySounds.clear();
                // There are 24 samples, a major and a minor chord for each of the twelve roots,
                // keyed like "C" and "Cm". They load resources "chord_c" and "chord_c_m", and with
                // no failures they take chord pool ids 1 to 24.
                activity.harmonySounds.put("C", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_c", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("Cm", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_c_m", "raw", activity.getPackageName()), 1));
                // Sharp roots use "s" in the resource name, just as notes do, so "C#" loads
                // "chord_cs" and "C#m" loads "chord_cs_m".
                activity.harmonySounds.put("C#", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_cs", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("C#m", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_cs_m", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("D", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_d", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("Dm", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_d_m", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("D#", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_ds", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("D#m", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_ds_m", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("E", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_e", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("Em", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_e_m", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("F", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_f", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("Fm", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_f_m", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("F#", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_fs", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("F#m", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_fs_m", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("G", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_g", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("Gm", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_g_m", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("G#", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_gs", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("G#m", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_gs_m", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("A", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_a", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("Am", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_a_m", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("A#", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_as", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("A#m", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_as_m", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("B", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_b", "raw", activity.getPackageName()), 1));
                activity.harmonySounds.put("Bm", activity.chordPool.load(activity, activity.getResources().getIdentifier("chord_b_m", "raw", activity.getPackageName()), 1));
            }
        } catch (Exception ignored) {
        }

        // The click pool holds two samples from the same raw files as the first and third entries
        // of the main pool. Because it is a separate one-stream pool, a click does not cut off a
        // sound in the main pool.
        try {
            if (loadClick) {
                // Uses the same construction choice as the other pools, guarded only by the outer
                // try. A failure leaves clickPool and clickSounds untouched.
                if (activity.useLegacySoundPool) {
                    activity.clickPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                } else {
                    if (Build.VERSION.SDK_INT >= activity.soundPoolBuilderMinSdk) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .build();
                        activity.clickPool = new SoundPool.Builder()
                                .setAudioAttributes(audioAttributes)
                                .setMaxStreams(1)
                                .build();
                    } else {
                        activity.clickPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                    }
                }
                // Like the chord pool, nothing waits for these two samples to finish loading.
                activity.clickPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                    }
                });
                // The map is emptied and refilled, and the two entries take ids 1 and 2 of the new
                // click pool.
                activity.clickSounds.clear();
                // These ids belong to clickPool and differ from the "click" and "note" ids in
                // noteSounds, which belong to soundPool.
                activity.clickSounds.put("click", activity.clickPool.load(activity, R.raw.click0, 1));
                activity.clickSounds.put("note", activity.clickPool.load(activity, R.raw.note, 1));
            }
        } catch (Exception ignored) {
        }

        // This is the only return value, so onPostExecute always receives null. This return is
        // reached once every enabled load has been queued, not once the samples have decoded.
        return null;
    }

    /**
     * Runs on the UI thread inside execute(), before doInBackground starts. Flags such as loadMain
     * and the activity's group flags must therefore be set before execute() is called.
     */
    @Override
    protected void onPreExecute() {
        // A metronome shown as paused is turned back on before loading starts. A button showing
        // any other label is left alone. A throw here, for example from a missing view, is
        // swallowed so that loading still begins.
        try {
            Button metroButton = (Button) activity.findViewById(R.id.metroButton);
            // The test compares the button's displayed text with the resolved resume label, so it
            // matches only when the button shows exactly that string.
            if (metroButton.getText().equals(activity.resources.getString(R.string.LABEL_resume_metro))) {
                metroButton.setText(activity.resources.getString(R.string.LABEL_pause_metro));
                // The state is set through the player's method and through its metronomeOn field.
                activity.chordPlayer.setMetronomeState(true);
                activity.chordPlayer.metronomeOn = true;
            }
        } catch (Exception ignored) {
        }
        // Cleared before loading starts, so nothing plays from a pool that is still being rebuilt.
        // Only the main pool's listener sets it back to true. Without the main pool, the pool
        // that is there stays as it was.
        if (loadMain) activity.soundsReady = false;
        // Starting with true lets doInBackground pass its checks and lets the main pool's listener
        // react from the first completed sample.
        running = true;
        // The target counts every enabled group before any sample is queued, so the listener,
        // which runs on this thread, cannot finish while groups are still to be queued. The
        // short group has 27 samples, the others 46.
        if (activity.slapEnabled) totalSteps += 46;
        if (activity.popEnabled) totalSteps += 46;
        if (activity.mutedEnabled) totalSteps += 46;
        // Harmonics add 27, not 46. With only harmonics enabled, the target is 49 + 27 = 76.
        if (activity.harmonicsEnabled) totalSteps += 27;
        // Slide is queued last in doInBackground, so with slide enabled the target is the id of
        // B4_S.
        if (activity.slideEnabled) totalSteps += 46;
        // Shows the plain loading text until the first progress update appends the count.
        TextView tv = (TextView) activity.findViewById(R.id.infoTxt);
        tv.setText(activity.resources.getString(R.string.loading_sounds));
    }

    /**
     * Runs on the UI thread for each publishProgress call from the main pool's listener. Each call
     * carries one sample id.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        showProgress(values);
    }

    /**
     * Runs on the UI thread after doInBackground returns, which is when the last sample was queued
     * rather than finished. The main pool's listener signals that loading has finished.
     */
    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    /**
     * The total shown is totalSteps, already raised in onPreExecute, so from the first update the
     * denominator includes every enabled group.
     */
    protected void showProgress(Integer... values){
        TextView tv = (TextView) activity.findViewById(R.id.infoTxt);
        // Expects at least one value. With id 12 and the target 49, this shows the loading text
        // followed by " 12/49".
        tv.setText(activity.resources.getString(R.string.loading_sounds) + " " + values[0] + "/" + String.valueOf(totalSteps));
    }

    /**
     * The body is empty, so the end of doInBackground changes nothing on screen. The main pool's
     * listener sets the final text instead.
     */
    protected void showResult(String res){

    }


}
