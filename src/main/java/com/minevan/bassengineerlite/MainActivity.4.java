package com.minevan.bassengineerlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.Locale;

import shared.SharedState;

public class MainActivity extends Activity {

	/**
	 * Holds ScaleSelectorView items. Every method here casts each element to that type.
	 */
	public static ArrayList tracks;
	FretboardView fretboardView;

	static String genre = "GROOVE";

	private Locale locale;
	boolean isHarmonyLocked = false;

	static int maxNotes = 16;
	static boolean postProcessRiff;
	static int noteType = 8;
	static int midiTranspose;
	static int presetNumber = 21;

	static String currentText = "";
	static String string2Note = "E1";
	static String string3Note = "A1";
	static String maxJumpSemitonesA = "D3";
	static String maxJumpSemitonesB = "G2";

	static String autoCyclesText = "Number of cycles in [AUTO MODE] mode";
	static String harmonyVolumeText = "Harmony volume";
	static String keepScreenOnText = "Keep screen on";
	static String thirdStringText = "3rd string";
	static String keepScreenOnTitle = "Keep screen on";
	static String major7ChordsText = "Use major 7 chords (requires app restart)";
	static String secondStringNoteText = "2nd string note";
	static String sus2ChordsText = "Use sus2 chords";

	boolean firstSelection = true;
	int currentSound = 34;

	String language = "";

	static boolean autoModeOn;
	static boolean soloModeOn;
	static boolean autoNotesMode;
	static boolean guitarModeOn;
	static boolean muteEnabled = true;

	static String mode =  "ADVANCED";

	Resources resources ;

	AdView adView;
	SharedState sharedState;

	/**
	 * The value -1 matches none of the pendingNoteIndex rules for 1, 2 or 3 in the pattern
	 * builders, so no pauses are forced.
	 */
	int pendingNoteIndex = -1;

	private Context appContext;

	SequenceTask chordPlayer;

	AudioTask audioTask = null;
	LoadTask loadTask = null;
	SaveTask saveTask = null;
	Menu menu = null;

	boolean loading = false;
	boolean recording = false;
	boolean settingsChanged = false;
	boolean isLoopEnabled = false;
	boolean isRecording = false;
	int playbackStep = 0;


	// Counts of checked tracks and of unchecked tracks with a scale, set by composeTracks
	int chainedRoot = 0;
	int chordMode = 0;

	/**
	 * Returns root, third and fifth as MIDI numbers. For "-", "P" or any exception, all three stay
	 * -1. An unrecognised root falls back to C.
	 */
	int[] chordNotes(String chordName){
		int[] notes = new int[3];
		notes[0] = -1;
		notes[1] = -1;
		notes[2] = -1;
		// Each midiTranspose step moves one octave. With midiTranspose 0 the C root is MIDI 48, so
		// "Am" gives 57, 60 and 64.
		int transposition = 12 * midiTranspose;
		int root = 48 + transposition;

		try {


			if (chordName.equals("-") || chordName.equals("P")) {}

				else {

				// Every "m" is stripped to get the root. Any "m" in the name also makes the third
				// minor (+3) instead of major (+4).
				String chordRoot = chordName.replace("m", "");

				if (chordRoot.equals("C")) {}

				else if (chordRoot.equals("C#")){
					root=49+transposition;
				}

				else if (chordRoot.equals("D")){
					root=50+transposition;
				}
				else if (chordRoot.equals("D#")){
					root=51+transposition;
				}

				else if (chordRoot.equals("E")){
					root=52+transposition;
				}
				else if (chordRoot.equals("F")){
					root=53+transposition;
				}

				else if (chordRoot.equals("F#")){
					root=54+transposition;
				}
				else if (chordRoot.equals("G")){
					root=55+transposition;
				}

				else if (chordRoot.equals("G#")){
					root=56+transposition;
				}
				else if (chordRoot.equals("A")){
					root=57+transposition;
				}

				else if (chordRoot.equals("A#")){
					root=58+transposition;
				}
				else if (chordRoot.equals("B")){
					root=59+transposition;
				}

			notes[0] = root;

			if (chordName.contains("m")) {

				notes[1] = root + 3;
			}
			else{
				notes[1] = root + 4;
			}
				notes[2] = root + 7;

			}
		}
		catch(Exception e){

		}
		return notes;
	}

	public void resetSelections(){
		for (int i = 0; i < tracks.size(); i++) {
            try {
                ((ScaleSelectorView) tracks.get(i)).scaleSpinner.setSelection(0);
                ((ScaleSelectorView) tracks.get(i)).techniqueSpinner.setSelection(0);
                ((ScaleSelectorView) tracks.get(i)).selectedTechnique = "-";
                ((ScaleSelectorView) tracks.get(i)).selectedScale = "-";
                ((ScaleSelectorView) tracks.get(i)).flagS = false;
            } catch (Exception e) {

            }
        }

	}

	/**
	 * Builds ",n,n,...," with leading and trailing commas. For strings B, A, 3 and 2 in that
	 * order, it lists the note an octave, two octaves, and an octave plus a fifth above. Any
	 * failure returns an empty string, never a partial list.
	 */
	String buildStringNotesCsv(){
		String stringNotes = "";

		try {
			String stringNote2 = string2Note;
			String stringNote3 = string3Note;
			String stringNoteA = maxJumpSemitonesA;
			String stringNoteB = maxJumpSemitonesB;

			Note noteB = new Note(stringNoteB);
            Note noteA = new Note(stringNoteA);
			Note note3 = new Note(stringNote3);
            Note note2 = new Note(stringNote2);

			stringNotes = "," + noteB.shifted(12).name + "," + noteB.shifted(24).name+ "," + noteB.shifted(19).name+"," +
                noteA.shifted(12).name + "," + noteA.shifted(24).name+ "," + noteA.shifted(19).name+"," +
                note3.shifted(12).name + "," + note3.shifted(24).name+ "," + note3.shifted(19).name+"," +
                note2.shifted(12).name + "," + note2.shifted(24).name+ "," + note2.shifted(19).name+",";
          }
        catch (Exception e){

        }

		return stringNotes;
	}

	// Builds the rhythm pattern string, one entry per track; the first track always sounds.
	String buildRhythmPattern(){
		String rhythmPattern = "";

		ScaleSelectorView rhythmTrack = (ScaleSelectorView) tracks.get(0);
		rhythmTrack.flagR = true;

		rhythmPattern = rhythmPattern + "1 "; 

		for (int i = 1; i < tracks.size(); i++) {
			((ScaleSelectorView) tracks.get(i)).flagR = false;
            // flagR is cleared before the try. A step that throws stays silent and adds nothing to
            // the string, so the string gets shorter than tracks.
            try {
			String denominator = String.valueOf(noteType);

			// With noteType 8, step 8 gets 98, step 4 gets 90, steps 2 and 6 get 5, and odd steps
			// get 0.
			int relation = i % Integer.parseInt(denominator);
			int prob = 0;
			if (relation == 0){
				prob = 98;
			} else if (i%(Integer.parseInt(denominator)/2) == 0){
				prob = 90;
			}else if (i%(Integer.parseInt(denominator)/4) == 0){
				prob = 5;
			}

			int rand = randomInRange(1,100);

			if (rand<=prob) {
				((ScaleSelectorView) tracks.get(i)).flagR = true;
				rhythmPattern = rhythmPattern + "1 ";
			} else {
				((ScaleSelectorView) tracks.get(i)).flagR = false;
				rhythmPattern = rhythmPattern + "- ";
			}
		}
                        catch (Exception e){

                        }
            }

		return rhythmPattern;
	}

	// Builds the first groove style pattern string for scale note tracks.
	String buildPatternPrimary(){
		String pattern = "";
		int probability = 1;

		resetPlaybackState();

		// Sets the upper limit of the pause start for pendingNoteIndex 1. With 16 tracks and
		// playbackStep 0 the range is 4 to 6.
		int tempProb = randomInRange(playbackStep + 4, MainActivity.tracks.size() / 2 - 2);

		assignNoteAccents();

		// probability is declared outside the loop. A track whose countC or countD is not 0, 1, 2
		// or 4 reuses the previous track's value.
		for (int i = 0; i < MainActivity.tracks.size(); i++) {

			((ScaleSelectorView) MainActivity.tracks.get(i)).flagS = false;

            try {

					if (((ScaleSelectorView) MainActivity.tracks.get(i)).countC == 4) {

						if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 4) probability = 73;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 2) probability = 39;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 1) probability = 9;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 0) probability = 15;

					} else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countC == 2) {
						if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 4) probability = 61;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 2) probability = 44;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 1) probability = 10;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 0) probability = 15;

					} else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countC == 1) {
						if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 4) probability = 52;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 2) probability = 51;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 1) probability = 10;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 0) probability = 17;
					} else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countC == 0) {

						if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 4) probability = 57;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 2) probability = 52;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 1) probability = 11;
						else if (((ScaleSelectorView) MainActivity.tracks.get(i)).countD == 0) probability = 15;
					}
                // Step 0 is forced to 98 after the table, but later rules still override it, e.g.
                // isRecording sets it to 0.
                if (i == 0) {
                    probability = 98;
                }


                try {
                    // These rules copy an earlier step's flagS from this same pass: half a note
                    // group back when settings changed, a full group back when recording, and half
                    // the tracks back when loading, so the second half repeats the first. 101
                    // exceeds the upper bound 100 passed to the draw and forces a note.
                    if (settingsChanged) {
                        if (i >= noteType/2) if (((ScaleSelectorView) tracks.get(i - (noteType/2))).flagS) {
                                probability = 101;
                            } else {
                                probability = 0;
                            }
                    } else if (recording) {
                        if (i >= noteType) if (((ScaleSelectorView) tracks.get(i - noteType)).flagS) {
                                probability = 101;
                            } else {
                                probability = 0;
                            }
                    } else {
						if (loading){
							if (i >= tracks.size() / 2) if (((ScaleSelectorView) tracks.get(i - tracks.size() / 2)).flagS) {
								probability = 101;
							} else {
								probability = 0;
							}
						}
					}
                } catch (Exception e) {

                }


				try {
					if (isRecording) {
						if (i == 0) {
							probability = 0;
						}
					}
				} catch (Exception e) {

				}


				// A negative lower bound marks the step as a pause ("P")
				int lowerBound = 1;
				int half = MainActivity.tracks.size() / 2;
				int threeQuarters = half + MainActivity.tracks.size() / 4;

				// Example with 16 tracks and noteType 8. Index 3 plays step 8, leaves step 9
				// silent and pauses steps 10 to 15. Index 2 plays step 12, leaves step 13 silent
				// and pauses steps 14 and 15. Index 1 pauses every step after half + tempProb.
				if (pendingNoteIndex == 3) {
					if (i >= half) {
						if (i == half) {
							probability = 101;
						} else if (i < half + noteType / 4) {
							probability = 0;
						} else {
							probability = 0;
							lowerBound = -1;
						}
					}
				} else if (pendingNoteIndex == 2) {
					if (i >= threeQuarters) {
						if (i == threeQuarters) {
							probability = 101;
						} else if (i < threeQuarters + noteType / 4) {
							probability = 0;
						} else {
							probability = 0;
							lowerBound = -1;
						}
					}
				} else if (pendingNoteIndex == 1) {
					if (i > half + tempProb) {
						probability = 0;
						lowerBound = -1;
					}
				}

                try {
                    // Runs after the pause rules so that the last playbackStep steps override
                    // them. Even steps play and odd steps stay silent.
                    if (isLoopEnabled) if (i > MainActivity.tracks.size() - 1 - playbackStep) {
                        lowerBound = 1;
                        if (i % 2 == 0) probability = 101;
                        else probability = 0;
                    }
                } catch (Exception e) {

                }


                if (lowerBound >= 0) {
                    if (randomInRange(lowerBound, 100) <= probability) {
                        ((ScaleSelectorView) MainActivity.tracks.get(i)).flagS = true;
                        pattern = pattern + "1 ";
                    } else {
                        ((ScaleSelectorView) MainActivity.tracks.get(i)).flagS = false;
                        pattern = pattern + "- ";
                    }
                } else {
					((ScaleSelectorView) MainActivity.tracks.get(i)).flagS = false;
					pattern = pattern + "P ";
				}
            }
                catch (Exception e){
                    // A failure discards everything built so far, but the loop continues. The
                    // result then holds only the steps after the last failing one.
                    pattern = "";
                }
        }

		return pattern;
	}

	// Secondary groove style pattern builder; randomOffset is not used.
	String buildPatternSecondary(int randomOffset){
		String pattern = "";
		int probability = 1;

		resetPlaybackState();

		int secondaryTemp = randomInRange(playbackStep+4,MainActivity.tracks.size()/2-2);

		assignNoteAccents();


		for (int i = 0; i < MainActivity.tracks.size(); i++) {

			((ScaleSelectorView) MainActivity.tracks.get(i)).flagS = false;
            try {

                // Unlike the primary builder, this has no countC 1 row, so such tracks reuse the
                // previous probability. There is also no settingsChanged copy rule.
                if (((ScaleSelectorView) tracks.get(i)).countC == 4) {

                    if (((ScaleSelectorView) tracks.get(i)).countD == 0) probability = 0;
                    else if (((ScaleSelectorView) tracks.get(i)).countD == 2) probability = 50;
                    else if (((ScaleSelectorView) tracks.get(i)).countD == 4) probability = 101;
                } else if (((ScaleSelectorView) tracks.get(i)).countC == 2) {
                    if (((ScaleSelectorView) tracks.get(i)).countD == 0) probability = 5;
                    else if (((ScaleSelectorView) tracks.get(i)).countD == 2) probability = 30;
                    else if (((ScaleSelectorView) tracks.get(i)).countD == 4) probability = 80;
                } else if (((ScaleSelectorView) tracks.get(i)).countC == 0) {
                    if (((ScaleSelectorView) tracks.get(i)).countD == 0) probability = 10;
                    else if (((ScaleSelectorView) tracks.get(i)).countD == 2) probability = 30;
                    else if (((ScaleSelectorView) tracks.get(i)).countD == 4) probability = 70;
                }
                try {
                    if (recording) {
                        if (i >= noteType) if (((ScaleSelectorView) tracks.get(i - noteType)).flagS) {
                                probability = 101;
                            } else {
                                probability = 0;
                            }
                    } else {
                        if (loading){
                            if (i >= tracks.size() / 2) if (((ScaleSelectorView) tracks.get(i - tracks.size() / 2)).flagS) {
                                    probability = 101;
                                } else {
                                    probability = 0;
                                }
                        }
                    }
                } catch (Exception e) {

                }

                try {
					if (isRecording) {
						if (i == 0) {
							probability = 0;
						}
					}
				} catch (Exception e) {

				}

				// A negative lower bound marks the step as a pause ("P")
				int lowerBound = 1;
				int half = MainActivity.tracks.size() / 2;
				int threeQuarters = half + MainActivity.tracks.size() / 4;

				if (pendingNoteIndex == 3) {
					if (i >= half) {
						if (i == half) {
							probability = 101;
						} else if (i < half + noteType / 4) {
							probability = 0;
						} else {
							probability = 0;
							lowerBound = -1;
						}
					}
				} else if (pendingNoteIndex == 2) {
					if (i >= threeQuarters) {
						if (i == threeQuarters) {
							probability = 101;
						} else if (i < threeQuarters + noteType / 4) {
							probability = 0;
						} else {
							probability = 0;
							lowerBound = -1;
						}
					}
				} else if (pendingNoteIndex == 1) {
					if (i > half + secondaryTemp) {
						probability = 0;
						lowerBound = -1;
					}
				}

                try {
                    if (isLoopEnabled) if (i > MainActivity.tracks.size() - 1 - playbackStep) {
                        lowerBound = 1;
                        if (i % 2 == 0) probability = 101;
                        else probability = 0;
                    }
                } catch (Exception e) {

                }


                if (lowerBound >= 0) {
                    if (randomInRange(lowerBound, 100) <= probability) {
                        ((ScaleSelectorView) MainActivity.tracks.get(i)).flagS = true;
                        pattern = pattern + "1 ";
                    } else {
                        ((ScaleSelectorView) MainActivity.tracks.get(i)).flagS = false;
                        pattern = pattern + "- ";
                    }
                } else {
					((ScaleSelectorView) MainActivity.tracks.get(i)).flagS = false;
					pattern = pattern + "P ";
				}
            }
                catch (Exception e){
                    pattern = "";
                }
		}

		return pattern;
	}

    // Chooses the shift that minimizes pitch distance between two scales
    int bestShift(int[] in1, int[] in2){

		// Reduces both arrays to pitch classes in place, so callers see their arrays changed.
		for (int i = 0; i < in1.length;i++){
			in1[i] = in1[i] % 12;
		}
		for (int i = 0; i < in2.length;i++){
			in2[i] = in2[i] % 12;
		}

        int minDist = 100;
        int bestShift = 0;
        for (int shift = 0; shift < 12; shift++) {
            int dist = 0;
            for (int i = 0; i < in1.length; i++) {
                int min = 100;
                // Pitch class 0 in in1 is skipped and adds nothing to the distance.
                if (in1[i]!=0) {
					for (int j = 0; j < in2.length; j++) {
						if (Math.abs(((in1[i]+shift)%12) - in2[j]) < min) {
							min = Math.abs(((in1[i]+shift)%12) - in2[j]);
						}
					}
					dist = dist + min;
				}
            }

            // The strict < keeps the smallest shift on ties. Example: in1 {2, 4} and in2 {4, 6}
            // give distance 0 first at shift 2.
            if (dist < minDist) {
                bestShift = shift;
                minDist = dist;
            }
        }

        return bestShift;
    }

	// Composes the tracks; when asked, first recounts the tracks and confirms with a dialog.
	void composeTracks(boolean error){

		// Only this branch recounts. The other branch reuses chainedRoot and chordMode from the
		// last recount, both 0 at first, which leads to melody in AI mode.
		if (error){

			chainedRoot = 0;
			chordMode = 0;

			for (int i = 0; i < tracks.size(); i++) {
				if (((ScaleSelectorView) tracks.get(i)).checked) {
					chainedRoot++;
				}
				// Tracks whose scale is "-" or "P" are not counted.
				if (((ScaleSelectorView) tracks.get(i)).checked == false && (!((ScaleSelectorView) tracks.get(i)).selectedScale.equals("-")) &&
						(!((ScaleSelectorView) tracks.get(i)).selectedScale.equals("P"))){
					chordMode++;
				}

			}


			String msg;
			if (chainedRoot != 0 ) msg = resources.getString(R.string.composer_mismatch);
			else msg = resources.getString(R.string.composer_mismatch2);

			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			// The dialog is not cancelable, so composing happens only through the continue button.
			// The other button just closes the dialog.
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(resources.getString(R.string.composer_continue),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									// In auto mode, continuing switches to auto notes before
									// composing.
									if (autoModeOn){
										autoNotesMode = true;
										soloModeOn = false;
										guitarModeOn = false;
										((TextView) findViewById(R.id.modeTextView)).setText("AUTO  NOTES");

									}
									if (!mode.contains("AI")) {
										if (genre.equals("SOLO")) applyChordPattern();
										else applyChordPatternAdvanced();
									}
									else {
										// In AI mode, harmony is filled only when there are both
										// checked tracks and unchecked tracks with a scale. Every
										// other combination fills melody.
										if (chainedRoot != 0 ) {
											if (chainedRoot != 0 && chordMode != 0) fillHarmonyFromRange();
											else if (chainedRoot != 0 && chordMode == 0){
												fillMelodyFromRange();
											};
										}
										else {
											fillMelodyFromRange();
										}
									}
									Toast.makeText(MainActivity.this,genre + " is composed", Toast.LENGTH_SHORT).show();
								}
							})
					.setNegativeButton(resources.getString(R.string.composer_change_scale),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
				}



		else {
			if (!mode.contains("AI")) {
				if (genre.equals("SOLO")) applyChordPattern();
				else applyChordPatternAdvanced();
			}
			else {
				if (chainedRoot != 0 ) {
					if (chainedRoot != 0 && chordMode != 0) fillHarmonyFromRange();
					else if (chainedRoot != 0 && chordMode == 0){
						fillMelodyFromRange();
					};
				}
				else {
					fillMelodyFromRange();
				}
			}


		}
	}

}
