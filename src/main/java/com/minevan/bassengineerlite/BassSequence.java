package com.minevan.bassengineerlite;

import java.util.ArrayList;

/**
 * A bass line, one note per step: NoteSequence's counterpart for notes. Each pass fills the same
 * values that NoteSequence fills on its chords (see the fields of Note).
 */
public class BassSequence {
    ArrayList<NoteParser> notes = new ArrayList<NoteParser>();
    /**
     * Steps in a bar, as each chord's barSteps in NoteSequence.computeTiming.
     */
    int barSteps;

    /**
     * computeTiming reads the spans that computeSpans stores in duration, so this order must hold.
     */
    void refreshAll() {
        computeSpans();
        computeTiming();
        linkNeighbours();
        propagateLastPitch();
    }

    void attachSequence(NoteSequence noteSequence) {
        refreshAll();
        attachChords(noteSequence);
    }

    static boolean sounds(String symbol) {
        return !symbol.equals("-") && !symbol.equals("P");
    }

    /**
     * For each sounding step, and always for step 0, counts the steps up to the next non-'-' step
     * or to the end: 'C3 - - G3' gives 3 for C3 and 1 for G3. Later '-' and 'P' steps get -1.
     */
    void computeSpans() {
        for (int i = 0; i < notes.size(); i++) {
            if (sounds(notes.get(i).name) || i == 0) {
                int count = 1;
                for (int j = i + 1; j < notes.size() && notes.get(j).name.equals("-"); j++) {
                    count++;
                }
                notes.get(i).duration = count;
            } else {
                notes.get(i).duration = -1;
            }
        }
    }

    /**
     * hintC splits each bar into quarters valued 4, 0, 2, 0. hintD is 4 on every fourth step, 2 on
     * other even steps and 0 on odd steps. hintA combines the two as NoteSequence's combinedAccent
     * does: 4 and 4 give 8, 4 and 2 give 4, 4 and 0 or 2 and 2 give 2, and so on. beatType is the
     * largest hintA within the note's span.
     */
    void computeTiming() {
        for (int i = 0; i < notes.size(); i++) {
            Note note = notes.get(i);
            if (barSteps > 2) {
                int inBar = i % barSteps;
                if (inBar < barSteps / 4) note.hintC = 4;
                else if (inBar < barSteps * 2 / 4) note.hintC = 0;
                else if (inBar < barSteps * 3 / 4) note.hintC = 2;
                else note.hintC = 0;
            } else if (barSteps == 2) {
                note.hintC = i % 2 == 0 ? 4 : 0;
            } else if (barSteps == 1) {
                note.hintC = 4;
            }
            note.hintD = i % 4 == 0 ? 4 : i % 2 == 0 ? 2 : 0;
            int level = (note.hintC + note.hintD) / 2;
            note.hintA = level >= 2 ? 1 << (level - 1) : 0;
            note.isAccent = note.hintC > 0;
            note.beatType = 0;
        }
        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).duration != -1) {
                int max = notes.get(i).hintA;
                for (int j = i; j <= notes.get(i).duration + i - 1; j++) {
                    max = Math.max(max, notes.get(j).hintA);
                }
                notes.get(i).beatType = max;
            }
        }
    }

    /**
     * Links each sounding step to the sounding steps before and after it. The final step links
     * back to step 0, whether or not either one sounds.
     */
    void linkNeighbours() {
        Note last = null;
        for (Note note : notes) {
            if (sounds(note.name)) {
                if (last != null) {
                    last.following = note;
                    note.previous = last;
                }
                last = note;
            }
        }
        notes.get(notes.size() - 1).following = notes.get(0);
    }

    /**
     * bassName holds the latest sounding name at or before each step, and '-' before the first one.
     */
    void propagateLastPitch() {
        String last = "-";
        for (Note note : notes) {
            if (sounds(note.name)) {
                last = note.name;
            }
            note.bassName = last;
        }
    }

    /**
     * chord is the latest sounding chord at or before each step; chords collects the sounding
     * chords inside the step's span. The chord track needs at least as many steps as this one.
     */
    void attachChords(NoteSequence noteSequence) {
        Chord last = null;
        for (int i = 0; i < notes.size(); i++) {
            Note note = notes.get(i);
            if (sounds(noteSequence.notes.get(i).symbol)) {
                last = noteSequence.notes.get(i);
            }
            note.chord = last;
            note.chords.clear();
            for (int j = i; j < i + note.duration; j++) {
                if (sounds(noteSequence.notes.get(j).symbol)) {
                    note.chords.add(noteSequence.notes.get(j));
                }
            }
        }
    }

    /**
     * Each space-separated token becomes one step.
     */
    public BassSequence(String summary, int barSteps) {
        this.barSteps = barSteps;
        for (String token : summary.split(" ")) {
            notes.add(new NoteParser(token));
        }
    }
}
