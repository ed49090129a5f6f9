/*
 * Callback that receives the position of the photo the user selected.
 */
package com.mivorio.dev654764.app1048013;

public interface PhotoSelectListener {
    void onPhotoSelected(int position);
}
