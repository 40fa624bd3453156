package com.minevan.bassengineerlite;

/**
 * Makes a Note from a name or a MIDI number. ScaleFretboard and BassSequence build their notes
 * with it, and the generator reads them as Notes.
 */
public class NoteParser extends Note {
    public NoteParser(String name) {
        super(name);
    }

    public NoteParser(int pitch) {
        super(pitch);
    }
}
