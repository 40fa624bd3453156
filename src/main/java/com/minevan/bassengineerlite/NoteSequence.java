/*
 * Holds a chord progression as one Chord per space-separated token and derives step data on those
 * Chord objects. refreshAll runs its passes in a fixed order, starting with spans, because the
 * peak-accent pass in computeTiming reads each span. Accents and step indexes, neighbour links and
 * the last sounding symbol follow. attachSequence refreshes and then copies the sounding steps of
 * a BassSequence into each chord's span. A step counts as sounding unless its symbol is "-" or
 * "P".
 */
package com.minevan.bassengineerlite;

import java.util.ArrayList;

public class NoteSequence {
    /**
     * The constructor does not set this; computeSpans rebuilds it from the symbols, each followed
     * by a space.
     */
    String summary = "";
    ArrayList<Chord> notes = new ArrayList<Chord>();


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
     * Stores each span in the chord's octave field. A sounding step, or step 0 whatever it holds,
     * spans itself plus the "-" steps that follow; any other symbol, "P" included, ends the span.
     * "C - - G" gives 3, -1, -1, 1, and every other non-sounding step also gets -1.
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
     * stepIndex holds the index. barAccent splits each group of barSteps steps into quarters valued
     * 4, 0, 2, 0. beatAccent is 4 on every fourth step, 2 on other even steps and 0 on odd steps.
     * combinedAccent combines the two; for example 4 and 4 give 8.
     */
    void computeTiming(){
        for (int i = 0; i < notes.size(); i++) {
            notes.get(i).stepIndex = i;
            try {
                // With barSteps 16, positions 0-3 give 4, 4-7 give 0, 8-11 give 2 and 12-15 give
                // 0. A barSteps of 0 or below matches no branch and leaves barAccent as it was.
                if (notes.get(i).barSteps > 2) {
                    if (i % notes.get(i).barSteps < notes.get(i).barSteps / 4) {
                        notes.get(i).barAccent = 4;
                    } else if (i % notes.get(i).barSteps < notes.get(i).barSteps * 2 / 4) {
                        notes.get(i).barAccent = 0;
                    } else if (i % notes.get(i).barSteps < notes.get(i).barSteps * 3 / 4) {
                        notes.get(i).barAccent = 2;
                    } else if (i % notes.get(i).barSteps < notes.get(i).barSteps * 4 / 4) {
                        notes.get(i).barAccent = 0;
                    }
                } else if (notes.get(i).barSteps == 2) {
                    if (i % notes.get(i).barSteps == 0) {
                        notes.get(i).barAccent = 4;
                    } else {
                        notes.get(i).barAccent = 0;
                    }
                } else if (notes.get(i).barSteps == 1) {
                    notes.get(i).barAccent = 4;
                }
                if (i % 4 == 0) {
                    notes.get(i).beatAccent = 4;
                } else if (i % 2 == 0) {
                    notes.get(i).beatAccent = 2;
                } else {
                    notes.get(i).beatAccent = 0;
                }
                if (notes.get(i).barAccent == 4 && notes.get(i).beatAccent == 4) {
                    notes.get(i).combinedAccent = 8;
                } else if (notes.get(i).barAccent == 4 && notes.get(i).beatAccent == 2) {
                    notes.get(i).combinedAccent = 4;
                } else if (notes.get(i).barAccent == 4 && notes.get(i).beatAccent == 0) {
                    notes.get(i).combinedAccent = 2;
                } else if (notes.get(i).barAccent == 2 && notes.get(i).beatAccent == 4) {
                    notes.get(i).combinedAccent = 4;
                } else if (notes.get(i).barAccent == 2 && notes.get(i).beatAccent == 2) {
                    notes.get(i).combinedAccent = 2;
                } else if (notes.get(i).barAccent == 2 && notes.get(i).beatAccent == 0) {
                    notes.get(i).combinedAccent = 0;
                } else if (notes.get(i).barAccent == 0 && notes.get(i).beatAccent == 4) {
                    notes.get(i).combinedAccent = 2;
                } else if (notes.get(i).barAccent == 0 && notes.get(i).beatAccent == 2) {
                    notes.get(i).combinedAccent = 0;
                } else if (notes.get(i).barAccent == 0 && notes.get(i).beatAccent == 0) {
                    notes.get(i).combinedAccent = 0;
                }
                // Reset on every step, so steps with span -1, which the next loop skips, end with
                // 0.
                notes.get(i).peakAccent = 0;
            } catch (Exception e) {
            }
        }
        for (int i = 0; i < notes.size(); i++) {
            if(notes.get(i).octave != -1) {
                // Example with barSteps 16: a span of length 4 starting at step 4 covers
                // combinedAccent values 2, 0, 0, 0, so peakAccent is 2.
                int max = notes.get(i).combinedAccent;
                // peakAccent becomes the largest combinedAccent within the step's span. Spans never reach
                // past the last step.
                for (int j = i; j <= notes.get(i).octave + i - 1; j++) {
                    if (notes.get(j).combinedAccent > max) {
                        max = notes.get(j).combinedAccent;
                    }
                }
                notes.get(i).peakAccent = max;
            }
        }
    }

    /**
     * lastSoundingSymbol holds the latest sounding symbol at or before each step, and '-' before the first
     * one.
     */
    void propagateLastPitch() {
        String last = "-";
        for (int i = 0; i < notes.size(); i++) {
            if (!notes.get(i).symbol.equals("-") && !notes.get(i).symbol.equals("P")) {
                last = notes.get(i).symbol;
            }
            notes.get(i).lastSoundingSymbol = last;
        }
    }

    /**
     * Collects the sounding bassSequence steps inside each chord's span. This needs stepIndex and
     * octave from refreshAll, and bassSequence needs at least as many steps as notes. Spans of -1
     * add nothing.
     */
    void attachSteps(BassSequence bassSequence){
        for (Chord chord : notes) {
            // Cleared first, so repeated calls replace the list rather than append to it.
            chord.extraNotes.clear();
            for(int i = chord.stepIndex; i < chord.stepIndex+chord.octave; i++){
                // Here a step counts as sounding by its BassSequence note name, not by the chord
                // symbol.
                if(!bassSequence.notes.get(i).name.equals("-") && !bassSequence.notes.get(i).name.equals("P")) {
                    chord.extraNotes.add(bassSequence.notes.get(i));
                }
            }
        }
    }

    /**
     * Links each sounding chord to the previous sounding one in both directions. Non-sounding
     * chords, and the first sounding chord's previousChord, keep whatever links they already had.
     */
    void linkNeighbours() {
        Chord lastChord = null;
        for (Chord chord : notes) {
            if (!chord.symbol.equals("-") && !chord.symbol.equals("P")) {
                chord.isSounding = true;
                if (lastChord != null) {
                    lastChord.nextChord = chord;
                    chord.previousChord = lastChord;
                }
                lastChord = chord;
            } else {
                chord.isSounding = false;
            }
        }
        // Wraps the last element, sounding or not, to the first element. An empty list throws
        // IndexOutOfBoundsException here, outside any try.
        notes.get(notes.size() - 1).nextChord = notes.get(0);
    }

    public NoteSequence(String summary, int barSteps) {
        // Each token, including an empty one produced by doubled spaces, becomes a Chord that
        // shares the same barSteps.
        String[] chords = summary.split(" ");
        for (int k = 0; k < chords.length; k++) {
            Chord chord = new Chord(chords[k], barSteps);
            notes.add(chord);
        }
    }

}
