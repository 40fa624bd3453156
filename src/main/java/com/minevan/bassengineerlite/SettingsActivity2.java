package com.minevan.bassengineerlite;

import android.app.Activity;
import android.os.Bundle;

/**
 * The settings screen, opened from the options menu. It shows SettingsFragment.
 */
public class SettingsActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
