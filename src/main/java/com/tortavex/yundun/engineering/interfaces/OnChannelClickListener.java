/*
 * Callback for a tap on a camera channel row, giving the adapter, the row position and the channel
 * behind it.
 */
package com.tortavex.yundun.engineering.interfaces;

import com.tortavex.component.ys.CameraChannel;
import com.tortavex.yundun.engineering.adapter.ChannelAdapter;

public interface OnChannelClickListener {
    void onClick(ChannelAdapter adapter, int position, CameraChannel channel);
}
