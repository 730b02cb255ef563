/*
 * Shows one area map image in a zoomable PhotoView, or a text and image placeholder when no map
 * address was given. newInstance stores the address in the argument bundle and onCreate reads it
 * back. onViewCreated then hides whichever views do not apply and, when there is an address,
 * starts a Glide load.
 */
package com.tortavex.yundun.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortavex.yundun.base.R;

import uk.co.senab.photoview.PhotoView;

/**
 * 区域地图显示
 */
public class AreaMapFragment extends Fragment {
    /**
     * Bundle key that links newInstance to onCreate.
     */
    private static final String ARG_AREA_MAP = "areaMap";

    private String mAreaMap;

    private ImageView ivEmoji ;
    private PhotoView ivAreaMap;
    private TextView tvAreaMap;

    public AreaMapFragment() {
        // Required empty public constructor
    }

    /**
     * @param areaMap 地图地址
     * @return A new instance of fragment AreaMapFragment.
     */
    public static AreaMapFragment newInstance(String areaMap) {
        AreaMapFragment fragment = new AreaMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AREA_MAP, areaMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created through the empty constructor; mAreaMap
        // then stays null and is treated as having no map.
        if (getArguments() != null) {
            mAreaMap = getArguments().getString(ARG_AREA_MAP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.base_fragment_area_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivAreaMap = view.findViewById(R.id.iv_area_map);
        tvAreaMap = view.findViewById(R.id.tv_area_map);
        ivEmoji = view.findViewById(R.id.iv_emoji);
        // TextUtils.isEmpty is true for both null and "", so either case hides the map and leaves
        // the text and emoji placeholder visible.
        if(TextUtils.isEmpty(mAreaMap)){
            ivAreaMap.setVisibility(View.GONE);
        }
        else{
            tvAreaMap.setVisibility(View.GONE);
            ivEmoji.setVisibility(View.GONE);
            // The placeholder and the error image are both ic_loading, so a failed load looks the
            // same as one still in progress. centerCrop fills the view and trims the image edges.
            Glide.with(this)
                    .load(TextUtils.isEmpty(mAreaMap) ? R.drawable.ic_loading : mAreaMap)
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_loading)
                    .crossFade()
                    .centerCrop()
                    .into(ivAreaMap);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
