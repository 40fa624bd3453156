/*
 * Starts MainActivity as the launcher would and checks what the screen shows, first with empty
 * preferences and then with saved ones. MainActivity.tracks, genre and noteType are static, so the
 * tests read the note views and choices straight from the class after launch. The first test also
 * draws the window into target/main-screen.png and checks the options menu. The second test writes
 * the default shared preferences before launch, so onCreate reads them, and then runs the activity
 * through to destroy.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the app as the launcher would, draws the screen into
 * target/main-screen.png and prints what each note view shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
public class StartTest {

    /**
     * Each test launches its own activity through here. visible() lays out the window, so the
     * decor view has a real size for drawing. Idling the main looper runs any posted work before
     * the assertions read the views.
     */
    private ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        controller.setup().visible();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Reads the spinner's selected item as text; a spinner with no selection would throw here.
     */
    private static String shown(Spinner spinner) {
        return spinner.getSelectedItem().toString();
    }

    @Test
    public void firstRunShowsTheDefaultLineAndDrawsTheScreen() throws Exception {
        MainActivity activity = launch().get();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which the w400dp-h1200dp qualifier sets; a zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the directory is missing, so it is made first, relative to the
        // working directory.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder melody = new StringBuilder();
        // Prints each view's index from 1, and gathers its scale value followed by a space.
        for (ScaleSelectorView view : MainActivity.tracks) {
            System.out.println((view.selectedIndex + 1) + ": " + view.selectedScale + " " + view.selectedKey
                    + " " + view.selectedTechnique);
            melody.append(view.selectedScale).append(' ');
        }
        // The expected string holds 16 entries and ends with a space, so there are 16 tracks;
        // index 8 is the ninth entry, F#2, whose key is D.
        assertEquals("E2 - G2 - G2 - G2 E2 F#2 - F#2 - F#2 - F#2 D2 ", melody.toString());
        assertEquals("Em", MainActivity.tracks.get(0).selectedKey);
        assertEquals("D", MainActivity.tracks.get(8).selectedKey);
        assertEquals(108, ((NumberPicker) activity.findViewById(R.id.tempopiker)).getValue());
        assertEquals("Minor", shown(activity.findViewById(R.id.scaletype)));
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.panel)).getChildCount());
        assertNotNull(activity.findViewById(R.id.adView));
        // onCreateOptionsMenu fills the menu, then onPrepareOptionsMenu runs as the system would
        // before showing it; each listed id must then be found.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int id : new int[]{R.id.ads, R.id.sound, R.id.recompose, R.id.language, R.id.removeAds,
                R.id.version, R.id.website, R.id.help, R.id.rate, R.id.calibrate, R.id.exit, R.id.settings,
                R.id.refresh}) {
            assertNotNull(menu.findItem(id));
        }
    }

    @Test
    public void storedStateComesBackOnTheSpinnersAndNoteViews() {
        // commit writes synchronously, so the values are in place before onCreate reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("melody", "A2 - C3 E3")
                .putString("harmony", "Am - - C")
                .putString("articulation", "S - - M")
                .putString("notesnumber", "4")
                .putString("tempo", "90")
                .putString("notetype", "16")
                .putString("selectedmode", "SOLO")
                .putString("selectedscaleroot", "A")
                .putString("selectedscaletype", "Minor")
                .putString("selectedscale", "A-Minor")
                .commit();
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // notesnumber "4" gives four tracks. Each space-separated melody, harmony and articulation
        // entry maps to the track at its position, so entry 0 is A2/Am/S and entry 3 is E3/C.
        assertEquals(4, MainActivity.tracks.size());
        assertEquals("A2", MainActivity.tracks.get(0).selectedScale);
        assertEquals("Am", MainActivity.tracks.get(0).selectedKey);
        assertEquals("S", MainActivity.tracks.get(0).selectedTechnique);
        assertEquals("E3", MainActivity.tracks.get(3).selectedScale);
        assertEquals("C", MainActivity.tracks.get(3).selectedKey);
        assertEquals(90, ((NumberPicker) activity.findViewById(R.id.tempopiker)).getValue());
        // The stored notetype "16" is shown as "1/16" on the spinner and kept as the number 16 in
        // noteType.
        assertEquals("1/16", shown(activity.findViewById(R.id.choicenote)));
        assertEquals("A", shown(activity.findViewById(R.id.noterootchoice)));
        assertEquals("SOLO", MainActivity.genre);
        assertEquals(16, MainActivity.noteType);
        // Takes the activity through pause, stop and destroy after the stored state is checked.
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }
}
