/*
 * Captures Array<IntArray> for Gson, so a stored JSON grid of ints can be read back.
 */
package com.pritebex.androidphonelauncherpro.database

import com.google.gson.reflect.TypeToken

class GetMatrixType : TypeToken<Array<IntArray>>() {
}
