/*
 * Shows a paged list of alarm records with a right-side filter drawer for date range, status,
 * image presence, monitor and staff. Filter choices are first written to the mTemp fields and
 * copied into the committed query fields only when submit is pressed; searchInfo then posts a
 * fresh query from offset 0. Scrolling to the end posts the next page of 20. Replies arrive
 * through the RxBus as AlarmRecordResult, are filled in from MonitorDB and appended to the
 * adapter. A fresh search clears the list first.
 */
package com.tortavex.yundun.admin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.tortavex.component.widget.CustomFooterView;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxView;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.AlarmRecordGetCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.AlarmRecordResult;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.yundun.admin.R;
import com.tortavex.yundun.admin.adapter.AlarmAndPatrolRecordAdapter;
import com.tortavex.yundun.admin.adapter.AlarmDateAdapter;
import com.tortavex.yundun.admin.adapter.AlarmPictureAdapter;
import com.tortavex.yundun.admin.adapter.AlarmStatusAdapter;
import com.tortavex.yundun.admin.adapter.MonitorAdapter;
import com.tortavex.yundun.admin.adapter.StaffAdapter;
import com.tortavex.yundun.admin.viewmodel.AlarmAndPatrolViewModel;
import com.tortavex.yundun.base.activity.BaseActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registered with ARouter under this path, so other modules open it by route string.
 */
@Route(path = "/admin/activity/AlarmRecord")
public class AlarmRecordNewActivity extends BaseActivity {

    //告警记录列表
    private LinearRecyclerView rvPatrol;
    private AlarmAndPatrolRecordAdapter adapter;
    private XRefreshView xRefreshView;
    private DrawerLayout dlPatrol;
    private TextView tvStatus;
    private TextView tvPicture;
    private LinearRecyclerView rvStatus;
    private RecyclerView rvPicture;
    private TextView tvMonitor;
    private ImageView ivMonitor;
    private ImageView ivStaff;
    private EditText etMonitor;
    private RecyclerView rvMonitor;
    private TextView tvStaff;
    private EditText etStaff;
    private RecyclerView rvStaff;
    private Button btnSubmit;
    private Button btnCancel;
    /**
     * Committed filter values read by searchInfo; they start empty, and the drawer's "全部" choices
     * also write empty strings back into them.
     */
    private String monitor = "";
    private String mobile = "";
    private String begin = "";
    private String end = "";
    /**
     * "0" matches the "全部" picture choice and "1" matches "有图".
     */
    private String hasImage = "0";
    /**
     * Committed status code; the status list maps positions 0 to 3 onto -1, 2, 3 and 4, while the
     * value stays 0 until a filter is first submitted.
     */
    private int status;
    /**
     * Mode of the last request; the RxBus pipeline reads it to decide whether to clear the list
     * and whether to stop the footer animation.
     */
    private Boolean mIsLoadMore = true;


    /**
     * The time part of each pattern is fixed text, so one formatted day spans 00:00:00 to
     * 23:59:59.
     */
    private final String BeginDateFormat = "yyyy-MM-dd 00:00:00";
    private final String EndDateFormat = "yyyy-MM-dd 23:59:59";
    private static final String SPACE = " ";
    private static final String TIME_SPLIT = "-";
    private TextView tvDate;
    private RecyclerView rvDate;
    private EditText etBeginDate;
    private EditText etEndDate;
    private LinearLayout linearDate;
    private AlarmDateAdapter mAlarmDateAdapter;
    private AlarmPictureAdapter mPictureAdapter;
    private MonitorAdapter mMonitorAdapter;
    private StaffAdapter mStaffAdapter;
    /**
     * Drawer working copies, reloaded from the committed values each time the filter menu opens
     * and copied back only on submit, so cancelling discards them.
     */
    private String mTempBeginDate;
    private String mTempEndDate;
    private String mTempImage;
    private String mTempMobile;

    /**
     * Record offset for paging, moved in steps of 20 to match the page size tested in initData.
     */
    private int mCount = 0;
    private String mTempMonitorId;

    @Override
    protected int bindLayout() {
        return R.layout.admin_activity_alarm_record;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_menu_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reloads the working copies from the committed filter before opening the drawer, so choices
     * left from a cancelled visit do not survive. Returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            mTempBeginDate = begin;
            mTempEndDate = end;
            mTempMobile = mobile;
            mTempMonitorId = monitor;
            mTempImage = hasImage;
            mTempStatus = status;
            dlPatrol.openDrawer(Gravity.END);
        }
        return true;
    }

    /**
     * Subscribes to every AlarmRecordResult posted on the RxBus, which is how answers to the
     * commands from searchInfo come back.
     */
    @Override
    protected void initData(Intent intent) {
        //转为新的数据结构
        addDisposable(
                RxBus.getInstance().toObservable(AlarmRecordResult.class)
                        .doOnNext(alarmRecordInfo -> {
                            // On a fresh search the list is emptied before the empty-page check
                            // below, so a search with no hits still removes the old rows.
                            if (!mIsLoadMore) {
                                clearRecord();
                            }
                        })
                        .subscribeOn(AppSchedulers.main())
                        .filter(alarmRecordResult -> {
                            // Closes the loading dialog that a fresh search opened.
                            dismiss();
                            // Fewer than 20 rows marks the last page; for example, offset 40
                            // returning 7 rows turns off further load-more.
                            if (alarmRecordResult.data == null || alarmRecordResult.data.size() < 20) {
                                xRefreshView.setLoadComplete(true);
                            }
                            if (mIsLoadMore) {
                                xRefreshView.stopLoadMore(true);
                            }
                            // Only a non-empty page goes on to be split into single records.
                            return alarmRecordResult.data != null && alarmRecordResult.data.size() > 0;
                        })
                        .flatMap(alarmRecordResult -> Observable.fromIterable(alarmRecordResult.data))
                        .filter(dataBean -> !TextUtils.isEmpty(dataBean.mid))
                        .doOnNext(data -> {
                            Logger.d("monitor-id " + data.mid + "  id " + data.id);
                            // Fills display fields from the local monitor table; an unknown id
                            // leaves monitorName empty, and the next filter drops the record.
                            MonitorInfo monitorInfo = MonitorDB.getMonitorById(data.mid);
                            if (monitorInfo != null) {
                                data.monitorName = monitorInfo.monitorName;
                                data.address = monitorInfo.address;
                            }
                        })
                        .filter(data -> !TextUtils.isEmpty(data.monitorName))
                        .map(dataBean -> new AlarmAndPatrolViewModel(dataBean))
                        .subscribeOn(AppSchedulers.io())
                        .observeOn(AppSchedulers.main())
                        .subscribe(this::addRecord)
        );
    }

    private void clearRecord() {
        adapter.clearRecord();
    }


    private void addRecord(AlarmAndPatrolViewModel viewModel) {
        adapter.addRecord(viewModel);
    }

    /**
     * Builds the list, paging footer, filter drawer sections and buttons, then runs the first
     * search; searchInfo uses xRefreshView, so that call stays last.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getString(R.string.base_work_alarm_record));
        rvPatrol = findViewById(R.id.rvRecord);
        adapter = new AlarmAndPatrolRecordAdapter(AlarmRecordNewActivity.this,
                (view, position, viewModel) -> {
                    // Tapping a row opens the detail screen by route, passing the row's view model
                    // as a Serializable extra under the key "data".
                    startActivityWithSerializable(
                            "/admin/activity/AlarmDetail",
                            "data",
                            viewModel,
                            false
                    );
                });
        rvPatrol.setItemAnimator(new DefaultItemAnimator());
        rvPatrol.setAdapter(adapter);
        adapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
        // Falls back to CustomFooterView when the adapter did not keep the XRefreshViewFooter.
        if (adapter.getCustomLoadMoreView() == null) {
            adapter.setCustomLoadMoreView(new CustomFooterView(this));
        }
        xRefreshView = findViewById(R.id.xrvRecord);
        xRefreshView .enableReleaseToLoadMore(true);
        xRefreshView .setPinnedTime(1000);
        xRefreshView .setPullLoadEnable(true);
        xRefreshView .setMoveForHorizontal(true);
        // Pull-down refresh is off, so onRefresh stays empty; new queries come only from the
        // filter submit or from load-more.
        xRefreshView .setPullRefreshEnable(false);
        xRefreshView.setHideFooterWhenComplete(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Requests the next page at offset mCount + 20 with the committed filter.
                searchInfo(true);
            }
        });


        initDateView();
        initStatusView();
        initPictureView();
        initMonitorView();
        initStaffView();
        initFilterButton();

        dlPatrol = findViewById(R.id.dlPatrol);
        // Locked closed so it cannot be swiped open; it opens only from the filter menu, which
        // also seeds the working copies.
        dlPatrol.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        dlPatrol.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

                // The list for an empty name is cut to at most 10 entries: 25 monitors show the
                // first 10, while 4 show all 4.
                List<MonitorInfo> monitorInfoList =
                        MonitorDB.getMonitorsByMonitorName("");
                int size = monitorInfoList.size();
                List<MonitorInfo> monitorInfos =
                        monitorInfoList.subList(0, size > 10 ? 10 : size);

                // A leading "全部" entry with an empty id lets the user clear the monitor criterion.
                MonitorInfo monitorInfo = new MonitorInfo();
                monitorInfo.monitorName = "全部";
                monitorInfo.id = "";
                monitorInfos.add(0, monitorInfo);
                mMonitorAdapter.setMonitorInfoList(monitorInfos);

                // The staff list gets the same leading "全部" entry, with an empty mobile.
                List<ContactInfo> contactInfoList = ContactsDB.get5Outer("");
                contactInfoList = attachAllContactInfo(contactInfoList);
                mStaffAdapter.setContactInfoList(contactInfoList);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });


        searchInfo(false);

    }

    private void initDateView() {
        tvDate = findViewById(R.id.tvDate);
        tvDate.setText("全部");
        rvDate = findViewById(R.id.rvDate);
        rvDate.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        etBeginDate = findViewById(R.id.etBeginDate);
        etEndDate = findViewById(R.id.etEndDate);

        List<String> dates = new ArrayList<>();
        dates.add("全部");
        dates.add("今天");
        dates.add("昨天");
        dates.add("前天");
        dates.add("自定义");
        // Options by position: 0 clears both bounds, 1 to 3 cover today, yesterday and the day
        // before as whole days, and 4 reveals the custom fields whose pickers set the bounds.
        mAlarmDateAdapter = new AlarmDateAdapter(this, dates, (view, position, data) -> {
            tvDate.setText(data);
            // Any preset hides the custom date inputs; only position 4 shows them.
            if (position != 4) {
                linearDate.setVisibility(View.GONE);
            }
            switch (position) {
                case 0:
                    mTempEndDate = "";
                    mTempBeginDate = "";
                    break;
                case 1:
                    mTempBeginDate = DateUtil.toString(new Date(), BeginDateFormat);
                    mTempEndDate = DateUtil.toString(new Date(), EndDateFormat);
                    break;
                case 2:
                    // The same shifted day is formatted with both patterns, giving a 00:00:00 to
                    // 23:59:59 range for that one day.
                    mTempBeginDate = DateUtil.toString(DateUtil.addDay(-1), BeginDateFormat);
                    mTempEndDate = DateUtil.toString(DateUtil.addDay(-1), EndDateFormat);
                    break;
                case 3:
                    mTempBeginDate = DateUtil.toString(DateUtil.addDay(-2), BeginDateFormat);
                    mTempEndDate = DateUtil.toString(DateUtil.addDay(-2), EndDateFormat);
                    break;
                case 4:
                    linearDate.setVisibility(View.VISIBLE);
                    break;
            }

        });
        rvDate.setAdapter(mAlarmDateAdapter);
        // Looked up after the adapter is set; the listener reads it only when an option is tapped,
        // by which time it is assigned.
        linearDate = findViewById(R.id.linearDate);
    }

    private void initPictureView() {
        tvPicture = findViewById(R.id.tvPicture);
        tvPicture.setText("全部");
        rvPicture = findViewById(R.id.rvPicture);
        rvPicture.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        List<String> pictures = new ArrayList<>();
        pictures.add("全部");
        pictures.add("有图");
        // Position 0 stores "0" and position 1 stores "1"; the value reaches setImage only after
        // submit.
        mPictureAdapter = new AlarmPictureAdapter(this, pictures, (view, position, data) -> {
            tvPicture.setText(data);
            switch (position) {
                case 0:
                    mTempImage = "0";
                    break;
                case 1:
                    mTempImage = "1";
                    break;
            }
        });
        rvPicture.setAdapter(mPictureAdapter);
    }

    private void initStatusView() {
        tvStatus = findViewById(R.id.tvStatus);
        rvStatus = findViewById(R.id.rvStatus);
        mStatusAdapter = new AlarmStatusAdapter(this, (view, position, data) -> {
            // Maps list position to the status code sent in the command: 0 gives -1, 1 gives 2, 2
            // gives 3, and 3 gives 4.
            switch (position) {
                case 3:
                    mTempStatus = 4;
                    break;
                case 2:
                    mTempStatus = 3;
                    break;
                case 1:
                    mTempStatus = 2;
                    break;
                case 0:
                    mTempStatus = -1;
                    break;
            }
            tvStatus.setText(data);
        });
        rvStatus.setAdapter(mStatusAdapter);
    }


    private void initMonitorView() {
        tvMonitor = findViewById(R.id.tvMonitor);
        ivMonitor = findViewById(R.id.ivMonitor);
        etMonitor = findViewById(R.id.etMonitor);
        rvMonitor = findViewById(R.id.rvMonitor);

        mMonitorAdapter = new MonitorAdapter(this);
        rvMonitor.setAdapter(mMonitorAdapter);
        mMonitorAdapter.setOnItemClickListener((view, position, data) -> {
                    // Picking the "全部" entry stores its empty id, which clears the monitor
                    // criterion on submit.
                    mTempMonitorId = data.id;
                    tvMonitor.setText(data.monitorName);
                }
        );
        // debounce waits until the text has been still for 100 ms and passes the latest text
        // before querying the monitor DB.
        RxView.textChange(etMonitor)
                .debounce(100L, TimeUnit.MILLISECONDS)
                .map(charSequence -> charSequence == null ? "" : charSequence.toString())
                .map(text -> MonitorDB.getMonitorsByMonitorName(text))
                .observeOn(AppSchedulers.main())
                .subscribe(monitorInfoList -> {
                            // Search results replace the list directly, without the "全部" entry or
                            // the 10-item cap applied when the drawer opens.
                            mMonitorAdapter.setMonitorInfoList(monitorInfoList);
                        }
                );
    }

    private void initStaffView() {
        tvStaff = findViewById(R.id.tvStaff);
        ivStaff = findViewById(R.id.ivStaff);
        etStaff = findViewById(R.id.etStaff);
        rvStaff = findViewById(R.id.rvStaff);

        mStaffAdapter = new StaffAdapter(this);
        rvStaff.setAdapter(mStaffAdapter);
        mStaffAdapter.setOnItemClickListener((view, position, data) -> {
            // Stores the contact's mobile as the staff criterion; the "全部" entry stores an empty
            // string.
            mTempMobile = data.getMobile();
            tvStaff.setText(data.getName());
        });
        RxView.textChange(etStaff)
                .debounce(100L, TimeUnit.MILLISECONDS)
                .map(charSequence -> charSequence == null ? "" : charSequence.toString())
                .map(text -> !TextUtils.isEmpty(text) ? ContactsDB.get5Outer(text) : attachAllContactInfo(ContactsDB.get5Outer(text)))
                .observeOn(AppSchedulers.main())
                .subscribe(contactInfoList -> {
                            // Typed text shows the raw matches; cleared text shows the list with
                            // "全部" prepended, as when the drawer opens.
                            mStaffAdapter.setContactInfoList(contactInfoList);
                        }
                );
    }

    /**
     * Inserts a "全部" contact with an empty mobile at index 0 of the given list itself and returns
     * that same list, so the list must accept adds.
     */
    private List<ContactInfo> attachAllContactInfo(List<ContactInfo> contactInfoList) {
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setName("全部");
        contactInfo.setMobile("");
        contactInfoList.add(0, contactInfo);
        return contactInfoList;
    }


    private void initFilterButton() {
        btnSubmit = findViewById(R.id.btnFilterSubmit);
        // Commits all working copies at once and restarts from the first page.
        btnSubmit.setOnClickListener(view -> {
            begin = mTempBeginDate;
            end = mTempEndDate;
            hasImage = mTempImage;
            mobile = mTempMobile;
            monitor = mTempMonitorId;
            status = mTempStatus;
            dlPatrol.closeDrawer(Gravity.END);
            searchInfo(false);
        });
        btnCancel = findViewById(R.id.btnCancel);
        // Closes without committing; the working copies are overwritten the next time the filter
        // menu opens.
        btnCancel.setOnClickListener(view -> {
            dlPatrol.closeDrawer(Gravity.END);
        });
    }


    /**
     * Builds and posts the alarm query; the rows come back later through the RxBus subscription in
     * initData, not from this call. Load-more adds 20 to the offset and any other call resets it
     * to 0, so two load-mores after a search request offsets 20 and then 40.
     */
    private void searchInfo(boolean isLoadMore) {
        if (isLoadMore) {
            mCount += 20;
        } else {
            mCount = 0;
        }
        // Stored for the RxBus pipeline, which must know whether to clear the list when the reply
        // arrives.
        mIsLoadMore = isLoadMore;

        Logger.d("[monitor]" + monitor + ", [mobile]" + mobile + ",[begin]" + begin
                + ",[end]" + end + ",[image]" + hasImage + ",[count]" + mCount);

        Command command = new AlarmRecordGetCommandBuilder()
                .setUid(Global.userInfo.getUid())
                .setMonitorId(monitor)
                .setBegin(begin)
                .setEnd(end)
                .setMobile(mobile)
                .setCount(mCount)
                .setStatus(status)
                .setImage(hasImage)
                .build();
        // A fresh search turns load-more back on and posts behind a loading dialog that the reply
        // dismisses; paging posts without a dialog.
        if (!isLoadMore) {
            xRefreshView.setLoadComplete(false);
            loading("加载中...", () -> CommandPost.post(command));
        } else {
            CommandPost.post(command);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open dialog first, then an open drawer, and only then leaves the screen
        // with a slide-out animation.
        if (isDialogShowing()) {
            dismiss();
        } else {
            if (dlPatrol.isDrawerOpen(Gravity.END)) {
                dlPatrol.closeDrawer(Gravity.END);
            } else {
                finish();
                overridePendingTransition(R.anim.base_slide_in_from_left, R.anim.base_slide_out_to_right);
            }
        }
    }

    /**
     * Starts true, so the first toggle hides the monitor list and search box and flips the arrow
     * up.
     */
    private boolean isShowingMonitor = true;

    public void showOrHideMonitor(View view) {
        isShowingMonitor = !isShowingMonitor;
        if (isShowingMonitor) {
            ivMonitor.setImageResource(R.drawable.arrow_down);
            rvMonitor.setVisibility(View.VISIBLE);
            etMonitor.setVisibility(View.VISIBLE);
        } else {
            ivMonitor.setImageResource(R.drawable.arrow_up);
            rvMonitor.setVisibility(View.GONE);
            etMonitor.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle state for the staff section, also starting visible.
     */
    private boolean isShowingStaff = true;

    public void showOrHideStaff(View view) {
        isShowingStaff = !isShowingStaff;
        if (isShowingStaff) {
            ivStaff.setImageResource(R.drawable.arrow_down);
            rvStaff.setVisibility(View.VISIBLE);
            etStaff.setVisibility(View.VISIBLE);
        } else {
            ivStaff.setImageResource(R.drawable.arrow_up);
            rvStaff.setVisibility(View.GONE);
            etStaff.setVisibility(View.GONE);
        }
    }

    /**
     * Working status code, copied from and back to status like the other working copies.
     */
    private AlarmStatusAdapter mStatusAdapter;
    private int mTempStatus;

    /**
     * 选择开始的日期
     */
    public void showBeginDatePickerDialog(View view) {
        Logger.d("选择开始日期");
        // Opens at the date already typed, or today when the field is empty; the text is split on
        // "-" into year, month and day, and a month part of 3 becomes picker index 2.
        String beginDate = TextUtils.isEmpty(etBeginDate.getText().toString())
                ? DateUtil.toString(new Date(), "yyyy-MM-dd") : etBeginDate.getText().toString();
        String[] timeSplit = beginDate.split("-");
        int year = Integer.valueOf(timeSplit[0]);
        int month = Integer.valueOf(timeSplit[1]) - 1;
        int day = Integer.valueOf(timeSplit[2]);
        DatePickerDialog datePickerDialog = new DatePickerDialog(AlarmRecordNewActivity.this,
                (datePicker, y, m, d) -> {
                    // Picker months are zero-based, so 1 is added back; parts are not zero-padded,
                    // so month index 2 and day 5 end in "-3-5".
                    String date = y + TIME_SPLIT + (m + 1) + TIME_SPLIT + d;
                    // The filter bound gets the start-of-day time, while the text field keeps only
                    // the date.
                    mTempBeginDate = date + SPACE + DAY_BEGIN_TIME;
                    etBeginDate.setText(date);
                }, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMinDate(DateUtil.toUnix("1970-1-1", "yyyy-MM-dd"));
        String endDate = etEndDate.getText().toString();
        // The begin date may not be later than the chosen end date, or later than today when no
        // end date is set.
        if (TextUtils.isEmpty(endDate)) {
            datePicker.setMaxDate(DateUtil.toUnix(new Date()));
        } else {
            datePicker.setMaxDate(DateUtil.toUnix(endDate, "yyyy-MM-dd"));
        }

        datePickerDialog.show();
    }


    private static final String DAY_BEGIN_TIME = "00:00:00";
    private static final String DAY_END_TIME = "23:59:59";


    /**
     * 选择结束的日期
     */
    public void showEndDatePickerDialog(View view) {
        // Parses the typed or current date the same way as the begin picker.
        String endDate = TextUtils.isEmpty(etEndDate.getText().toString())
                ? DateUtil.toString(new Date(), "yyyy-MM-dd") : etEndDate.getText().toString();
        String[] timeSplit = endDate.split("-");
        int year = Integer.valueOf(timeSplit[0]);
        int month = Integer.valueOf(timeSplit[1]) - 1;
        int day = Integer.valueOf(timeSplit[2]);
        DatePickerDialog datePickerDialog = new DatePickerDialog(AlarmRecordNewActivity.this,
                (datePicker, y, m, d) -> {
                    String date = y + TIME_SPLIT + (m + 1) + TIME_SPLIT + d;
                    // The end bound gets 23:59:59 so the whole chosen day is included.
                    mTempEndDate = date + SPACE + DAY_END_TIME;
                    etEndDate.setText(date);
                }, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        String beginDate = etBeginDate.getText().toString();
        // The earliest allowed end is the chosen begin date, so the range cannot be reversed; the
        // latest is today.
        if (TextUtils.isEmpty(beginDate)) {
            datePicker.setMinDate(DateUtil.toUnix("1970-1-1", "yyyy-MM-dd"));
        } else {
            datePicker.setMinDate(DateUtil.toUnix(beginDate, "yyyy-MM-dd"));
        }
        datePicker.setMaxDate(DateUtil.toUnix(new Date()));

        datePickerDialog.show();
    }

}
