/*
 * Presents a three-level province, city and county picker: three tabs above one shared list, which
 * is refilled for whichever tab is selected. Region data is read from the cities.json asset off
 * the main thread and parsed into a Province tree. Tapping a row stores the choice in mProvince,
 * mCity or mCounty, labels the current tab and selects the next tab, whose listener refills the
 * list. The county level exists only for provinces whose type is 1. mCurProvince is set while
 * listing cities, and the county list reads from it.
 */
package com.tortavex.component.widget.citypicker;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.TypeReference;
import com.tortavex.component.R;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityPickerView extends LinearLayout {

	private String mProvince;
	private String mCity;
	private String mCounty;
	private TabLayout mTabLayout;
	private RecyclerView rvCities;

	private List<Province> mProvinces;
	private CityPickerAdapter mAdapter;
	private boolean showLocation = false;
	private LinearLayout linearLocation;
	private Province mCurProvince;
	private Context mContext;

	public CityPickerView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CityPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CityPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	public CityPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		init();
	}

	/**
	 * Each getter turns an unselected level into an empty string, never null.
	 */
	public String getProvince() {
		return mProvince == null ? "" : mProvince;
	}

	public String getCity() {
		return mCity == null ? "" : mCity;
	}

	public String getCounty() {
		return mCounty == null ? "" : mCounty;
	}


	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.city_picker_view, null, false);
		mTabLayout = view.findViewById(R.id.tlArea);
		mTabLayout.setTabTextColors(getColor(R.color.title), getColor(R.color.primary));
		mTabLayout.setSelectedTabIndicatorColor(getColor(R.color.primary));
		// The tabs stand for province, city and county. Only the first starts with prompt text,
		// and the others stay blank until they are reached.
		addNewTab("请选择");
		addNewTab("");
		addNewTab("");

		rvCities = view.findViewById(R.id.rvCities);
		rvCities.setItemAnimator(new DefaultItemAnimator());
		rvCities.setLayoutManager(new LinearLayoutManager(mContext));
		mAdapter = new CityPickerAdapter(mContext);
		mAdapter.setCityClickListener((view1, position, item) -> {
			// A tap acts on the level of the selected tab. Picking a province clears city and
			// county, and picking a city clears county, so a stored lower level never belongs to
			// another parent.
			int index = mTabLayout.getSelectedTabPosition();
			mTabLayout.getTabAt(index).setText(item);
			switch (index) {
				case 0:
					mProvince = item;
					mCity = null;
					mCounty = null;
					// Selecting tab 1 fires onTabSelected, which lists the chosen province's
					// cities.
					mTabLayout.getTabAt(1).setText("请选择").select();
					mTabLayout.getTabAt(2).setText("");
					break;
				case 1:
					mCity = item;
					mCounty = null;
					if (mCurProvince != null && mCurProvince.type == 1) {
						mTabLayout.getTabAt(2).setText("请选择").select();
					}
					break;
				case 2:
					mCounty = item;
					// Tab 2 is already selected, so this fires onTabReselected, which rebinds the
					// county list so the new choice is highlighted.
					mTabLayout.getTabAt(2).select();
					break;
			}
		});
		rvCities.setAdapter(mAdapter);
		addView(view);

		mProvinces = new ArrayList<>();
		// Until loading finishes, mProvinces is an empty list, so city lookups find nothing
		// instead of failing. An empty read is filtered out, so subscribe is never called and the
		// list stays empty. Parse errors go to the logger.
		Observable.just("loading")
				.map(s -> getJson())
				.filter(s -> !s.equals(""))
				.map(s -> JsonHelper.parse(s, new TypeReference<List<Province>>() {}))
				.subscribeOn(AppSchedulers.io())
				.observeOn(AppSchedulers.main())
				.subscribe(list -> {
					mProvinces = list;
					setProvinces();
				}, throwable -> {
					Logger.e(throwable);
				});

		// This listener is registered after the tabs are added, so the first tab's initial
		// selection does not fire it; the loaded data calls setProvinces directly instead.
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				switch (tab.getPosition()) {
					case 0:
						setProvinces();
						break;
					case 1:
						if (!TextUtils.isEmpty(mProvince)) {
							setCities();
						}
						break;
					case 2:
						if (mCurProvince != null && mCurProvince.type == 1) {
							setCounties();
						}
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				if (tab.getPosition() == 2 && mCurProvince != null && mCurProvince.type == 1) {
					setCounties();
				}
			}
		});

		linearLocation = view.findViewById(R.id.linearLocation);
		if(!showLocation) {
			linearLocation.setVisibility(GONE);
		} else {
			linearLocation.setVisibility(VISIBLE);
		}
	}

	private void setProvinces() {
		List<String> items = new ArrayList<>();
		if (mProvinces != null && mProvinces.size() > 0) {
			for (Province province : mProvinces) {
				items.add(province.name);
			}
		}
		mAdapter.setItems(items, mProvince);
	}

	private void setCities() {
		List<String> items = new ArrayList<>();
		// The first province whose name equals mProvince wins. With no match, mCurProvince keeps
		// its old value and the list is empty.
		for (Province province : mProvinces) {
			if (!province.name.equals(mProvince)) {
				continue;
			}
			mCurProvince = province;
			for (City city : province.sub) {
				items.add(city.name);
			}
			break;
		}
		mAdapter.setItems(items, mCity);
	}

	private void setCounties() {
		List<String> items = new ArrayList<>();
		// Callers reach this only with mCurProvince non-null. The city is matched by name, as in
		// setCities.
		for (City city : mCurProvince.sub) {
			if (!city.name.equals(mCity)) {
				continue;
			}
			for (County county : city.sub) {
				items.add(county.name);
			}
			break;
		}
		mAdapter.setItems(items, mCounty);
	}

	private void addNewTab(String name) {
		TabLayout.Tab tab = mTabLayout.newTab()
				.setText(name);
		mTabLayout.addTab(tab);
	}

	public String getJson() {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bf = null;
		try {
			AssetManager assetManager = mContext.getAssets();
			bf = new BufferedReader(new InputStreamReader(
					assetManager.open("cities.json")));
			String line;
			// Lines are joined without separators. On an IOException the text read so far is
			// returned, which may be empty.
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
				}
			}
		}
		return stringBuilder.toString();
	}

	private int getColor(int res) {
		return ContextCompat.getColor(mContext, res);
	}
}
