// Stand-in for Glide's module interface, written for this app under the member name its callers
// use: a(builder) changes the options loads are made with.
package com.bumptech.glide.module;

import com.bumptech.glide.GlideBuilder;

public interface GlideModule {
    void a(GlideBuilder builder);
}
