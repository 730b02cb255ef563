/*
 * Displays one MonitorInfo record as a detail page. newInstance puts the record into the argument
 * bundle. onCreate reads it back and substitutes an empty MonitorInfo when none arrives.
 * onViewCreated copies name, remark, center and address into text views. Four optional sections
 * follow one rule: each is hidden when its data is missing; otherwise a click handler opens a
 * photo preview, a zone-map preview, a map activity or the member link screen. The handlers read
 * mMonitorInfo at click time, so they rely on the field set in onCreate.
 */
package com.tortavex.yundun.base.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.NormalMapActivity;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.yundun.base.R;

import java.util.List;

@Route(path = "/base/fragment/monitor")
public class MonitorFragment extends BaseFragment {
    /**
     * Never null once onCreate has run, because a missing argument is replaced by a fresh
     * MonitorInfo.
     */
    private MonitorInfo mMonitorInfo;
    private TextView tvName;
    private TextView tvRemark;
    private TextView tvCenter;
    private TextView tvAddress;
    private ImageView ivShop;
    private ImageView ivArea;
    private RelativeLayout monitorLink;
    private RelativeLayout monitorMap;
    private RelativeLayout monitorArea;

    /**
     * The "monitorInfo" key must match the one read in onCreate, or the fragment falls back to an
     * empty record.
     */
    public static MonitorFragment newInstance(MonitorInfo monitorInfo) {
        MonitorFragment fragment = new MonitorFragment();
        Bundle args = new Bundle();
        args.putSerializable("monitorInfo", monitorInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMonitorInfo = (MonitorInfo) getArguments().getSerializable("monitorInfo");
        }
        // Guarantees a record exists before onViewCreated dereferences its fields; without it, a
        // fragment created with no arguments would fail there with a NullPointerException.
        if (mMonitorInfo == null) {
            mMonitorInfo = new MonitorInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_fragment_monitor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("资料");
        tvName = view.findViewById(R.id.monitorName);
        tvName.setText(mMonitorInfo.monitorName);
        tvRemark = view.findViewById(R.id.monitorRemark);
        tvRemark.setText(mMonitorInfo.remark);
        tvCenter = view.findViewById(R.id.monitorCenter);
        tvCenter.setText(mMonitorInfo.center);
        tvAddress = view.findViewById(R.id.address);
        tvAddress.setText(mMonitorInfo.address);

        // A null or empty string hides the whole shop container, so in that case the photo view
        // never gets a click listener.
        if (TextUtils.isEmpty(mMonitorInfo.shopPhoto)) {
            RelativeLayout shopContainer = view.findViewById(R.id.shopContainer);
            shopContainer.setVisibility(View.GONE);
        } else {
            ivShop = view.findViewById(R.id.shopPhoto);
            ImageUtil.load(getActivity(), mMonitorInfo.shopPhoto, ivShop);
            ivShop.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("name", mMonitorInfo.monitorName);
                bundle.putString("url", mMonitorInfo.shopPhoto);
                startActivity("/base/activity/preview", bundle, false);
            });
        }

        monitorArea = view.findViewById(R.id.areaMap);
        ivArea = view.findViewById(R.id.area);
        List<String> zoneMaps = mMonitorInfo.getZoneMaps();
        int scopeSize = zoneMaps.size();
        // Only the first zone map is ever previewed; with an empty list the area row is hidden and
        // no listener is attached.
        if (scopeSize > 0) {
            monitorArea.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("name", mMonitorInfo.monitorName);
                bundle.putString("url", zoneMaps.get(0));
                startActivity("/base/activity/preview", bundle, false);
            });
        } else {
            monitorArea.setVisibility(View.GONE);
        }

        monitorMap = view.findViewById(R.id.monitorMap);
        // A location counts only when both coordinates are strictly positive. So latitude 30.5
        // with longitude -97.7, or either value at 0.0, hides the map row.
        if (!(mMonitorInfo.latitude > 0.0 && mMonitorInfo.longitude > 0.0)) {
            monitorMap.setVisibility(View.GONE);
        } else {
            monitorMap.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), NormalMapActivity.class);
                intent.putExtra("isShowToolbar", true);
                intent.putExtra("title", mMonitorInfo.monitorName);
                intent.putExtra("latlng", new LatLng(mMonitorInfo.latitude, mMonitorInfo.longitude));
                startActivity(intent);
            });
        }
        monitorLink = view.findViewById(R.id.monitorLink);
        // The row needs a non-null, non-empty member list, yet the handler passes the whole
        // MonitorInfo under the key "member".
        if (mMonitorInfo.members == null || mMonitorInfo.members.size() == 0) {
            monitorLink.setVisibility(View.GONE);
        } else {
            monitorLink.setOnClickListener(v -> startActivityWithSerializable("/monitor/activity/link", "member", mMonitorInfo, false));
        }
    }
}
