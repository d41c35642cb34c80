/*
 * Empty app Glide module, so Glide generates its app-level API.
 */
package com.fennotix.vpn.app

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
