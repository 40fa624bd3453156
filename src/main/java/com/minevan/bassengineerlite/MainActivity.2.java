package com.minevan.bassengineerlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import midi.MidiTrack;
import util.AppSupport;

public class MainActivity extends Activity {

    static boolean autoModeOn;
    static boolean soloModeOn;
    static boolean autoNotesMode;
    static boolean guitarModeOn;
    static int rootFactor = 1;
    static SoundPool bassSoundPool;
    static int thirdFactor = 2;
    static SoundPool chordSoundPool;
    static int fifthFactor = 1;
    static SoundPool drumSoundPool;
    static int advancedRootFactor = 1;
    static float volumeScale;
    static int advancedThirdFactor = 2;
    static int fretCount = 26;
    static float initialVolume;
    static int advancedFifthFactor = 1;
    static float grooveVolume;
    static int expertRootFactor = 1;
    static int expertThirdFactor = 1;
    static int expertFifthFactor = 1;
    static int expertSeventhFactor = 1;
    static int tempo = 108;
    static int expertFourthFactor = 1;
    static int noteType = 8;
    static String melody = "";
    static String presetName = "";
    static int sdkVersion = 10;
    static String harmony = "";
    static String articulationText = "";
    static int maxNotes = 16;
    static int notesInRow = 16;
    static String noteChecks = "";
    static boolean hammerEnabled = true;
    public static ArrayList<BassNote> noteButtons;
    static String selectedScale;
    static String cycleCount = "Number of cycles in [AUTO MODE] mode";
    static String melodyVolumeA = "Melody volume ";
    static String scaleRoot;
    static String scaleType;
    static String mode = "ADVANCED";
    static String soundName = "";
    static String rootNote = "D3";
    static String harmonyVolumeLabel = "Harmony volume";
    static String keepScreenOnA = "Keep screen on";
    static String thirdStringLabel = "3rd string";
    static int selectedSound;
    static String genre = "GROOVE";
    static String useMajor7Label = "Use major 7 chords (requires app restart)";
    static String secondStringNote = "2nd string note";
    public static String storageDir = "";
    static boolean useHarmonyInSurprise = true;
    static boolean addHarmonyForAi = true;
    static String useSus2Label = "Use sus2 chords";
    static String grooveHighestNoteLabel = "Bass groove highest note";
    static int selectedFret = 21;
    AudioManager audioManager;
    Player chordPlayer;
    SoundBank soundBank;
    private Context appContext;
    AppSupport appSupport;
    Resources resources;
    FretboardView fretboardView;
    boolean isHarmonyLocked = false;
    boolean firstSelection = true;
    int noteOctave = 34;
    String language = "";
    BassPattern fallbackLoader = null;
    Menu menu = null;
    int voiceCount = 4;
    int subdivision = 4;
    boolean recording = false;
    int selectedPosition = 0;
    String chordQuality = "MAJOR";
    int playPosition = 0;
    float startBeat = 0.0F;
    float endBeat = 0.0F;

    /**
     * Saves the current session as a tab-separated text file in storageDir/Bass_Engineer and then
     * exports a MIDI file under the same base name.
     */
    public void saveSession(String melodyNotesFileName)
    {
     	try
    	{
    	 // On API 23 and later, with fretCount of 23 or more, a missing write permission is
    	 // requested and the save is abandoned; the user has to save again after granting it. Any
    	 // exception from the check is ignored and saving goes ahead.
    	 if (!(sdkVersion<23))
    	 {
    	 	if (fretCount>=23){
 	    	if (!(requestPermission("WRITE_EXTERNAL_STORAGE", false,false)))
 	    	 {
 	         requestPermission("WRITE_EXTERNAL_STORAGE", true,true);
 	    	  return;
 	    	 }
    	 }
    	 }
    	}catch(Exception ex){}
    		
        File sdCard = null;
        
    	try
    	{
    		if (!(autoModeOn))
	    {
    	
    		sdCard = new File(storageDir+"/", "Bass_Engineer");
    		if(!sdCard.exists())
    		sdCard.mkdirs();

    		String fileName = melodyNotesFileName + ".txt";
    		File file = new File(sdCard, fileName);
    		file.createNewFile();
    	        Writer writer = new FileWriter(file, false);	
    	        // Field order is melody, harmony, tempo, noteType, scaleRoot, scaleType,
    	        // presetName, genre, articulation, and whatever reads the file back depends on it.
    	        // The false flag above overwrites an existing file of the same name.
    	        writer.write(melody	+ "\t" + 
    				harmony	+ "\t"
    				+ tempo	+ "\t" + noteType	+ "\t"
    				+ scaleRoot + "\t" + scaleType + "\t" + presetName + "\t" + genre + "\t" + articulationText); 
    	        writer.flush();
    	        exportMidi("", melodyNotesFileName);
    			
    	        // Shows the primary storage prefix as a readable label instead of the raw path.
    	        Toast.makeText(this, resources.getString(R.string.session_saved) + 
    	     		storageDir.replace("/storage/emulated/0", "<phone storage>") + "/Bass_Engineer/" + fileName.replace(".txt", ""),
    	      		Toast.LENGTH_LONG).show();
    	        writer.close();
    	        scanMediaFile(file);    	              
            } 
    		else{	// auto mode: no preset, genre or articulation
    		sdCard = new File(storageDir + "/", "Bass_Engineer");
    		if(!sdCard.exists())
    		sdCard.mkdirs();
    		String fileName = melodyNotesFileName + ".txt";
     		File file = new File(sdCard, fileName);
    		file.createNewFile();
    	        Writer writer = new FileWriter(file, false);
    	        // Auto mode writes only the first six fields, with no preset, genre or
    	        // articulation.
    	        writer.write(melody	+ "\t" + harmony	+ "\t" + tempo	+ "\t" + noteType	+ "\t" + scaleRoot + "\t" + scaleType   );
    	        writer.flush();
    				
    	        exportMidi("", melodyNotesFileName);
    			
    	        Toast.makeText(this, resources.getString(R.string.session_saved) + 
    	     		storageDir.replace("/storage/emulated/0", "<phone storage>") + "/Bass_Engineer/" + fileName.replace(".txt", ""),
    	      		Toast.LENGTH_LONG).show();
    	              writer.close();
    	              scanMediaFile(file);
    		}
    	}catch (Exception ex)
    	  {
    	           Toast.makeText(this, ex.getMessage(),
    	                   Toast.LENGTH_LONG).show();
    	  }
		}

	/**
	 * Every value is stored as a string, including the numbers. commit() writes synchronously, and
	 * any exception drops the whole save.
	 */
	void savePreferences() {

		try {
			
			final SharedPreferences prefs = PreferenceManager
	                .getDefaultSharedPreferences(MainActivity.this);
	final SharedPreferences.Editor editor = prefs.edit();
	 editor.putString("melody",      melody);
	 editor.putString("harmony", harmony);
	 editor.putString("articulation", articulationText);
	 editor.putString("tempo", String.valueOf(tempo));
	 // The note check states are stored under the key "locked".
	 editor.putString("locked", noteChecks);
	 editor.putString("notetype", String.valueOf(noteType));
		editor.putString("selectedscale", String.valueOf(selectedScale));
		editor.putString("selectedscaleroot", String.valueOf(scaleRoot));
		editor.putString("selectedscaletype", String.valueOf(scaleType));
		editor.putString("selectedsoundtype", String.valueOf(soundName));
		editor.putString("selectedsoundnumber2", String.valueOf(selectedSound));
		editor.putString("selectedcomposertype", String.valueOf(mode));
		editor.putString("selectedmode", String.valueOf(genre));
			editor.commit();			
		}
		catch (Exception e)
		{
		}
	}
	
	
	/**
	 * Writes a three-track MIDI file: track 0 carries tempo, track 1 the bass line, track 2 the
	 * three-note chords. An empty filename becomes a timestamp, and "_" + genre + ".mid" is always
	 * appended, so "song" in GROOVE becomes "song_GROOVE.mid".
	 */
	public void exportMidi(String directory, String filename) {
		try {
			
			MidiTrack tempoTrack;
			MidiTrack melodyTrack1;
			MidiTrack melodyTrack2;
			int lastNote, lastFifth, heldNote1, heldNote2, heldNote3;
			File sdCard = null;
			String date = String.valueOf(DateFormat.format("yyyy.MM.dd_kk.mm.ss",
					new Date()));
			
			sdCard = new File(storageDir+ "/", "Bass_Engineer");

			if (!directory.equals("")) {
				sdCard = new File(storageDir + "/Bass_Engineer/", directory);
			}

			if (filename.equals("")) {
				filename = date;
			}

			if (!sdCard.exists())
				sdCard.mkdirs();

			// The writes below always use storageDir/Bass_Engineer plus this name.
			filename = filename + "_" + genre + ".mid";

			tempoTrack = new MidiTrack(tempo, 0);
			melodyTrack1 = new MidiTrack(tempo, 1);
			melodyTrack2 = new MidiTrack(tempo, 2);

			int program = selectedSound;
			melodyTrack1.setProgram(program);

				lastNote = 0;
				lastFifth = -1;

				// melody track: root note, plus the fifth for notes marked with "*"
				for (int c = 0; c < noteButtons.size(); c++) {				
					try {			
					boolean harmonyExist;
					int fifthInterval;
					
					if (noteButtons.get(c).selectedScale.contains("*"))
					{
					 if (!noteButtons.get(c).selectedScale.contains("5"))
						 noteButtons.get(c).selectedScale.contains("m");
					 // The added note sits 7 semitones above the root.
					 fifthInterval = 7;
					 harmonyExist = true;
					}
					else
					{
					 harmonyExist = false;
					 fifthInterval = -1;
					}

			int main4 = chordRootIndex(noteButtons.get(c).selectedScale);
			
			// Values of 1 or less are treated as no playable root. Such a step neither starts nor
			// stops notes unless it is "P".
			if (main4 > 1) {
					// The previous root is released before the new one starts. On the first step
					// lastNote is 0, so note 0 is released.
					melodyTrack1.noteOff(0, lastNote);
					melodyTrack1.noteOn(0, main4, 127);
					try {
						// lastFifth starts at -1 so the first note has no fifth to release.
						if (lastFifth >= 0) melodyTrack1.noteOff(0, lastFifth);
						if (harmonyExist){
							int main5 = fifthInterval + main4;
							melodyTrack1.noteOn(0, main5, 127);
							lastFifth = main5;
						}
					} finally {
						lastNote = main4;
					}
				}

			else if (noteButtons.get(c).selectedScale.equals("P")) {
								melodyTrack1.noteOff(0, lastNote);
								try {
									if (lastFifth >= 0)
									{
										melodyTrack1.noteOff(0, lastFifth);
										// Reset to 0 rather than -1, so the next note also sends a
										// release for note 0.
										lastFifth = 0;
									}
								} finally {
									lastNote = 0;
								}
							}
							// advance by one step
							melodyTrack1.noteOn(64 / noteType, 0, 0);
				} catch (Exception e) {				
			}
	}

			melodyTrack2.setProgram(0);	// harmony
				heldNote1 = 0;
				heldNote2 = 0;
				heldNote3 = 0;
				for (int note = 0; note < noteButtons.size(); note++) {
					int[] chordNotes;
					try {
						// A chord is taken as valid only when its first note is above 0, and only
						// three notes are used.
						chordNotes = chordNotes(noteButtons.get(note).selectedKey);

				if (chordNotes[0] > 0) {
						// All three held chord notes are released before the next chord starts, so
						// chords never overlap.
						melodyTrack2.noteOff(0, heldNote1);							
						melodyTrack2.noteOff(0, heldNote2);						
						melodyTrack2.noteOff(0, heldNote3);
						melodyTrack2.noteOn(0, chordNotes[0], 127);
						melodyTrack2.noteOn(0, chordNotes[1], 127);
						melodyTrack2.noteOn(0, chordNotes[2], 127);
						heldNote1 = chordNotes[0];
						heldNote2 = chordNotes[1];
						heldNote3 = chordNotes[2];
				} 
				else {
					if (noteButtons.get(note).selectedKey.equals("P")) {
									melodyTrack2.noteOff(0, heldNote1);
									melodyTrack2.noteOff(0, heldNote2);
									melodyTrack2.noteOff(0, heldNote3);
				heldNote1 = 0;
								heldNote2 = 0;
								heldNote3 = 0;
									}
								}

								try {
									// advance by one step
									melodyTrack2.noteOn(64 / noteType, 0, 0);
								} catch (Exception ex) {                              
						        }
					} catch (Exception e) {
						// If chord lookup fails, the step is skipped without advancing time. A
						// failure of the advance alone is caught above and the loop goes on.
						continue;
					}
				}

		// The tempo track creates the file and the two note tracks are appended after it. finish()
		// comes only after all three are written.
		tempoTrack.writeFile(storageDir + "/Bass_Engineer/"
						+ filename);			
				melodyTrack1.appendTrack(storageDir + "/Bass_Engineer/"
						+ filename);
	
			melodyTrack2.appendTrack(storageDir + "/Bass_Engineer/"
						+ filename);			

			tempoTrack.finish();			
			scanMediaFile(new File(storageDir + "/Bass_Engineer/"
					+ filename));
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}
	

	/**
	 * Asks the media scanner to index the file so it appears in other apps and over USB. Failures
	 * are ignored.
	 */
	public void scanMediaFile(File file) {
		try {
		    MediaScannerConnection.scanFile(this,
		            new String[]{file.toString()}, null,null);		   
		} catch (Exception ex) {}
	}

	/**
	 * Rebuilds the note grid from saved preferences. The defaults apply only when the keys are
	 * missing, and noteButtons is replaced entirely.
	 */
	void rebuildNoteGrid() {
		try {
			Toast.makeText(this, "Changing layout...", Toast.LENGTH_SHORT)
					.show();
			SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(MainActivity.this);
            
            String melodyTextNew = settings.getString("melody", "*E5 *E5 *E5 - - - C3 - *D5 D3 - - - B4 E5 -");
            String harmonyText = settings.getString("harmony", "Em - - - - - - - D - - - - - - -");
            String articulation = settings.getString("articulation", "M M - - - - S - - - - - - NH NH -");
            
			String[] progressionParts = melodyTextNew
					.split(" ");
			String[] articulationNotes = articulation.split(" ");
			melody = melodyTextNew;
			String[] harmonyNotes = harmonyText.split(" ");
			harmony = harmonyText;
			articulationText = articulation;
			
			LinearLayout linMain = (LinearLayout) findViewById(R.id.layout_chords);

			linMain.removeAllViews();
			noteButtons = new ArrayList<BassNote>();

			// Rounds up so a partial row still appears: 16 notes at 16 per row make 1 row, 20
			// notes make 2, with 4 in the second.
			int rowsRequired = (int) Math.ceil((double) maxNotes
					/ notesInRow);

			for (int rowsr = 0; rowsr < rowsRequired; rowsr++) {
				LinearLayout notePanel = new LinearLayout(this);

				LinearLayout.LayoutParams nParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				notePanel.setLayoutParams(nParams);
				notePanel.setOrientation(LinearLayout.HORIZONTAL);
				notePanel.setGravity(Gravity.CENTER);
				linMain.addView(notePanel);

				TextView textView = new TextView(this);

				ViewGroup.MarginLayoutParams boxParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				boxParams.setMargins(0, 0, 2, 0);
				textView.setLayoutParams(boxParams);
				// Row labels start at 1.
				textView.setText(String.valueOf(rowsr + 1));
				textView.setTextSize(12);
				notePanel.addView(textView);
				
				for (int currNote = 0; currNote < notesInRow; currNote++) {
					// Stops the last row once maxNotes buttons exist.
					if (notesInRow * rowsr + currNote > maxNotes - 1)
						break;

					BassNote currentNote = new BassNote(this);

					currentNote.selectedIndex = (notesInRow * rowsr)
							+ currNote;

					// Texts shorter than maxNotes leave the remaining buttons with their defaults
					// instead of failing the rebuild.
					try {		
					currentNote.selectedScale = progressionParts[currentNote.selectedIndex];
					currentNote.selectedKey = harmonyNotes[currentNote.selectedIndex];
					currentNote.selectedTechnique = articulationNotes[currentNote.selectedIndex];
                    
					}
					catch(Exception ex){					
					}
						
						try {
							currentNote.loadScale(selectedScale);
							
						} catch (Exception ex) {
						}
						noteButtons.add(currentNote);

						notePanel.addView(currentNote);

					}

				}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the weight factors for each composer level. A value outside 0..10 falls back to a
	 * default, and a value that fails to parse keeps the current one.
	 */
	void loadStrongFactors()
	{
		try{
			
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			
			try{
				rootFactor = Integer.valueOf(settings.getString("basicstrongrootfactor", "1"));
				
				if (rootFactor<0 || rootFactor>10) rootFactor = 1;
			}catch (Exception ex){}
			
			try{
				thirdFactor = Integer.valueOf(settings.getString("basicstrong3factor", "2"));
				if (thirdFactor<0 || thirdFactor>10) thirdFactor = 2;
			}catch (Exception ex){}
			
			try{
				fifthFactor = Integer.valueOf(settings.getString("basicstrong5factor", "1"));
				if (fifthFactor<0 || fifthFactor>10) fifthFactor = 1;
			}catch (Exception ex){}
			
			// ADVANCED				
			try{
				advancedRootFactor = Integer.valueOf(settings.getString("advancedstrongrootfactor", "1"));
				if (advancedRootFactor<0 || advancedRootFactor>10) advancedRootFactor = 1;
			}catch (Exception ex){}
			
			try{
				advancedThirdFactor = Integer.valueOf(settings.getString("advancedstrong3factor", "2"));
				if (advancedThirdFactor<0 || advancedThirdFactor>10) advancedThirdFactor = 2;
			}catch (Exception ex){}
			
			try{
				advancedFifthFactor = Integer.valueOf(settings.getString("advancedstrong5factor", "1"));
				if (advancedFifthFactor<0 || advancedFifthFactor>10) advancedFifthFactor = 1;
			}catch (Exception ex){}
			
			// EXPERT				
			try{
				expertRootFactor = Integer.valueOf(settings.getString("expertstrongrootfactor", "1"));
				
				if (expertRootFactor<0 || expertRootFactor>10) expertRootFactor = 1;
			}catch (Exception ex){}
			
			try{
				expertThirdFactor = Integer.valueOf(settings.getString("expertstrong3factor", "1"));
				// The fallback here is 2, while the stored default is "1".
				if (expertThirdFactor<0 || expertThirdFactor>10) expertThirdFactor = 2;
			}catch (Exception ex){}
			
			try{
				expertFifthFactor = Integer.valueOf(settings.getString("expertstrong5factor", "1"));
				if (expertFifthFactor<0 || expertFifthFactor>10) expertFifthFactor = 1;
			}catch (Exception ex){}
			
			try{
				expertSeventhFactor = Integer.valueOf(settings.getString("expertstrong7factor", "1"));
				if (expertSeventhFactor<0 || expertSeventhFactor>10) expertSeventhFactor = 1;
			}catch (Exception ex){}
			
			// This one is not wrapped separately, so a parse failure lands in the outer catch.
			// Nothing follows it, so no other factor is skipped.
			expertFourthFactor = Integer.valueOf(settings.getString("expertstrong4factor", "1"));
			if (expertFourthFactor<0 || expertFourthFactor>10) expertFourthFactor = 1;
		}
		catch (Exception ex){}			

	}
	
		
	/**
	 * Opens the spinner only on a tap. The touch is ignored if the finger moved more than 4 px on
	 * either axis between down and up.
	 */
	void setupSpinnerTouch(Spinner spinnerObject)
	{
		spinnerObject.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
	       	     if(event.getAction() == MotionEvent.ACTION_DOWN){
	       	    	 // startBeat and endBeat hold the down position's X and Y here.
	       	    	 startBeat = event.getX();
	       	         endBeat = event.getY();
	       	     }
	       	     if(event.getAction() == MotionEvent.ACTION_UP){
	       	         if(Math.abs(event.getX()-startBeat) > 4||
	       	           Math.abs(event.getY() - endBeat)>4){
	       	             //You moved the Spinner
	       	         }else{
	       	             view.performClick();
	       	         }
	       	     }
	       	     // Returning true consumes every touch, so the spinner's own handling never runs.
	       	     return true;
	       	}
	       	 });

	       	 // Consuming the long click keeps it from opening the spinner.
	       	 spinnerObject.setOnLongClickListener(new View.OnLongClickListener() {
	       	     @Override
	       	     public boolean onLongClick(View view) {
	       	         return true;
	       	     }
	       	 });
	}
	
	void showAiMelodyOnlyDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
		alertDialogBuilder.setMessage("Artificial Intelligence Composer can be used only for melody composition. Please select another composer type.")
				.setCancelable(false)
				.setPositiveButton(resources.getString(R.string.ok),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
	}

	public void showLanguageDialog() {
		// Must stay in the same order as codes below; the chosen index is used as a code index.
		String[] languages = { "English", "\u0411\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438", "Afrikaans", "Deutsch",
				"Espa\u00f1ol", "Fran\u00e7ais", "Indonesia", "Italiano", "Javanese", "Melayu", "Polski",
				"Portugu\u00eas", "Sundanis", "Ti\u1ebfngVi\u1ec7t", "T\u00fcrk\u00e7e",
				"\u041c\u043e\u043d\u0433\u043e\u043b", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439",
				"\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430",
				"\u0627\u064e\u0644\u0652\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629\u064f",
				"\u0627\u0631\u062f\u0648", "\u067e\u069a\u062a\u0648", "\u0633\u0646\u068c\u064a",
				"\u0641\u0627\u0631\u0633\u06cc", "\u092e\u0930\u093e\u0920\u0940", "\u0939\u093f\u0902\u0926\u0940",
				"\u09ac\u09be\u0982\u09b2\u09be", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40",
				"\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd",
				"\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1",
				"\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22", "\ud55c\uad6d\uc5b4", "\u4e2d\u6587(\u7b80\u4f53)",
				"\u4e2d\u6587(\u7e41\u9ad4)", "\u65e5\u672c\u4eba"
		};

		String[] codes = { 
				"en", "bg", "af", "de", "es", "fr", 
				"in", "it", "jv", "ms", "pl", 
				"pt", "su", "vi", "tr", "mn", "ru", 
				"uk", "ar", "ur", "ps", "sd", 
				"fa", "mr", "hi", "bn", "pa", "gu", "ta", "te", "kn", "th", "ko", "zh", "zh-rTW","ja"
		};


		int checkedItem = -1;		
		// 36 must equal the length of both arrays. If no code matches, checkedItem stays -1 and
		// nothing is preselected.
		loopX: for (int samplesx = 0; samplesx < 36; samplesx++) {
													
			if (codes[samplesx].equals(language)) {
				checkedItem = samplesx;
				break loopX;
			}

		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resources.getString(R.string.choose_language));
		
		builder.setSingleChoiceItems(languages, checkedItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						language = codes[which];
						dialog.dismiss();
						
						SharedPreferences settings = PreferenceManager
				                .getDefaultSharedPreferences(MainActivity.this);
						SharedPreferences.Editor editor = settings
								.edit();								
								// The choice is saved before it is applied so it persists even if
								// applying fails.
								editor.putString("language", language);
								
				                editor.commit();		
				                setLanguage(language);	
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	
	void confirmRecompose(boolean confirmationNeeded){
		if (confirmationNeeded){
			String title = resources.getString(R.string.recompose_question);
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
			alertDialogBuilder.setMessage(title)
					.setCancelable(false)
					.setPositiveButton(resources.getString(R.string.yes),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							    // In auto mode, recomposing switches to the all-parts auto state.
							    if  (autoModeOn)
								{
									autoNotesMode = false;
									soloModeOn = true;
									guitarModeOn = false;
									((TextView) findViewById(R.id.text_timeLine)).setText("AUTO  ALL");
								}
								
							    // Any mode without "AI" goes through full recomposition. AI
							    // COMPOSER adds harmony only when addHarmonyForAi is set, while AI
							    // MELODY always adds it.
							    if  (!mode.contains("AI"))
								{
									MainActivity.this.recompose();
								}
								else
									if (mode.contains("AI COMPOSER"))
									{
										fillAllFromRange();
										if (addHarmonyForAi)
											composeHarmony(true,true);
									}
									else if (mode.contains("AI MELODY"))
									{
										fillAllFromRange();
										composeHarmony(true,true);
									}
							
								// This confirmation appears for every branch, including AI modes.
								Toast.makeText(MainActivity.this,
										"New HARMONY and " + genre + " are composed", Toast.LENGTH_SHORT).show();
					
						}

						
					}).setNegativeButton(resources.getString(R.string.no),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {								
								dialog.cancel();
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}else {												
			if  (!mode.contains("AI")){
				
				MainActivity.this.recompose();
				}
			else
			if (mode.contains("AI COMPOSER"))
			{
				fillAllFromRange();
				if (addHarmonyForAi)
					composeHarmony(true,true);
			}
			else if (mode.contains("AI MELODY"))
			{
				fillAllFromRange();
				composeHarmony(true,true);
			}
		}
		
	}
/**
 * Clears the note checks, presets and harmony first, so the new pattern does not mix with the old
 * one.
 */
void recompose()
{
			
	UncheckAll(null);
	resetPresets();
	ClearHarmony(null);
	
	if (useHarmonyInSurprise)
	applyMelodyOptions(true,false);
if  (!mode.contains("AI"))
{
	// SOLO uses the basic chord pattern; every other genre uses the advanced one.
	if (genre.equals("SOLO")) applyChordPattern();
	else applyChordPatternAdvanced();
}

}

}
