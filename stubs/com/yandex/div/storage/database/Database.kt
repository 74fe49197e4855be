// Stand-in for Yandex DivKit's storage database types (com.yandex.div, not served).
package com.yandex.div.storage.database

import android.content.Context

class DatabaseOpenHelper(val context: Context, val name: String, val version: Int) {
    interface CreateCallback
    interface UpgradeCallback
}

interface DatabaseOpenHelperProvider {
    fun provide(
        context: Context, name: String, version: Int,
        createCallback: DatabaseOpenHelper.CreateCallback, upgradeCallback: DatabaseOpenHelper.UpgradeCallback
    ): DatabaseOpenHelper
}
