/*
 * Captures Map<Int, List<String>> so Gson can rebuild that map from JSON.
 */
package com.pritebex.androidphonelauncherpro.database

import com.google.gson.reflect.TypeToken

class GetPageAppMapType :
    TypeToken<Map<Int, List<String>>>()
