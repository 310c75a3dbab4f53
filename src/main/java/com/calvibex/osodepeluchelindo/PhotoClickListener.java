/*
 * Callback given the index of a tapped photo.
 */
package com.calvibex.osodepeluchelindo;

public interface PhotoClickListener {

    void onPhotoClick(int index);
}
