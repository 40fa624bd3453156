/*
 * Drives a looping step sequencer: runSequence visits each entry of MainActivity.tracks in turn,
 * may sound a melody note, a harmony chord and a click, then sleeps out the rest of the step so
 * the pace follows tempo, noteType and swing. Sounds go either through the three SoundPools via
 * the play methods, with melody and harmony started on short-lived threads, or through
 * MainActivity.player via the load methods, where each step stops the sound the previous step
 * triggered. Progress goes out as string arrays, either a step (note, chord, track index) or a
 * command tag, and handleUpdate turns them into view changes and activity calls. When calibration
 * is on, the overrun of the first sixteen steps is averaged into MainActivity.timingCorrectionMs.
 */
package com.minevan.bassengineerlite;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import midi.Task;

class SequenceTask extends Task {
	private MainActivity activity = null;
	/**
	 * Checked at the start of every track step; once true, runSequence finishes the current pass,
	 * stops the SoundPool streams and returns.
	 */
	boolean cancelled = false;
	/**
	 * True from onPreExecute until onPostExecute or onCancelled resets it.
	 */
	boolean busy = false;
	
	int unusedCounter = 0;
	
	/**
	 * Volatile because the threads started in runSequence write the stream ids that playNote and
	 * playHarmony return, while the sequencing thread reads them to stop those streams.
	 */
	volatile int melodyStreamId = 0;
	volatile int harmonyStreamId = 0;
	
	/**
	 * Calibration state: calibrationStepCount counts measured steps, timingTotal sums their
	 * overruns, and the two time fields hold the end of the previous step and the moment of the
	 * current measurement.
	 */
	int calibrationStepCount = 0;
	int timingTotal = 0;
	Long lastTimeMillis = System.currentTimeMillis();
	Long currentTimeMillis = System.currentTimeMillis();
	
	/**
	 * Overrun of the latest step: real time since the previous step ended minus the sleep it asked
	 * for.
	 */
	int delayCalc = 0;
	
	@Override
	protected String doInBackground() {
		// Any exception escaping the sequence is swallowed, so a failure just ends playback.
		try{
			runSequence(true);
		} catch(Exception e){
		}
		return null;
	}
	
	@Override
	protected void onCancelled() {
		cancelled = true;
		busy = false;
	}
	
	@Override
	protected void onPostExecute() {
		busy = false;
		// Restores the play button's label once the run completes.
		Button playButton = (Button) activity.findViewById(R.id.play);
		playButton.setText(activity.resources.getString(R.string.playbutton));
	}
	
	@Override
	protected void onPreExecute() {
		busy = true;
		// Resetting the step count lets a new calibration measure its own sixteen steps.
		if (MainActivity.calibrate){
			calibrationStepCount = 0;
			Toast.makeText(activity, "Calibration is running. Please wait...", Toast.LENGTH_SHORT).show();		
		}
	}
	
	@Override
	protected void onProgressUpdate(Object[] values) {
		// The values are treated as the String arrays that runSequence publishes.
		String[] update = (String[]) values;
		handleUpdate(update);
		
	}
	
	/**
	 * Starts a chord on chordPool and returns its stream id, or -1 when the lookup or play throws,
	 * as when key has no entry and unboxing null fails. Volume is 70 percent of
	 * rhythmVolumePercent scaled by volumeScale: 100 percent with volumeScale 1 gives 0.7 per
	 * channel.
	 */
	public int playHarmony(String key, int priority)
	{
		try {
			// A rest still plays the "P" sound, at zero volume on both channels.
			if (key.equals("P")){
				int noteID = (Integer) MainActivity.harmonySounds.get(key);
			 	return MainActivity.chordPool.play(noteID, 0, 0, priority, 0, 1.0f);
			}
			int noteID = (Integer) MainActivity.harmonySounds.get(key);
			return MainActivity.chordPool.play(noteID, (float) (MainActivity.rhythmVolumePercent * 0.7 / 100 * MainActivity.volumeScale), (float) (MainActivity.rhythmVolumePercent * 0.7 / 100 * MainActivity.volumeScale), priority, 0, 1.0f);
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Native-player counterpart of playHarmony: triggers the chord's sound id and returns it so
	 * runSequence can stop it on the next step; a rest returns -1 so nothing is stopped later.
	 */
	public int loadHarmony(String key)
	{
		try {
			if (key.equals("P")){
				return -1;
			}
			
			int noteID = (Integer) MainActivity.harmonySounds.get(key);
			
			if (noteID >= 0){
				MainActivity.player.triggerSound(noteID);
			}
			
			return noteID;
			
		} catch (Exception e) {
			return -1;
		}
	}
	/**
	 * Maps a track's note and technique to a soundPool id and plays it, returning the stream id or
	 * -1 on failure. Technique "A" plays at full volumeScale, any other at melodyVolume percent of
	 * it, so 80 with volumeScale 1 gives 0.8.
	 */
	public int playNote(String key, String technique, int priority)
	{
		int noteID = 0;
		try {
			if (key.equals("P")){
				noteID = (Integer) MainActivity.noteSounds.get(key);
				return MainActivity.soundPool.play(noteID, 0, 0, priority, 0, 1.0f);
			}
			
			// With technique "M", a starred key loses every "*", "m" and "5" and gets suffix 3 if
			// it holds C or D, else 2: "C*" becomes "C3" and "A*m" becomes "A2".
			if (key.contains("*") && technique.equals("M")){
				if (key.contains("C") || key.contains("D")){
					key = key.replace("*", "").replace("m", "").replace("5", "") + "3";
				} else {
					key = key.replace("*", "").replace("m", "").replace("5", "") + "2";
				}
			}
			
			// Keys holding a colon are looked up lowercased, with no technique suffix.
			if (key.contains(":")){
				key = key.toLowerCase();
				noteID = (Integer) MainActivity.noteSounds.get(key);
			} else {
				try {
					// Other techniques look up key plus "_" and the technique, as "E2_S" for
					// technique "S"; "-" and "A" use the bare key. A missing entry unboxes null
					// and throws into the fallback below.
					noteID = (Integer) MainActivity.noteSounds.get(key + (technique.equals("-") || technique.equals("A") ? "" : "_" + technique));
				} catch (Exception e) {
					// Fall back to the sound without the technique suffix
					if (technique.equals("-")){
						// The bare key already failed here, so id 0 goes to play.
						noteID = 0;
					} else {
						noteID = (Integer) MainActivity.noteSounds.get(key);
					}
				}
			}
		} catch (Exception e) {
			return -1;
		}
		
		try {
			// Multiplying by 1.0F makes the percentage division floating-point, so 50 percent
			// gives 0.5 rather than truncating.
			return MainActivity.soundPool.play(noteID, (float) (technique.equals("A") ? 1 * MainActivity.volumeScale : 1.0F * MainActivity.melodyVolume / 100 * MainActivity.volumeScale), (float) (technique.equals("A") ? 1 * MainActivity.volumeScale : 1.0F * MainActivity.melodyVolume / 100 * MainActivity.volumeScale), priority, 0, 1.0f);
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Resolves the sound id just as playNote does but triggers it on MainActivity.player and
	 * returns the id, which runSequence keeps to stop at the next step; a rest or failed lookup
	 * returns -1, so no stop is issued.
	 */
	public int loadNote(String key, String technique, int priority)
	{
		int noteID = 0;
		try {
			if (key.equals("P")){
				return -1;
			}
			
			if (key.contains("*") && technique.equals("M")){
				if (key.contains("C") || key.contains("D")){
					key = key.replace("*", "").replace("m", "").replace("5", "") + "3";
				} else {
					key = key.replace("*", "").replace("m", "").replace("5", "") + "2";
				}
			}
			
			if (key.contains(":")){
				key = key.toLowerCase();
				noteID = (Integer) MainActivity.noteSounds.get(key);
			} else {
				try {
					noteID = (Integer) MainActivity.noteSounds.get(key + (technique.equals("-") || technique.equals("A") ? "" : "_" + technique));
				} catch (Exception e) {
					// Fall back to the sound without the technique suffix
					if (technique.equals("-")){
						// Unlike playNote, a missing plain sound yields -1 here, so nothing is
						// acquired.
						return -1;
					}
					noteID = (Integer) MainActivity.noteSounds.get(key);
				}
			}
		} catch (Exception e) {
			return -1;
		}
		
		try {
			if (technique.equals("A")){
				if (noteID >= 0){
					MainActivity.player.triggerSound(noteID);
				}
			} else {
				if (noteID >= 0){
					MainActivity.player.triggerSound(noteID);
				}
			}

			return noteID;
			
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * longRunning true repeats the whole track list 1000 times in auto mode and 100 otherwise;
	 * false plays it once. Each step raises priority by one up to 1000000, so later sounds rank
	 * above earlier ones, with melody, harmony and click offset from it by 10, 1 and 0.
	 */
	public void runSequence(boolean longRunning){
		int loops = 1;
		if (longRunning){
			if (MainActivity.autoModeOn){
				loops = 10 * 100;
			} else {
				loops = 100;
			}
		}
		
		String scaleTech = "-";
		boolean trackChecked = false;
		
		// These hold the previous step's ids so the next step or the end of a pass can stop them;
		// the native path skips ids below 0.
		int secondarySound = 0;
		
		int priority = 100;
		
		int melodySound = -1;
		
		int clickSound = 0;
		
		int harmonySound = 0;
		
		for (int longRun = 0; longRun < loops; longRun++){
			// In auto mode a recompose request goes out every melodyHuntCount passes. The first pass
			// never sends one.
			if ((longRun > 0) && (longRun % MainActivity.melodyHuntCount == 0) && MainActivity.autoModeOn){
				// Only one request goes out per interval: solo mode wins over auto notes, which
				// wins over guitar mode; with none set nothing is sent.
				if (MainActivity.soloModeOn){
					publishProgress(new String[]{"melodyhuntsurpriseme", "", ""});
				} else if (MainActivity.autoNotesMode){
					publishProgress(new String[]{"melodyhuntautocompose", "", ""});
				} else if (MainActivity.guitarModeOn){
					publishProgress(new String[]{"melodyhuntharmony", "", ""});
				}
			}
			
			for (int t = 0; t < MainActivity.tracks.size(); t++){
				
				if (cancelled){
					// Forcing loops to 1 ends the outer loop after this pass while still running
					// the stream stops below.
					loops = 1;
					break;
				}
				try
				{
					MainActivity.tracks.get(t).flagT = true;
					
					// The note and chord go in the first two slots and the track index in the third.
					// handleUpdate shows them, highlights that track and clears the one before it.
					publishProgress(new String[]{MainActivity.tracks.get(t).selectedScale, MainActivity.tracks.get(t).selectedKey, String.valueOf(t)});
					
					long startTime = System.currentTimeMillis();
					
					String scaleName = "";
					String scaleKey = "";
					
					// The nested catches keep already-read values when a later field is null;
					// scaleTech and trackChecked live outside the loop, so they then keep the
					// previous step's values.
					try {
						scaleName = MainActivity.tracks.get(t).selectedScale.trim();
						try {
							scaleTech = MainActivity.tracks.get(t).selectedTechnique.trim();
							scaleKey = MainActivity.tracks.get(t).selectedKey.trim();
							trackChecked = MainActivity.tracks.get(t).checked;
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
					
					double secondsPerBeat = 60.0 / MainActivity.tempo;
					// One step lasts 4000 ms split by noteType, scaled by beat length. With tempo
					// 120 (secondsPerBeat 0.5) and noteType 8, ms is 4000 / 8 * 0.5 = 250.
					int ms = (int) (4000 / MainActivity.noteType * secondsPerBeat);

					// Swing lengthens one track of each pair by a third and shortens the other,
					// keeping the pair near two plain steps: with ms 250 and swingEven, even
					// tracks get 333 and odd ones 166; swingOdd swaps them, and swingEven wins if
					// both are set.
					if (MainActivity.swingEven || MainActivity.swingOdd){ // Swing on
						if (MainActivity.swingEven){
							if (t % 2 == 0){
								ms = (ms * 4) / 3;
							} else {
								ms = (ms * 2) / 3;
							}
						} else {
							if (t % 2 != 0){
								ms = (ms * 4) / 3;
							} else {
								ms = (ms * 2) / 3;
							}
						}
					}
					
					priority++;
					if (priority >= 1000000){
						priority = 1000000;
					}
					
					// A "-" note sounds nothing and stops nothing, so the previous melody sound is
					// left as it is.
					if (MainActivity.soloLick){
						if (!scaleName.equals("-")){
						
							if (MainActivity.playerFallback){
								try{
									// Below soundPoolBuilderMinSdk the previous melody stream is
									// stopped before a new one starts; at or above it, it is not
									// stopped here.
									if (Build.VERSION.SDK_INT < MainActivity.soundPoolBuilderMinSdk && (melodySound >= 0)){
										MainActivity.soundPool.stop(melodyStreamId);
									}
								} catch (Exception e){
									
								}
								try {
									final String sc = scaleName;
									final String st = scaleTech;
									final int del = priority;
									(new Thread(new Runnable() {
										public void run() {
											melodyStreamId = playNote(sc.trim(), st.trim(), 10 + del);
										}
									})).start();
									
									// This copies whatever melodyStreamId holds when this line runs.
									// The started thread writes it concurrently, so the value may
									// come from an earlier step; it only marks that a melody has
									// started. The next step stops melodyStreamId itself.
									melodySound = melodyStreamId;
									
								} catch (Exception e) {
									
								}
							} else {
								// A rest on the native path stops the previous note and records -1
								// so nothing is stopped later.
								if (scaleName.equals("P")){
									try
									{
										if (melodySound >= 0){
											MainActivity.player.stopTriggerSound(melodySound);
										}
										
										melodySound = -1;
									} catch (Exception e){
										
									}
								} else {
									try
									{
										if (melodySound >= 0){
											MainActivity.player.stopTriggerSound(melodySound);
										}
										melodySound = loadNote(scaleName.trim(), scaleTech.trim(), 10 + priority);
									} catch (Exception e){
										
									}
								}
							}
						}
					}
					
					if (MainActivity.soloHarmony){
						if (!scaleKey.equals("-")){
						
							if (MainActivity.playerFallback){
								try {
									if (Build.VERSION.SDK_INT < MainActivity.soundPoolBuilderMinSdk){
										MainActivity.chordPool.stop(harmonyStreamId);
									}
								} catch (Exception e) {
									
								}
	
								try {
									final String sk = scaleKey;
									final int del = priority;
									(new Thread(new Runnable() {
										public void run() {
											harmonyStreamId = playHarmony(sk.trim(), 1 + del);			
										}
									})).start();
									
									harmonySound = harmonyStreamId;
									
								} catch (Exception e) {
									
								}
							} else {
								// A chord rest stops the previous chord and leaves nothing to stop
								// at the next step.
								if (scaleKey.equals("P")){
									
									if (harmonySound >= 0){
										MainActivity.player.stopTriggerSound(harmonySound);
									}
									
									harmonySound = -1;
								} else {
									if (harmonySound >= 0){
										MainActivity.player.stopTriggerSound(harmonySound);
									}
									harmonySound = loadHarmony(scaleKey);
								}
							}
						}
					}
					
					if (MainActivity.soloScale){
						// The click is skipped only on an unchecked track whose note is "-" or
						// "P"; a checked track clicks even on a rest, and any other note clicks
						// regardless of the check.
						if (!((scaleName.equals("-") || scaleName.equals("P")) && !trackChecked)){
						
							if (MainActivity.playerFallback){
								try {
									if (Build.VERSION.SDK_INT < MainActivity.soundPoolBuilderMinSdk){
										MainActivity.clickPool.stop(clickSound);
									}
								} catch (Exception e) {
									
								}
	
								try {
									// clickSound keeps the stream for the next step's stop and
									// secondarySound for the end-of-pass stop.
									secondarySound = playClick(MainActivity.clickSound, priority);
									clickSound = secondarySound;
								} catch (Exception e) {
									
								}
							} else {
								if (clickSound >= 0){
									MainActivity.player.stopTriggerSound(clickSound);
								}
								clickSound = loadClick(MainActivity.clickSound);
							}
						}
					}
					
					// Time already spent starting sounds comes out of the step, so 250 ms with 12
					// ms of work sleeps 238 ms before corrections.
					ms -= (int) (System.currentTimeMillis() - startTime);

					// A negative duration makes the sleep throw, so no pause happens then
					try {
						// The calibrated correction is removed from every step, and
						// timingCorrectionCycle once per pass on the last track.
						ms -= MainActivity.timingCorrectionMs;
						if (t == MainActivity.tracks.size() - 1){
							ms -= MainActivity.timingCorrectionCycle;
						}
						SystemClock.sleep(ms);
					} catch (Exception e) {
						
					}
					
					MainActivity.tracks.get(t).flagT = false;
					
					if (MainActivity.calibrate){
						calibrationStepCount += 1;
						currentTimeMillis = System.currentTimeMillis();				
						// A requested 238 ms sleep with 250 ms since the previous step ended gives
						// delayCalc 12.
						delayCalc = ((int) (currentTimeMillis - lastTimeMillis) - ms);
						
						if (calibrationStepCount <= 16){
							timingTotal += delayCalc;
						} else {
							MainActivity.calibrate = false;
						}
						// At the sixteenth step the average is kept only if it is from 0 to 79 ms
						// (a total of 160 gives 10), saved under "timingcorrection" with
						// "calibrate2" cleared and reported as "calibrate"; otherwise
						// "calibrateno" is sent. Calibration stops either way.
						if (calibrationStepCount == 16){
							int correction = timingTotal / 16;
							
							if (correction >= 0 && correction < 80){
								MainActivity.timingCorrectionMs = correction;
								MainActivity.calibrate = false;
								SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
										activity.getApplicationContext());
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("timingcorrection", String.valueOf(correction));
								editor.putBoolean("calibrate2", false);
								editor.commit();
								publishProgress(new String[]{"calibrate", String.valueOf(correction)});
							} else {
								MainActivity.calibrate = false;
								publishProgress(new String[]{"calibrateno", String.valueOf(correction)});
							}
						}
						// Taking the time after the bookkeeping makes the next measurement start
						// at the end of this step's work.
						lastTimeMillis = System.currentTimeMillis();
					}
				} catch (Exception e) {
					
				}
				
			}
			
			try
			{
				// Streams are stopped on older SDK versions or when the task is cancelled
				if (Build.VERSION.SDK_INT < MainActivity.soundPoolBuilderMinSdk || cancelled){
					MainActivity.soundPool.stop(melodyStreamId);
					MainActivity.soundPool.stop(0);
					MainActivity.chordPool.stop(harmonyStreamId);
					MainActivity.clickPool.stop(secondarySound);
				}
			} catch (Exception e) {
				
			}
			try
			{
				// The native player's last sounds are released, as each step releases the one
				// before.
				if (!MainActivity.playerFallback){
					if (melodySound >= 0) MainActivity.player.stopTriggerSound(melodySound);
					if (harmonySound >= 0) MainActivity.player.stopTriggerSound(harmonySound);
					if (clickSound >= 0) MainActivity.player.stopTriggerSound(clickSound);
				}
			} catch (Exception e) {
				
			}
		}

	}
	
	/**
	 * Same lookup, rest handling and volume rule as playHarmony, on clickSounds and clickPool.
	 */
	public int playClick(String key, int priority)
	{
		try {
			if (key.equals("P")){
				int noteID = (Integer) MainActivity.clickSounds.get(key);
			 	return MainActivity.clickPool.play(noteID, 0, 0, priority, 0, 1.0f);
			}
			int noteID = (Integer) MainActivity.clickSounds.get(key);
			return MainActivity.clickPool.play(noteID, (float) (MainActivity.rhythmVolumePercent * 0.7 / 100 * MainActivity.volumeScale), (float) (MainActivity.rhythmVolumePercent * 0.7 / 100 * MainActivity.volumeScale), priority, 0, 1.0f);
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Triggers the click's id on the native player and returns it for the next step's stop; a rest
	 * returns the "P" id without triggering it.
	 */
	public int loadClick(String key)
	{
		try {
			if (key.equals("P")){
				return (Integer) MainActivity.clickSounds.get(key);
			}
			int noteID = (Integer) MainActivity.clickSounds.get(key);
			
			if (noteID >= 0){
				MainActivity.player.triggerSound(noteID);
			}
			
			return noteID;
			
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Dispatches on the first element: the three melodyhunt tags call confirmRecompose,
	 * composeTracks or confirmOverwrite with false, the two calibration tags refresh the timing
	 * label and call PlaySound(null), and any other array is a step with note, chord and track
	 * index. Every action sits in its own catch, so a failure only skips that action.
	 */
	protected void handleUpdate(String...update) {
		if (update[0].equals("melodyhuntsurpriseme")){
			try{
				activity.confirmRecompose(false);
			} catch (Exception e){
				
			}
		} else if (update[0].equals("melodyhuntautocompose")){
			try{
				activity.composeTracks(false);
			} catch (Exception e){
				
			}
		} else if (update[0].equals("melodyhuntharmony")){
			try{
				activity.confirmOverwrite(false);
			} catch (Exception e){
				
			}
		} else if (update[0].equals("calibrate")){
			try{
				TextView timingText = (TextView) activity.findViewById(R.id.timingText);
				// The label shows only a positive correction; 0 hides it.
				if (MainActivity.timingCorrectionMs > 0){
					timingText.setVisibility(TextView.VISIBLE);
					timingText.setText("Timing correction: " + String.valueOf(MainActivity.timingCorrectionMs) + "ms");
				} else {
					timingText.setVisibility(TextView.GONE);
				}
				activity.PlaySound(null);
							
				// update[1] carries the accepted correction as text.
				Toast.makeText(activity, "Calibration finished. Timing correction set to " + update[1] + "ms\nThe app is ready to start.", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				
			}
		} else if (update[0].equals("calibrateno")){
			try{
				TextView timingText = (TextView) activity.findViewById(R.id.timingText);
				if (MainActivity.timingCorrectionMs > 0){
					timingText.setVisibility(TextView.VISIBLE);
					timingText.setText("Timing correction: " + String.valueOf(MainActivity.timingCorrectionMs) + "ms");
				} else {
					timingText.setVisibility(TextView.GONE);
				}
				activity.PlaySound(null);			
				
				Toast.makeText(activity, "Calibration is unsuccessfull. Please try again.", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				
			}
		} else {
			
			try{
				// Step updates send the note first, so a held note ("-") leaves the fretboard as it
				// is.
				if (!update[0].equals("-")){
					activity.fretboardView.invalidate();
				}
			} catch (Exception e){
				
			}
			try{
				TextView chord = (TextView) activity.findViewById(R.id.textChord);
				TextView harChord = (TextView) activity.findViewById(R.id.harmonyChord);
				
				chord.setText(update[0]);
				harChord.setText(update[1]);
				
				try
				{
					// Highlighting has its own catch so a failure here still lets the previous
					// track be cleared.
					MainActivity.tracks.get(Integer.valueOf(update[2])).highlightCheckBox();
				} catch (Exception e){
					
				}
				
				// Clears the track before this one; for index 1 the last track is cleared too,
				// ending the wrap from the previous pass, while for index 0 the lookup at -1
				// throws and the outer catch skips it.
				MainActivity.tracks.get(Integer.valueOf(update[2]) - 1).clearCheckBoxHighlight();
				if ((Integer.valueOf(update[2]) - 1) == 0){
					MainActivity.tracks.get(MainActivity.tracks.size() - 1).clearCheckBoxHighlight();
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * The activity is kept for view lookups, preferences and the calls made from handleUpdate.
	 */
	public SequenceTask(MainActivity activity) {
		super(activity);
		this.activity = activity;
	}
}
