/*
 * Shows a paged, searchable list of IoT cards for the expiry category given by the "type" extra,
 * and opens a card's monitor screen on tap. Debounced search-text changes call searchIotcards,
 * which resets to page 1 and loads through loadData. The first search runs under a loading dialog
 * with a retry prompt. Load-more fetches the next page with the current query. handleResult
 * replaces the list on page 1, appends later pages, advances page, and ends load-more when a page
 * comes back short. The export menu item passes the same type on to IotcardExportActivity.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.tortavex.component.widget.CustomFooterView;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxView;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.IotcardManager;
import com.tortavex.fxapi.webapi.iotcard.IotcardInfo;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.IotcardAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class IotcardListActivity extends BaseActivity implements OnItemClickListener<IotcardInfo> {
    private LinearRecyclerView recyclerView;
    private IotcardAdapter adapter;
    private SearchView searchView;
    private XRefreshView xRefreshView;
    /**
     * Only the first search shows the blocking loading dialog; later searches reload without it.
     */
    private Boolean isFirstLoad = true;
    /**
     * Next page to request, starting at 1; it is advanced only after a successful load.
     */
    private int page = 1;
    private final int size = 10;
    /**
     * 1 loads expired cards, 2 cards due within 30 days, and any other value all cards; 3 only
     * changes the title.
     */
    private int mExpire = 0;
    private String mTitle = "物联卡列表";

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_iotcard_list;
    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            mExpire = intent.getIntExtra("type", 0);
            if (mExpire == 1) {
                mTitle = "到期";
            } else if (mExpire == 2) {
                mTitle = "30天内到期";
            } else if (mExpire == 3) {
                mTitle = "搜索";
            } else {
                mTitle = "全部";
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(mTitle);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new IotcardAdapter(this);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
        adapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
        if (adapter.getCustomLoadMoreView() == null) {
            adapter.setCustomLoadMoreView(new CustomFooterView(this));
        }
        xRefreshView = findViewById(R.id.xrefreshview);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        // Pull-to-refresh is off, so the list reloads only through searching and load-more.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setHideFooterWhenComplete(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Passes the current query so later pages match the results already shown.
                loadData(searchView.getQuery().toString());
            }
        });
        searchView = findViewById(R.id.search_view);
        // Posted so the search field does not start out focused.
        searchView.post(() -> searchView.clearFocus());
        // debounce waits until the query has not changed for 300 ms and then searches the latest text.
        RxView.onQueryTextChange(searchView).debounce(300, TimeUnit.MILLISECONDS, AppSchedulers.main()).map(CharSequence::toString).subscribe(this::searchIotcards);
    }

    private void searchIotcards(String s) {
        // A new query restarts paging and re-enables load-more that a short page may have turned
        // off.
        page = 1;
        xRefreshView.setLoadComplete(false);
        if (isFirstLoad) {
            showLoadingData(s);
            isFirstLoad = false;
        } else {
            loadData(s);
        }
    }

    private void showLoadingData(String s) {
        // On failure the retry prompt either runs this again or, on cancel, leaves the screen.
        loading("加载中...", () -> loadData(s), (boolean retry) -> {
            showRetry(retry, "加载数据失败，请重试！", s);
        });
    }

    private void showRetry(boolean retry, String text, String s) {
        // Nothing is shown when retry is false.
        if (retry)
            showConfirm("警告", text, new OnConfirmListener() {
                @Override
                public void confirm(View view) {
                    showLoadingData(s);
                }

                @Override
                public void cancel(View view) {
                    goBack();
                }
            });
    }

    private void loadData(String s) {
        if (mExpire == 1) {
            IotcardManager.getExpiredIotcards(s, page, size).observeOn(AppSchedulers.main()).subscribe(this::handleResult, this::handleException);
        } else if (mExpire == 2) {
            IotcardManager.getExpiresIn30DaysIotcards(s, page, size).observeOn(AppSchedulers.main()).subscribe(this::handleResult, this::handleException);
        } else {
            IotcardManager.getAllIotcards(s, page, size).observeOn(AppSchedulers.main()).subscribe(this::handleResult, this::handleException);
        }
    }

    private void handleResult(FxApiResult<ArrayList<IotcardInfo>> result) {
        dismiss();
        if (result.isSuccess()) {
            // With size 10, a page of 10 keeps load-more open and a page of 7 marks the list
            // complete.
            if (page == 1) {
                adapter.setMonitorIotcards(result.data);
            } else {
                adapter.addMonitorIotcards(result.data);
            }
            page++;
            if (result.data.size() < size) {
                xRefreshView.setLoadComplete(true);
            } else {
                xRefreshView.stopLoadMore();
            }
        } else {
            // page is left unchanged on failure, so a retry requests the same page again.
            showRetry(true, "[" + result.code + "]" + result.msg, searchView.getQuery().toString());
        }
    }

    private void handleException(Throwable throwable) {
        showRetry(true, throwable.getMessage(), searchView.getQuery().toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.export, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.export) {
            Intent intent = new Intent(this, IotcardExportActivity.class);
            // The export screen treats 0 as all, 1 as expired and other values as 30 days, so
            // types 2 and 3 both export the 30-day set.
            intent.putExtra("type", mExpire);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position, IotcardInfo iotcardInfo) {
        startActivityWithSerializable("/monitor/activity/manage", "monitorId", iotcardInfo.monitorId, false);
    }
}
