/*
 * Robolectric tests of MainActivity's ad handling: the banner and the remove-ads item gated on a
 * stored start count, the rewarded-ad path that hides both, AdsManager's consent checks read from
 * four stored consent strings, and Save refusing when obtained consent allows no ads. Each test
 * writes preferences before start(), so the activity reads them while it is created. menu()
 * rebuilds the options menu after each change.
 */
package com.minevan.bassengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Same sandbox as StartTest: the native player library loads into one class loader only
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Static fields keep their values from test to test in the same sandbox, so each test
        // starts with ads not removed and auto mode off.
        AdsManager.adsRemoved = false;
        MainActivity.autoModeOn = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    ActivityController<MainActivity> start() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs the work it posted, so assertions see the finished state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The options menu as the app prepares it. */
    Menu menu(MainActivity activity) {
        // The PopupMenu anchored on the banner view only supplies an empty Menu, which the
        // activity's create and prepare callbacks fill and whose item visibility they set.
        Menu menu = new PopupMenu(activity, activity.adView).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void bannerAndRemoveAdsFromTheThirdStart() {
        // A stored count of 1 makes this the second start: the count rises to 2, but the banner
        // stays hidden, no ad request is made and remove-ads is not offered.
        prefs.edit().putInt("numstartwithoutads", 1).commit();
        MainActivity second = start().get();
        assertEquals(View.GONE, second.adView.getVisibility());
        assertNull(second.adRequest);
        assertFalse(menu(second).findItem(R.id.removeAds).isVisible());
        assertEquals(2, prefs.getInt("numstartwithoutads", 0));

        // From the third start the banner and remove-ads appear, and the count stays at 2, so it
        // stops rising once ads are shown.
        MainActivity third = start().get();
        assertEquals(View.VISIBLE, third.adView.getVisibility());
        assertNotNull(third.adRequest);
        assertTrue(menu(third).findItem(R.id.removeAds).isVisible());
        assertEquals(2, prefs.getInt("numstartwithoutads", 0));
    }

    @Test
    public void watchedRewardedAdHidesBannerAndRemoveAds() {
        prefs.edit().putInt("numstartwithoutads", 2).commit();
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.removeAds);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog starts the rewarded path; idling delivers the toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Ads will be hidden. You can return to app now.", ShadowToast.getTextOfLatestToast());
        // The viewer comes back from the full-screen ad
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertFalse(menu(activity).findItem(R.id.removeAds).isVisible());
    }

    static final String VENDOR = "0".repeat(754) + "1";     // the app's vendor id, 755, 1-based

    /**
     * Writes all four consent strings in one commit, so each call replaces everything the previous
     * one stored.
     */
    void store(String purposeConsents, String vendorConsents, String purposeInterests, String vendorInterests) {
        prefs.edit().putString("IABTCF_PurposeConsents", purposeConsents)
                .putString("IABTCF_VendorConsents", vendorConsents)
                .putString("IABTCF_PurposeLegitimateInterests", purposeInterests)
                .putString("IABTCF_VendorLegitimateInterests", vendorInterests).commit();
    }

    @Test
    public void consentRulesFromStoredPreferences() {
        // The same AdsManager is asked after each store() call, so its checks read the preferences
        // anew every time rather than once at start.
        AdsManager ads = start().get().adLoader;
        assertFalse(ads.isNonPersonalizedAdsAllowed());
        assertFalse(ads.isPersonalizedAdsAllowed());

        store("1111111111", VENDOR, "", "");
        assertTrue(ads.isNonPersonalizedAdsAllowed());
        assertTrue(ads.isPersonalizedAdsAllowed());
        // Purpose 3 refused: only non-personalized ads
        store("1101111111", VENDOR, "", "");
        assertTrue(ads.isNonPersonalizedAdsAllowed());
        assertFalse(ads.isPersonalizedAdsAllowed());
        // The vendor's bit is one place off, or the string ends before it
        store("1111111111", "0".repeat(753) + "10", "", "");
        assertFalse(ads.isNonPersonalizedAdsAllowed());
        store("1111111111", "1".repeat(754), "", "");
        assertFalse(ads.isNonPersonalizedAdsAllowed());

        // Purposes 2, 7, 9 and 10 pass on legitimate interest when the vendor's is set too
        store("1000000000", VENDOR, "0100001011", VENDOR);
        assertTrue(ads.isNonPersonalizedAdsAllowed());
        store("1000000000", VENDOR, "0100001011", "");
        assertFalse(ads.isNonPersonalizedAdsAllowed());
        // Clearing only purpose 10's interest bit is enough to fail, so each of the four purposes
        // must pass by consent or by legitimate interest.
        store("1000000000", VENDOR, "0100001010", VENDOR);
        assertFalse(ads.isNonPersonalizedAdsAllowed());
        // Purpose 1 always needs consent and the vendor's consent
        store("0111111111", VENDOR, "1111111111", VENDOR);
        assertFalse(ads.isNonPersonalizedAdsAllowed());
        store("1111111111", "", "1111111111", VENDOR);
        assertFalse(ads.isNonPersonalizedAdsAllowed());

        // Preferences that cannot be read count as allowed
        prefs.edit().putInt("IABTCF_PurposeConsents", 1).commit();
        // With an int under the purpose consents key, both checks allow ads.
        assertTrue(ads.isNonPersonalizedAdsAllowed());
        assertTrue(ads.isPersonalizedAdsAllowed());
    }

    @Test
    public void saveRefusedOnlyWhenObtainedConsentRefusesAllAds() {
        prefs.edit().putInt("numstartwithoutads", 2).commit();
        MainActivity activity = start().get();
        // The stand-in reports consent not required: saving goes on to its dialog
        activity.Save(null);
        assertEquals(activity.getString(R.string.warning_save), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.reset();

        // The anonymous override replaces the consent information held by the running AdsManager,
        // so the next Save sees it without a restart.
        activity.adLoader.consentInformation = new a1.c_2() {
            @Override
            public int c() {
                return 3;       // obtained
            }
        };
        activity.Save(null);
        // With obtained consent and no consent strings stored, Save shows a toast pointing to the
        // ads preferences instead of its dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Allow ads in [MENU - Ads preferences] to use this feature.", ShadowToast.getTextOfLatestToast());

        // The legitimate-interest setup that allows non-personalized ads in the consent test is
        // enough for Save to open its dialog again.
        store("1000000000", VENDOR, "0100001011", VENDOR);
        activity.Save(null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
