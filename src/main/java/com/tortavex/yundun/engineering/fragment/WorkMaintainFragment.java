/*
 * Shows one page type of maintenance orders, selected by handleState, through WorkMaintainAdapter,
 * which reads its rows from the local database. Pull-to-refresh posts a fetch command to the
 * server; the FeedbackGetResult that comes back on RxBus makes the adapter reload from the
 * database and stops the refresh header. Loading more reads further rows from the database after a
 * fixed delay. Row actions arrive through OnMaintainClickListener: accepting posts a receive
 * command whose result also comes back on RxBus, handling opens an activity whose returned result
 * updates the row, and navigation, calling and detail open other screens.
 */
package com.tortavex.yundun.engineering.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.tortavex.component.map.BDNavi;
import com.tortavex.component.map.BDNaviCallback;
import com.tortavex.component.map.LatLng;
import com.tortavex.component.util.PermissionUtil;
import com.tortavex.component.widget.CustomFooterView;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.FeedbackGetCommandBuilder;
import com.tortavex.fxapi.command.FeedbackReceiveCommandBuilder;
import com.tortavex.fxapi.model.FeedbackMessage;
import com.tortavex.fxapi.result.FeedbackGetResult;
import com.tortavex.fxapi.result.FeedbackHandleResult;
import com.tortavex.fxapi.result.FeedbackReceiveResult;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.engineering.R;
import com.tortavex.yundun.engineering.activity.MaintainHandleActivity;
import com.tortavex.yundun.engineering.activity.WorkMaintainDetailActivity;
import com.tortavex.yundun.engineering.adapter.WorkMaintainAdapter;
import com.tortavex.yundun.engineering.interfaces.OnMaintainClickListener;

public class WorkMaintainFragment extends BaseFragment implements OnMaintainClickListener {
    /**
     * Request code for the handle activity; its result is read back in onActivityResult.
     */
    private static final int HANDLE_RESULT_REQUEST_CODE = 1000;
    private static final int CALL_PHONE_ID = 0;
    private static final String CALL_PHONE = Manifest.permission.CALL_PHONE;

    private RecyclerView recyclerView;
    private WorkMaintainAdapter adapter;
    /**
     * Comes from the "stats" argument (0 when there are no arguments) and is used both by the
     * adapter and as the state filter of the refresh command.
     */
    private int handleState;

    private XRefreshView xRefreshView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment WorkMaintainFragment.
     */
    public static WorkMaintainFragment newInstance(int pageType) {
        WorkMaintainFragment fragment = new WorkMaintainFragment();
        Bundle args = new Bundle();
        args.putInt("stats", pageType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            handleState = getArguments().getInt("stats");
        }
        Logger.d("handleState：" + handleState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.engineering_fragment_maintain, container, false);
        recyclerView = view.findViewById(R.id.rv_work_maintain);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        xRefreshView = view.findViewById(R.id.srl_work_maintain);
        // Subscriptions are set up before the adapter exists; their handlers read the adapter
        // field only when an event arrives.
        initSubscription();
        adapter = new WorkMaintainAdapter(getContext(), handleState, this);
        // Fills the list from the local database first, so cached orders show before any network
        // reply.
        adapter.loadDateFromLocalDB(true);
        recyclerView.setAdapter(adapter);

        // 设置刷新完成以后，headerview固定的时间
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setEmptyView(R.layout.base_item_empty);
        xRefreshView.setAutoLoadMore(true);
        // Tapping the empty view retries loading from the database.
        xRefreshView.getEmptyView().setOnClickListener(v -> adapter.loadDateFromLocalDB(false));
        // The footer is attached only when the adapter has none, so it is never replaced.
        if (adapter.getCustomLoadMoreView() == null) {
            adapter.setCustomLoadMoreView(new CustomFooterView(getContext()));
        }
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Requests the first page (skip 0) of type 1 for this handleState with an empty
                // result filter; the reply is handled by the FeedbackGetResult subscription, not
                // here.
                CommandPost.post(new FeedbackGetCommandBuilder()
                        .setMobile(Global.userInfo.getMobile())
                        .setUid(Global.userInfo.getUid())
                        .setResult("")
                        .setState(handleState)
                        .setType(1)
                        .setSkip(0)
                        .build()
                );
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // After a 3-second delay, more rows are read from the database and the load-more
                // footer is stopped.
                new Handler().postDelayed(() -> {
                    adapter.loadDateFromLocalDB(false);
                    // 停止加载更多操作
                    xRefreshView.stopLoadMore();
                }, 3000);
            }
        });

        // Fetches from the server only when the database gave no rows.
        if (adapter.getAdapterItemCount() == 0) {
            xRefreshView.setAutoRefresh(true);
        }

        return view;
    }

    private void initSubscription() {
        initMaintainSubscription();
        // States -1 and 0 also follow accept results and incoming new messages; any other state
        // only follows list refreshes.
        if (handleState == -1) {
            initMaintainReceiveSubscription();
            initMaintainNoticeSubscription();
        } else if (handleState == 0) {
            initMaintainReceiveSubscription();
            initMaintainNoticeSubscription();
        }
    }

    /**
     * 维修提醒消息
     */
    private void initMaintainNoticeSubscription() {
        // Every FeedbackMessage posted on the bus is inserted into the list.
        addDisposable(RxBus.getInstance().toObservable(FeedbackMessage.class)
                .observeOn(AppSchedulers.main())
                .subscribe(message -> adapter.addMaintainMassage(message, true))
        );
    }

    private void initMaintainSubscription() {
        addDisposable(RxBus.getInstance().toObservable(FeedbackGetResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    if (result.ok) {
                        adapter.loadDateFromLocalDB();
                    } else {
                        showError(result.msg);
                    }
                    // Stopped on both success and failure so the refresh header never stays open.
                    xRefreshView.stopRefresh();
                }));
    }

    private void initMaintainReceiveSubscription() {
        addDisposable(RxBus.getInstance().toObservable(FeedbackReceiveResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    // Closes the loading dialog opened in onReceiveClick.
                    dismiss();
                    if (result.ok) {
                        adapter.updateMaintainMassage(result);
                    } else {
                        showError(result.msg);
                    }
                })
        );
    }

    @Override
    public void onReceiveClick(View view, int position, FeedbackMessage message) {
        // The reply arrives as a FeedbackReceiveResult, which the receive subscription uses to
        // close this dialog and update the row.
        loading("正在接单...", () ->
                CommandPost.post(new FeedbackReceiveCommandBuilder()
                        .setOrderId(message.getId())
                        .setUid(Global.userInfo.getUid())
                        .build()));
    }


    @Override
    public void onHandleClick(View view, FeedbackMessage message) {
        // Only the order id is passed; the activity is expected to return a FeedbackHandleResult
        // in its "data" extra.
        Intent intent = new Intent(getActivity(), MaintainHandleActivity.class);
        intent.putExtra("id", message.getId());
        startActivityForResult(intent, HANDLE_RESULT_REQUEST_CODE);
    }

    @Override
    public void onNavClick(View view, double latitude, double longitude) {
        // Routing needs a last known location as its start point; the row's coordinates are the
        // end. The dialog is dismissed on success, and an error is shown on failure.
        if (Global.hasLocation()) {
            loading("选择最优路线", () -> {
                LatLng startPoint = new LatLng(Global.lastLocation.getLatitude(), Global.lastLocation.getLongitude());
                LatLng endPoint = new LatLng(latitude, longitude);
                BDNavi.startNavi(getActivity(), startPoint, endPoint, new BDNaviCallback() {
                    @Override
                    public void success() {
                        dismiss();
                    }

                    @Override
                    public void fail() {
                        showError("路线计算失败");
                    }
                });
            });
        } else {
            showWarn("未获取到当前位置");
        }
    }

    @Override
    public void onPhoneClick(View view, String phone) {
        // ACTION_CALL places the call directly, so it needs the CALL_PHONE permission; the lambda
        // runs once that permission is held.
        PermissionUtil.requestPermission(getActivity(), CALL_PHONE_ID,
                CALL_PHONE, () -> {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                });
    }

    @Override
    public void onDetailClick(View view, FeedbackMessage message) {
        Intent intent = new Intent(getContext(), WorkMaintainDetailActivity.class);
        // The whole message is passed as the "msg" extra.
        intent.putExtra("msg", message);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the handle activity counts; missing data or a missing
        // result extra is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == HANDLE_RESULT_REQUEST_CODE) {
            if (data == null) {
                return;
            }

            FeedbackHandleResult result = (FeedbackHandleResult) data.getSerializableExtra("data");
            if (result != null) {
                adapter.updateMaintainMassage(result);
            }
        }
    }
}
