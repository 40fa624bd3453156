/*
 * Runs BassSequence's passes on one 8-step line with a hold, a pause and a slot against 8-step
 * chord tracks, and checks spans, beat levels, accents, neighbour links, carried names and
 * attached chords.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BassSequenceTest {

    @Test
    public void stepsSpansAndBeats() {
        // Spans: C3 holds through step 1 and stops at P, so 2; P and '-' get -1; the '*' slot
        // sounds and holds step 7, so 2.
        BassSequence bass = new BassSequence("C3 - P G3 E3 - * -", 8);
        NoteSequence chords = new NoteSequence("C - - - Am - - -", 8);
        chords.refreshAll();
        bass.attachSequence(chords);

        int[] durations = new int[bass.notes.size()];
        int[] beatTypes = new int[bass.notes.size()];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = bass.notes.get(i).duration;
            beatTypes[i] = bass.notes.get(i).beatType;
        }
        assertEquals("[2, -1, -1, 1, 2, -1, 2, -1]", java.util.Arrays.toString(durations));
        // Bar of 8: quarters 4,0,2,0 with steps 4,2,0 combine to 8,2,0,0,4,0,0,0, taken over each span
        assertEquals("[8, 0, 0, 0, 4, 0, 0, 0]", java.util.Arrays.toString(beatTypes));
        // isAccent follows the quarter value: step 4 lies in the third quarter (2), step 3 in the
        // second (0).
        assertTrue(bass.notes.get(4).isAccent);
        assertFalse(bass.notes.get(3).isAccent);
    }

    @Test
    public void neighboursNamesAndChords() {
        BassSequence bass = new BassSequence("C3 - P G3 E3 - * -", 8);
        NoteSequence chords = new NoteSequence("- C - - Am - - -", 8);
        chords.refreshAll();
        bass.attachSequence(chords);
        Note c3 = bass.notes.get(0), g3 = bass.notes.get(3), e3 = bass.notes.get(4), slot = bass.notes.get(6);

        assertSame(c3, g3.previous);
        assertSame(e3, g3.following);
        assertSame(e3, slot.previous);
        // The slot is the last sounding step, and only step 7 gets the wrap-around link, so the
        // slot has no following.
        assertNull(slot.following);
        assertSame(c3, bass.notes.get(7).following);
        assertEquals("C3", bass.notes.get(2).bassName);

        // Step 0 of the chord track is a rest, so C3 has no chord, yet its 2-step span covers the
        // C at step 1.
        assertNull(c3.chord);
        assertEquals(1, c3.chords.size());
        assertEquals("C", g3.chord.symbol);
        assertEquals("Am", e3.chord.symbol);
        assertEquals(0, slot.chords.size());
    }
}
