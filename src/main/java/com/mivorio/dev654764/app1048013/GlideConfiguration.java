/*
 * Glide module whose hook makes Glide prefer full 32-bit ARGB_8888 decoding for images.
 */
package com.mivorio.dev654764.app1048013;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public void a(GlideBuilder builder) {
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
