/*
 * Adapter that lets MAccessibilityService be registered as a SharedPreferences change listener: it
 * holds the service and passes each change callback straight to the service's own handler.
 */
package com.talvelor.services;

import android.content.SharedPreferences;

/**
 * Forwards changes of the default preferences to the island service.
 */
public final class MAccessibilityServiceOnSharedPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MAccessibilityService service;

    public MAccessibilityServiceOnSharedPreferenceChangeListener(MAccessibilityService service) {
        this.service = service;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Both arguments go through unchanged, including a null key.
        service.onSharedPreferenceChanged(sharedPreferences, key);
    }
}
