package cn.com.vellavia.nightvision.utilities;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's compiler makes GlideApp from this module.
 */
@GlideModule
public final class NightVisionGlideModule extends AppGlideModule {
}
