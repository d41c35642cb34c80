/*
 * Data class pairing an optional display name with a required package name.
 */
package com.fennotix.vpn.db.bean

data class PackageInfo(var name: String?,
                       var packageName: String)
