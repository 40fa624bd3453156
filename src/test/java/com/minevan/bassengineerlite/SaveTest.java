/*
 * Robolectric tests for saving the current session as a tab-separated text file and a MIDI file,
 * for the checks that can refuse a save, for values that come back after a restart, and for a
 * melody passed in through an Intent extra. LINE holds one session in the tab-separated form that
 * loadPresetLine reads and that the MELODY extra carries. Tests load it, press the Save view, and
 * then read the written files back through javax.sound.midi or inspect the activity's statics and
 * widgets.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 8: saving sessions and MIDI, stored preferences, and melodies handed in by another app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as StartTest: one sandbox, so the native player library loads once
public class SaveTest {
    /**
     * Sixteen steps of melody, then harmony, tempo 96, note type 16, root A, scale Minor, and a
     * last field, all separated by tabs.
     */
    static final String LINE = "- P A2 - - D3 P - C3 - - - E2 - G2 P\tAm - - - D - - - C - - - Em - - -\t96\t16\tA\tMinor\tmine";

    /**
     * Builds and sets up the activity with the given intent, then idles the looper so that posted
     * work such as loading a line has run.
     */
    static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Clicks the first view anywhere in the window whose text matches "Save", then idles so that
     * any dialog or toast it posts appears.
     */
    static void clickSave(MainActivity activity) {
        ArrayList<View> buttons = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(buttons, "Save", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Saved files go under a Bass_Engineer folder inside MainActivity.storageDir.
     */
    static File folder() {
        return new File(MainActivity.storageDir, "Bass_Engineer");
    }

    /**
     * Returns 0 when the folder does not exist yet, since File.list gives null then.
     */
    static int savedFiles() {
        String[] files = folder().list();
        return files == null ? 0 : files.length;
    }

    /** A track's note-ons (velocity above 0) and note-offs as "on@tick:note" / "off@tick:note", note 0 left out. */
    static List<String> notes(Track track) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < track.size(); i++) {
            MidiEvent e = track.get(i);
            // Skips every non-ShortMessage event, such as tempo meta events, and every message
            // whose first data byte is 0.
            if (!(e.getMessage() instanceof ShortMessage) || ((ShortMessage) e.getMessage()).getData1() == 0) continue;
            ShortMessage m = (ShortMessage) e.getMessage();
            // A NOTE_ON with velocity 0 counts as an off, as in standard MIDI; commands other than
            // note on and off are dropped.
            boolean on = m.getCommand() == ShortMessage.NOTE_ON && m.getData2() > 0;
            if (on || m.getCommand() == ShortMessage.NOTE_OFF || m.getCommand() == ShortMessage.NOTE_ON)
                out.add((on ? "on@" : "off@") + e.getTick() + ":" + m.getData1());
        }
        return out;
    }

    @Test
    public void saveWritesTheSessionAndItsMidiFileWithRestsFifthsAndChords() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // Loads LINE into the note views and statics; idling lets the views' posted updates run.
        activity.loadPresetLine(LINE);
        ShadowLooper.idleMainLooper();
        // A "*" note cannot be picked on a note view (loadScale keeps only the scale's notes), so it is put in directly.
        MainActivity.tracks.get(0).selectedScale = "*E5";
        // Re-reads the note views into the melody, so the changed first view reaches the saved
        // text and MIDI.
        MainActivity.collectNoteData();
        clickSave(activity);
        // Save first shows a confirmation dialog; nothing is written until its positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(MainActivity.storageDir.endsWith("/Documents"));
        File[] txt = folder().listFiles((d, n) -> n.endsWith(".txt"));
        File[] mid = folder().listFiles((d, n) -> n.endsWith("_GROOVE.mid"));
        assertEquals(1, txt.length);
        assertEquals(1, mid.length);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .endsWith(folder() + "/" + txt[0].getName().replace(".txt", "")));
        // The -1 limit keeps trailing empty fields, so a stray trailing tab would show up as an
        // extra "" and fail the list comparison. Each melody and harmony token is followed by a
        // space.
        String[] fields = new String(Files.readAllBytes(txt[0].toPath()), "UTF-8").split("\t", -1);
        assertEquals(Arrays.asList("*E5 P A2 - - D3 P - C3 - - - E2 - G2 P ", "Am - - - D - - - C - - - Em - - - ",
                "96", "16", "A", "Minor", "mine", "GROOVE", MainActivity.articulationText), Arrays.asList(fields));

        Sequence sequence = MidiSystem.getSequence(mid[0]);
        // 16 ticks per quarter note.
        assertEquals(16, sequence.getResolution());
        Track[] tracks = sequence.getTracks();
        // Three tracks: the first holds the tempo, the second the bass line and the third the
        // chords.
        assertEquals(3, tracks.length);
        MetaMessage tempo = (MetaMessage) tracks[0].get(0).getMessage();
        byte[] t = tempo.getData();
        assertEquals(0x51, tempo.getType());
        // Set Tempo meta events hold microseconds per quarter in three big-endian bytes: 60000000
        // / 96 = 625000.
        assertEquals(60000000 / 96, ((t[0] & 0xFF) << 16) | ((t[1] & 0xFF) << 8) | (t[2] & 0xFF));
        // 1/16 notes are 4 ticks; "*E5" sounds E2 with its fifth B2, "P" releases, "-" holds.
        assertEquals(Arrays.asList("on@0:40", "on@0:47", "off@4:40", "off@4:47", "on@8:45", "off@20:45", "on@20:50",
                "off@24:50", "on@32:48", "off@48:48", "on@48:40", "off@56:40", "on@56:43", "off@60:43"), notes(tracks[1]));
        // Each chord spans four steps, 16 ticks, as three notes; Am is 57, 60, 64 starting at tick
        // 0, and D starts at tick 16 as 50, 54, 57.
        assertEquals(Arrays.asList("on@0:57", "on@0:60", "on@0:64", "off@16:57", "off@16:60", "off@16:64",
                "on@16:50", "on@16:54", "on@16:57", "off@32:50", "off@32:54", "off@32:57", "on@32:48", "on@32:52", "on@32:55",
                "off@48:48", "off@48:52", "off@48:55", "on@48:52", "on@48:55", "on@48:59"), notes(tracks[2]));
    }

    @Test
    public void saveIsRefusedWhenAdsAreDueAndWaitsForTheStoragePermission() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Consent obtained (status 3) with no ad purposes allowed: shouldShowAds() is true.
        activity.adLoader.consentInformation = new a1.c_2() {
            @Override
            public int c() {
                return 3;
            }
        };
        clickSave(activity);
        assertEquals("Allow ads in [MENU - Ads preferences] to use this feature.", ShadowToast.getTextOfLatestToast());
        // No new dialog appeared, so the refusal happens before the confirmation dialog.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, savedFiles());

        // Below API 33 a missing storage permission is asked for and the save is dropped.
        int sdk = Build.VERSION.SDK_INT;
        // Sets the static through reflection. The finally block restores the real value even if
        // the click throws, so later tests in the same sandbox see the true SDK level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            clickSave(activity);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog explains the request; pressing its positive button asks for the permission
        // with request code 3, and still nothing is saved.
        assertEquals(activity.getString(R.string.accessToStorageIsNeededToSaveScreenshotsAndLogsPleaseGrantThePermissionInTheFollowingRequest),
                shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, savedFiles());
    }

    @Test
    public void storedPreferencesComeBackOnTheNextStart() {
        // Builds one activity, changes its line, genre, a checkbox and several statics, starts and
        // then stops playback, and tears it down. The statics are then blanked, so the values seen
        // after the next start can come only from what the first activity stored.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        first.get().loadPresetLine(LINE);
        ((Spinner) first.get().findViewById(R.id.segment)).setSelection(1);
        MainActivity.tracks.get(2).highlightCheckBox.setChecked(true);
        ShadowLooper.idleMainLooper();
        MainActivity.composerType = "EXPERT";
        MainActivity.selectedSound = 1;
        MainActivity.articulationText = "- - M - - - - - - - - - - - - -";
        View play = first.get().findViewById(R.id.play);
        // The first click starts playback and the second stops it.
        play.performClick();
        play.performClick();
        first.pause().stop().destroy();

        MainActivity.melody = MainActivity.harmony = MainActivity.genre = MainActivity.composerType = MainActivity.scaleRoot = "";
        MainActivity.tempo = MainActivity.noteType = MainActivity.selectedSound = 0;
        // A fresh start must restore the line, tempo, scale, genre, composer type and sound, as
        // well as the third view's technique and checked state.
        MainActivity next = start(new Intent(Intent.ACTION_MAIN));
        assertEquals("- P A2 - - D3 P - C3 - - - E2 - G2 P ", MainActivity.melody);
        assertEquals("Am - - - D - - - C - - - Em - - - ", MainActivity.harmony);
        assertEquals(96, MainActivity.tempo);
        assertEquals(16, MainActivity.noteType);
        assertEquals("A-Minor", MainActivity.selectedScale);
        assertEquals("SOLO", MainActivity.genre);
        assertEquals("EXPERT", MainActivity.composerType);
        assertEquals(1, MainActivity.selectedSound);
        // The label is derived from the restored sound number 1.
        assertEquals("REAL DISTORTED BASS GUITAR", MainActivity.soundName);
        assertEquals("M", MainActivity.tracks.get(2).selectedTechnique);
        assertTrue(MainActivity.tracks.get(2).checked);
        assertFalse(MainActivity.tracks.get(3).checked);
        assertEquals(96, ((NumberPicker) next.findViewById(R.id.tempopiker)).getValue());
        assertEquals("SOLO", ((Spinner) next.findViewById(R.id.segment)).getSelectedItem().toString().toUpperCase());
    }

    @Test
    public void aMelodyFromAnotherAppShowsOnTheNoteViewsAndLeavesTheIntent() {
        // Starting with the extra puts LINE's notes, chords and tempo on the views; afterwards the
        // extra is gone from the activity's intent.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("MELODY", LINE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        MainActivity activity = controller.get();
        ScaleSelectorView third = MainActivity.tracks.get(2);
        assertEquals("A2", ((Spinner) third.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("Am", ((Spinner) MainActivity.tracks.get(0).findViewById(R.id.spinner2)).getSelectedItem());
        assertEquals(96, ((NumberPicker) activity.findViewById(R.id.tempopiker)).getValue());
        assertNull(activity.getIntent().getStringExtra("MELODY"));

        // Handed to the running app: onNewIntent keeps it and onResume loads it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("MELODY", LINE.replace("A2", "B2").replace("\tA\t", "\tE\t")));
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // The new line replaces A2 with B2 and the root A with E; the unchanged first chord shows
        // the rest of the line was loaded as well.
        assertEquals("B2", ((Spinner) third.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("Am", ((Spinner) MainActivity.tracks.get(0).findViewById(R.id.spinner2)).getSelectedItem());
        assertEquals("E", ((Spinner) activity.findViewById(R.id.noterootchoice)).getSelectedItem().toString());
        assertNull(activity.getIntent().getStringExtra("MELODY"));
    }
}
