/*
 * Shows the signed-in user's system notices in a list that loads further pages when the user pulls
 * up; pull-down refresh is turned off. Each request is posted as a command carrying the user id
 * and the number of notices already received. The reply arrives as a NoticeList event on the
 * RxBus. The subscription updates that count, ends the loading state and footer, converts line
 * breaks, and adds each notice to the adapter. Tapping a notice that has a URL opens the web page
 * route.
 */
package com.tortavex.yundun.base.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.tortavex.component.widget.CustomFooterView;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.NoticeListCommandBuilder;
import com.tortavex.fxapi.model.NoticeInfo;
import com.tortavex.fxapi.model.NoticeList;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.adapter.NoticeAdapter;

import io.reactivex.Observable;

@Route(path = "/base/activity/system/message")
public class SystemMessageActivity extends BaseActivity {
    private RecyclerView rvSystemMessage;
    private NoticeAdapter mAdapter;

    private XRefreshView mXirView; // 下拉刷新
    /**
     * Page size the server is expected to return. A reply shorter than this is taken as the last
     * page.
     */
    private static final int SIZE = 20;

    /**
     * Running total of notices received, sent as the minid of the next request so it works as an
     * offset: 0 on the first load, 20 after one full page.
     */
    private int refreshCount = 0; // 刷新的数量

    @Override
    protected int bindLayout() {
        return R.layout.base_activity_system_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("系统通知");

        initRecyclerView();
    }

    private void initRecyclerView() {
        rvSystemMessage = findViewById(R.id.recycler_view);
        // Only notices with a non-empty url open the web screen, passing url and title in the
        // bundle; taps on other notices do nothing.
        mAdapter = new NoticeAdapter(this, (view, position, data) -> {
            if (!TextUtils.isEmpty(data.url)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", data.url);
                bundle.putString("title", data.title);
                startActivity("/base/activity/web", bundle, false);
            }
        });
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
        mAdapter.setCustomLoadMoreView(new CustomFooterView(this));
        rvSystemMessage.setAdapter(mAdapter);
        rvSystemMessage.setItemAnimator(new DefaultItemAnimator());
        rvSystemMessage.setLayoutManager(new LinearLayoutManager(this));
        mXirView = findViewById(R.id.xrefresh);
        mXirView.enableReleaseToLoadMore(true);
        mXirView.setPinnedTime(1000);
        mXirView.setPullLoadEnable(true);
        mXirView.setMoveForHorizontal(true);
        // Only pull-up loading is active, so onRefresh below is left empty.
        mXirView.setPullRefreshEnable(false);
        mXirView.setHideFooterWhenComplete(true);
        mXirView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                postCommand();
            }
        });
        // The first page is requested under the loading indicator, and later pages come from
        // onLoadMore. Both go through postCommand, and its reply is handled by the subscription
        // set up in initData.
        loading(() -> postCommand());
    }

    private void postCommand() {
        NoticeListCommandBuilder builder = new NoticeListCommandBuilder();
        builder.setUid(Global.userInfo.getUid())
                .setMinid(refreshCount + "");
        CommandPost.post(builder);
    }

    @Override
    protected void initData(Intent intent) {
        // The subscription is registered with addDisposable and receives every NoticeList posted
        // on the bus, whether from the first load or a later page.
        addDisposable(RxBus.getInstance().toObservable(NoticeList.class)
                .doOnNext(response -> dismiss())
                .doOnNext(response -> refreshCount += response.data.size())
                .doOnNext(response -> {
                    // A reply of 20 items only ends the current load, so more loading stays
                    // possible. A reply of 7 also marks loading complete, which hides the footer
                    // and stops further page requests.
                    if (response.data.size() < SIZE) {
                        mXirView.stopLoadMore(true);
                        mXirView.setLoadComplete(true);
                    } else {
                        mXirView.stopLoadMore(true);
                    }
                })
                .flatMap(response -> Observable.fromIterable(response.data))
                .subscribeOn(AppSchedulers.main())
                .observeOn(AppSchedulers.main())
                .map(data -> formatContent(data))
                .subscribe(data -> mAdapter.addMessage(data))
        );
    }

    private NoticeInfo formatContent(NoticeInfo data) {
        // Each CRLF pair becomes a <br/> tag, and a lone \n is left unchanged. The passed object
        // is changed in place and returned.
        data.content = data.content.replaceAll("\r\n","<br/>");
        return data;
    }
}
