/*
 * Routable fragment that inflates the video layout and sets the screen title after the base
 * class's onViewCreated has run; it keeps no state, so newInstance is just a plain constructor
 * call.
 */
package com.tortavex.yundun.base.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavex.yundun.base.R;

@Route(path = "/base/fragment/video")
public class VideoFragment extends BaseFragment {
    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_fragment_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("视频");
    }
}
