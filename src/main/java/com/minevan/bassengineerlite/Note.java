package com.minevan.bassengineerlite;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One step of a bass line: a note name such as "E2" with its standard MIDI number (C4 = 60, E1 =
 * 28, as noteToMidi computes it), or a rest: "-" (hold), "P" (pause), "*" (slot to fill), "" or
 * any other name that does not parse. A rest keeps its name and has pitch 0 and octave -1.
 */
public class Note {
    static final String[] NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    String name;
    /**
     * The name without its octave, in sharps ("C#"), as Chord's note names are spelled; "" for a
     * rest.
     */
    String pitchClass;
    int octave;
    private int midi;

    /**
     * BassSequence fills these from its neighbouring steps and its chord track, the way
     * NoteSequence fills the matching Chord fields: duration like octave (span in steps, -1 on a
     * later "-" or "P"), hintC, hintD, hintA and beatType like barAccent to peakAccent, previous
     * and following like previousChord and nextChord, bassName like lastSoundingSymbol, chords
     * like extraNotes. isAccent is set when hintC is above 0, and chord is the latest sounding chord at
     * or before the step (null before the first one).
     */
    int duration;
    int hintC, hintD, hintA, beatType;
    boolean isAccent;
    Note previous, following;
    String bassName;
    Chord chord;
    ArrayList chords = new ArrayList();
    /**
     * Scratch list for the generator's picks.
     */
    ArrayList candidates = new ArrayList();

    public Note(String name) {
        setName(name);
    }

    /**
     * A negative number (the rest marker) gives "-".
     */
    public Note(int pitch) {
        if (pitch < 0) {
            setName("-");
            return;
        }
        midi = pitch;
        pitchClass = NAMES[pitch % 12];
        octave = pitch / 12 - 1;
        name = pitchClass + octave;
    }

    /**
     * Only the last character is read as the octave. Chord tokens such as "*E5" or "*Am" stand for
     * their root, at octave 3 for roots containing C or D and 2 otherwise, as in noteToMidi; their
     * name is kept as given.
     */
    void setName(String newName) {
        name = newName;
        midi = 0;
        pitchClass = "";
        String s = newName;
        if (s.contains("*") && s.length() > 1) {
            s = s.replace("*", "").replace("m", "").replace("5", "") + (s.contains("C") || s.contains("D") ? "3" : "2");
        }
        try {
            int index = Arrays.asList(NAMES).indexOf(s.substring(0, s.length() - 1));
            int noteOctave = Integer.parseInt(s.substring(s.length() - 1));
            if (index >= 0) {
                midi = (noteOctave + 1) * 12 + index;
                pitchClass = NAMES[index];
            }
        } catch (Exception ignored) {
        }
        octave = midi / 12 - 1;
    }

    int pitch() {
        return midi;
    }

    /**
     * Semitones from this note up to other (negative when other is lower). 1000 when other is
     * missing or either note is a rest, so callers can test for more than 100.
     */
    int distanceTo(Note other) {
        if (other == null || other.midi == 0 || midi == 0) return 1000;
        return other.midi - midi;
    }

    /**
     * Whether this pitch lies between the two notes' pitches, both included, in either order.
     */
    boolean fitsBetween(Note first, Note second) {
        return midi >= Math.min(first.midi, second.midi) && midi <= Math.max(first.midi, second.midi);
    }

    /**
     * The scale note that many steps above (positive) or below (negative) this pitch in
     * key.notes, which run low to high; a "-" rest past either end.
     */
    Note neighbourBy(ScaleFretboard key, int steps) {
        int i = 0;
        while (i < key.notes.size() && ((Note) key.notes.get(i)).midi < midi) i++;
        if (steps > 0 && i < key.notes.size() && ((Note) key.notes.get(i)).midi == midi) i++;
        int j = steps > 0 ? i + steps - 1 : i + steps;
        if (j < 0 || j >= key.notes.size()) return new Note("-");
        return (Note) key.notes.get(j);
    }

    Note atOctave(int newOctave) {
        return new Note(pitchClass + newOctave);
    }

    /**
     * The note that many semitones higher (lower when negative). A rest stays the same rest.
     */
    Note shifted(int semitones) {
        if (midi == 0) return new Note(name);
        return new Note(midi + semitones);
    }
}
