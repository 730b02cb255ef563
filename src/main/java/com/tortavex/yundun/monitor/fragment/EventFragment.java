/*
 * Shows a paged list of events for one monitor, inside a RecyclerView wrapped by an XRefreshView
 * that supports load-more only. Requests go out as commands through CommandPost, and results come
 * back as MonitorEventList objects on RxBus, which onResume subscribes to. onCreateView must run
 * before onResume, because both the subscription and the empty check use mAdapter. The first
 * request uses offset 0, and each later load-more uses the adapter's item count. The display flag
 * decides whether the options menu appears, and picking any item in it opens the operate screen.
 */
package com.tortavex.yundun.monitor.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.tortavex.component.widget.CustomFooterView;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.MonitorEventGetCommandBuilder;
import com.tortavex.fxapi.model.MonitorEventList;
import com.tortavex.fxapi.model.MonitorSingleEvent;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.adapter.MonitorEventAdapter;

import java.util.ArrayList;

/**
 * 描述：事件fragment
 */
@Route(path = "/monitor/fragment/event")
public class EventFragment extends BaseFragment {
    private LinearRecyclerView mRecyclerView;
    MonitorEventAdapter mAdapter;
    XRefreshView xRefreshView;

    private String mMonitorName;
    private String mMonitorId;
    private boolean mIsDisplay;
    /**
     * Page size used only to spot the last page. It is never sent with the request.
     */
    private int countPerRequest = 20;

    public EventFragment() {
    }

    /**
     * The uid and mobile are also packed into the arguments, but onCreate reads back only the
     * monitor id, name and display flag.
     */
    public static EventFragment newInstance(String id, String name, boolean display) {
        EventFragment eventFragment = new EventFragment();
        Bundle bundle = new Bundle();
        bundle.putString("monitorId", id);
        bundle.putString("uid", Global.userInfo.getUid());
        bundle.putString("monitorName", name);
        bundle.putString("mobile", Global.userInfo.getMobile());
        bundle.putBoolean("display", display);
        eventFragment.setArguments(bundle);
        return eventFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mMonitorId = bundle.getString("monitorId");
            mMonitorName = bundle.getString("monitorName");
            mIsDisplay = bundle.getBoolean("display");
        }
    }

    public void onResume() {
        super.onResume();

        // Every MonitorEventList posted on the bus is appended here without checking its monitor
        // id. dismiss() is called on each result.
        addDisposable(RxBus.getInstance().toObservable(MonitorEventList.class)
                .observeOn(AppSchedulers.main())
                .subscribe(eventList -> {
                    dismiss();
                    ArrayList<MonitorSingleEvent> events = eventList.getEvents();
                    mAdapter.addDatas(events);

                    // a short page means there is nothing more to load
                    if (events.size() != countPerRequest) {
                        // A page of exactly 20 means more may follow, so load-more stays on. A
                        // page of 7 or 0 marks loading complete, so no further requests are made.
                        xRefreshView.setLoadComplete(true);
                    } else {
                        xRefreshView.stopLoadMore();
                    }
                }));

        // The first page is requested only when the adapter is empty, so resuming with data
        // already shown does not reload or duplicate it.
        if (mAdapter.getAdapterItemCount() <= 0) {
            loading(() -> {
                postLoadMoreCommand(0);
            });
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.monitor_fragment_event, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new MonitorEventAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        // This footer is set first, so the CustomFooterView fallback below applies only if the
        // adapter still reports no load-more view.
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getContext()));

        xRefreshView = view.findViewById(R.id.xrefreshview);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setEmptyView(R.layout.base_item_empty);
        // Pull-to-refresh is off, and onRefresh is empty, so data only grows through load-more.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.getEmptyView().setOnClickListener(v -> {
        });
        if (mAdapter.getCustomLoadMoreView() == null) {
            mAdapter.setCustomLoadMoreView(new CustomFooterView(getContext()));
        }
        xRefreshView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The offset is the number of rows already shown. After two full pages it is 40,
                // so the next request continues from there.
                postLoadMoreCommand(mAdapter.getAdapterItemCount());
            }
        });
        return view;
    }

    /**
     * The offset is passed to setCount, and countPerRequest is not included in the command.
     */
    private void postLoadMoreCommand(int offset) {
        CommandPost.post(new MonitorEventGetCommandBuilder()
                .setUid(Global.userInfo.getUid())
                .setMonitorId(mMonitorId)
                .setCount(offset)
                .build());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.base_monitor_event));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared so that no items from elsewhere remain, and operate items are added
        // only when display is true.
        menu.clear();
        if (mIsDisplay) {
            inflater.inflate(R.menu.base_menu_operate, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item, whatever its id, opens the operate route with this monitor's name and
        // id. Returning true consumes the selection.
        Bundle bundle = new Bundle();
        bundle.putString("monitorName",mMonitorName);
        bundle.putString("monitorId",mMonitorId);
        startActivity("/monitor/activity/operate",bundle, false);
        return true;
    }
}
