/*
 * Callback for a tapped file, giving its path and its type, where 0 opens as an image.
 */
package com.tortavex.component.ys;

public interface OnCaptureRecordClickListener {

	public void onCaptureRecordItemClick(String path,int type);
}
