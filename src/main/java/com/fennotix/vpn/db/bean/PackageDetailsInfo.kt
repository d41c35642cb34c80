/*
 * Plain holder pairing a mealId and name with an optional, mutable PackageInfo list.
 */
package com.fennotix.vpn.db.bean

class PackageDetailsInfo {
    var mealId: Int = 0
    var name: String? = null
    var list: MutableList<PackageInfo>? = null
}
