/*
 * Holds one SharedPreferences handle, opened through PreferenceAdvance under the name
 * "my_languages_pref" at construction and exposed as a public final field.
 */
package com.pritebex.androidphonelauncherpro;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritebex.androidphonelauncherpro.utils.PreferenceAdvance;

public class SharedPrefer {
    public final SharedPreferences preferences;

    public SharedPrefer(Context context) {
        this.preferences = new PreferenceAdvance(context).openPreferences("my_languages_pref");
    }
}
