/*
 * Holds a folder's apps in a mutable list and edits single entries in place. Each lookup compares
 * the package name, and the class name where one is given, case-sensitively. The empty constructor
 * starts with no apps, and the other seeds the list with one app. Only the first matching entry is
 * changed or removed.
 */
package com.pritebex.androidphonelauncherpro.itemapp

/**
 * Item folder lưu ứng dụng
 */
class ItemFolder : BaseItem {
    val items: ArrayList<ItemApplication> = arrayListOf()

    /**
     * Tạo mới folder rỗng
     */
    constructor(label: String) : super(1, label)

    /**
     * Tạo mới folder
     */
    constructor(itemApp: ItemApplication, label: String) : super(
        1, label
    ) {
        items.add(itemApp)
    }

    /**
     * Stops at the first app whose package and class both match, so a later duplicate keeps its
     * old label.
     */
    fun setAppLabel(pkgName: String?, className: String?, label: String?) {
        for (app in items) {
            if (app.packageName.equals(pkgName, ignoreCase = false) && app.className.equals(className, ignoreCase = false)) {
                app.labelChange = label
                break
            }
        }
    }

    /**
     * Cập nhập ứng dụng trong folder
     * @return false thì chưa cập nhập
     */
    fun updateApp(iconResource: Int, pkgName: String?, className: String?, iconPath: String?): Boolean {
        for (itemApp in items) {
            if (itemApp.packageName.equals(pkgName, ignoreCase = false)
                && itemApp.className.equals(className, ignoreCase = false)
            ) {
                // The icon path and the icon resource are replaced together, and true tells the
                // caller the folder held that app.
                itemApp.iconPath = iconPath
                itemApp.appIconChange = iconResource
                return true
            }
        }
        return false
    }

    /**
     * Xóa ứng dụng được chỉ định khỏi folder
     * @param pkgName package name
     */
    fun removeApp(pkgName: String, className: String?): Boolean {
        for (i in items.indices) {
            val app = items[i]
            // With a null class name any app of the package counts, and only the first one in list
            // order is removed. Returning right after remove keeps the index loop from reading
            // past the shortened list.
            if (className != null) {
                if (app.packageName.equals(pkgName, ignoreCase = false)
                    && app.className.equals(className, ignoreCase = false)
                ) {
                    items.remove(app)
                    return true
                }
            } else {
                if (app.packageName.equals(pkgName, ignoreCase = false)) {
                    items.remove(app)
                    return true
                }
            }
        }
        return false
    }

}
