/*
 * Builds the note list for one scale on one root. The constructor stores the root and scale name
 * and first calls buildIntervals, which maps an exact scale name to a fixed list of 1-based
 * semitone positions. It then calls buildNotes, which reads that list from the intervals field,
 * repeats it octave by octave above the root's index, and keeps only indices between 24 and 83.
 * Each kept index becomes a NoteParser in the notes field, in ascending order. The call order
 * matters because buildNotes reads the intervals field, not a parameter.
 */
package com.minevan.bassengineerlite;

import java.util.ArrayList;

public class ScaleFretboard {

    /**
     * Scale name as passed to the constructor; buildIntervals matches it exactly and
     * case-sensitively.
     */
    String scaleName;
    /**
     * Root name in sharp spelling, such as "C#"; it is assigned both by the constructor and again
     * inside buildNotes.
     */
    String rootNote;
    /**
     * Raw list of boxed Integer positions; it must be assigned before buildNotes runs, because
     * buildNotes reads it directly.
     */
    ArrayList intervals;
    /**
     * NoteParser objects built by buildNotes, in ascending note-index order.
     */
    ArrayList notes;

    // Semitone positions of the scale, counted from 1 for the root
    ArrayList buildIntervals(String selectedScaleName) {
        // The method walks an equals chain and fills the list only in the branch whose name
        // matches exactly. An unknown or differently cased name returns an empty list, and a null
        // name throws at the first equals call. Every list rises strictly and stays within 1..12,
        // with 1 meaning the root, and buildNotes relies on this to emit notes in order. Lists
        // hold between five and twelve entries.
        ArrayList intervals = new ArrayList();

        if (selectedScaleName.equals("Major")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(5);
            intervals.add(6);
            intervals.add(8);
            intervals.add(10);
            intervals.add(12);
        } else if (selectedScaleName.equals("Minor")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(4);
            intervals.add(6);
            intervals.add(8);
            intervals.add(9);
            intervals.add(11);
        } else if (selectedScaleName.equals("Melodic Minor")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(4);
            intervals.add(6);
            intervals.add(9);
            intervals.add(10);
            intervals.add(12);
        } else if (selectedScaleName.equals("Melodic Minor Asc")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(4);
            intervals.add(6);
            intervals.add(8);
            intervals.add(10);
            intervals.add(12);
        } else if (selectedScaleName.equals("Dorian")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(4);
            intervals.add(6);
            intervals.add(8);
            intervals.add(10);
            intervals.add(11);
        } else if (selectedScaleName.equals("Phrygian")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(4);
            intervals.add(6);
            intervals.add(8);
            intervals.add(9);
            intervals.add(11);
        } else if (selectedScaleName.equals("Lydian")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(5);
            intervals.add(7);
            intervals.add(8);
            intervals.add(10);
            intervals.add(12);
        } else if (selectedScaleName.equals("Mixolydian")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(5);
            intervals.add(6);
            intervals.add(8);
            intervals.add(10);
            intervals.add(11);
        } else if (selectedScaleName.equals("Locrian")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(4);
            intervals.add(6);
            intervals.add(7);
            intervals.add(9);
            intervals.add(11);
        } else if (selectedScaleName.equals("Blues")) {
            intervals.add(1);
            intervals.add(4);
            intervals.add(6);
            intervals.add(7);
            intervals.add(8);
            intervals.add(11);
        } else if (selectedScaleName.equals("Chromatic")) {
            // All twelve positions are listed, so every index in the kept range gets a note.
            intervals.add(1);
            intervals.add(2);
            intervals.add(3);
            intervals.add(4);
            intervals.add(5);
            intervals.add(6);
            intervals.add(7);
            intervals.add(8);
            intervals.add(9);
            intervals.add(10);
            intervals.add(11);
            intervals.add(12);
        } else if (selectedScaleName.equals("Bebop Major")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(5);
            intervals.add(6);
            intervals.add(8);
            intervals.add(9);
            intervals.add(10);
            intervals.add(12);
        } else if (selectedScaleName.equals("Bebop Dominant")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(5);
            intervals.add(6);
            intervals.add(8);
            intervals.add(10);
            intervals.add(11);
            intervals.add(12);
        } else if (selectedScaleName.equals("Gypsy")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(4);
            intervals.add(7);
            intervals.add(8);
            intervals.add(9);
            intervals.add(11);
        } else if (selectedScaleName.equals("Major Pentatonic")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(5);
            intervals.add(8);
            intervals.add(10);
        } else if (selectedScaleName.equals("Acoustic")) {//Lydian b7
            intervals.add(1);
            intervals.add(3);
            intervals.add(5);
            intervals.add(7);
            intervals.add(8);
            intervals.add(10);
            intervals.add(11);
        } else if (selectedScaleName.equals("Harmonics")) {
            intervals.add(1);
            intervals.add(4);
            intervals.add(5);
            intervals.add(6);
            intervals.add(8);
            intervals.add(10);
        } else if (selectedScaleName.equals("Minor Pentatonic")) {
            intervals.add(1);
            intervals.add(4);
            intervals.add(6);
            intervals.add(8);
            intervals.add(11);
        } else if (selectedScaleName.equals("Persian")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(5);
            intervals.add(6);
            intervals.add(7);
            intervals.add(9);
            intervals.add(12);
        } else if (selectedScaleName.equals("Neapolitan Minor")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(4);
            intervals.add(6);
            intervals.add(8);
            intervals.add(9);
            intervals.add(12);
        } else if (selectedScaleName.equals("Neapolitan Major")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(4);
            intervals.add(6);
            intervals.add(8);
            intervals.add(10);
            intervals.add(12);
        } else if (selectedScaleName.equals("Istrian")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(4);
            intervals.add(5);
            intervals.add(7);
            intervals.add(8);
        } else if (selectedScaleName.equals("Iwato")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(6);
            intervals.add(7);
            intervals.add(11);
        } else if (selectedScaleName.equals("Insen")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(6);
            intervals.add(8);
            intervals.add(11);
        } else if (selectedScaleName.equals("In")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(6);
            intervals.add(8);
            intervals.add(10);
        } else if (selectedScaleName.equals("Hirajoshi")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(4);
            intervals.add(8);
            intervals.add(9);
        } else if (selectedScaleName.equals("Yo")) {
            intervals.add(1);
            intervals.add(4);
            intervals.add(6);
            intervals.add(8);
            intervals.add(12);
        } else if (selectedScaleName.equals("Hungarian minor")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(4);
            intervals.add(7);
            intervals.add(8);
            intervals.add(9);
            intervals.add(12);
        } else if (selectedScaleName.equals("Flamenco")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(5);
            intervals.add(6);
            intervals.add(8);
            intervals.add(9);
            intervals.add(12);
        } else if (selectedScaleName.equals("Algerian")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(4);
            intervals.add(7);
            intervals.add(8);
            intervals.add(9);
            intervals.add(12);
        } else if (selectedScaleName.equals("Enigmatic")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(5);
            intervals.add(7);
            intervals.add(9);
            intervals.add(11);
            intervals.add(12);
        } else if (selectedScaleName.equals("Ukrainian Dorian")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(4);
            intervals.add(7);
            intervals.add(8);
            intervals.add(10);
            intervals.add(11);
        } else if (selectedScaleName.equals("Prometheus")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(5);
            intervals.add(7);
            intervals.add(10);
            intervals.add(11);
        } else if (selectedScaleName.equals("Tritone")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(5);
            intervals.add(7);
            intervals.add(8);
            intervals.add(11);
        } else if (selectedScaleName.equals("MinorJ")) {
            intervals.add(1);
            intervals.add(2);
            intervals.add(4);
            intervals.add(6);
            intervals.add(7);
            intervals.add(8);
            intervals.add(9);
            intervals.add(11);
        } else if (selectedScaleName.equals("MajorJ")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(4);
            intervals.add(5);
            intervals.add(6);
            intervals.add(8);
            intervals.add(10);
            intervals.add(11);
        } else if (selectedScaleName.equals("Half diminished")) {
            intervals.add(1);
            intervals.add(3);
            intervals.add(4);
            intervals.add(6);
            intervals.add(7);
            intervals.add(9);
            intervals.add(11);
        }

        // When no branch matched, the list is empty, and buildNotes then yields no notes.
        return intervals;
    }

    /**
     * The intervals come from the field, not from selectedScaleName, which this method never
     * reads. The rootNote argument also overwrites the field.
     */
    ArrayList buildNotes(String rootNote, String selectedScaleName) {
        ArrayList notesArrayList = new ArrayList();
        try{
            // There are 24 names, two octaves of sharp-only spelling. The search breaks at the
            // first match, so the root index is always 0..11, and a flat name such as "Bb" finds
            // nothing.
            String[] allNotes = "C C# D D# E F F# G G# A A# B C C# D D# E F F# G G# A A# B".split(" ");
            // The default of 0 means an unmatched or null root is placed as if it were C.
            int rootNoteIndex = 0;
            this.rootNote = rootNote;

            for (int i = 0; i < allNotes.length; i++) {
                // equals is called on the array element, so a null rootNote only fails to match
                // and throws nothing here.
                if (allNotes[i].equals(rootNote)) {
                    rootNoteIndex = i;
                    break;
                }
            }

            // Scale notes over nine octaves, kept within note indices 24..83
            for (int b = 0; b <= 8; b++) {
                // Only the octave offsets b = 1..6 can produce kept indices. At b = 0 the largest
                // value is 12+11-1 = 22, and at b = 7 the smallest is 1+0-1+84 = 84.
                for (int i = 0; i < intervals.size(); i++) {
                    // The cast unboxes the stored Integer. Worked example for root E (index 4),
                    // position 1, b = 2: 1+4-1+24 = 28, which is kept.
                    int noteindx = (int) intervals.get(i) + rootNoteIndex - 1 + b * 12;
                    // The kept range spans 60 indices, five octaves. No index repeats because each
                    // octave's highest value, root+11+12b, stays below the next octave's lowest
                    // value, root+12(b+1).
                    if (noteindx <= 83 && noteindx >= 24) {
                        notesArrayList.add(new NoteParser(noteindx));
                    }
                }
            }
        }catch(Exception ignored){

        }
        // If an exception occurs, the notes collected before it are returned. If intervals is
        // null, the list comes back empty.
        return notesArrayList;
    }

    /**
     * The root and name are stored first, then intervals is built, then notes, since buildNotes
     * depends on the intervals field.
     */
    public ScaleFretboard(String rootNote, String scaleName) {
        this.scaleName = scaleName;
        this.rootNote = rootNote;

        intervals = buildIntervals(scaleName);
        notes = buildNotes(this.rootNote, scaleName);

    }

}
