package com.melrodor.image

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module. Glide's annotation processor generates com.melrodor.image.GlideApp from
 * it; Glide's default options apply.
 */
@GlideModule
class AppGlide : AppGlideModule() {

    /**
     * No Glide modules are declared in the manifest, so it is not parsed for them.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
