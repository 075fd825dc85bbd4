package cz.obrirel.sbrowser

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Registration of [AppGlideModule] for Glide used in whole application.
 */
@GlideModule
class SbrowserApplicationGlideModule : AppGlideModule()
