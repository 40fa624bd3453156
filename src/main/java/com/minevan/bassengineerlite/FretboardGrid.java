/*
 * Builds two string-by-fret note tables from the open-string pitches in MainActivity and searches
 * them for fret positions. The constructor loads the tuning, then fills the natural table with
 * open pitch plus fret, and the alternate table with values at a few frets and -1 elsewhere. Scale
 * "NH" selects the alternate table and "S" skips frets 0 and 1; other scale strings search the
 * natural table from fret 0. Positions are {row, fret} arrays, and the nearest-position helpers
 * pick one by straight-line distance.
 */
package com.minevan.bassengineerlite;

import java.util.ArrayList;

/**
 * Maps string (row) and fret (column) to a note number. Only rows firstString to lastString-1,
 * that is 1 to 4 unless strings 1 and 6 are tuned, are filled and searched for single notes, so the
 * other rows keep Java's default 0. Each fill sizes its grid to the current fret count.
 */
public class FretboardGrid {

    String tuningName = "Normal";
    int[][] naturalGrid;

    /**
     * The constructor and each fill overwrite this with MainActivity.fretCount. The search loops
     * read it as the last fret, so it must match the width of the grids.
     */
    int maxFret = 24;
    int[][] alternateGrid;
    int openNote1 = 48;
    int openNote2 = 43;
    int openNote3 = 38;
    int openNote4 = 33;
    int openNote5 = 28;
    int openNote6 = 23;
    /**
     * firstString and lastString bound every row loop in this class, with lastString exclusive;
     * loadOpenNotes resets both.
     */
    int firstString = 1;
    int lastString = 5;
    int spareIndex = 0;

    void fillAlternateGrid() {
        maxFret = MainActivity.fretCount;
        // Rows outside firstString..lastString-1 stay 0 while used rows start at -1, so no note
        // matches an empty alternate cell. Frets 5, 7 and 12 are written without a guard, so a
        // fretCount below 12 throws out of this method.
        alternateGrid = new int[6][maxFret + 1];
        for (int i = firstString; i < lastString; i++) {
            for (int j = 0; j <= maxFret; j++) {
                alternateGrid[i][j] = -1;
            }
        }
        for (int i = firstString; i < lastString; i++) {
            if (i == 0) {
                // Each used row gets open pitch + 24 at frets 5 and 24, + 19 at frets 7 and 19,
                // and + 12 at fret 12. An open pitch of 43 gives 67, 62 and 55 at frets 5, 7 and
                // 12.
                alternateGrid[i][5] = openNote1 + 24;
                alternateGrid[i][7] = openNote1 + 19;
                alternateGrid[i][12] = openNote1 + 12;
                if (maxFret >= 19) {
                    alternateGrid[i][19] = openNote1 + 19;
                }
                if (maxFret >= 24) {
                    alternateGrid[i][24] = openNote1 + 24;
                }
            } else if (i == 1) {
                alternateGrid[i][5] = openNote2 + 24;
                alternateGrid[i][7] = openNote2 + 19;
                alternateGrid[i][12] = openNote2 + 12;
                if (maxFret >= 19) {
                    alternateGrid[i][19] = openNote2 + 19;
                }
                if (maxFret >= 24) {
                    alternateGrid[i][24] = openNote2 + 24;
                }
            } else if (i == 2) {
                alternateGrid[i][5] = openNote3 + 24;
                alternateGrid[i][7] = openNote3 + 19;
                alternateGrid[i][12] = openNote3 + 12;
                if (maxFret >= 19) {
                    alternateGrid[i][19] = openNote3 + 19;
                }
                if (maxFret >= 24) {
                    alternateGrid[i][24] = openNote3 + 24;
                }
            } else if (i == 3) {
                alternateGrid[i][5] = openNote4 + 24;
                alternateGrid[i][7] = openNote4 + 19;
                alternateGrid[i][12] = openNote4 + 12;
                if (maxFret >= 19) {
                    alternateGrid[i][19] = openNote4 + 19;
                }
                if (maxFret >= 24) {
                    alternateGrid[i][24] = openNote4 + 24;
                }
            } else if (i == 4) {
                alternateGrid[i][5] = openNote5 + 24;
                alternateGrid[i][7] = openNote5 + 19;
                alternateGrid[i][12] = openNote5 + 12;
                if (maxFret >= 19) {
                    alternateGrid[i][19] = openNote5 + 19;
                }
                if (maxFret >= 24) {
                    alternateGrid[i][24] = openNote5 + 24;
                }
            } else if (i == 5) {
                alternateGrid[i][5] = openNote6 + 24;
                alternateGrid[i][7] = openNote6 + 19;
                alternateGrid[i][12] = openNote6 + 12;
                if (maxFret >= 19) {
                    alternateGrid[i][19] = openNote6 + 19;
                }
                if (maxFret >= 24) {
                    alternateGrid[i][24] = openNote6 + 24;
                }
            }
        }
    }

    void fillNaturalGrid() {
        maxFret = MainActivity.fretCount;
        naturalGrid = new int[6][maxFret + 1];
        for (int i = firstString; i < lastString; i++) {
            for (int j = 0; j <= maxFret; j++) {
                if (i == 0) {
                    // Every cell is open pitch plus fret, so one note can appear on several rows.
                    // With open pitches 33 and 38, fret 5 of the first equals fret 0 of the
                    // second.
                    naturalGrid[i][j] = openNote1 + j;
                } else if (i == 1) {
                    naturalGrid[i][j] = openNote2 + j;
                } else if (i == 2) {
                    naturalGrid[i][j] = openNote3 + j;
                } else if (i == 3) {
                    naturalGrid[i][j] = openNote4 + j;
                } else if (i == 4) {
                    naturalGrid[i][j] = openNote5 + j;
                } else if (i == 5) {
                    naturalGrid[i][j] = openNote6 + j;
                }
            }
        }
    }

    /**
     * Returns {-1, -1} when findPositions finds nothing. The strict < keeps the first of equally
     * near positions, in row-then-fret search order. The returned array is the one stored in the
     * search results, not a copy.
     */
    int[] findNearest(int note, int[] pos,String scale) {
        int[] nearestPos = {-1, -1};
        double nearestDist = 100000;
        ArrayList<int[]> results = findPositions(note, scale);
        for (int i = 0; i < results.size(); i++) {
            double dist = distance(pos, results.get(i));
            if (dist < nearestDist) {
                nearestPos = results.get(i);
                nearestDist = dist;
            }
        }

        return nearestPos;
    }

    /**
     * Same choice as findNearest, but over a list the caller builds. Entries may hold four values,
     * as findChordPositions produces, but only the first two count toward the distance.
     */
    int[] findNearestIn(ArrayList<int[]> list, int[] pos) {
        int[] nearestPos = {-1, -1};
        double nearestDist = 100000;
        for (int i = 0; i < list.size(); i++) {
            double dist = distance(pos, list.get(i));
            if (dist < nearestDist) {
                nearestPos = list.get(i);
                nearestDist = dist;
            }
        }
        return nearestPos;
    }

    double distance(int[] pos1, int[] pos2) {
        // Euclidean distance in row and fret units, squared in int arithmetic before the root: (1,
        // 3) to (2, 7) gives sqrt(1 + 16), about 4.12.
        return Math.sqrt((pos1[0] - pos2[0]) * (pos1[0] - pos2[0]) + (pos1[1] - pos2[1]) * (pos1[1] - pos2[1]));
    }

    /**
     * A null scale or an unfilled grid throws inside the try and yields an empty list. Otherwise
     * every matching cell is added in row-then-fret order.
     */
    ArrayList<int[]> findPositions(int note, String scale) {
        ArrayList<int[]> results = new ArrayList<int[]>();
        try {
            int[][] grid;
            if (scale.equals("NH")) {
                grid = alternateGrid;
            } else {
                grid = naturalGrid;
            }
            int firstPos = 0;
            if (scale.equals("S")) {
                firstPos = 2;
            }
            for (int i = firstString; i < lastString; i++) {
                for (int j = firstPos; j <= maxFret; j++) {
                    if (grid[i][j] == note) {

                        int[] result = {i, j};
                        results.add(result);
                    }
                }
            }

        } catch (Exception e) {

        }
        return results;

    }

    ArrayList<int[]> findChordPositions(String root, String scale) {
        ArrayList<int[]> results = new ArrayList<int[]>();
        try {
            boolean wantsFifth = false;
            boolean is3 = false;
            // A "*" marks a root-and-fifth shape. The marker, "m" and "5" are stripped and an
            // octave digit is appended: 3 for roots containing C or D, 2 otherwise. So "E5*"
            // becomes "E2" and "Dm*" becomes "D3"; roots without "*" go to NoteParser unchanged.
            if (root.contains("*")) {
                wantsFifth = true;
                if (root.contains("5")) {
                }
                if (root.contains("m")) {
                    is3 = true;
                }
                root = root.replace("*", "");
                int octave = 3;
                if (root.contains("C") || root.contains("D")) {
                    root = root.replace("m", "").replace("5", "") + octave;
                } else {
                    octave = 2;
                    root = root.replace("m", "").replace("5", "") + octave;
                }
            }
            int rootPitch = new NoteParser(root).pitch();
            int fifthPitch = -1;
            if (wantsFifth) {
                // The fifth is seven semitones above the root. Without "*" it stays -1, so the
                // check below adds plain {row, fret} pairs.
                fifthPitch = rootPitch + 7;
            }
            int[][] grid;

            // Root-and-fifth shapes always search the natural grid, even when the scale is "NH".
            if (!wantsFifth && scale.equals("NH")) {
                grid = alternateGrid;
            } else {
                grid = naturalGrid;
            }

            int firstPos = 0;
            if (scale.equals("S")) {
                firstPos = 2;
            }
            for (int i = firstString; i < lastString; i++) {
                for (int j = firstPos; j <= maxFret; j++) {
                    if (grid[i][j] == rootPitch) {
                        if (fifthPitch > 0) {
                            // pair with the first fifth found on a higher string
                            for (int k = i - 1; k >= 0; k--) {
                                for (int l = firstPos; l <= maxFret; l++) {
                                    if (grid[k][l] == fifthPitch) {
                                        int[] result = {i, j, k, l};
                                        results.add(result);
                                        // Setting k to -1 and breaking ends both inner loops, so
                                        // each root cell yields at most one {root row, root fret,
                                        // fifth row, fifth fret} entry. A root with no fifth on a
                                        // smaller row index adds nothing. Unused row 0 holds 0,
                                        // which never equals a positive fifth.
                                        k = -1;
                                        break;
                                    }
                                }
                            }
                        } else {
                            int[] result = {i, j};
                            results.add(result);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }
        return results;
    }

    /**
     * A "-" on string 1 or 6 leaves that row out, as FretboardView draws it.
     */
    void loadOpenNotes() {
        firstString = MainActivity.string1Note.equals("-") ? 1 : 0;
        lastString = MainActivity.string6Note.equals("-") ? 5 : 6;
        openNote1 = new NoteParser(MainActivity.string1Note).pitch();
        openNote2 = new NoteParser(MainActivity.string2Note).pitch();
        openNote3 = new NoteParser(MainActivity.string3Note).pitch();
        openNote4 = new NoteParser(MainActivity.string4Note).pitch();
        openNote5 = new NoteParser(MainActivity.string5Note).pitch();
        openNote6 = new NoteParser(MainActivity.string6Note).pitch();
    }

    public FretboardGrid(){
        naturalGrid = new int[6][24 + 1];
        alternateGrid = new int[6][maxFret + 1];
        openNote1 = 48;
        openNote2 = 43;
        openNote3 = 38;
        openNote4 = 33;
        openNote5 = 28;
        openNote6 = 23;
        firstString = 1;
        lastString = 5;
        spareIndex = 0;
        // The tuning must be loaded before either fill, because both fills read firstString,
        // lastString and the open pitches. The fills then replace the grids sized here.
        maxFret = MainActivity.fretCount;
        naturalGrid = new int[6][maxFret + 1];
        alternateGrid = new int[6][maxFret + 1];
        loadOpenNotes();
        fillNaturalGrid();
        fillAlternateGrid();
    }

}
