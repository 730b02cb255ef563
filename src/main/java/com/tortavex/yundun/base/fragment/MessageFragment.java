/*
 * Lists the latest message of each category in a RecyclerView and opens a routed screen when a row
 * is tapped. onCreate subscribes to RxBus events that update the adapter. onCreateView builds the
 * list and its adapter, and every onResume reloads the rows through loadMessages. loadMessages
 * keeps stored messages according to the current user's roles and adds placeholder rows, also
 * saved through MessageDB, for categories that have no stored message. The options menu holds a
 * scan entry.
 */
package com.tortavex.yundun.base.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.MessageDB;
import com.tortavex.fxapi.model.FeedbackMessage;
import com.tortavex.fxapi.model.Message;
import com.tortavex.fxapi.result.FeedbackReceiveResult;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.adapter.MessageAdapter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 信息显示界面
 */
@Route(path = "/base/fragment/message")
public class MessageFragment extends BaseFragment {

    private RecyclerView rvMessage;
    private MessageAdapter mAdapter;

    public MessageFragment() {
    }

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        // Subscriptions start here, before onCreateView creates mAdapter. They go through
        // addDisposable, so BaseFragment's onDestroy disposes of them.
        initSubscription();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no subscribeOn, the map step and its database read run on the thread calling
        // onResume. observeOn then delivers the list to the adapter on the main scheduler.
        Observable.just("")
                .map(unused -> loadMessages())
                .observeOn(AppSchedulers.main())
                .subscribe(messages -> {
                    mAdapter.setDatas(messages);
                });
    }

    private List<Message> loadMessages() {
        List<Message> messages = MessageDB.getLastMessages();
        List<Message> messageList = new ArrayList<>();
        // Each flag records whether a category appeared among the stored rows, even when the row
        // is not shown to this user. A set flag stops the placeholder for that category further
        // down.
        boolean eventFlag = false, alarmFlag = false, repairFlag = false, helpFlag = false, systemFlag = false;
        for (Message message : messages) {
            // Types 0, 2, 3 and 6 are kept only for patrol users, engineers, admins and customers
            // respectively. Type 4 is kept for engineers, founders, admins and customers. Types 1,
            // 5, 7 and 8 are kept for every user, and any other type is dropped.
            switch (message.getType()) {
                case 0:
                    if (Global.userInfo.isPatrol()) {
                        // The status holds a drawable resource id; not_receive marks the row when
                        // the user is not at work.
                        if (!Global.userInfo.isWorkOn()) {
                            message.setStatus(R.drawable.not_receive);
                        }
                        messageList.add(message);
                    }
                    alarmFlag = true;
                    break;
                case 1:
                    systemFlag = true;
                    messageList.add(message);
                    break;
                case 2:
                    if (Global.userInfo.isEngineer()) {
                        if (!Global.userInfo.isWorkOn()) {
                            message.setStatus(R.drawable.not_receive);
                        }
                        messageList.add(message);
                    }
                    repairFlag = true;
                    break;
                case 3:
                    if (Global.userInfo.isAdmin()) {
                        messageList.add(message);
                    }
                    break;
                case 5:
                    helpFlag = true;
                    messageList.add(message);
                    break;
                case 6:
                    if (Global.userInfo.isCustomer()) {
                        // For customers, the row is marked not_receive unless getReceiveEvent()
                        // returns exactly 1.
                        if (Global.userInfo.getReceiveEvent() != 1) {
                            message.setStatus(R.drawable.not_receive);
                        }
                        messageList.add(message);
                    }
                    eventFlag = true;
                    break;
                case 4:
                    if (Global.userInfo.isEngineer() || Global.userInfo.isFounder()
                            || Global.userInfo.isAdmin() || Global.userInfo.isCustomer())
                        messageList.add(message);
                    break;
                case 7:
                    messageList.add(message);
                    break;
                case 8:
                    messageList.add(message);
                    break;
            }
        }
        // Placeholders are added only for roles that would see that category. For example, a
        // patrol user who is off work and has no type 0 row gets a saved "报警消息" row marked
        // not_receive.
        if (!eventFlag) {
            if (Global.userInfo.isCustomer()) {
                boolean isReceiveEvent = Global.userInfo.getReceiveEvent() == 1;
                Message message = saveLastMessage("事件消息", "暂未收到事件消息。", 6);
                if (!isReceiveEvent)
                    message.setStatus(R.drawable.not_receive);
                messageList.add(message);
            }
        }
        if (!alarmFlag) {
            if (Global.userInfo.isPatrol()) {
                Message message = saveLastMessage("报警消息", "暂未收到报警消息", 0);
                if (!Global.userInfo.isWorkOn()) {
                    message.setStatus(R.drawable.not_receive);
                }
                messageList.add(message);
            }
        }
        if (!repairFlag) {
            if (Global.userInfo.isEngineer()) {
                Message message = saveLastMessage("维修消息", "暂未收到维修消息", 2);
                if (!Global.userInfo.isWorkOn()) {
                    message.setStatus(R.drawable.not_receive);
                }
                messageList.add(message);
            }
        }
        // The help and system placeholders are added for every user when missing. Types 3, 4, 7
        // and 8 never get placeholders.
        if (!helpFlag) {
            messageList.add(saveLastMessage("使用帮助", "常见手机权限设置", 5));
        }
        if (!systemFlag) {
            messageList.add(saveLastMessage("系统通知", "全新公告系统正式上线", 1));
        }
        return messageList;
    }

    /**
     * Builds a row with a zero count and stores it with a full timestamp. It then reformats the
     * same Date into the short month-day-time form that the list shows.
     */
    private Message saveLastMessage(String title, String content, int type) {
        Message message = new Message();
        Date date = new Date();
        message.setTime(DateUtil.toString(date, "yyyy-MM-dd HH:mm:ss"));
        message.setTitle(title);
        message.setContent(content);
        message.setType(type);
        message.setCount(0);
        MessageDB.saveLastMessage(message);
        //保存后改为列表显示用的时间格式
        message.setTime(DateUtil.toString(date, "M-dd HH:mm"));
        return message;
    }

    private void initSubscription() {
        // 订阅反馈
        addDisposable(RxBus.getInstance().toObservable(FeedbackMessage.class)
                .observeOn(AppSchedulers.main())
                .subscribe(feedbackMessage -> {
                    // Only feedback of type 1 triggers a refresh, while every
                    // FeedbackReceiveResult does. Both refresh type 2, the repair category.
                    if (feedbackMessage.getType() == 1) {
                        handleMessage(2);
                    }
                }));

        // 订阅维修反馈
        addDisposable(RxBus.getInstance().toObservable(FeedbackReceiveResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(feedbackReceiveResult -> {
                    handleMessage(2);
                }));
        addDisposable(RxBus.getInstance().toObservable(Message.class)
                .observeOn(AppSchedulers.main())
                .subscribe(message -> {
                    // Each Message posted on the bus is handed to the adapter as it arrives.
                    mAdapter.notifyData(message);
                }));
    }

    private void initData() {
        mAdapter.refreshAll();
    }

    private void handleMessage(int type) {
        mAdapter.changeMessage(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.base_widget_recycler_view, container, false);
        rvMessage = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvMessage.setLayoutManager(mLayoutManager);
        rvMessage.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the host activity as its Context and a callback that passes the tapped
        // row's model to onItemClick.
        mAdapter = new MessageAdapter(mActivity, (view1, position, model) -> {
            onItemClick(model);
        });
        rvMessage.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the host activity's title through BaseFragment.setTitle.
        setTitle(getResources().getString(R.string.base_bottom_navigation_item_message));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * item列表的点击事件
     */
    public void onItemClick(final Message model) {
        // Each message type opens its own route. Type 3 has no case, so tapping an admin row does
        // nothing, and type 100 opens a test route.
        switch (model.getType()) {
            case 0:
                startActivity("/alarm/activity/message");
                break;
            case 1:
                // When the row has unread messages, MessageDB.readMessage runs on the io scheduler
                // before the route opens on the main scheduler. A count of zero skips the database
                // call.
                Observable.just(model.getContent())
                        .doOnNext(s -> {
                            if (model.getCount() > 0)
                                MessageDB.readMessage(1);
                        })
                        .subscribeOn(AppSchedulers.io())
                        .observeOn(AppSchedulers.main())
                        .subscribe(s -> {
                            startActivity("/base/activity/system/message");
                        });
                break;
            case 2:
                startActivity("/engineering/activity/maintain");
                break;
            case 4:
                Observable.just(model.getContent())
                        .doOnNext(s -> {
                            if (model.getCount() > 0)
                                MessageDB.readMessage(4);
                        })
                        .subscribeOn(AppSchedulers.io())
                        .observeOn(AppSchedulers.main())
                        .subscribe(s -> {
                            startActivity("/base/activity/network");
                        });
                break;
            case 5:
                startActivity("/help/activity/HelpMessageActivity");
                break;
            case 6:
                startActivity("/monitor/activity/RealEventActivity");
                break;
            case 7:
                startActivity("/my/activity/ActiveActivity");
                break;
            case 8:
                startActivity("/business/activity/InsuranceShareActivity");
                break;
            case 100:
                startActivity("/base/activity/test");
                break;
        }
    }

    //初始化扫描菜单
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items that were already in the menu, so only the scan entry is
        // left.
        menu.clear();
        inflater.inflate(R.menu.scan, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens the scan route with the title extra "扫一扫". Returning true marks
        // the selection as handled.
        startActivityWithString("/engineering/activity/ScanActivity",
                "title",
                "扫一扫",
                false);
        return true;
    }
}
