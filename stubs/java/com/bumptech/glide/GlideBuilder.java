// Stand-in for Glide's builder, written for this app: the options the modules set.
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

public final class GlideBuilder {
    public DecodeFormat decodeFormat = DecodeFormat.PREFER_RGB_565;
}
