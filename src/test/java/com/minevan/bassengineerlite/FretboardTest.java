/*
 * Robolectric tests for the fretboard view. Each test sets a one-bar line, starts MainActivity and
 * draws the fretboard into an off-screen bitmap, which works out every string and fret where the
 * selected note can be played. The Fret buttons then step through those positions, and the test
 * checks the choice stored on the first note view. A settings change followed by pause and resume
 * must rebuild the positions from the new tuning and fret count.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FretboardTest {

    /**
     * These tests rely on a draw to fill previousCandidates and each track's frets, so every check
     * on positions comes after a draw into a 1000 by 300 bitmap.
     */
    static void draw(MainActivity a) {
        a.fretboardView.draw(new Canvas(Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888)));
    }

    static void click(MainActivity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches the label, then redraws so the fretboard
        // reflects the new choice.
        found.get(0).performClick();
        draw(a);
    }

    static String positions(MainActivity a) {
        StringBuilder s = new StringBuilder();
        // Joins each candidate as string:fret, separated by spaces; for example {1,12} and {2,17}
        // give "1:12 2:17".
        for (int[] p : a.fretboardView.previousCandidates) s.append(p[0]).append(':').append(p[1]).append(' ');
        return s.toString().trim();
    }

    @Test
    public void drawsTheMelodyOnTheTuningAndRebuildsOnSettingsChange() {
        // G3 sits on string 2 fret 12 and string 3 fret 17 of the default G2 D2 A1 E1 tuning
        PlaybackTest.resetLine("G3 - - G3", "Em - - -");
        ActivityController<MainActivity> controller = PlaybackTest.start();
        MainActivity a = controller.get();
        draw(a);
        assertEquals("1:12 2:17", positions(a));
        assertArrayEquals(new int[]{1, 12}, MainActivity.tracks.get(0).frets);
        click(a, "Fret +");
        assertArrayEquals(new int[]{2, 17}, MainActivity.tracks.get(0).frets);
        click(a, "Fret -");
        assertArrayEquals(new int[]{1, 12}, MainActivity.tracks.get(0).frets);
        // stepping past either end wraps round and redraws
        shadowOf(a.fretboardView).clearWasInvalidated();
        click(a, "Fret -");
        assertArrayEquals(new int[]{2, 17}, MainActivity.tracks.get(0).frets);
        shadowOf(a.fretboardView).clearWasInvalidated();
        // Clicked directly rather than through click(), which also draws, so the assertion sees
        // only the redraw request that the click itself made.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "Fret +", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(shadowOf(a.fretboardView).wasInvalidated());

        // a C3 string above and 24 frets reach two more places
        PlaybackTest.prefs().edit().putString("string1", "C3").putString("fretsnumber", "24").commit();
        // Pause and resume make the activity read the preferences again. The new top string takes
        // index 0 and moves the others down one, and fret 22 on the lowest-but-one string needs
        // the larger fret count. The stored choice falls back to the first candidate, {0, 7}.
        controller.pause().resume();
        draw(a);
        assertEquals(24, a.fretboardView.maxFret);
        assertEquals("0:7 1:12 2:17 3:22", positions(a));
        assertArrayEquals(new int[]{0, 7}, MainActivity.tracks.get(0).frets);
    }
}
