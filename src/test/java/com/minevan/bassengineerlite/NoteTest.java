/*
 * Plain JUnit tests, without Robolectric, for Note and NoteParser. They cover note names to MIDI
 * numbers and back, rests and unreadable names that fall to pitch 0, intervals, octave moves,
 * signed distances, range checks and stepping to scale neighbours through a ScaleFretboard.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NoteTest {

    @Test
    public void namesGiveStandardMidiNumbers() {
        // With C4 at 60, E1 is 12·(1+1)+4 = 28 and A#4 is 60+10 = 70.
        assertEquals(28, new NoteParser("E1").pitch());
        assertEquals(60, new Note("C4").pitch());
        assertEquals(70, new Note("A#4").pitch());
        // Chord tokens stand for their root: octave 3 for C and D, 2 otherwise
        assertEquals(40, new Note("*E5").pitch());
        assertEquals(50, new Note("*Dm").pitch());

        // 61 is one above C4, so it parses back to C#4 with octave 4.
        Note fromNumber = new NoteParser(61);
        assertEquals("C#4", fromNumber.name);
        assertEquals("C#", fromNumber.pitchClass);
        assertEquals(4, fromNumber.octave);
    }

    @Test
    public void restsParseWithoutThrowing() {
        for (String rest : new String[]{"-", "P", "*", "", "X4"}) {
            Note note = new Note(rest);
            assertEquals(rest, note.name);
            assertEquals(0, note.pitch());
            assertEquals("", note.pitchClass);
            // A rest, and likewise null below, is more than 100 away from a real note, and
            // shifting a rest leaves its pitch at 0.
            assertTrue(new Note("C3").distanceTo(note) > 100);
            assertEquals(0, note.shifted(7).pitch());
        }
        assertEquals("-", new NoteParser(-1).name);
        assertTrue(new Note("C3").distanceTo(null) > 100);
    }

    @Test
    public void intervalsAndScaleNeighbours() {
        Note g2 = new Note("G2");
        assertEquals("G3", g2.shifted(12).name);
        assertEquals("D4", g2.shifted(19).name);
        assertEquals("G5", g2.atOctave(5).name);
        // distanceTo is the other note's pitch minus this one: C3 at 48 minus G2 at 43 gives 5,
        // and the reverse gives -5.
        assertEquals(5, g2.distanceTo(new Note("C3")));
        assertEquals(-5, new Note("C3").distanceTo(g2));
        // A2 (45) lies between C3 (48) and G2 (43), given high bound first; F2 (41) lies below
        // both.
        assertTrue(new Note("A2").fitsBetween(new Note("C3"), g2));
        assertFalse(new Note("F2").fitsBetween(new Note("C3"), g2));

        ScaleFretboard eMajor = new ScaleFretboard("E", "Major");
        // Steps move by degrees of E major: below E2 is D#2 and above it is F#2. G2, which is not
        // in the scale, steps up to G#2, and stepping down from C1 gives the rest "-".
        assertEquals("D#2", new Note("E2").neighbourBy(eMajor, -1).name);
        assertEquals("F#2", new Note("E2").neighbourBy(eMajor, 1).name);
        assertEquals("G#2", new Note("G2").neighbourBy(eMajor, 1).name);
        assertEquals("-", new Note("C1").neighbourBy(eMajor, -1).name);
    }
}
