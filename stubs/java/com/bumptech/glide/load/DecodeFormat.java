// Stand-in for Glide's DecodeFormat, written for this app: the pixel format decodes prefer.
package com.bumptech.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565
}
