package com.minevan.bassengineerlite;

import java.util.ArrayList;

public class NoteSequence {
    String summary = "";
    ArrayList<Chord> notes = new ArrayList<Chord>();


    /**
     * computeTiming reads the spans that computeSpans stores in octave, so this order must hold.
     */
    void refreshAll(){
        computeSpans();
        computeTiming();
        linkNeighbours();
        propagateLastPitch();
    }

    void attachSequence(BassSequence bassSequence){
        refreshAll();
        attachSteps(bassSequence);
    }


    /**
     * Reuses octave as a span. For each sounding step, and always for step 0, it counts the steps
     * up to the next non-'-' step or to the end. Example: 'C - - G' gives 3 for C and 1 for G.
     * Later '-' and 'P' steps get -1.
     */
    void computeSpans() {
        int note_count = notes.size();
        int[] spans = new int[note_count];
        summary = "";
        try {
            for (int i = 0; i < note_count; i++) {
                summary += notes.get(i).symbol + " ";
                if (!notes.get(i).symbol.equals("-")&&!notes.get(i).symbol.equals("P") || i == 0) {
                    int count = 1;
                    for (int j = i + 1; j < note_count; j++) {
                        if (!(notes.get(j).symbol.equals("-"))) {
                            notes.get(i).octave = count;
                            break;
                        } else {
                            count++;
                        }
                    }
                    notes.get(i).octave = count;
                } else {
                    notes.get(i).octave = -1;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * counter5 holds the index. counter1 splits each group of inversion steps into quarters valued
     * 4, 0, 2, 0. counter2 is 4 on every fourth step, 2 on other even steps and 0 on odd steps.
     * counter3 combines the two; for example 4 and 4 give 8.
     */
    void computeTiming(){
        for (int i = 0; i < notes.size(); i++) {
            notes.get(i).counter5 = i;
            try {
                if (notes.get(i).inversion > 2) {
                    if (i % notes.get(i).inversion < notes.get(i).inversion / 4) {
                        notes.get(i).counter1 = 4;
                    } else if (i % notes.get(i).inversion < notes.get(i).inversion * 2 / 4) {
                        notes.get(i).counter1 = 0;
                    } else if (i % notes.get(i).inversion < notes.get(i).inversion * 3 / 4) {
                        notes.get(i).counter1 = 2;
                    } else if (i % notes.get(i).inversion < notes.get(i).inversion * 4 / 4) {
                        notes.get(i).counter1 = 0;
                    }
                } else if (notes.get(i).inversion == 2) {
                    if (i % notes.get(i).inversion == 0) {
                        notes.get(i).counter1 = 4;
                    } else {
                        notes.get(i).counter1 = 0;
                    }
                } else if (notes.get(i).inversion == 1) {
                    notes.get(i).counter1 = 4;
                }
                if (i % 4 == 0) {
                    notes.get(i).counter2 = 4;
                } else if (i % 2 == 0) {
                    notes.get(i).counter2 = 2;
                } else {
                    notes.get(i).counter2 = 0;
                }
                if (notes.get(i).counter1 == 4 && notes.get(i).counter2 == 4) {
                    notes.get(i).counter3 = 8;
                } else if (notes.get(i).counter1 == 4 && notes.get(i).counter2 == 2) {
                    notes.get(i).counter3 = 4;
                } else if (notes.get(i).counter1 == 4 && notes.get(i).counter2 == 0) {
                    notes.get(i).counter3 = 2;
                } else if (notes.get(i).counter1 == 2 && notes.get(i).counter2 == 4) {
                    notes.get(i).counter3 = 4;
                } else if (notes.get(i).counter1 == 2 && notes.get(i).counter2 == 2) {
                    notes.get(i).counter3 = 2;
                } else if (notes.get(i).counter1 == 2 && notes.get(i).counter2 == 0) {
                    notes.get(i).counter3 = 0;
                } else if (notes.get(i).counter1 == 0 && notes.get(i).counter2 == 4) {
                    notes.get(i).counter3 = 2;
                } else if (notes.get(i).counter1 == 0 && notes.get(i).counter2 == 2) {
                    notes.get(i).counter3 = 0;
                } else if (notes.get(i).counter1 == 0 && notes.get(i).counter2 == 0) {
                    notes.get(i).counter3 = 0;
                }
                notes.get(i).counter4 = 0;
            } catch (Exception e) {
            }
        }
        for (int i = 0; i < notes.size(); i++) {
            if(notes.get(i).octave != -1) {
                int max = notes.get(i).counter3;
                // counter4 becomes the largest counter3 within the step's span. Spans never reach
                // past the last step.
                for (int j = i; j <= notes.get(i).octave + i - 1; j++) {
                    if (notes.get(j).counter3 > max) {
                        max = notes.get(j).counter3;
                    }
                }
                notes.get(i).counter4 = max;
            }
        }
    }

    /**
     * separator holds the latest sounding symbol at or before each step, and '-' before the first
     * one.
     */
    void propagateLastPitch() {
        String last = "-";
        for (int i = 0; i < notes.size(); i++) {
            if (!notes.get(i).symbol.equals("-") && !notes.get(i).symbol.equals("P")) {
                last = notes.get(i).symbol;
            }
            notes.get(i).separator = last;
        }
    }

    /**
     * Collects the sounding bassSequence steps inside each chord's span. This needs counter5 and
     * octave from refreshAll, and bassSequence needs at least as many steps as notes. Spans of -1
     * add nothing.
     */
    void attachSteps(BassSequence bassSequence){
        for (Chord chord : notes) {
            chord.extraNotes.clear();
            for(int i = chord.counter5; i < chord.counter5+chord.octave; i++){
                if(!((NoteParser) bassSequence.notes.get(i)).name.equals("-") && !((NoteParser) bassSequence.notes.get(i)).name.equals("P")) {
                    chord.extraNotes.add((NoteParser) bassSequence.notes.get(i));
                }
            }
        }
    }

    void linkNeighbours() {
        Chord lastChord = null;
        for (Chord chord : notes) {
            if (!chord.symbol.equals("-") && !chord.symbol.equals("P")) {
                chord.isSlash = true;
                if (lastChord != null) {
                    lastChord.nextChord = chord;
                    chord.previousChord = lastChord;
                }
                lastChord = chord;
            } else {
                chord.isSlash = false;
            }
        }
        // Closes the ring: the final entry links back to entry 0, whether or not either one
        // sounds.
        notes.get(notes.size() - 1).nextChord = notes.get(0);
    }

    /**
     * Each space-separated token becomes one step. Consecutive spaces produce empty-symbol steps.
     */
    public NoteSequence(String summary, int group_by_scale) {
        String[] chords = summary.split(" ");
        for (int k = 0; k < chords.length; k++) {
            Chord chord = new Chord(chords[k], group_by_scale);
            notes.add(chord);
        }
    }

}
