/*
 * Robolectric tests that pick each options-menu item through the shadow activity. Each test checks
 * the dialog, started intent, saved preference or recreated activity that the item leads to.
 * start() seeds the count of earlier starts without ads before MainActivity is built, and that
 * count decides whether the ad items show. pick() clears recorded dialogs first, so each test
 * reads the dialog that its own item opened. The default locale and the static ads-removed flag
 * are restored after every test because both are shared between tests.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Each item of the options menu, picked as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox StartTest uses: the native stand-in loads in one only
public class OptionsMenuTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    SharedPreferences prefs;
    Locale locale;

    @Before
    public void reset() {
        // Picking a language can change the default Locale, so the current one is kept and put
        // back afterwards.
        locale = Locale.getDefault();
        // adsRemoved is static, so one test removing ads would otherwise carry over into the next.
        AdsManager.adsRemoved = false;
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        AdsManager.adsRemoved = false;
    }

    void start(int earlierStarts) {
        // Committed before the activity is built, so MainActivity reads the count during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("numstartwithoutads", earlierStarts).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    AlertDialog pick(int item) {
        // Reset first so getLatestAlertDialog cannot return a dialog from an earlier pick; an item
        // that opens no dialog then gives null.
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(item);
        // Idling runs work the item posted, such as recreating the activity.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    Menu preparedMenu() {
        // A fresh RoboMenu is passed through both callbacks, so titles and visibility are exactly
        // what the activity sets.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    String notes() {
        StringBuilder s = new StringBuilder();
        // Each step is followed by a space, so equal strings mean the same notes in the same
        // order.
        for (ScaleSelectorView v : MainActivity.tracks) s.append(v.selectedScale).append(' ');
        return s.toString();
    }

    @Test
    public void menuShowsManualWithVersionAndRemoveAdsOnlyWhenAdsRun() {
        start(0);
        Menu menu = preparedMenu();
        assertEquals("User manual v1.0", menu.findItem(R.id.help).getTitle().toString());
        // No earlier starts hide Remove ads; two earlier starts show it until ads are removed.
        assertFalse(menu.findItem(R.id.removeAds).isVisible());

        start(2);
        assertTrue(preparedMenu().findItem(R.id.removeAds).isVisible());
        AdsManager.adsRemoved = true;
        assertFalse(preparedMenu().findItem(R.id.removeAds).isVisible());
    }

    @Test
    public void languageIsStoredAndTextsReloaded() {
        start(0);
        assertEquals("en", activity.language);
        AlertDialog dialog = pick(R.id.language);
        // The list offers 36 languages, and English, the current choice, is the checked first
        // entry.
        assertEquals(36, dialog.getListView().getCount());
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Nulling clickSoundB shows that even re-picking the current language reloads the texts.
        MainActivity.clickSoundB = null;
        shadowOf(dialog).clickOnItem(0); // English again, the language already chosen
        assertEquals("en", prefs.getString("language", ""));
        assertEquals("Click sound", MainActivity.clickSoundB);
        assertEquals("PLAY", ((Button) activity.findViewById(R.id.play)).getText().toString());

        MainActivity.clickSoundB = null;
        shadowOf(pick(R.id.language)).clickOnItem(3); // Deutsch
        assertEquals("de", prefs.getString("language", ""));
        // Deutsch is both saved and applied to the activity's resources configuration.
        assertEquals("de", activity.resources.getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Click sound", MainActivity.clickSoundB);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The title is blanked first to prove that onPrepareOptionsMenu sets it again.
        menu.findItem(R.id.settings).setTitle("");
        activity.onPrepareOptionsMenu(menu);
        assertEquals("Settings", menu.findItem(R.id.settings).getTitle().toString());
    }

    @Test
    public void recomposeAsksFirst() {
        start(0);
        assertEquals("Compose a new melody and harmony?", shadowOf(pick(R.id.recompose)).getMessage().toString());
    }

    @Test
    public void soundChoiceIsStoredAndReloadedWithTheNotesKept() {
        start(0);
        // Step 1 is edited before the choice to show that the recreated activity keeps the edited
        // notes.
        MainActivity.tracks.get(1).selectedScale = "A2";
        String notes = notes();
        AlertDialog dialog = pick(R.id.sound);
        assertEquals(1, dialog.getListView().getCount());
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(0);
        ShadowLooper.idleMainLooper();

        // A different controller instance shows that the sound choice recreated the activity.
        assertNotSame(activity, controller.get());
        assertEquals("0", prefs.getString("selectedsoundnumber2", ""));
        assertEquals("REAL BASS GUITAR", MainActivity.soundName);
        assertEquals(notes, notes());
    }

    @Test
    public void refreshStartsTheScreenAgainWithTheNotesKept() {
        start(0);
        MainActivity.tracks.get(1).selectedScale = "A2";
        String notes = notes();
        pick(R.id.refresh);
        assertNotSame(activity, controller.get());
        assertEquals(notes, notes());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        start(0);
        assertEquals("Bass Engineer v1.0", shadowOf(pick(R.id.version)).getMessage().toString());
    }

    @Test
    @Config(shadows = PlaybackTest.RealSleep.class)
    public void calibrateStartsCalibration() {
        start(0);
        pick(R.id.calibrate);
        TextView status = activity.findViewById(R.id.calibrationStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        // Calibration makes its status visible and switches the play button to STOP.
        assertEquals("STOP", ((Button) activity.findViewById(R.id.play)).getText().toString());
        activity.PlaySound(null);
    }

    @Test
    public void pageItemsOpenTheirAddresses() {
        start(0);
        pick(R.id.help);
        assertEquals("https://www.app-maker.example/manual-bass-engineer", shadowOf(activity).getNextStartedActivity().getDataString());
        // Once the language is not English, help opens the manual through a translation page that
        // targets that language.
        activity.language = "de";
        pick(R.id.help);
        Intent translated = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, translated.getAction());
        assertTrue(translated.getDataString().startsWith("https://translate.google.com/translate?hl=de&sl=en&tl=de&u="));
        pick(R.id.website);
        assertEquals("https://www.bass-composer.example", shadowOf(activity).getNextStartedActivity().getDataString());
        pick(R.id.rate);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void exitAsksAndNoKeepsTheApp() {
        start(0);
        AlertDialog dialog = pick(R.id.exit);
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        // Answering no must close the dialog and leave the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adsItemsLeadToTheirDialogsAndRemovingHidesBannerAndItem() {
        // Two earlier starts mean ads run, so both ad items lead to dialogs.
        start(2);
        assertTrue(shadowOf(pick(R.id.ads)).getMessage().toString().endsWith("Do you want to edit your ads preferences?"));
        AlertDialog remove = pick(R.id.removeAds);
        assertTrue(shadowOf(remove).getMessage().toString().startsWith("REMOVE ADS?"));
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Pause and resume let the activity apply the removal, after which the banner is gone and
        // the item is hidden.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertFalse(preparedMenu().findItem(R.id.removeAds).isVisible());
    }
}
