/*
 * Captures Map<String, List<Float>> so Gson can read that map back from JSON.
 */
package com.pritebex.androidphonelauncherpro.database

import com.google.gson.reflect.TypeToken

class LoadFloatMapType : TypeToken<Map<String, List<Float>>>()
