/*
 * Checks Chord's note names from symbols and after it becomes a rest, degree 0 of
 * BassLineGenerator in major and minor, and the voicing chosen against the bass notes a
 * NoteSequence attaches.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ChordTest {

    @Test
    public void notesFromSymbols() {
        assertEquals(Arrays.asList("A", "C", "E", "G"), new Chord("Am").noteNames);
        assertEquals(Arrays.asList("C#", "F", "G#"), new Chord("C#", 4).noteNames);
        assertEquals(Arrays.asList("G", "B", "D", "F"), new Chord("G7", 4).noteNames);
        for (String rest : new String[]{"-", "P", "*"}) {
            assertEquals("", new Chord(rest).getRoot());
        }
        Chord held = new Chord("Am");
        // Setting a rest symbol empties the root and third of a chord that had them.
        held.setChord("-");
        assertEquals("", held.getRoot());
        assertEquals("", held.getThird());
    }

    @Test
    public void degreeZeroIsTheTonicInBothModes() {
        BassLineGenerator generator = new BassLineGenerator(null, "BASIC");
        assertEquals("C", generator.degreeChordName("C", 0));
        assertEquals("Am", generator.degreeChordName("Am", 0));
    }

    @Test
    public void voicingFitsTheAttachedBassNotes() {
        BassSequence bass = new BassSequence("G2 - B2 -", 4);
        NoteSequence chords = new NoteSequence("C - - -", 4);
        chords.attachSequence(bass);
        Chord first = chords.notes.get(0);
        // The C spans all four steps, so both sounding bass steps, G2 and B2, are attached.
        assertEquals(2, first.extraNotes.size());
        // Of C, Am and G, only G holds both G and B.
        assertEquals("G", first.chooseVoicing(new ArrayList<>(Arrays.asList("C", "Am", "G"))).symbol);
    }
}
