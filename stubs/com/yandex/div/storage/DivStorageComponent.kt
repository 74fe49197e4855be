// Stand-in for Yandex DivKit's storage (com.yandex.div, not served): describes a database, opens none.
package com.yandex.div.storage

import android.content.Context
import com.yandex.div.storage.database.DatabaseOpenHelper

class DivStorageComponent {
    companion object {
        fun a(
            context: Context, name: String, version: Int,
            createCallback: DatabaseOpenHelper.CreateCallback, upgradeCallback: DatabaseOpenHelper.UpgradeCallback
        ) = DatabaseOpenHelper(context, name, version)
    }
}
