/*
 * Picks random bass notes and chord symbols for single positions of two linked pairs of bass and
 * chord sequences. It weights candidates by repeating them in a list and then draws uniformly from
 * that list. configure must run first: it builds the key, creates and cross-attaches both pairs,
 * sets tonicChord from the scale's chord list, copies weights from MainActivity and derives
 * bassOctave from the pitch range. nextBassName, nextChordName and applyChord each choose a value
 * for one position, write it into the primary and second tracks alike, then refresh and re-attach
 * all four sequences. Note pickers dispatch on the difficulty string and read slot data (beat
 * type, accent, duration, neighbours, chord) from secondBassTrack, falling back to "-" or the
 * tonic at bassOctave when a step fails.
 */
package com.minevan.bassengineerlite;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

// Представлява генератора на басови линии
public class BassLineGenerator
{
    /**
     * Set by the constructor. pushToTracks casts it to MainActivity, and when that cast fails
     * nothing is copied.
     */
    public Context context;
    /**
     * Assigned from context each time pushToTracks runs.
     */
    MainActivity activity;
    /**
     * nextBassName and nextChordName try at most this many picks. When every try misses, the last
     * pick is kept even if it equals the old value.
     */
    int retryLimit = 5; // Броят пъти в които ще се опитаме да гадаем някакъв звук
    /**
     * Set in configure to entry 0 of scaleChordNames. The chord choosers return it for position 0
     * and pass it to degreeChordName, which strips every "m" before transposing.
     */
    String tonicChord = "-"; // ТОНИЧНИЯТ АКОРД НА ЛАДА
    /**
     * Overwritten with barSteps in configure.
     */
    int stepCount = 4;

    // ОБЩИ ПРОМЕНЛИВИ ЗА ЛОГИКАТА НА ГЕНЕРИРАНЕ НА БАСОВИ ЛИНИИ
    int maxSpan = 12; // Най-голям скок в полутонове
    /**
     * maxSpan above bounds strong beats, neighbour notes that end the track or lead into a strong
     * beat, and every check in pickBasicTone and pickBoundedNeighbor. This smaller span bounds
     * accented off-beats, pickNearbyNote and pickWithinSpan. Pickers that widen a span for a big
     * jump change only their own parameter, so neither field changes.
     */
    int fallbackSpan = 9; // По-малък скок в полутонове

    // БРОЙ ПОВТОРЕНИЯ НА ОСНОВНИЯ ТОН, ТЕРЦАТА И КВИНТАТА СРЕД КАНДИДАТИТЕ
    int basicRootRepeats = 1;
    /**
     * Each repeat adds one more copy of a matching scale note to the candidate list in
     * pickBasicTone. With root 1, third 2 and fifth 1, and one of each in reach, the third is
     * drawn with probability 2/4. configure replaces these defaults with the MainActivity factors.
     */
    int basicThirdRepeats = 2;
    int basicFifthRepeats = 1;

    /**
     * Read by pickAdvancedTone in the same way as the basic weights. pickExpertTone reads its
     * weights straight from MainActivity instead of from fields.
     */
    int advancedRootRepeats = 1;
    int advancedThirdRepeats = 2;
    int advancedFifthRepeats = 1;

    //Специални променливи за обхватно генериране на басови ноти
    boolean rangeLimited = true;
    /**
     * Inclusive pitch bounds checked by isInRange whenever rangeLimited is true. pickBasicTone,
     * pickWithinSpan, pickBoundedNeighbor and pickDownbeatNote skip that check.
     */
    int rangeLow = 38;
    int rangeHigh = 62;
    /**
     * Recomputed in configure as the integer midpoint, (38 + 62) / 2 = 50.
     */
    int rangeMid = 50;
    /**
     * configure derives it as rangeMid / 12 - 1, so 50 gives 4 - 1 = 3, matching this default.
     * Every picker uses it as the octave of its tonic fallback note.
     */
    int bassOctave = 3;
    //ПОМОЩНИ ПРОМЕНЛИВИ, ЗА ИЗЧИСЛЯВАНЕ НА СРЕДНИЯ ТОН
    int noteCount = 0, averagePitch = 60, pitchSum = 0;

    /**
     * Compared with the exact, case-sensitive strings "BASIC", "ADVANCED" and "EXPERT". Any other
     * value makes pickNote return a "-" note and makes applyChord write "-".
     */
    String difficulty;
    /**
     * Supplies rootNote and scaleName for the chord tables, and the notes list that every picker
     * scans for candidates.
     */
    ScaleFretboard key;
    /**
     * nextBassName compares against this primary pair, and fallback distances are measured through
     * its bassName. The second pair supplies each slot's beat data, neighbours and chord.
     */
    BassSequence  bassTrack;
    NoteSequence chordTrack;
    /**
     * Every value written to the primary pair is also written here at the same index.
     */
    BassSequence  secondBassTrack;
    NoteSequence secondChordTrack;


    // Определя октавата между две съседни ноти
    int octaveBetween(Note prevNote, Note nextNote)
    {
        // Starts at 5. An exception from a null neighbour or from pitch() leaves whatever octave
        // was set before it.
        int octave = 5;
        try {
            // The tests use "*-P".contains(name), a substring check, so a name counts as a mark
            // when it is "*", "-", "P" or any other part of that string.
            if (("*-P".contains(prevNote.name) == true) && ("*-P".contains(nextNote.name) == true)) { // два бийта без ноти
                // && binds tighter than ||, so this takes bassOctave when rangeLimited holds and
                // rangeHigh is below 84, or whenever rangeLow is below 72. With the defaults 38
                // and 62 it gives 3.
                if (rangeLimited == true && 84 > rangeHigh || 72 > rangeLow) octave = bassOctave; //ПРОВЕРКА ЗА ОКТАВА 5
                else octave = 5;
            } else if (("*-P".contains(prevNote.name) == true) && ("*-P".contains(nextNote.name) == true)) { // два бийта без ноти
                if (rangeLimited == true && 84 > rangeHigh || 72 > rangeLow) octave = bassOctave; //ПРОВЕРКА ЗА ОКТАВА 5
                else octave = 5;
            } else if ("*-P".contains(prevNote.name) == false && ("*-P".contains(nextNote.name) == true)) { // ПРЕДИШНАТА Е НОТА
                // The previous slot is a sounding note and the next one is a mark, so the previous
                // note's octave carries over.
                octave = prevNote.octave;
            } else if (("*-P".contains(prevNote.name) == true) && "*-P".contains(nextNote.name) == false) { // СЛЕДВАЩАТА Е НОТА
                // In the mirror case the following note's octave is used.
                octave = nextNote.octave;
            } else if (("*-P".contains(prevNote.name) == false) && "*-P".contains(nextNote.name) == false) { // НЯМА *
                // СРЕДНА ОКТАВА НА ДВЕТЕ НОТИ
                // Integer division rounds down. For example, pitches 48 and 52 give (100 / 2) / 12
                // - 1 = 3.
                octave = ((prevNote.pitch() + nextNote.pitch()) / 2) / 12 - 1;
            } else
                if (rangeLimited == true && 72 > rangeHigh || 60 > rangeLow) octave = bassOctave; //ПРОВЕРКА ЗА ОКТАВА 4
                else octave = 4;
        } catch (Exception ignore) {
        }
        // pickNeighborNote and pickBoundedNeighbor use this value as the octave of a tonic anchor
        // when both neighbours are "*".
        return octave;
    }

    /**
     * Returns a uniform integer from min to max inclusive, using a fresh Random on each call.
     */
    int randomInRange(int min, int max) // случайно число от min до max включително
    {
        int randomNumber = min; // при грешка остава min
        try {
            Random rand = new Random();
            // nextInt(max + 1 - min) gives 0 to max - min, so randomInRange(1, 7) adds 0 to 6 to 1
            // and yields 1 to 7. When max equals min the bound is 1 and the result is min. When
            // max is below min, nextInt rejects the non-positive bound and the catch keeps min.
            randomNumber += rand.nextInt(max + 1 - min); // +1 за да можем да влизаме и в последното число
        } catch (Exception ignored) {
        }
        return randomNumber;
    }

    // Следващият акорд се избира случайно според интервала (в полутонове) на предишния акорд от тониката;
    // по-честите варианти заемат повече стойности на случайното число
    Chord chooseChordBasic(int positionInSequence)
    {
        // Stays "-" when the previous chord's degree has no table below, and then new Chord("-")
        // is returned.
        String nextChordSymbol = "-";
        new Chord("-");

        // This lookup sits outside the try, so a position past the end of chordTrack throws to the
        // caller instead of returning "-".
        Chord seqChord = chordTrack.notes.get(positionInSequence);
        int previousChordDegree = 0;
        try
        {
            //Когато е бийт 0, избира основния акорд на песента
            if (positionInSequence == 0) return new Chord(tonicChord);

            // previousChordDegree stays 0 when this slot has no previous chord, so such slots use
            // the degree-0 table. If the degree matches none of the blocks below, nextChordSymbol
            // remains "-".
            if ( secondChordTrack.notes.get(positionInSequence).previousChord != null) previousChordDegree = secondChordTrack.notes.get(positionInSequence).previousChord.semitonesTo(key.rootNote);
            // The mode follows tonicChord: any "m" in its symbol selects the minor tables.
            if (tonicChord.contains("m") == false) { // МАЖОРЕН
                // Major key, previous chord on the tonic: the draw is 1 to 7, so degrees 7 and 5
                // each get 2/7 and degrees 2, 4 and 9 each get 1/7. With tonicChord "C", a draw of
                // 1 or 2 gives "G" and a draw of 7 gives "Am".
                if (previousChordDegree == 0) {
                    int randomInt = randomInRange(1, 7);

                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    } else if (randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 2);
                    } else if (randomInt == 6) {
                        nextChordSymbol = degreeChordName(tonicChord, 4);
                    } else if (randomInt == 7) {
                        nextChordSymbol = degreeChordName(tonicChord, 9);
                    }
                }

                // From degree 2, degree 7 comes with probability 2/3 and degree 5 with 1/3.
                if (previousChordDegree == 2) {
                    int randomInt = randomInRange(1, 3);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    } else if (randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    }
                }

                // From degree 4, degrees 9 and 5 each come with 2/5 and degree 7 with 1/5.
                if (previousChordDegree == 4) {
                    int randomInt = randomInRange(1, 5);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 9);
                    } else if (randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    }
                }

                // From degree 5, degrees 7 and 0 each come with 2/6, and degrees 9 and 2 each with
                // 1/6.
                if (previousChordDegree == 5) {
                    int randomInt = randomInRange(1, 6);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    } else if(randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 9);
                    } else if (randomInt == 6) {
                        nextChordSymbol = degreeChordName(tonicChord, 2);
                    }
                }

                // From degree 7, the tonic comes with 2/4, and degrees 9 and 2 each with 1/4.
                if (previousChordDegree == 7) {
                    int randomInt = randomInRange(1, 4);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    } else if (randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 9);
                    } else if (randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 2);
                    }
                }

                // From degree 9, degrees 2, 5 and 7 each come with 1/3. The major tables pass only
                // degrees 0, 2, 4, 5, 7 and 9, and degreeChordName names each of these for a major
                // tonic.
                if (previousChordDegree == 9) {
                    int randomInt = randomInRange(1, 3);
                    if (randomInt == 1) {
                        nextChordSymbol = degreeChordName(tonicChord, 2);
                    } else if (randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    } else if (randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    }
                }

            } else { // МИНОРЕН
                // Minor key, previous chord on the tonic: degrees 5, 8 and 10 each come with 1/3.
                // With tonicChord "Am", 5 gives "Dm", 8 gives "F" and 10 gives "G".
                if (previousChordDegree == 0) {
                    int randomInt = randomInRange(1, 3);
                    if (randomInt == 1) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    } else if (randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 8);
                    } else if (randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 10);
                    }
                }

                // From degree 3, degrees 10 and 8 each come with 2/7, and degrees 5, 7 and 0 each
                // with 1/7.
                if (previousChordDegree == 3) {
                    int randomInt = randomInRange(1, 7);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 10);
                    } else if (randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 8);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    } else if (randomInt == 6) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    } else if (randomInt == 7) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    }
                }

                // From degree 5, degree 10 comes with 2/3 and degree 8 with 1/3.
                if (previousChordDegree == 5) {
                    int randomInt = randomInRange(1, 3);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 10);
                    } else if(randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 8);
                    }
                }

                // From degree 7, degrees 0 and 8 each come with 2/5 and degree 10 with 1/5.
                if (previousChordDegree == 7) {
                    int randomInt = randomInRange(1, 5);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    } else if (randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 8);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 10);
                    }
                }

                // From degree 8, degrees 10 and 3 each come with 2/6, and degrees 0 and 5 each
                // with 1/6.
                if (previousChordDegree == 8) {
                    int randomInt = randomInRange(1, 6);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 10);
                    } else if (randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 3);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    } else if (randomInt == 6) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    }
                }

                // From degree 10, degree 3 comes with 2/4, and degrees 0 and 5 each with 1/4. The
                // minor tables pass only degrees 0, 3, 5, 7, 8 and 10, and degreeChordName names
                // each of these for a minor tonic.
                if (previousChordDegree == 10) {
                    int randomInt = randomInRange(1, 4);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 3);
                    } else if(randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    } else if (randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

        // An exception inside the try, such as a bad index in secondChordTrack, leaves whichever
        // symbol was set before it.
        return new Chord(nextChordSymbol);
    }

    // Същата логика като chooseChordBasic, за ниво EXPERT
    Chord chooseChordExpert(int positionInSequence)
    {
        // The tables and weights match chooseChordBasic entry for entry. applyChord calls this
        // method only when difficulty is "EXPERT".
        String nextChordSymbol = "-";
        new Chord("-");
        // As in chooseChordBasic, this lookup is outside the try, so a bad position throws to the
        // caller.
        Chord seqChord = chordTrack.notes.get(positionInSequence);
        int previousChordDegree = 0;
        try
        {
            //Когато е бийт 0, избира основния акорд на песента
            if (positionInSequence == 0) return new Chord(tonicChord);

            // The previous chord is read from secondChordTrack at the same position. applyChord
            // writes each chosen symbol into both chord tracks at that position.
            if ( secondChordTrack.notes.get(positionInSequence).previousChord != null) previousChordDegree = secondChordTrack.notes.get(positionInSequence).previousChord.semitonesTo(key.rootNote);
            if (tonicChord.contains("m") == false) { // МАЖОРЕН
                if (previousChordDegree == 0) {
                    int randomInt = randomInRange(1, 7);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    } else if (randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 2);
                    } else if (randomInt == 6) {
                        nextChordSymbol = degreeChordName(tonicChord, 4);
                    } else if (randomInt == 7) {
                        nextChordSymbol = degreeChordName(tonicChord, 9);
                    }
                }

                if (previousChordDegree == 2) {
                    int randomInt = randomInRange(1, 3);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    } else if (randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    }
                }

                if (previousChordDegree == 4) {
                    int randomInt = randomInRange(1, 5);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 9);
                    } else if (randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    }
                }

                if (previousChordDegree == 5) {
                    int randomInt = randomInRange(1, 6);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    } else if(randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 9);
                    } else if (randomInt == 6) {
                        nextChordSymbol = degreeChordName(tonicChord, 2);
                    }
                }

                if (previousChordDegree == 7) {
                    int randomInt = randomInRange(1, 4);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    } else if (randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 9);
                    } else if (randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 2);
                    }
                }

                if (previousChordDegree == 9) {
                    int randomInt = randomInRange(1, 3);
                    if (randomInt == 1) {
                        nextChordSymbol = degreeChordName(tonicChord, 2);
                    } else if (randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    } else if (randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    }
                }

            } else { // МИНОРЕН
                if (previousChordDegree == 0) {
                    int randomInt = randomInRange(1, 3);
                    if (randomInt == 1) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    } else if (randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 8);
                    } else if (randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 10);
                    }
                }

                if (previousChordDegree == 3) {
                    int randomInt = randomInRange(1, 7);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 10);
                    } else if (randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 8);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    } else if (randomInt == 6) {
                        nextChordSymbol = degreeChordName(tonicChord, 7);
                    } else if (randomInt == 7) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    }
                }

                if (previousChordDegree == 5) {
                    int randomInt = randomInRange(1, 3);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 10);
                    } else if(randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 8);
                    }
                }

                if (previousChordDegree == 7) {
                    int randomInt = randomInRange(1, 5);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    } else if (randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 8);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 10);
                    }
                }

                if (previousChordDegree == 8) {
                    int randomInt = randomInRange(1, 6);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 10);
                    } else if (randomInt == 3 || randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 3);
                    } else if (randomInt == 5) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    } else if (randomInt == 6) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    }
                }

                if (previousChordDegree == 10) {
                    int randomInt = randomInRange(1, 4);
                    if (randomInt == 1 || randomInt == 2) {
                        nextChordSymbol = degreeChordName(tonicChord, 3);
                    } else if(randomInt == 3) {
                        nextChordSymbol = degreeChordName(tonicChord, 0);
                    } else if (randomInt == 4) {
                        nextChordSymbol = degreeChordName(tonicChord, 5);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

        // As in the basic version, "-" is returned when no table matches the previous degree.
        return new Chord(nextChordSymbol);
    }

    /**
     * Chooses a chord for one position by difficulty, stores its symbol in both chord tracks and
     * returns it.
     */
    Chord applyChord(int positionInSequence)
    {
        // Stays "-" for an unrecognised difficulty, and that "-" is still written into both
        // tracks.
        Chord nextChord = new Chord("-");
        // BASIC and ADVANCED share chooseChordBasic. The comparisons are exact and case-sensitive.
        if (difficulty.equals("BASIC") || difficulty.equals("ADVANCED")) nextChord = chooseChordBasic(positionInSequence);
        else if (difficulty.equals("EXPERT")) nextChord = chooseChordExpert(positionInSequence);

        // Both chord tracks get the same symbol. A position past the end of either list throws out
        // of this method before anything is refreshed.
        chordTrack.notes.get(positionInSequence).setChord(nextChord.symbol);
        secondChordTrack.notes.get(positionInSequence).setChord(nextChord.symbol);

        // Each pair is refreshed and then attached both ways, the same sequence configure runs, so
        // after every change the tracks are linked as configure set them.
        bassTrack.refreshAll();
        chordTrack.refreshAll();
        bassTrack.attachSequence(chordTrack);
        chordTrack.attachSequence(bassTrack);
        secondBassTrack.refreshAll();
        secondChordTrack.refreshAll();
        secondBassTrack.attachSequence(secondChordTrack);
        secondChordTrack.attachSequence(secondBassTrack);

        return nextChord;
    }

    // Генерира нова басова нота за дадената позиция и я записва в двете басови пътеки
    String nextBassName(int positionInSequence)
    {
        // Re-attaches before picking so the pickers read neighbours and chords from the current
        // tracks.
        bassTrack.attachSequence(chordTrack);
        secondBassTrack.attachSequence(secondChordTrack);

        // The old name comes from the primary bassTrack, while the pickers read slot data from
        // secondBassTrack.
        Note oldBass = bassTrack.notes.get(positionInSequence);
        Note nextBassNote = new Note("-");

        // опитваме няколко пъти да получим нота, различна от старата
        for (int i = 0; i<retryLimit; i++) {
            // Every try goes through pickNote, which bumps noteCount and pitchSum, so rejected
            // tries still count toward averagePitch.
            nextBassNote = pickNote(positionInSequence);
            // A try is accepted only when its name differs from the old one and is not "-". With
            // retryLimit 5, if all five tries return the old name, that old name is written back.
            if (!nextBassNote.name.equals(oldBass.name)
                    && !nextBassNote.name.equals("-")) {
                break;
            }
        }

        // The same name goes into both bass tracks at this position before the four sequences are
        // refreshed and re-linked.
        bassTrack.notes.get(positionInSequence).setName(nextBassNote.name);
        secondBassTrack.notes.get(positionInSequence).setName(nextBassNote.name);
        bassTrack.refreshAll();
        chordTrack.refreshAll();
        bassTrack.attachSequence(chordTrack);
        chordTrack.attachSequence(bassTrack);
        secondBassTrack.refreshAll();
        secondChordTrack.refreshAll();
        secondBassTrack.attachSequence(secondChordTrack);
        secondChordTrack.attachSequence(secondBassTrack);

        return nextBassNote.name;
    }

    //ADVANCED
    Note pickAdvancedNote(int positionInSequence)
    {
        Note noteName = new Note("-"); // Задаваме началната стойност на избраната нота
        // Beat types 8, 4 and 2 count as strong and 0 as weak. A slot with any other value and no
        // accent matches no branch, and the "-" note is returned.
        int bassBeatType = secondBassTrack.notes.get(positionInSequence).beatType;
        // Passed as the chordTone flag and always false here. The fitsBetween filter therefore
        // applies only where a picker switches the flag on itself.
        boolean toRight = false;

        // Position 0 ignores beat data and takes a chord tone near bassOctave from
        // pickStartingNote.
        if (positionInSequence == 0) {
            noteName = pickStartingNote(positionInSequence);
        } else if (bassBeatType == 8 || bassBeatType == 4 || bassBeatType == 2) {
            noteName = pickAdvancedTone(positionInSequence, toRight, maxSpan);
        } else if (secondBassTrack.notes.get(positionInSequence).isAccent == true) {
            noteName = pickAdvancedTone(positionInSequence, toRight, fallbackSpan);
        } else if (bassBeatType == 0) {
            // A weak one-step note becomes a scale neighbour. It may move up to maxSpan only when
            // it is the last slot or leads into a slot with beatType above 0. Example: position 3
            // of 8 whose next slot has beatType 4 uses 12; with a next beatType of 0 it uses 9.
            if(secondBassTrack.notes.get(positionInSequence).duration == 1) {
                // дали това е последната нота или следващата е на силен бийт
                boolean lastOrBeforeStrongBeat = false;
                if (positionInSequence == (secondBassTrack.notes.size()) - 1) {
                    lastOrBeforeStrongBeat = true;
                } else if (secondBassTrack.notes.get(positionInSequence + 1).beatType > 0) {
                    lastOrBeforeStrongBeat = true;
                }
                if (lastOrBeforeStrongBeat == true) {
                    noteName = pickNeighborNote(positionInSequence, toRight, maxSpan);
                } else {
                    noteName = pickNeighborNote(positionInSequence, toRight, fallbackSpan);
                }
            } else {
                // Longer weak notes take any in-range scale note within fallbackSpan of both
                // neighbours.
                noteName = pickNearbyNote(positionInSequence, toRight, fallbackSpan);
            }
        }
        // Running mean with integer division: picks of pitch 40 and 45 give a sum of 85, a count
        // of 2 and an averagePitch of 42.
        noteCount++;
        pitchSum = pitchSum + noteName.pitch();
        averagePitch = pitchSum / noteCount;
        return noteName;
    }

    // BASIC
    Note pickBasicNote(int positionInSequence)
    {
        Note noteName = new Note("-"); // Задаваме началната стойност на избраната нота
        int bassBeatType = secondBassTrack.notes.get(positionInSequence).beatType;
        boolean toRight = false;

        if (positionInSequence == 0) {
            // Position 0 takes a chord tone from octave 5 through pickDownbeatNote.
            noteName = pickDownbeatNote(positionInSequence);
        } else if (bassBeatType == 8 || bassBeatType == 4 || bassBeatType == 2 || secondBassTrack.notes.get(positionInSequence).isAccent == true) {
            noteName = pickBasicTone(positionInSequence, toRight);
        } else if (bassBeatType == 0) {
            if(secondBassTrack.notes.get(positionInSequence).duration == 1) {
                if (positionInSequence != secondBassTrack.notes.size() - 1) {
                    int nextBeatType = secondBassTrack.notes.get(positionInSequence + 1).beatType;
                }
                // Unlike the advanced and expert paths, this neighbour pick does not depend on the
                // next slot, because pickBoundedNeighbor always bounds by maxSpan.
                noteName = pickBoundedNeighbor(positionInSequence, toRight);
            } else {
                // Longer weak notes take a scale note that is not the root, third or fifth of the
                // slot's chord.
                noteName = pickWithinSpan(positionInSequence, toRight);
            }
        }
        // Same running-mean update as in pickAdvancedNote.
        noteCount++;
        pitchSum = pitchSum + noteName.pitch();
        averagePitch = pitchSum / noteCount;
        return noteName;
    }

    // EXPERT
    Note pickExpertNote(int positionInSequence)
    {
        Note noteName = new Note("-"); // Задаваме началната стойност на избраната нота
        int bassBeatType = secondBassTrack.notes.get(positionInSequence).beatType;
        boolean toRight = false;

        if (positionInSequence == 0) {
            // Position 0 takes a chord tone in exactly the target octave through pickOctaveNote.
            noteName = pickOctaveNote(positionInSequence);
        } else if (bassBeatType == 8 || bassBeatType == 4 || bassBeatType == 2) {
            // Strong beats use pickExpertTone, which also weights sevenths and a root-octave note.
            // Accents below get the narrower fallbackSpan.
            noteName = pickExpertTone(positionInSequence, toRight, maxSpan);
        } else if (secondBassTrack.notes.get(positionInSequence).isAccent == true) {
            noteName = pickExpertTone(positionInSequence, toRight, fallbackSpan);
        } else if (bassBeatType == 0) {
            if(secondBassTrack.notes.get(positionInSequence).duration == 1) {
                // дали това е последната нота или следващата е на силен бийт
                boolean lastOrBeforeStrongBeat = false;
                if (positionInSequence == (secondBassTrack.notes.size()) - 1) {
                    lastOrBeforeStrongBeat = true;
                } else if (secondBassTrack.notes.get(positionInSequence + 1).beatType > 0) {
                    lastOrBeforeStrongBeat = true;
                }
                if (lastOrBeforeStrongBeat == true) {
                    noteName = pickNeighborNote(positionInSequence, toRight, maxSpan);
                } else {
                    noteName = pickNeighborNote(positionInSequence, toRight, fallbackSpan);
                }
            } else {
                noteName = pickNearbyNote(positionInSequence, toRight, fallbackSpan);
            }
        }
        noteCount++;
        pitchSum = pitchSum + noteName.pitch();
        averagePitch = pitchSum / noteCount;
        return noteName;
    }

    /**
     * Routes to the picker that matches the exact difficulty string. With no match it returns a
     * "-" note and leaves noteCount and pitchSum unchanged.
     */
    Note pickNote(int positionInSequence)
    {
        Note nextNoteName = new Note("-");

        if (difficulty.equals("BASIC")) {
            nextNoteName = pickBasicNote(positionInSequence);
        } else if (difficulty.equals("ADVANCED")) {
            nextNoteName = pickAdvancedNote(positionInSequence);
        } else if (difficulty.equals("EXPERT")) {
            nextNoteName = pickExpertNote(positionInSequence);
        }

        return nextNoteName;
    }

    /**
     * Builds the chord symbols allowed for key.scaleName on key.rootNote. Entry 0 becomes
     * tonicChord in configure and is the fallback chord when a note has none. Any scale name not
     * listed gets the major set. An exception here, such as a null scale name, returns whatever
     * was added so far, which may be an empty list.
     */
    ArrayList scaleChordNames()
    {
        // Raw list of String symbols. Callers cast each entry back with (String).
        ArrayList chords = new ArrayList();
        String scale = key.scaleName;
        String tonic = key.rootNote;
        try
        {
            // ВСЕКИ БЛОК ПРЕДСТАВЛЯВА НАБОР ОТ АКОРДИ ПРИ СЪОТВЕТНИЯ ЛАД
            if (scale.equals("Major") || scale.equals("Major Pentatonic"))
            {
                // The major set built from the tonic: for "C" it gives C, Dm, Em, F, G and Am.
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,2) + "m");
                chords.add(transposeNote(tonic,4) + "m");
                chords.add(transposeNote(tonic,5));
                chords.add(transposeNote(tonic,7));
                chords.add(transposeNote(tonic,9) + "m");
            }
            else if (scale.equals("Minor") || scale.equals("Minor Pentatonic") || scale.equals("Melodic Minor") || scale.equals("Melodic Minor Asc"))
            {
                // For tonic "A" this gives Am, C, Dm, Em, F and G, so entry 0 and tonicChord are
                // minor.
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,3));
                chords.add(transposeNote(tonic,5) + "m");
                chords.add(transposeNote(tonic,7) + "m");
                chords.add(transposeNote(tonic,8));
                chords.add(transposeNote(tonic,10));
            }
            else if (scale.equals("Blues"))
            {
                // Blues uses the same six chords as the minor set.
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,3));
                chords.add(transposeNote(tonic,5) + "m");
                chords.add(transposeNote(tonic,7) + "m");
                chords.add(transposeNote(tonic,8));
                chords.add(transposeNote(tonic,10));
            }
            else if (scale.equals("Chromatic"))
            {
                // All twelve minor chords come first, so entry 0 and tonicChord are minor. All
                // twelve major ones follow.
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,1) + "m");
                chords.add(transposeNote(tonic,2) + "m");
                chords.add(transposeNote(tonic,3) + "m");
                chords.add(transposeNote(tonic,4) + "m");
                chords.add(transposeNote(tonic,5) + "m");
                chords.add(transposeNote(tonic,6) + "m");
                chords.add(transposeNote(tonic,7) + "m");
                chords.add(transposeNote(tonic,8) + "m");
                chords.add(transposeNote(tonic,9) + "m");
                chords.add(transposeNote(tonic,10) + "m");
                chords.add(transposeNote(tonic,11) + "m");
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,1));
                chords.add(transposeNote(tonic,2));
                chords.add(transposeNote(tonic,3));
                chords.add(transposeNote(tonic,4));
                chords.add(transposeNote(tonic,5));
                chords.add(transposeNote(tonic,6));
                chords.add(transposeNote(tonic,7));
                chords.add(transposeNote(tonic,8));
                chords.add(transposeNote(tonic,9));
                chords.add(transposeNote(tonic,10));
                chords.add(transposeNote(tonic,11));
            }
            else if (scale.equals("Dorian"))
            {
                // For tonic "D" this gives Dm, Em, F, G, Am and C.
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,2) + "m");
                chords.add(transposeNote(tonic,3));
                chords.add(transposeNote(tonic,5));
                chords.add(transposeNote(tonic,7) + "m");
                chords.add(transposeNote(tonic,10));
            }
            else if (scale.equals("Phrygian"))
            {
                // For tonic "E" this gives Em, F, G, Am, C and Dm.
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,1));
                chords.add(transposeNote(tonic,3));
                chords.add(transposeNote(tonic,5) + "m");
                chords.add(transposeNote(tonic,8));
                chords.add(transposeNote(tonic,10) + "m");
            }
            else if (scale.equals("Lydian"))
            {
                // For tonic "F" this gives F, G, Am, C, Dm and Em.
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,2));
                chords.add(transposeNote(tonic,4) + "m");
                chords.add(transposeNote(tonic,7));
                chords.add(transposeNote(tonic,9) + "m");
                chords.add(transposeNote(tonic,11) + "m");
            }
            else if (scale.equals("Mixolydian"))
            {
                // For tonic "G" this gives G, Am, C, Dm, Em and F.
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,2) + "m");
                chords.add(transposeNote(tonic,5));
                chords.add(transposeNote(tonic,7) + "m");
                chords.add(transposeNote(tonic,9) + "m");
                chords.add(transposeNote(tonic,10));
            }
            else if (scale.equals("Locrian"))
            {
                // Seven entries: for tonic "B" it gives Bm, C, Dm, Em, F, G and Am.
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,1));
                chords.add(transposeNote(tonic,3) + "m");
                chords.add(transposeNote(tonic,5) + "m");
                chords.add(transposeNote(tonic,6));
                chords.add(transposeNote(tonic,8));
                chords.add(transposeNote(tonic,10) + "m");
            }
            else if (scale.equals("Harmonics"))
            {
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,3));
                chords.add(transposeNote(tonic,4) + "m");
                chords.add(transposeNote(tonic,5));
                chords.add(transposeNote(tonic,9) + "m");
            }
            else if (scale.equals("Persian"))
            {
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,1) + "m");
                chords.add(transposeNote(tonic,4));
                chords.add(transposeNote(tonic,5) + "m");
                chords.add(transposeNote(tonic,6));
                chords.add(transposeNote(tonic,8) + "m");
            }
            else if (scale.equals("Neapolitan Minor"))
            {
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,1));
                chords.add(transposeNote(tonic,3));
                chords.add(transposeNote(tonic,5) + "m");
                chords.add(transposeNote(tonic,7));
                chords.add(transposeNote(tonic,8));
                chords.add(transposeNote(tonic,11));
            }
            else if (scale.equals("Neapolitan Major"))
            {
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,1));
                chords.add(transposeNote(tonic,3));
                chords.add(transposeNote(tonic,5));
                chords.add(transposeNote(tonic,7));
                chords.add(transposeNote(tonic,9) + "m");
                chords.add(transposeNote(tonic,11));
            }
            else if (scale.equals("Istrian"))
            {
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,1) + "m");
                chords.add(transposeNote(tonic,3) + "m");
                chords.add(transposeNote(tonic,4) + "m");
            }
            else if (scale.equals("Iwato"))
            {
                // For Iwato, entry 0 is the chord a semitone above the tonic, so that chord
                // becomes tonicChord. Insen and In below start the same way.
                chords.add(transposeNote(tonic,1));
                chords.add(transposeNote(tonic,6));
                chords.add(transposeNote(tonic,9) + "m");
            }
            else if (scale.equals("Insen"))
            {
                chords.add(transposeNote(tonic,1));
                chords.add(transposeNote(tonic,5));
                chords.add(transposeNote(tonic,7) + "m");
            }
            else if (scale.equals("In"))
            {
                chords.add(transposeNote(tonic,1));
                chords.add(transposeNote(tonic,5));
                chords.add(transposeNote(tonic,9) + "m");
            }
            else if (scale.equals("Hirajoshi"))
            {
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,3));
                chords.add(transposeNote(tonic,8));
            }
            else if (scale.equals("Hungarian minor"))
            {
                // Scale names are compared exactly, so this block needs the lowercase "minor". It
                // lists both qualities on degrees 8 and 11.
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,2));
                chords.add(transposeNote(tonic,3) + "m");
                chords.add(transposeNote(tonic,7));
                chords.add(transposeNote(tonic,8) + "m");
                chords.add(transposeNote(tonic,8));
                chords.add(transposeNote(tonic,11));
                chords.add(transposeNote(tonic,11) + "m");
            }
            else if (scale.equals("Flamenco"))
            {
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,1) + "m");
                chords.add(transposeNote(tonic,4) + "m");
                chords.add(transposeNote(tonic,5) + "m");
                chords.add(transposeNote(tonic,7));
                chords.add(transposeNote(tonic,8) + "m");
                chords.add(transposeNote(tonic,8));
            }
            else if (scale.equals("Algerian"))
            {
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,2));
                chords.add(transposeNote(tonic,3) + "m");
                chords.add(transposeNote(tonic,7));
                chords.add(transposeNote(tonic,8) + "m");
                chords.add(transposeNote(tonic,8));
                chords.add(transposeNote(tonic,11));
                chords.add(transposeNote(tonic,11) + "m");
            }
            else if (scale.equals("Enigmatic"))
            {
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,1) + "m");
                chords.add(transposeNote(tonic,4));
                chords.add(transposeNote(tonic,6));
                chords.add(transposeNote(tonic,8) + "m");
                chords.add(transposeNote(tonic,8));
                chords.add(transposeNote(tonic,10) + "m");
            }
            else if (scale.equals("Half diminished"))
            {
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,2) + "m");
                chords.add(transposeNote(tonic,3) + "m");
                chords.add(transposeNote(tonic,5) + "m");
                chords.add(transposeNote(tonic,6));
                chords.add(transposeNote(tonic,8));
                chords.add(transposeNote(tonic,10) + "m");
            }
            else if (scale.equals("Tritone"))
            {
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,1) + "m");
                chords.add(transposeNote(tonic,4) + "m");
                chords.add(transposeNote(tonic,6));
                chords.add(transposeNote(tonic,7) + "m");
                chords.add(transposeNote(tonic,10) + "m");
            }
            else if (scale.equals("Prometheus"))
            {
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,2));
                chords.add(transposeNote(tonic,6));
                chords.add(transposeNote(tonic,9) + "m");
                chords.add(transposeNote(tonic,10));
            }
            else if (scale.equals("Ukrainian Dorian"))
            {
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,2));
                chords.add(transposeNote(tonic,3) + "m");
                chords.add(transposeNote(tonic,6) + "m");
                chords.add(transposeNote(tonic,7) + "m");
                chords.add(transposeNote(tonic,9) + "m");
                chords.add(transposeNote(tonic,10));
            }
            else if (scale.equals("MajorJ"))
            {
                // The "J" sets list both qualities on some degrees. For MajorJ, entry 0 is the
                // major tonic, so the major chord tables apply.
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,2) + "m");
                chords.add(transposeNote(tonic,3));
                chords.add(transposeNote(tonic,4) + "m");
                chords.add(transposeNote(tonic,5));
                chords.add(transposeNote(tonic,7));
                chords.add(transposeNote(tonic,7) + "m");
                chords.add(transposeNote(tonic,9) + "m");
                chords.add(transposeNote(tonic,10));
            }
            else if (scale.equals("MinorJ"))
            {
                // For MinorJ, entry 0 is the minor tonic, so the minor chord tables apply.
                chords.add(transposeNote(tonic,0) + "m");
                chords.add(transposeNote(tonic,1));
                chords.add(transposeNote(tonic,3));
                chords.add(transposeNote(tonic,3) + "m");
                chords.add(transposeNote(tonic,5) + "m");
                chords.add(transposeNote(tonic,6));
                chords.add(transposeNote(tonic,7) + "m");
                chords.add(transposeNote(tonic,8));
                chords.add(transposeNote(tonic,10));
                chords.add(transposeNote(tonic,10) + "m");
            }
            else if (scale.equals("Acoustic"))
            {
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,2));
                chords.add(transposeNote(tonic,4) + "m");
                chords.add(transposeNote(tonic,6) + "m");
                chords.add(transposeNote(tonic,6));
                chords.add(transposeNote(tonic,7) + "m");
                chords.add(transposeNote(tonic,9) + "m");
            }
            else // всички останали ладове
            {
                chords.add(transposeNote(tonic,0));
                chords.add(transposeNote(tonic,2) + "m");
                chords.add(transposeNote(tonic,4) + "m");
                chords.add(transposeNote(tonic,5));
                chords.add(transposeNote(tonic,7));
                chords.add(transposeNote(tonic,9) + "m");
            }
        }
        catch (Exception e)
        {
        }

        return chords;
    }

    /**
     * Moves a sharp-spelled note name up by a number of semitones using a two-octave table. It
     * returns the input unchanged when the shift lands outside the table.
     */
    String transposeNote(String note, int semitones) {
        String newNote = note;

        // Define the notes array with all possible accidentals, extended to 24 elements (two full octaves)
        String[] notes = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B",
                "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

        // A name not in the table, such as "Db" or "Am", leaves index at 0 and is treated as "C",
        // so transposeNote("Db", 2) returns "D".
        int index = 0;
        try {
            // Find the index of the given note in the notes array (0 if not found)
            for (int i = 0; i < 24; i++) {
                // The loop stops at the first match, which lies in the first twelve entries, so
                // index is at most 11 and any shift from 0 to 12 stays in range. Example: "A" is
                // index 9, and 9 + 5 = 14 gives "D". "C" with -1 gives index -1, which is caught,
                // and "C" is returned.
                if (notes[i].equals(note)) {
                    index = i;
                    break;
                }
            }

            // Calculate the new index
            int newIndex = index + semitones ;

            // Get the new note from the array; out of range keeps the original note
            newNote = notes[newIndex];

        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (Exception e) {
        }

        return newNote;
    }

    // Връща името на акорда на дадената степен (в полутонове) спрямо акорда, или "-"
    String degreeChordName(String chord, int degree)
    {
        // Any "m" anywhere in the symbol makes it minor, the same test chooseChordBasic uses.
        String type = "-";
        if(chord.contains("m")) type = "Minor";
        else type = "Major";

        // Every "m" is removed before the lookup, so "Am" transposes from "A". The degree rules
        // below add the quality suffix back.
        String chordName = transposeNote(chord.replace("m",""),degree);

        // For a major tonic, degrees 2, 4 and 9 give minor chords and 0, 5 and 7 give major ones.
        // For example, "C" with 7 gives "G" and with 9 gives "Am". Any other degree falls through
        // to "-".
        if (type.equals("Major"))
        {
            if(degree == 0) return chordName;
            if(degree == 2) return chordName +"m";
            if(degree == 4) return chordName +"m";
            if(degree == 5) return chordName;
            if(degree == 7) return chordName;
            if(degree == 9) return chordName +"m";
        }

        else if (type.equals("Minor"))
        {
            // For a minor tonic, degrees 3, 8 and 10 give major chords and 0, 5 and 7 give minor
            // ones. For example, "Am" with 3 gives "C" and with 5 gives "Dm". Degree 2 and any
            // unlisted degree return "-".
            if(degree == 0) return chordName +"m";
            if(degree == 2) return "-";
            if(degree == 3) return chordName;
            if(degree == 5) return chordName +"m";
            if(degree == 7) return chordName +"m";
            if(degree == 8) return chordName;
            if(degree == 10) return chordName;

        }

        return "-";
    }

    Chord pickChord(int seqPos)
    {
        Chord nextChord = new Chord("-");
        // The slot in secondChordTrack chooses from a freshly built scale chord list, so each
        // retry in nextChordName rebuilds that list.
        nextChord = secondChordTrack.notes.get(seqPos).chooseVoicing(scaleChordNames());
        nextChord.symbol.equals("-");
        return nextChord;
    }

    // Избира нов акорд за дадената позиция, различен от текущия, ако е възможно
    String nextChordName(int positionInSequence)
    {
        Chord nextChord = new Chord("-");
        // Attaches both pairs before picking so the chord slot can see its bass.
        chordTrack.attachSequence(bassTrack);
        secondChordTrack.attachSequence(secondBassTrack);
        try {
            // Compared by symbol. An exception during the loop keeps the last pick, or "-" if no
            // pick was made.
            Chord oldChord = chordTrack.notes.get(positionInSequence);
            // At most retryLimit picks are made. If all 5 return the current symbol, that symbol
            // is written again.
            for (int i = 0; i < retryLimit; i++) {
                nextChord = pickChord(positionInSequence);
                if (!nextChord.symbol.equals(oldChord.symbol)) {
                    break;
                }
            }
        } catch (Exception ignored){
        }
        // Outside the try, so a bad position throws here after the picks.
        chordTrack.notes.get(positionInSequence).setChord(nextChord.symbol);
        secondChordTrack.notes.get(positionInSequence).setChord(nextChord.symbol);
        bassTrack.refreshAll();
        chordTrack.refreshAll();
        bassTrack.attachSequence(chordTrack);
        chordTrack.attachSequence(bassTrack);
        secondBassTrack.refreshAll();
        secondChordTrack.refreshAll();
        secondBassTrack.attachSequence(secondChordTrack);
        secondChordTrack.attachSequence(secondBassTrack);

        return nextChord.symbol;
    }

    // ПОДГОТОВКА НА ГЕНЕРАТОРА: ЛАД, ПЪТЕКИ И ТЕГЛА
    void configure(String bassNotes, String chordNotes, String keyTonic, String keyName, String secBassNotes, String secChordNotes, String difBasicStr, String difAdvStr, int barSteps, boolean isMinor)
    {
        // Must come first: scaleChordNames reads key.rootNote and key.scaleName, and every picker
        // scans key.notes.
        key = new ScaleFretboard(keyTonic, keyName);
        // Both primary sequences are parsed from their strings with the same barSteps, refreshed,
        // and then attached to each other in both directions.
        bassTrack = new BassSequence(bassNotes, barSteps);
        chordTrack = new NoteSequence(chordNotes, barSteps);
        bassTrack.refreshAll();
        chordTrack.refreshAll();
        // прикачва един към друг
        bassTrack.attachSequence(chordTrack);
        chordTrack.attachSequence(bassTrack);
        // The second pair is built and linked the same way from its own strings.
        secondBassTrack = new BassSequence(secBassNotes, barSteps);
        secondChordTrack = new NoteSequence(secChordNotes, barSteps);
        secondBassTrack.refreshAll();
        secondChordTrack.refreshAll();
        secondBassTrack.attachSequence(secondChordTrack);
        secondChordTrack.attachSequence(secondBassTrack);
        stepCount = barSteps;

        // An empty chord list makes get(0) throw out of configure, after the tracks are already
        // built and before the weights are copied.
        tonicChord = (String)scaleChordNames().get(0);
        try{
            // Fills MainActivity.tracks from secondBassTrack, so it has to run after the second
            // pair exists.
            pushToTracks();
        }catch(Exception ignored){
        }

        try{
            // Static factors from MainActivity replace the default weights. An exception partway
            // through keeps the remaining defaults.
            basicRootRepeats = MainActivity.rootFactor;
            basicThirdRepeats = MainActivity.thirdFactor;
            basicFifthRepeats = MainActivity.fifthFactor;

            advancedRootRepeats = MainActivity.advancedRootFactor;
            advancedThirdRepeats = MainActivity.advancedThirdFactor;
            advancedFifthRepeats = MainActivity.advancedFifthFactor;
        } catch(Exception ignored) {}

        if (true == rangeLimited){
            // With a range of 38 to 62, rangeMid is 50 and bassOctave is 50 / 12 - 1 = 3. A range
            // of 48 to 72 gives 60 and octave 4. When rangeLimited is false, both keep their
            // current values.
            rangeMid = (rangeLow + rangeHigh) / 2;
            bassOctave = rangeMid / 12 - 1;
        }

    }

    //ПОМОЩНА ФУНКЦИЯ, ЗА ОГРАНИЧЕН ОБХВАТ НА ИЗБИРАНЕ НА БАСОВИ ТОНОВЕ
    boolean isInRange(Note note)
    {
        // If pitch() throws, the note is treated as inside the range.
        boolean fits = true;
        try
        {
            // Both bounds are inclusive: with 38 to 62, pitches 38 and 62 pass and 63 fails.
            if (note.pitch() >= rangeLow && note.pitch() <= rangeHigh) return true; else return false;
        }   catch (Exception ignored){ }
        return fits;
    }

    // chordTone - дали нотата трябва да пасва между съседните
    // nearbySpan - най-голямо разстояние в полутонове до съседните ноти
    Note pickNearbyNote(int positionInSequence, boolean chordTone, int nearbySpan)
    {
        // The slot is read from secondBassTrack, and its previous and following neighbours bound
        // the candidate.
        Note currentNote = secondBassTrack.notes.get(positionInSequence);
        Note nextNote = new Note("-"); // "ПРАЗНИЯ" НОСИТЕЛ

        try {
            octaveBetween(currentNote.previous, currentNote.following);

            //ПРОВЕРКА ЗА ИНТЕРВАЛ ЗА СКОКОВЕ
            try {
                // Distances of 100 or more are left alone, the same size the scan below treats as
                // no usable neighbour. Example: with a span of 9 and a jump of 11, the span
                // becomes 15.
                int jump = currentNote.previous.distanceTo(currentNote.following);
                if (Math.abs(jump) < 100 && Math.abs(jump) >= nearbySpan) nearbySpan = Math.abs(jump) + 4; // разширяваме обхвата с 4 полутона
            } catch (Exception ignore){}

            // With no chord on the slot, the first scale chord is used and written into position 0
            // of both chord tracks, not into this position.
            if (currentNote.chord == null) {
                currentNote.chord = new Chord((String) scaleChordNames().get(0));
                chordTrack.notes.get(0).setChord(currentNote.chord.symbol);
                secondChordTrack.notes.get(0).setChord(currentNote.chord.symbol);
            }

            // With rangeLimited true, only notes inside rangeLow to rangeHigh are considered;
            // otherwise every key note is.
            for(Note n : (ArrayList<Note>) key.notes)
                if ((rangeLimited == true && isInRange(n) == true) || rangeLimited == false)
                {
                    int shiftPrev = n.distanceTo(currentNote.previous);
                    if (shiftPrev > 100) { //НЯМА ПРЕДИШНА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                        // The distance is then measured to the bassName of the primary bass track
                        // at this position.
                        shiftPrev = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                    }

                    int shiftNext = n.distanceTo(currentNote.following);
                    if (shiftNext > 100) { //НЯМА СЛЕДВАЩА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                        shiftNext = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                    }

                    //Проверка дали нотата е в интервала
                    if (Math.abs(shiftPrev) <= nearbySpan && Math.abs(shiftNext) <= nearbySpan && (chordTone == true && n.fitsBetween(currentNote.previous, currentNote.following) || chordTone == false))
                        nextNote.candidates.add(n);
                }
            // randomInRange(1, size) minus one is a uniform index: with 3 candidates it picks
            // index 0, 1 or 2. A note added several times is proportionally more likely.
            if(nextNote.candidates.size()>0) {
                int randomPick = randomInRange(1, nextNote.candidates.size()) ;
                nextNote = (Note)nextNote.candidates.get(randomPick - 1); // Избор на случайна нота
            }
            else if (currentNote.following != null) { // Ако не, взема следващия тон
                // Copies only the following note's name into the empty carrier. If there is no
                // following note, the carrier keeps "-" and the tonic fallback below applies.
                nextNote.setName(currentNote.following.name);
            }

            // НЯМА ВАЛИДНА НОТА - ВЗИМАМЕ ТОНИКАТА
            if (nextNote.name.equals("-") || nextNote.name.equals("*") || nextNote.name.equals("P"))
            {
                // The tonic at bassOctave, for example "E3" for root "E" with octave 3.
                nextNote.setName(key.rootNote + String.valueOf(bassOctave));
                if (rangeLimited == true) nextNote.setName(key.rootNote + String.valueOf(bassOctave));
            }
        } catch (Exception ignore) { }

        return nextNote;
    }

    // Нота в обхвата, която не е тон от акорда
    Note pickWithinSpan(int positionInSequence, boolean chordTone)
    {
        // Reads the slot as pickNearbyNote does, but the span is fixed at fallbackSpan, no range
        // filter applies and big jumps do not widen it.
        Note currentNote = secondBassTrack.notes.get(positionInSequence);
        Note nextNote = new Note("-"); // "ПРАЗНИЯ" НОСИТЕЛ

        try {
            octaveBetween(currentNote.previous, currentNote.following);

            if (currentNote.chord == null) {
                currentNote.chord = new Chord((String) scaleChordNames().get(0));
                chordTrack.notes.get(0).setChord(currentNote.chord.symbol);
                secondChordTrack.notes.get(0).setChord(currentNote.chord.symbol);
            }

            // A key note qualifies when it lies within fallbackSpan of both neighbours and its
            // pitch class differs from the root, third and fifth of the slot's own chord. Sounding
            // chords in the chords list are not consulted here.
            for(Note n : (ArrayList<Note>) key.notes)
            {
                int shiftPrev = n.distanceTo(currentNote.previous);
                if (shiftPrev > 100) { //НЯМА ПРЕДИШНА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                    shiftPrev = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                }

                int shiftNext = n.distanceTo(currentNote.following);
                if (shiftNext > 100) { //НЯМА СЛЕДВАЩА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                    shiftNext = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                }

                //Проверка дали нотата е в интервала и не е тон от акорда
                if (Math.abs(shiftPrev) <= fallbackSpan && Math.abs(shiftNext) <= fallbackSpan
                        && !n.pitchClass.equals(currentNote.chord.getRoot()) && !n.pitchClass.equals(currentNote.chord.getThird())
                        && !n.pitchClass.equals(currentNote.chord.getFifth())
                        && (chordTone == true && n.fitsBetween(currentNote.previous, currentNote.following) || chordTone == false))
                    nextNote.candidates.add(n);
            }

            if(nextNote.candidates.size()>0) {
                int randomPick = randomInRange(1, nextNote.candidates.size()) ;
                nextNote = (Note)nextNote.candidates.get(randomPick - 1); // Избор на случайна нота
            }
            else if (currentNote.following != null)
            { // Ако не, взема следващия тон
                // With no candidates, the following note's name is copied. Without a following
                // note, the tonic fallback below applies.
                nextNote.setName(currentNote.following.name);
            }

            // НЯМА ВАЛИДНА НОТА - ВЗИМАМЕ ТОНИКАТА
            if (nextNote.name.equals("-") || nextNote.name.equals("*") || nextNote.name.equals("P"))
            {
                nextNote.setName(key.rootNote + String.valueOf(bassOctave));
            }
        } catch (Exception ignore) { }

        return nextNote;
    }

    // Съседна в лада нота около опорна нота
    // chordTone - дали нотата трябва да пасва между съседните
    Note pickNeighborNote(int positionInSequence, boolean chordTone, int nearbySpan)
    {
        // Slot data comes from secondBassTrack. The result is a scale step above or below an
        // anchor note chosen from the neighbours.
        Note slotNote = secondBassTrack.notes.get(positionInSequence);
        Note nextNote = new Note("-"); // "ПРАЗНИЯ" НОСИТЕЛ

        try {
            // Used as the octave of the tonic anchor when both neighbours are "*".
            int neighbourOctave = octaveBetween(slotNote.previous, slotNote.following);

            //ПРОВЕРКА ЗА ИНТЕРВАЛ ЗА СКОКОВЕ
            try {
                // Same widening as in pickNearbyNote: a jump of 11 against a span of 9 gives 15.
                int jump = slotNote.previous.distanceTo(slotNote.following);
                if (Math.abs(jump) < 100 && Math.abs(jump) >= nearbySpan) nearbySpan = Math.abs(jump) + 4; // разширяваме обхвата с 4 полутона
            } catch (Exception ignore){}

            // Опорна нота, около която търсим съседи
            Note currentNote;
            try {
                // The anchor is chosen by exact "*" tests only. If both neighbours are "*", it is
                // the tonic at neighbourOctave. If only the following note is "*", it is the previous
                // note. In every other case it is the following note.
                if (slotNote.previous.name.equals("*") && slotNote.following.name.equals("*")) {
                    currentNote = new Note(key.rootNote + String.valueOf(neighbourOctave));
                } else if (!slotNote.previous.name.equals("*") || slotNote.following.name.equals("*")) {
                    if (!slotNote.previous.name.equals("*") && slotNote.following.name.equals("*")) {
                        currentNote = slotNote.previous;
                    } else if (slotNote.previous.name.equals("*") || slotNote.following.name.equals("*")) {
                        currentNote = null;
                    } else {
                        currentNote = slotNote.following;
                    }
                } else {
                    currentNote = slotNote.following;
                }
            } catch (Exception ignore) {
                // Reached when a neighbour is null. The anchor becomes the tonic at bassOctave,
                // replaced by a Note built from bassOctave alone when rangeLimited is true.
                currentNote = new Note(key.rootNote + String.valueOf(bassOctave));
                if (rangeLimited == true) currentNote = new Note(bassOctave);
            }

            try {
                // An anchor that is itself a mark or "-" is replaced in the same way.
                if (currentNote.name.equals("-") || currentNote.name.equals("*") || currentNote.name.equals("P"))
                {
                    currentNote = new Note(key.rootNote + String.valueOf(bassOctave));
                    try {
                        if (rangeLimited == true) currentNote = new Note(bassOctave);
                    } catch (Exception ignored) { }
                }
            } catch (Exception ignored) { }

            for(Note n : (ArrayList<Note>) key.notes) {
                if ((rangeLimited == true && isInRange(n) == true) || rangeLimited == false) {
                    // Missing neighbours are measured against the primary track's bassName, as in
                    // the other pickers.
                    int shiftPrev = n.distanceTo(slotNote.previous);
                    if (shiftPrev > 100) {
                        //НЯМА ПРЕДИШНА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                        shiftPrev = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                    }

                    int shiftNext = n.distanceTo(slotNote.following);
                    if (shiftNext > 100) {
                        //НЯМА СЛЕДВАЩА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                        shiftNext = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                    }

                    //Проверка дали нотата е в интервала
                    if (Math.abs(shiftPrev) <= nearbySpan && Math.abs(shiftNext) <= nearbySpan)
                    {
                        try {
                            // A leap of more than 9 and less than 100 semitones between the
                            // neighbours forces the fitsBetween check. chordTone is the parameter,
                            // so it stays true for the rest of the scan. Example: neighbours 10
                            // apart set it; neighbours 9 apart do not.
                            int shiftPrevNext = slotNote.previous.distanceTo(slotNote.following);
                            if (Math.abs(shiftPrevNext) > 9 && Math.abs(shiftPrevNext) < 100) { // при голям скок нотата трябва да пасва между съседните
                                chordTone = true;
                            }
                        } catch (Exception ignore) { }

                        // A note qualifies when its name equals the anchor's scale neighbour one
                        // step down or, in the next test, one step up, as reported by neighbourBy
                        // against key.
                        if (n.name.equals(currentNote.neighbourBy(key, -1).name) && (chordTone == true && n.fitsBetween(slotNote.previous, slotNote.following) || chordTone == false))
                            nextNote.candidates.add(n);

                        if (n.name.equals(currentNote.neighbourBy(key, 1).name) && (chordTone == true && n.fitsBetween(slotNote.previous, slotNote.following) || chordTone == false))
                            nextNote.candidates.add(n);
                    }
                }
            }

            if(nextNote.candidates.size()>0) {
                int randomPick = randomInRange(1, nextNote.candidates.size()) ;
                nextNote = (Note)nextNote.candidates.get(randomPick - 1); // Избор на случайна нота
            }
            else if (currentNote != null) {
                // With no neighbour in reach, the anchor itself is returned.
                nextNote = currentNote; // Ако няма кандидати, взимаме опорната нота
            }

            // НЯМА ВАЛИДНА НОТА - ВЗИМАМЕ ТОНИКАТА
            if (nextNote.name.equals("-") || nextNote.name.equals("*") || nextNote.name.equals("P"))
            {
                nextNote.setName(key.rootNote + String.valueOf(bassOctave));
                if (rangeLimited == true) nextNote.setName(key.rootNote + String.valueOf(bassOctave));
            }
        } catch (Exception ignore) { }

        int nextOctave = nextNote.octave;
        return nextNote;
    }

    // Съседна в лада нота около опорна нота, без ограничение на обхвата
    // chordTone - дали нотата трябва да пасва между съседните
    Note pickBoundedNeighbor(int positionInSequence, boolean chordTone)
    {
        // Uses the same anchor rules as pickNeighborNote. Here every key note is considered
        // regardless of range, the span is fixed at maxSpan and big jumps do not widen it.
        Note slotNote = secondBassTrack.notes.get(positionInSequence);
        Note nextNote = new Note("-"); // "ПРАЗНИЯ" НОСИТЕЛ

        try {
            int neighbourOctave = octaveBetween(slotNote.previous, slotNote.following);

            // Опорна нота, около която търсим съседи
            Note currentNote;
            try {
                if (slotNote.previous.name.equals("*") && slotNote.following.name.equals("*")) {
                    currentNote = new Note(key.rootNote + String.valueOf(neighbourOctave));
                } else if (!slotNote.previous.name.equals("*") || slotNote.following.name.equals("*")) {
                    if (!slotNote.previous.name.equals("*") && slotNote.following.name.equals("*")) {
                        currentNote = slotNote.previous;
                    } else if (slotNote.previous.name.equals("*") || slotNote.following.name.equals("*")) {
                        currentNote = null;
                    } else {
                        currentNote = slotNote.following;
                    }
                } else {
                    currentNote = slotNote.following;
                }
            } catch (Exception ignore) {
                // On a null neighbour the anchor is the tonic at bassOctave, with no
                // range-specific replacement.
                currentNote = new Note(key.rootNote + String.valueOf(bassOctave));
            }

            if (currentNote.name.equals("-") || currentNote.name.equals("*") || currentNote.name.equals("P"))
            {
                currentNote = new Note(key.rootNote + String.valueOf(bassOctave));
            }

            for(Note n : (ArrayList<Note>) key.notes) {
                // Missing neighbours fall back to the primary track's bassName, as elsewhere.
                int shiftPrev = n.distanceTo(slotNote.previous);
                if (shiftPrev > 100) {
                    //НЯМА ПРЕДИШНА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                    shiftPrev = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                }

                int shiftNext = n.distanceTo(slotNote.following);
                if (shiftNext > 100) {
                    //НЯМА СЛЕДВАЩА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                    shiftNext = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                }

                //Проверка дали нотата е в интервала
                if (Math.abs(shiftPrev) <= maxSpan && Math.abs(shiftNext) <= maxSpan)
                {
                    //проверка за интервали
                    try {
                        // The same rule applies here: more than 9 semitones between the neighbours
                        // forces the fitsBetween check for the rest of the scan.
                        int shiftPrevNext = slotNote.previous.distanceTo(slotNote.following);
                        if (Math.abs(shiftPrevNext) > 9 && Math.abs(shiftPrevNext) < 100) { // при голям скок нотата трябва да пасва между съседните
                            chordTone = true;
                        }
                    } catch (Exception ignore) { }
                    if (n.name.equals(currentNote.neighbourBy(key, -1).name)) {
                        if (chordTone == true && n.fitsBetween(slotNote.previous, slotNote.following) || chordTone == false)
                            nextNote.candidates.add(n);
                    }

                    if (n.name.equals(currentNote.neighbourBy(key, 1).name)) {
                        if (chordTone == true && n.fitsBetween(slotNote.previous, slotNote.following) || chordTone == false)
                            nextNote.candidates.add(n);
                    }
                }
            }

            if(nextNote.candidates.size()>0) {
                int randomPick = randomInRange(1, nextNote.candidates.size()) ;
                nextNote = (Note)nextNote.candidates.get(randomPick - 1); // Избор на случайна нота
            }
            else {
                // With no candidates, the anchor is returned.
                nextNote = currentNote; // Ако няма кандидати, взимаме опорната нота
            }

            // НЯМА ВАЛИДНА НОТА - ВЗИМАМЕ ТОНИКАТА
            if (nextNote.name.equals("-") || nextNote.name.equals("*") || nextNote.name.equals("P"))
            {
                nextNote.setName(key.rootNote + String.valueOf(bassOctave));
            }
        } catch (Exception ignore) { }

        return nextNote;
    }

    Note pickStartingNote(int positionInSequence)
    {
        // The slot at this position in secondBassTrack supplies the chord. The picked note is
        // returned, not written back here.
        Note nextNote = secondBassTrack.notes.get(positionInSequence);

        // Returned as is when no key note matches, so the fallback is the tonic at bassOctave.
        Note startingNote = new Note(key.rootNote + String.valueOf(bassOctave));


        try
        {
            // With rangeLimited the target is bassOctave, otherwise 5. The scan accepts the target
            // octave and the one below it, for example 3 and 2.
            int targetOctave = rangeLimited == true ? bassOctave : 5;

            if (nextNote.chord == null)
            {
                // As in the other pickers, a missing chord is replaced by the first scale chord
                // and written into position 0 of both chord tracks.
                nextNote.chord = new Chord((String) scaleChordNames().get(0));
                chordTrack.notes.get(0).setChord(nextNote.chord.symbol);
                secondChordTrack.notes.get(0).setChord(nextNote.chord.symbol);
            }

            Chord chord = new Chord(nextNote.chord.symbol);

            // For each sounding chord in the span, the chord named by its lastSoundingSymbol is
            // used instead. If there are several, the last one wins.
            for(Chord c : (ArrayList<Chord>) nextNote.chords)
                if(c.isSounding)
                {
                    chord = new Chord(c.lastSoundingSymbol);
                }

            for(Note n: (ArrayList<Note>) key.notes)
            {
                if ((rangeLimited == true && isInRange(n) == true) || rangeLimited == false)
                {
                    if (n.octave != targetOctave && n.octave != targetOctave-1) continue;

                    // Основният тон се добавя четири пъти, за да е най-вероятен
                    if (n.pitchClass.equals(chord.getRoot()))
                    {
                        startingNote.candidates.add(n);
                        startingNote.candidates.add(n);
                        startingNote.candidates.add(n);
                        startingNote.candidates.add(n);
                    }

                    // The third and the fifth get one entry each. If one root, one third and one
                    // fifth qualify, the root holds 4 of 6 entries, about 67 percent.
                    if (n.pitchClass.equals(chord.getThird()))
                        startingNote.candidates.add(n);

                    if (n.pitchClass.equals(chord.getFifth()))
                        startingNote.candidates.add(n);
                }
            }

            if(startingNote.candidates.size()>0)
            {
                // Uniform draw over the weighted list; index rand - 1 maps 1 to size onto 0 to
                // size - 1.
                int rand = randomInRange(1, startingNote.candidates.size());
                startingNote = (Note)startingNote.candidates.get(rand - 1);

            }
        } catch (Exception ignore)
        {
        }

        return startingNote;
    }

    Note pickDownbeatNote(int positionInSequence)
    {
        // Picks position 0 on BASIC.
        Note nextNote = secondBassTrack.notes.get(positionInSequence);

        Note startingNote = new Note(key.rootNote + String.valueOf(bassOctave));

        // Candidates come only from octave 5 with no range check. The no-match fallback uses
        // bassOctave, 3 by default, so the fallback can sit two octaves below any candidate.
        int baseOctave = 5;
        try
        {
            if (nextNote.chord == null)
            {
                nextNote.chord = new Chord((String) scaleChordNames().get(0));
                chordTrack.notes.get(0).setChord(nextNote.chord.symbol);
                secondChordTrack.notes.get(0).setChord(nextNote.chord.symbol);
            }

            Chord chord = new Chord(nextNote.chord.symbol);

            for(Chord c : (ArrayList<Chord>) nextNote.chords)
                if(c.isSounding)
                {
                    chord = new Chord(c.lastSoundingSymbol);
                }

            for(Note n: (ArrayList<Note>) key.notes)
                {
                    // Uses the same weights as pickStartingNote: four entries for the root and one
                    // each for the third and fifth.
                    if (n.octave == baseOctave)
                    {
                        // Основният тон се добавя четири пъти, за да е най-вероятен
                        if (n.pitchClass.equals(chord.getRoot()))
                        {
                            startingNote.candidates.add(n);
                            startingNote.candidates.add(n);
                            startingNote.candidates.add(n);
                            startingNote.candidates.add(n);
                        }

                        if (n.pitchClass.equals(chord.getThird()))
                            startingNote.candidates.add(n);

                        if (n.pitchClass.equals(chord.getFifth()))
                            startingNote.candidates.add(n);
                    }
            }

            if(startingNote.candidates.size()>0)
            {
                int rand = randomInRange(1, startingNote.candidates.size());
                startingNote = (Note)startingNote.candidates.get(rand - 1);

            }
        } catch (Exception ignore)
        {
        }

        return startingNote;
    }

    Note pickOctaveNote(int positionInSequence)
    {
        // Picks position 0 on EXPERT.
        Note nextNote = secondBassTrack.notes.get(positionInSequence);

        Note startingNote = new Note(key.rootNote + String.valueOf(bassOctave));

        try
        {
            // Unlike pickStartingNote, only notes in exactly this octave qualify, and they must
            // also pass isInRange when rangeLimited is true.
            int targetOctave = rangeLimited == true ? bassOctave : 5;

            if (nextNote.chord == null)
            {
                nextNote.chord = new Chord((String) scaleChordNames().get(0));
                chordTrack.notes.get(0).setChord(nextNote.chord.symbol);
                secondChordTrack.notes.get(0).setChord(nextNote.chord.symbol);
            }

            Chord chord = new Chord(nextNote.chord.symbol);

            for(Chord c : (ArrayList<Chord>) nextNote.chords)
                if(c.isSounding)
                {
                    chord = new Chord(c.lastSoundingSymbol);
                }

            for(Note n: (ArrayList<Note>) key.notes)
            {
                if ((rangeLimited == true && isInRange(n) == true) || rangeLimited == false)
                    if (n.octave == targetOctave )
                    {
                        // Основният тон се добавя четири пъти, за да е най-вероятен
                        if (n.pitchClass.equals(chord.getRoot()))
                        {
                            startingNote.candidates.add(n);
                            startingNote.candidates.add(n);
                            startingNote.candidates.add(n);
                            startingNote.candidates.add(n);
                        }

                        if (n.pitchClass.equals(chord.getThird()))
                            startingNote.candidates.add(n);

                        if (n.pitchClass.equals(chord.getFifth()))
                            startingNote.candidates.add(n);
                    }
            }

            if(startingNote.candidates.size()>0)
            {
                int rand = randomInRange(1, startingNote.candidates.size());
                startingNote = (Note)startingNote.candidates.get(rand - 1);

            }
        } catch (Exception ignore)
        {
        }

        return startingNote;
    }

    // Тон от акорда, претеглен с advanced теглата
    Note pickAdvancedTone(int positionInSequence, boolean chordTone, int nearbySpan)
    {
        // Reads the slot from secondBassTrack. pickAdvancedNote passes maxSpan for strong beats
        // and fallbackSpan for accents.
        Note currentNote = secondBassTrack.notes.get(positionInSequence);
        Note nextNote = new Note("-"); // "ПРАЗНИЯ" НОСИТЕЛ

        try {
            octaveBetween(currentNote.previous, currentNote.following);

            try {
                int jump = currentNote.previous.distanceTo(currentNote.following);
                // This widening changes only this call's nearbySpan; the field maxSpan keeps its
                // value.
                if (Math.abs(jump) < 100 && Math.abs(jump) >= nearbySpan) nearbySpan = Math.abs(jump) + 4; // разширяваме обхвата с 4 полутона
            } catch (Exception ignore){}

            // A missing chord is handled as in the other pickers, by writing position 0 of both
            // chord tracks.
            if (currentNote.chord == null)
            {
                currentNote.chord = new Chord((String) scaleChordNames().get(0));
                chordTrack.notes.get(0).setChord(currentNote.chord.symbol);
                secondChordTrack.notes.get(0).setChord(currentNote.chord.symbol);
            }
            Chord chord = new Chord(currentNote.chord.symbol);

            // при наклонен акорд използваме басовата му нота
            for(Chord c : (ArrayList<Chord>) currentNote.chords)
                if(c.isSounding)
                {
                    chord = new Chord(c.lastSoundingSymbol);
                }

            // Candidates must be in range when rangeLimited is true, and within the possibly
            // widened span of both neighbours.
            for(Note n : (ArrayList<Note>) key.notes)
                if ((rangeLimited == true && isInRange(n) == true) || rangeLimited == false)
                {
                    int shiftPrev = n.distanceTo(currentNote.previous);
                    if (shiftPrev > 100) { //НЯМА ПРЕДИШНА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                        shiftPrev = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                    }

                    int shiftNext = n.distanceTo(currentNote.following);
                    if (shiftNext > 100) { //НЯМА СЛЕДВАЩА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                        shiftNext = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                    }

                    //Проверка дали нотата е в интервала
                    if (Math.abs(shiftPrev) <= nearbySpan && Math.abs(shiftNext) <= nearbySpan)
                    {
                        // Each chord-tone match adds its weight in copies. With weights 1, 2 and 1
                        // and one root, third and fifth in reach, the list holds 4 entries and the
                        // third is drawn half the time. A weight of 0 or below adds no copies.
                        if (n.pitchClass.equals(chord.getRoot())) {
                            if (chordTone == true && n.fitsBetween(currentNote.previous, currentNote.following) || chordTone == false)
                                for (int i = 1; i <= advancedRootRepeats; i++) {
                                    nextNote.candidates.add(n);
                                }
                        }

                        if (n.pitchClass.equals(chord.getThird())) {
                            if (chordTone == true && n.fitsBetween(currentNote.previous, currentNote.following) || chordTone == false)
                                for (int i = 1; i <= advancedThirdRepeats; i++) {
                                    nextNote.candidates.add(n);
                                }
                        }

                        if (n.pitchClass.equals(chord.getFifth())) {
                            if (chordTone == true && n.fitsBetween(currentNote.previous, currentNote.following) || chordTone == false)
                                for (int i = 1; i <= advancedFifthRepeats; i++) {
                                    nextNote.candidates.add(n);
                                }
                        }
                    }
                }
            // Uniform draw over the weighted list.
            if(nextNote.candidates.size()>0) {
                int randomPick = randomInRange(1, nextNote.candidates.size()) ;
                nextNote = (Note)nextNote.candidates.get(randomPick - 1); // Избор на случайна нота
            }
            else if (currentNote.following != null)
            {
                // Ако не, взема следващия тон
                nextNote.setName(currentNote.following.name);
            }

            // НЯМА ВАЛИДНА НОТА - ВЗИМАМЕ ТОНИКАТА
            if (nextNote.name.equals("-") || nextNote.name.equals("*") || nextNote.name.equals("P"))
            {
                nextNote.setName(key.rootNote + String.valueOf(bassOctave));
                if (rangeLimited == true) nextNote.setName(key.rootNote + String.valueOf(bassOctave));
            }
        } catch (Exception ignore) { }

        return nextNote;
    }

    // Тон от акорда, претеглен с basic теглата
    Note pickBasicTone(int positionInSequence, boolean isChord)
    {
        // Works like pickAdvancedTone but with no range filter, no jump widening, a fixed maxSpan
        // and the basic weights. isChord plays the chordTone role.
        Note currentNote = secondBassTrack.notes.get(positionInSequence);
        Note nextNote = new Note("-"); // "ПРАЗНИЯ" НОСИТЕЛ

        try {
            octaveBetween(currentNote.previous, currentNote.following);

            if (currentNote.chord == null) {
                currentNote.chord = new Chord((String) scaleChordNames().get(0));
                chordTrack.notes.get(0).setChord(currentNote.chord.symbol);
                secondChordTrack.notes.get(0).setChord(currentNote.chord.symbol);
            }

            Chord chord = new Chord(currentNote.chord.symbol);

            // при наклонен акорд използваме басовата му нота
            for(Chord c : (ArrayList<Chord>) currentNote.chords)
                if(c.isSounding)
                {
                    chord = new Chord(c.lastSoundingSymbol);
                }

            for(Note n : (ArrayList<Note>) key.notes)
            {
                int shiftPrev = n.distanceTo(currentNote.previous);
                if (shiftPrev > 100) { //НЯМА ПРЕДИШНА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                    shiftPrev = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                }

                int shiftNext = n.distanceTo(currentNote.following);
                if (shiftNext > 100) { //НЯМА СЛЕДВАЩА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                    shiftNext = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                }

                //Проверка дали нотата е в интервала
                if (Math.abs(shiftPrev) <= maxSpan && Math.abs(shiftNext) <= maxSpan)
                {
                    // A factor of zero or below copied from MainActivity makes the loop add
                    // nothing for that tone.
                    if (n.pitchClass.equals(chord.getRoot())) {
                        if (isChord == true && n.fitsBetween(currentNote.previous, currentNote.following) || isChord == false)
                            for (int i = 1; i <= basicRootRepeats; i++) {
                                nextNote.candidates.add(n);
                            }
                    }

                    if (n.pitchClass.equals(chord.getThird())) {
                        if (isChord == true && n.fitsBetween(currentNote.previous, currentNote.following) || isChord == false)
                            for (int i = 1; i <= basicThirdRepeats; i++) {
                                nextNote.candidates.add(n);
                            }
                    }

                    if (n.pitchClass.equals(chord.getFifth())) {
                        if (isChord == true && n.fitsBetween(currentNote.previous, currentNote.following) || isChord == false)
                            for (int i = 1; i <= basicFifthRepeats; i++) {
                                nextNote.candidates.add(n);
                            }
                    }
                }
            }

            // If nothing is in reach, the following note's name or the tonic at bassOctave is
            // used, as in pickNearbyNote.
            if(nextNote.candidates.size()>0) {
                int randomPick = randomInRange(1, nextNote.candidates.size()) ;
                nextNote = (Note)nextNote.candidates.get(randomPick - 1); // Избор на случайна нота
            }
            else if (currentNote.following != null)
            {
                // Ако не, взема следващия тон
                nextNote.setName(currentNote.following.name);
            }

            // НЯМА ВАЛИДНА НОТА - ВЗИМАМЕ ТОНИКАТА
            if (nextNote.name.equals("-") || nextNote.name.equals("*") || nextNote.name.equals("P"))
            {
                nextNote.setName(key.rootNote + String.valueOf(bassOctave));
            }
        } catch (Exception ignore) { }

        return nextNote;
    }

    // Тон от акорда (с септима и октава), претеглен с expert теглата
    Note pickExpertTone(int positionInSequence, boolean chordTone, int nearbySpan)
    {
        // Weights are read from MainActivity statics on every call, so changes there take effect
        // without calling configure again.
        Note currentNote = secondBassTrack.notes.get(positionInSequence);
        Note nextNote = new Note("-"); // "ПРАЗНИЯ" НОСИТЕЛ

        try {
            octaveBetween(currentNote.previous, currentNote.following);

            try {
                int jump = currentNote.previous.distanceTo(currentNote.following);
                if (Math.abs(jump) < 100 && Math.abs(jump) >= nearbySpan) nearbySpan = Math.abs(jump) + 4; // разширяваме обхвата с 4 полутона
            } catch (Exception ignore){}

            if (currentNote.chord == null) {
                currentNote.chord = new Chord((String) scaleChordNames().get(0));
                chordTrack.notes.get(0).setChord(currentNote.chord.symbol);
                secondChordTrack.notes.get(0).setChord(currentNote.chord.symbol);
            }
            Chord chord = new Chord(currentNote.chord.symbol);

            // при наклонен акорд използваме басовата му нота
            for(Chord c : (ArrayList<Chord>) currentNote.chords)
                if(c.isSounding)
                {
                    chord = new Chord(c.lastSoundingSymbol);
                }

            // Candidates are filtered by range and by the widened span, as in pickAdvancedTone.
            for(Note n : (ArrayList<Note>) key.notes)
                if ((rangeLimited == true && isInRange(n) == true) || rangeLimited == false)
                {
                    int shiftPrev = n.distanceTo(currentNote.previous);
                    if (shiftPrev > 100) { //НЯМА ПРЕДИШНА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                        shiftPrev = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                    }

                    int shiftNext = n.distanceTo(currentNote.following);
                    if (shiftNext > 100) { //НЯМА СЛЕДВАЩА БАСОВА НОТА, НЕ МОЖЕМ ДА Я ИЗПОЛЗВАМЕ
                        shiftNext = n.distanceTo(new Note(bassTrack.notes.get(positionInSequence).bassName));
                    }

                    //Проверка дали нотата е в интервала
                    if (Math.abs(shiftPrev) <= nearbySpan && Math.abs(shiftNext) <= nearbySpan)
                    {
                        if (n.pitchClass.equals(chord.getRoot())) {
                            if (chordTone == true && n.fitsBetween(currentNote.previous, currentNote.following) || chordTone == false)
                                for (int i = 1; i <= MainActivity.expertRootFactor; i++) {
                                    nextNote.candidates.add(n);
                                }
                        }

                        if (n.pitchClass.equals(chord.getThird())) {
                            if (chordTone == true && n.fitsBetween(currentNote.previous, currentNote.following) || chordTone == false)
                                for (int i = 1; i <= MainActivity.expertThirdFactor; i++) {
                                    nextNote.candidates.add(n);
                                }
                        }

                        if (n.pitchClass.equals(chord.getFifth())) {
                            if (chordTone == true && n.fitsBetween(currentNote.previous, currentNote.following) || chordTone == false)
                                for (int i = 1; i <= MainActivity.expertFifthFactor; i++) {
                                    nextNote.candidates.add(n);
                                }
                        }

                        // The chord's seventh is weighted here with expertSeventhFactor, which the
                        // basic and advanced pickers do not do.
                        if (n.pitchClass.equals(chord.getSeventh())) {
                            if (chordTone == true && n.fitsBetween(currentNote.previous, currentNote.following) || chordTone == false)
                                for (int i = 1; i <= MainActivity.expertSeventhFactor; i++) {
                                    nextNote.candidates.add(n);
                                }
                        }

                        // октавата на основния тон
                        try {
                            // compareNote is built from the root at octave 4 and moved with
                            // atOctave(5). Scale notes sharing its pitch class get
                            // expertFourthFactor more entries. If this block throws, only this
                            // extra weight is skipped.
                            Note compareNote = new Note(chord.getRoot() + "4");
                            compareNote = compareNote.atOctave(5);
                            if (n.pitchClass.equals(compareNote.pitchClass))
                                if (chordTone == true && n.fitsBetween(currentNote.previous, currentNote.following) || chordTone == false)
                                    for (int i = 1; i <= MainActivity.expertFourthFactor; i++) {
                                        nextNote.candidates.add(n);
                                    }
                        } catch (Exception ignore) { }
                    }
                }
            // Uniform draw over the weighted list. The no-candidate and tonic fallbacks work as in
            // pickAdvancedTone.
            if(nextNote.candidates.size()>0) {
                int randomPick = randomInRange(1, nextNote.candidates.size()) ;
                nextNote = (Note)nextNote.candidates.get(randomPick - 1); // Избор на случайна нота
            }
            else if (currentNote.following != null)
            {
                // Ако не, взема следващия тон
                nextNote.setName(currentNote.following.name);
            }

            // НЯМА ВАЛИДНА НОТА - ВЗИМАМЕ ТОНИКАТА
            if (nextNote.name.equals("-") || nextNote.name.equals("*") || nextNote.name.equals("P"))
            {
                nextNote.setName(key.rootNote + String.valueOf(bassOctave));
                if (rangeLimited == true) nextNote.setName(key.rootNote + String.valueOf(bassOctave));
            }
        } catch (Exception ignore) { }

        return nextNote;
    }

    // Прехвърля данните за бийтовете от втората басова пътека към изгледите в MainActivity
    void pushToTracks()
    {
        try{
            // The cast comes first, so a context that is not a MainActivity skips the whole copy.
            activity = (MainActivity) context;
            // Loops over MainActivity.tracks and reads the same index from secondBassTrack. If
            // that track is shorter, the exception stops the copy and entries already set stay.
            for(int i = 0; i < MainActivity.tracks.size(); i++) {
                MainActivity.tracks.get(i).countC = secondBassTrack.notes.get(i).hintC;
                MainActivity.tracks.get(i).countD = secondBassTrack.notes.get(i).hintD;
                MainActivity.tracks.get(i).countA = secondBassTrack.notes.get(i).hintA;
                // countB receives the slot's beatType rather than a hint value.
                MainActivity.tracks.get(i).countB = secondBassTrack.notes.get(i).beatType;
            }
        } catch(Exception ignored)
        {

        }
    }

    /**
     * Stores only context and difficulty. configure must run before any picking, because key and
     * all four tracks stay null until then.
     */
    public BassLineGenerator(Context context, String difficulty)
    {
        this.context = context;
        this.difficulty = difficulty;
    }
}
