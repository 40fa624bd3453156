/*
 * Builds a chord from a symbol string such as "F#m7". The first letter plus any "#" gives the
 * root. Substring tests pick one of five qualities. The quality's semitone intervals are then
 * applied to a NoteParser for the root in octave 4, filling noteNames with pitch classes. The two
 * constructors and setChord share this parsing. The constructor with a step count and setChord
 * make plain major and minor chords triads, while the one-argument constructor adds a seventh. "-"
 * and "P" get no quality and no notes. chooseVoicing picks among candidate symbols a chord whose
 * root, third or fifth covers each note in extraNotes.
 */
package com.minevan.bassengineerlite;

import java.util.ArrayList;
import java.util.Random;

public class Chord {
	
	String symbol;
	String quality;
	String root;
	NoteParser rootNote;
	int octave;
	/**
	 * Semitone offsets from the root in the order root, third, fifth and optional seventh; null
	 * for "-" and "P".
	 */
	ArrayList intervals;
	/**
	 * Pitch classes in the same order as intervals, read by index in the get methods.
	 */
	ArrayList noteNames;
	boolean isSounding;
	Chord previousChord;
	Chord nextChord;
	int barAccent,beatAccent,combinedAccent,peakAccent,stepIndex;
	int noteCount;  // Can by 3 or 4
	int barSteps;
	String lastSoundingSymbol;
	/**
	 * NoteParser entries that chooseVoicing matches candidates against; it is empty after
	 * construction.
	 */
	ArrayList extraNotes;
	boolean hasSeventh;
	/**
	 * inv becomes barSteps. theSymbol must be non-empty, because substring(0,1) is taken.
	 */
	public Chord(String theSymbol, int inv) {
		String sharpSuffix="";
		rootNote=null;
		barSteps=0;
		octave=1;
		lastSoundingSymbol="-";
		barAccent=0;
		beatAccent=0;
		combinedAccent=0;
		peakAccent=0;
		stepIndex=-1;
		hasSeventh=false;
		isSounding=false;
		quality="";
		noteCount=3;
		root="";
		extraNotes= new ArrayList();
		symbol="";
		// The sharp is found anywhere in the symbol, so "F#m" gives root "F#" and a rootNote
		// parsed from "F#4".
		sharpSuffix=""; if (theSymbol.contains("#")) sharpSuffix="#";
		root=theSymbol.substring(0,1) + sharpSuffix;
		rootNote = new NoteParser(root + "4");
		symbol=theSymbol;
		barSteps=inv;
		if (symbol.equals("-")!=true && symbol.equals("P")!=true) {
			// The tests run in the order m7, M7, 7, m. "Cm7" also contains "7" and "m", so only
			// this order makes it MINOR7. "CM7" has no "m7", so it becomes MAJOR7.
			if (symbol.contains("m7")) { quality="MINOR7"; } 
			else if (symbol.contains("M7")) { quality="MAJOR7"; } 
			else if (symbol.contains("7")) { quality="DOMINANT"; } 
			else if (symbol.contains("m")) { quality="MINOR"; } 
			else { quality="MAJOR"; } 
			intervals= new ArrayList();
			if (quality.equals("MAJOR")) {
				intervals.add(0);
				intervals.add(4);
				intervals.add(7);
				noteCount=3;
			} else if (quality.equals("MINOR")) {
				intervals.add(0);
				intervals.add(3);
				intervals.add(7);
				noteCount=3;
			} else if (quality.equals("MINOR7")) {
				intervals.add(0);
				intervals.add(3);
				intervals.add(7);
				intervals.add(10);
				noteCount=4;
			} else if (quality.equals("MAJOR7")) {
				intervals.add(0);
				intervals.add(4);
				intervals.add(7);
				intervals.add(11);
				noteCount=4;
			} else if (quality.equals("DOMINANT")) {
				intervals.add(0);
				intervals.add(4);
				intervals.add(7);
				intervals.add(10);
				noteCount=4;
			}
			
			noteNames= new ArrayList();
			for ( int interval: (ArrayList<Integer>)intervals  ) {
				Note note=rootNote.shifted(interval);
				noteNames.add(note.pitchClass);
			}
			
		}
	}
	/**
	 * Same parsing, but MAJOR becomes 0, 4, 7, 11 and MINOR becomes 0, 3, 7, 10, so "C" gets the
	 * same notes as "CM7". barSteps stays 0.
	 */
	public Chord(String theSymbol) {
		String sharpSuffix="";
		rootNote=null;
		barSteps=0;
		octave=1;
		lastSoundingSymbol="-";
		barAccent=0;
		beatAccent=0;
		combinedAccent=0;
		peakAccent=0;
		stepIndex=-1;
		hasSeventh=false;
		isSounding=false;
		quality="";
		noteCount=3;
		root="";
		extraNotes= new ArrayList();
		symbol="";
		sharpSuffix=""; if (theSymbol.contains("#")) sharpSuffix="#";
		root=theSymbol.substring(0,1) + sharpSuffix;
		rootNote = new NoteParser(root + "4");
		symbol=theSymbol;
		if (symbol.equals("-")!=true && symbol.equals("P")!=true) {
			if (symbol.contains("m7")) { quality="MINOR7"; } 
			else if (symbol.contains("M7")) { quality="MAJOR7"; } 
			else if (symbol.contains("7")) { quality="DOMINANT"; } 
			else if (symbol.contains("m")) { quality="MINOR"; } 
			else { quality="MAJOR"; } 
			intervals= new ArrayList();
			// Chords built here always get four notes
			if (quality.equals("MAJOR")) {
				intervals.add(0);
				intervals.add(4);
				intervals.add(7);
				intervals.add(11);
				noteCount=4;
			} else if (quality.equals("MINOR")) {
				intervals.add(0);
				intervals.add(3);
				intervals.add(7);
				intervals.add(10);
				noteCount=4;
			} else if (quality.equals("MINOR7")) {
				intervals.add(0);
				intervals.add(3);
				intervals.add(7);
				intervals.add(10);
				noteCount=4;
			} else if (quality.equals("MAJOR7")) {
				intervals.add(0);
				intervals.add(4);
				intervals.add(7);
				intervals.add(11);
				noteCount=4;
			} else if (quality.equals("DOMINANT")) {
				intervals.add(0);
				intervals.add(4);
				intervals.add(7);
				intervals.add(10);
				noteCount=4;
			}
			
			noteNames= new ArrayList();
			for ( int interval: (ArrayList<Integer>)intervals  ) {
				Note note=rootNote.shifted(interval);
				noteNames.add(note.pitchClass);
			}
			
		}
	}
	// Use this to return a random chord with one of those symbols. 
	Chord chooseVoicing(ArrayList symbols) {
		// symbols must not be empty: get(0) runs outside the try, so an empty list throws to the
		// caller.
		Chord resultChord=new Chord((String)symbols.get(0));   // As default return the first chord in list 
		try {
			ArrayList chords=new ArrayList();
			// Each pass ignores extra notes below minOctave. The first pass checks them all, and
			// later passes loosen the match by dropping the lower notes. With no extra notes,
			// every symbol matches on the first pass.
			for (int minOctave=-1;minOctave<=8;minOctave++) {
				for ( String t :(ArrayList<String>)symbols) {
					// Check this chord against the extra notes
					Chord candidate=new Chord(t);
					boolean matchNotFound=false;
					for ( NoteParser n :(ArrayList<NoteParser>)extraNotes) {
						// Only check extra notes at or above the current level
						if (n.octave>=minOctave) {
							// The note must be the chord's root, third or fifth
							if ((candidate.getRoot().equals(n.pitchClass)==true) || (candidate.getThird().equals(n.pitchClass)==true) || (candidate.getFifth().equals(n.pitchClass)==true)) {
								// We have a match
							} else {
								matchNotFound=true;
								break;
							}
						}
					}
					if (matchNotFound==false) {  chords.add(candidate); }
				}
				// Have we found something now
				if (chords.size()>0) {
					// Pick a chord at random
					resultChord=(Chord)chords.get(randomInRange(0,chords.size()-1));
					return resultChord;
				} 
			} 
		} catch (Exception ex) {}
		return resultChord;
	}
	
	/**
	 * Each getter returns the note at its index, or "" when noteNames is null or too short, as
	 * with the seventh of a triad.
	 */
	String getThird() {
		String s="";
		 try {  s=(String)noteNames.get(1);  } catch (Exception ex) {}
		 return s;
	}
	String getFifth() {
		String s="";
		 try {  s=(String)noteNames.get(2);  } catch (Exception ex) {}
		 return s;
	}
	String getSeventh() {
		String s="";
		 try {  s=(String)noteNames.get(3);  } catch (Exception ex) {}
		 return s;
	}
	String getRoot() {
		String s="";
		 try {  s=(String)noteNames.get(0);  } catch (Exception ex) {}
		 return s;
	}
	/**
	 * Parses like the constructor with a step count, but leaves barSteps and the other state
	 * unchanged.
	 */
	void setChord(String theSymbol) {
		String sharpSuffix="";
		 sharpSuffix=""; if (theSymbol.contains("#")) sharpSuffix="#";
		 root=theSymbol.substring(0,1) + sharpSuffix;
		 rootNote = new NoteParser(root + "4");
		 symbol=theSymbol;
		 if (symbol.equals("-")!=true && symbol.equals("P")!=true) {
			 if (symbol.contains("m7")) { quality="MINOR7"; } 
			 else if (symbol.contains("M7")) { quality="MAJOR7"; } 
			 else if (symbol.contains("7")) { quality="DOMINANT"; } 
			 else if (symbol.contains("m")) { quality="MINOR"; } 
			 else { quality="MAJOR"; } 
			 
			 intervals= new ArrayList();
			 if (quality.equals("MAJOR")) {
					intervals.add(0);
					intervals.add(4);
					intervals.add(7);
					noteCount=3;
				} else if (quality.equals("MINOR")) {
					intervals.add(0);
					intervals.add(3);
					intervals.add(7);
					noteCount=3;
				} else if (quality.equals("MINOR7")) {
					intervals.add(0);
					intervals.add(3);
					intervals.add(7);
					intervals.add(10);
					noteCount=4;
				} else if (quality.equals("MAJOR7")) {
					intervals.add(0);
					intervals.add(4);
					intervals.add(7);
					intervals.add(11);
					noteCount=4;
				} else if (quality.equals("DOMINANT")) {
					intervals.add(0);
					intervals.add(4);
					intervals.add(7);
					intervals.add(10);
					noteCount=4;
				}
			 
			 noteNames= new ArrayList();
				for ( int interval: (ArrayList<Integer>)intervals  ) {
					Note n_=rootNote.shifted(interval);
					noteNames.add(n_.pitchClass);
				}
		 } else {
			 // As in the constructors, "-" and "P" have no quality or notes.
			 quality="";
			 intervals=null;
			 noteNames=null;
		 }
	}
	/**
	 * Counts semitones upward from toNote to this chord's root. The two-octave table covers
	 * wrap-around: root "C" and toNote "A" give start 9 and end 12, so the result is 3. A name not
	 * in the table leaves its index at 0.
	 */
	int semitonesTo( String toNote) {
		String notes[] ={"C","C#","D","D#","E","F","F#","G","G#","A","A#","B","C","C#","D","D#","E","F","F#","G","G#","A","A#","B"}; 
		int i=0;
		int start=0;
		int end=0;
		try {
		for (i=0;i<24;i++) {
    		if (notes[i].equals(toNote)) { start=i; break; }
    	}
    	for (i=
    			start;i<24;i++) {
    		if (notes[i].equals(root)) { end=i; break; }
    	}
    	return end-start;
		} catch (Exception ex) {}
		return -1;
		
	}
	/**
	 * Both ends are included; chooseVoicing calls it with (0, size-1) to pick any index in its
	 * list.
	 */
	int randomInRange(int min, int max)
    {
    	int value=min;
    	try {
    		value = min+new Random().nextInt((max+1)-min);
    	} catch (Exception ex)
    	{
    		
    	}
    	return value;
    }
}
