/*
 * Shows one or more photos in a full-screen pager, with a page counter, a bar that each tap shows
 * or hides, and a save button. initData reads a url, a name and an optional array of urls.
 * initView builds the page list from the array, or from the single url when there is no array, and
 * gives it to PhotoViewAdapter. Save passes the page lined up with the pager's scroll position to
 * the adapter, and onDestroy clears the adapter's cache.
 */
package com.tortavex.yundun.base.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavex.component.widget.PhotoViewPager;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.adapter.PhotoViewAdapter;

import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

@Route(path = "/base/activity/preview")
public class PhotoPreviewActivity extends BaseActivity {
    private PhotoViewPager vpPhoto;
    private TextView tvCount;
    private TextView tvSave;
    private PhotoViewAdapter mAdapter;
    private int mMaxCount = 0;
    private int curItem = 0;
    private RelativeLayout linearContainer;
    private boolean isLinearContainerVisibility = false;

    private String[] mUrls;
    private String mUrl;
    private String mName;

    @Override
    protected int bindLayout() {
        return R.layout.base_activity_photo_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(TextUtils.isEmpty(mName) ? "图片预览" : mName);

        // With neither an array nor a url the pager still gets one page holding an empty string,
        // so mMaxCount is never 0 past this point.
        if(mUrls == null || mUrls.length == 0){
            if(TextUtils.isEmpty(mUrl)){
                mUrls = new String[]{""};
            } else {
                mUrls = new String[]{mUrl};
            }
        }

        mMaxCount = mUrls.length;
        tvCount = findViewById(R.id.tvCount);
        vpPhoto = findViewById(R.id.vpPhoto);
        vpPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // curItem follows scrolling.
                curItem = position;
                // The counter is 1-based: on the third of five pages it reads 3/5.
                tvCount.setText((position + 1) + "/" + mMaxCount);
            }

            @Override
            public void onPageSelected(int position) {
                vpPhoto.setTag(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The tap listener reads linearContainer only when it is invoked, which is after that
        // field is assigned below; each tap flips the bar's visibility.
        mAdapter = new PhotoViewAdapter(this, Arrays.asList(mUrls), this, (view, x, y) -> {
            if (mMaxCount > 0) {
                if (!isLinearContainerVisibility) {
                    linearContainer.setVisibility(View.VISIBLE);
                    isLinearContainerVisibility = true;
                } else {
                    linearContainer.setVisibility(View.GONE);
                    isLinearContainerVisibility = false;
                }
            }
        });
        vpPhoto.setAdapter(mAdapter);
        linearContainer = findViewById(R.id.linearContainer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(v -> {
            mAdapter.downloadImage(currentPhotoView());
        });
    }

    private PhotoView currentPhotoView() {
        // The current page is the child whose left edge equals the scroll offset plus the left
        // padding; for example, scrollX 2160 with padding 0 picks the child at left 2160. Returns
        // null when no child lines up, such as during a scroll.
        int left = vpPhoto.getScrollX() + vpPhoto.getPaddingLeft();
        for (int i = 0; i < vpPhoto.getChildCount(); i++) {
            View child = vpPhoto.getChildAt(i);
            if (child instanceof PhotoView && child.getLeft() == left) {
                return (PhotoView) child;
            }
        }
        return null;
    }

    @Override
    protected void initData(Intent intent) {
        if(intent != null) {
            mUrl = intent.getStringExtra("url");
            mName = intent.getStringExtra("name");
            mUrls = intent.getStringArrayExtra("string_array");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.clearCache();
    }
}
