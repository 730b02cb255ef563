package com.tortavex.component.photopicker.event;

import android.view.View;

/**
 * Click on the "add photo" cell of PhotoAdapter. When set, it replaces the adapter's own
 * camera/album dialog.
 */
public interface OnPhotoAddClickListener {
    void onClick(View view);
}
