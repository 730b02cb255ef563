/*
 * Shows a paged list of patrol records with a right-side filter drawer that narrows them by date,
 * pending push, pictures, monitor and staff. Choices in the drawer only edit draft fields, and
 * submit copies them into the applied filters before searchInfo sends a PatrolRecordCommand.
 * Results come back asynchronously on the RxBus, where each batch either replaces or extends the
 * list depending on mIsLoadMore. Reaching the list bottom requests the next 20-row offset with the
 * same filters. Tapping a row opens the detail screen with a flag computed from the record's time
 * and pictures.
 */
package com.tortavex.yundun.admin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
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
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxView;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.PatrolRecordCommand;
import com.tortavex.fxapi.command.PatrolRecordCommandBuilder;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.PatrolUpdate;
import com.tortavex.fxapi.result.PatrolRecordResult;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.admin.R;
import com.tortavex.yundun.admin.adapter.AlarmAndPatrolRecordAdapter;
import com.tortavex.yundun.admin.adapter.AlarmDateAdapter;
import com.tortavex.yundun.admin.adapter.AlarmPictureAdapter;
import com.tortavex.yundun.admin.adapter.AlarmPushAdapter;
import com.tortavex.yundun.admin.adapter.MonitorAdapter;
import com.tortavex.yundun.admin.adapter.StaffAdapter;
import com.tortavex.yundun.admin.viewmodel.AlarmAndPatrolViewModel;
import com.tortavex.yundun.base.activity.BaseActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registered under this route path so other screens can open it by that string, the same way
 * onItemClick opens the detail screen.
 */
@Route(path = "/admin/activity/PatrolRecordActivity")
public class PatrolRecordActivity extends BaseActivity implements DrawerLayout.DrawerListener, OnItemClickListener<AlarmAndPatrolViewModel> {
    /**
     * Values sent as the image filter type: ALL_IMAGE is the default, and HAS_IMAGE is set by the
     * "有图" choice or forced by the pending-push choice.
     */
    private final static String ALL_IMAGE = "0";
    private final static String HAS_IMAGE = "1";
    private AlarmAndPatrolRecordAdapter adapter;
    private DrawerLayout dlPatrol;
    //筛选条件
    private String monitor = "";
    private String mobile = "";
    private String begin = "";
    private String end = "";
    private String hasImage = ALL_IMAGE;

    private Button btnSubmit;
    private Button btnCancel;

    private AlarmDateAdapter mAlarmDateAdapter;
    private AlarmPushAdapter mPushAdapter;
    private AlarmPictureAdapter mPictureAdapter;
    private MonitorAdapter mMonitorAdapter;
    private StaffAdapter mStaffAdapter;

    private TextView tvDate;
    private TextView tvMonitor;
    private TextView tvPush;
    private TextView tvPicture;
    private TextView tvStaff;

    private RecyclerView rvDate;
    private LinearRecyclerView rvMonitor;
    private RecyclerView rvPicture;
    private RecyclerView rvPush;
    private LinearRecyclerView rvStaff;

    private EditText etBeginDate;
    private EditText etEndDate;
    private EditText etMonitor;
    private EditText etStaff;

    private ImageView ivMonitor;
    private ImageView ivStaff;

    private LinearLayout linearDate;

    private LinearRecyclerView rvPatrol;
    private XRefreshView xRefreshView;
    /**
     * True while the request in flight is a next page. searchInfo sets it before each send, and
     * the result pipeline reads it to choose between clearing the list and appending to it.
     */
    private Boolean mIsLoadMore = true;

    /**
     * Patterns whose time part is fixed text, so formatting any day yields that day's start, its
     * end, or its 10:00 boundary.
     */
    private final String BeginDateFormat = "yyyy-MM-dd 00:00:00";
    private final String EndDateFormat = "yyyy-MM-dd 23:59:59";
    private final String TenDateFormat = "yyyy-MM-dd 10:00:00";

    /**
     * Row offset of the page being requested: 0 for a new search, and 20 more for each load-more,
     * matching the 20-row page size the result handler assumes.
     */
    private int mCount = 0;

    /**
     * Expanded states of the drawer's monitor and staff sections; the constructor starts staff
     * expanded and monitor collapsed.
     */
    private boolean isShowingMonitor;
    private boolean isShowingStaff;


    /**
     * Draft filter values edited inside the drawer. They become the applied filters only when
     * submit is pressed, so cancel or back leaves the current search unchanged.
     */
    private String mTempBeginDate;
    private String mTempEndDate;
    private String mTempMobile;
    private String mTempMonitorId;
    private String mTempImage;

    public PatrolRecordActivity() {

        this.isShowingMonitor = false;
        this.isShowingStaff = true;

    }

    @Override
    protected int bindLayout() {
        return R.layout.admin_activity_patrol_record_new;
    }

    /**
     * 右上角选项
     *
     * @param menu 右上角选项的菜单
     * @return 父类的返回值
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_menu_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 右上角选项点击事件
     *
     * @param item 选中的选项
     * @return 始终为 true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.filter) {
            // Drafts are refreshed from the applied filters on every opening, so edits abandoned
            // last time do not leak into the next submit.
            mTempBeginDate = begin;
            mTempEndDate = end;
            mTempMobile = mobile;
            mTempMonitorId = monitor;
            mTempImage = hasImage;
            dlPatrol.openDrawer(Gravity.END);
        }
        return true;
    }

    /**
     * 订阅巡更记录结果和图片更新
     */
    @Override
    protected void initData(Intent savedInstanceState) {
        // Results for every request arrive here. Each batch is cleared or appended, then its rows
        // are enriched with local monitor and contact names and added to the adapter one by one on
        // the main thread.
        addDisposable(RxBus.getInstance().toObservable(PatrolRecordResult.class)
                .doOnNext(model -> {
                    // Clearing happens before the empty check below, so a new search with no
                    // matches still empties the old list.
                    if (!mIsLoadMore) {
                        clearRecord();
                    }
                })
                .subscribeOn(AppSchedulers.main())
                .filter(result -> {
                    // dismiss closes the loading dialog that searchInfo shows for a first page.
                    // Fewer than 20 rows, or none, means there is no further page, so paging ends:
                    // 13 rows end it, while exactly 20 keep load-more available.
                    dismiss();
                    if (result.data == null || result.data.size() < 20) {
                        xRefreshView.setLoadComplete(true);
                    }
                    // A load-more request ends its footer animation here, whether or not any rows
                    // came back.
                    if (mIsLoadMore) {
                        xRefreshView.stopLoadMore(true);
                    }
                    return result.data != null && result.data.size() > 0;//如果集合为空，不显示数据
                })
                .flatMap(patrolRecordResult -> Observable.fromIterable(patrolRecordResult.data))
                .filter(info -> !TextUtils.isEmpty(info.mid))
                .doOnNext(info -> {
                    // Records without a monitor id are dropped before this lookup. The next filter
                    // then drops any record that still has no name, so records for monitors
                    // missing from the local table are not listed.
                    MonitorInfo monitorInfo = MonitorDB.getMonitorById(info.mid);
                    if (monitorInfo != null) {
                        info.monitorName = monitorInfo.monitorName;
                    }
                })
                .filter(info -> !TextUtils.isEmpty(info.monitorName))
                .doOnNext(info -> {
                    // The handler shown is the local contact name for the record's mobile; without
                    // a match, the record keeps its own handler value.
                    ContactInfo contactInfo = ContactsDB.getContactsInfoByMobile(info.mobile);
                    if (contactInfo != null) {
                        info.handler = contactInfo.getName();
                    }
                })
                .map(patrolInfo -> new AlarmAndPatrolViewModel(patrolInfo))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::addRecord)
        );
        //广播图片更新监听
        addDisposable(RxBus.getInstance().toObservable(PatrolUpdate.class)
                .subscribe(this::updatePic));
    }

    //接收广播,更新页面数据
    private void updatePic(PatrolUpdate patrolUpdate) {
        adapter.updatePic(patrolUpdate);
    }

    private void clearRecord() {
        adapter.clearRecord();
    }

    private void addRecord(AlarmAndPatrolViewModel model) {
        adapter.addRecord(model);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("巡更记录");

        //巡更记录列表
        rvPatrol = findViewById(R.id.rvRecord);

        // The activity serves as both context and item click listener, so tapping a row lands in
        // onItemClick.
        adapter = new AlarmAndPatrolRecordAdapter(this,this);
        rvPatrol.setAdapter(adapter);

        adapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
        adapter.setCustomLoadMoreView(new CustomFooterView(this));

        xRefreshView = findViewById(R.id.xrvRecord);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.setPinnedTime(1000);
        // Pull-to-refresh is disabled and load-more is enabled, so onRefresh stays empty and only
        // reaching the bottom triggers the next page through searchInfo(true).
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setHideFooterWhenComplete(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                searchInfo(true);
            }
        });

        initDateView();
        initPushView();
        initPictureView();
        initFilterButton();
        initMonitorView();
        initStaffView();

        dlPatrol = findViewById(R.id.dlPatrol);
        // Locked closed means the user cannot swipe the drawer open. It opens only through the
        // filter menu item, which first copies the applied filters into the drafts.
        dlPatrol.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        dlPatrol.addDrawerListener(this);
        // First load, sent with the empty default filters.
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

        // Each choice only changes the draft range. For "昨天", yesterday is formatted with the two
        // patterns, giving 00:00:00 through 23:59:59 of that day; "全部" restores the empty values
        // the search starts with.
        mAlarmDateAdapter = new AlarmDateAdapter(this, dates, (view, position, item) -> {
            tvDate.setText(item);
            // linearDate is assigned after this adapter is built; that works because the callback
            // only runs on a later tap.
            if (position != 4) {
                linearDate.setVisibility(View.GONE);
            }
            switch (position) {
                case 0:
                    mTempBeginDate = "";
                    mTempEndDate = "";
                    break;
                case 1:
                    mTempBeginDate = DateUtil.toString(new Date(), BeginDateFormat);
                    mTempEndDate = DateUtil.toString(new Date(), EndDateFormat);
                    break;
                case 2:
                    mTempBeginDate = DateUtil.toString(DateUtil.addDay(-1), BeginDateFormat);
                    mTempEndDate = DateUtil.toString(DateUtil.addDay(-1), EndDateFormat);
                    break;
                case 3:
                    mTempBeginDate = DateUtil.toString(DateUtil.addDay(-2), BeginDateFormat);
                    mTempEndDate = DateUtil.toString(DateUtil.addDay(-2), EndDateFormat);
                    break;
                // "自定义" only reveals the begin and end fields. The draft range is then set by the
                // two date pickers, and until one is used, any earlier draft range stays.
                case 4:
                    linearDate.setVisibility(View.VISIBLE);
                    break;
            }
        });
        rvDate.setAdapter(mAlarmDateAdapter);

        linearDate = findViewById(R.id.linearDate);
    }

    private void initPushView() {
        tvPush = findViewById(R.id.tvPush);
        tvPush.setText("全部");
        rvPush = findViewById(R.id.rvPush);
        rvPush.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        List<String> push = new ArrayList<>();
        push.add("全部");
        push.add("待推送");

        // The pending-push choice sets a window starting at the latest 10:00, forces the image
        // filter to HAS_IMAGE, hides the custom date row, and locks the date and picture adapters.
        // Choosing "全部" clears the draft dates, resets the image type and unlocks both adapters.
        mPushAdapter = new AlarmPushAdapter(this, push, (view, position, item) -> {
            tvPush.setText(item);
            switch (position) {
                case 0:
                    mTempBeginDate = "";
                    mTempEndDate = "";
                    mTempImage = ALL_IMAGE;
                    mAlarmDateAdapter.unlock();
                    mPictureAdapter.unlock();
                    break;
                case 1:
                    Calendar now = Calendar.getInstance();
                    now.setTime(new Date());
                    // Only hours after 10 count as past the boundary. At 15:30 the window is today
                    // 10:00:00 to 23:59:59. At 10:45 the hour is 10, so, as at 09:00, the window
                    // is yesterday 10:00:00 to today 10:00:00.
                    int tendTime = now.get(Calendar.HOUR_OF_DAY);
                    if (tendTime > 10) {
                        mTempBeginDate = DateUtil.toString(new Date(), TenDateFormat);
                        mTempEndDate = DateUtil.toString(new Date(), EndDateFormat);
                    } else {
                        mTempBeginDate = DateUtil.toString(DateUtil.addDay(-1), TenDateFormat);
                        mTempEndDate = DateUtil.toString(new Date(), TenDateFormat);
                    }
                    mTempImage = HAS_IMAGE;
                    linearDate.setVisibility(View.GONE);
                    mAlarmDateAdapter.lock();
                    mPictureAdapter.lock();
                    break;
            }
        });
        rvPush.setAdapter(mPushAdapter);

    }

    private void initPictureView() {
        tvPicture = findViewById(R.id.tvPicture);
        tvPicture.setText("全部");
        rvPicture = findViewById(R.id.rvPicture);
        rvPicture.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        List<String> pictures = new ArrayList<>();
        pictures.add("全部");
        pictures.add("有图");

        // Only the draft image type changes here; it takes effect on submit.
        mPictureAdapter = new AlarmPictureAdapter(this, pictures, (view, position, item) -> {
            tvPicture.setText(item);
            switch (position) {
                case 0:
                    mTempImage = ALL_IMAGE;
                    break;
                case 1:
                    mTempImage = HAS_IMAGE;
                    break;
            }
        });
        rvPicture.setAdapter(mPictureAdapter);
    }

    private void initMonitorView() {
        tvMonitor = findViewById(R.id.tvMonitor);
        ivMonitor = findViewById(R.id.ivMonitor);
        etMonitor = findViewById(R.id.etMonitor);
        rvMonitor = findViewById(R.id.rvMonitor);

        mMonitorAdapter = new MonitorAdapter(this);
        rvMonitor.setAdapter(mMonitorAdapter);

        // Tapping a monitor sets the draft id. The "全部" row added in onDrawerOpened carries an
        // empty id, which equals the default value of monitor.
        mMonitorAdapter.setOnItemClickListener((view, position, item) -> {
            mTempMonitorId = item.id;
            tvMonitor.setText(item.monitorName);
        });

        // The latest text is handled once typing pauses for 100 ms. A null text is treated as
        // an empty keyword.
        RxView.textChange(etMonitor)
                .debounce(100, TimeUnit.MILLISECONDS)
                .map(charSequence -> charSequence == null ? "" : charSequence.toString())
                .map(MonitorDB::getMonitorsByMonitorName)
                .observeOn(AppSchedulers.main())
                .subscribe(monitors -> mMonitorAdapter.setMonitorInfoList(monitors));
    }

    private void initStaffView() {
        tvStaff = findViewById(R.id.tvStaff);
        ivStaff = findViewById(R.id.ivStaff);
        etStaff = findViewById(R.id.etStaff);
        rvStaff = findViewById(R.id.rvStaff);

        mStaffAdapter = new StaffAdapter(this);
        rvStaff.setAdapter(mStaffAdapter);

        // Tapping a contact sets the draft mobile. The "全部" row has an empty mobile, which equals
        // the default value of mobile.
        mStaffAdapter.setOnItemClickListener((view, position, item) -> {
            mTempMobile = item.getMobile();
            tvStaff.setText(item.getName());
        });


        // The latest text is handled once typing pauses for 100 ms. An empty keyword also gets
        // the "全部" row.
        RxView.textChange(etStaff)
                .debounce(100, TimeUnit.MILLISECONDS)
                .map(charSequence -> charSequence == null ? "" : charSequence.toString())
                .map(keyword -> TextUtils.isEmpty(keyword) ?
                        attachAllContactInfo(ContactsDB.get5Outer(keyword)) :
                        ContactsDB.get5Outer(keyword))
                .observeOn(AppSchedulers.main())
                .subscribe(contactInfos -> mStaffAdapter.setContactInfoList(contactInfos));
    }

    /**
     * Inserts a "全部" row with an empty mobile at the head of the given list and returns that same
     * list, so the list passed in must accept additions.
     */
    private List<ContactInfo> attachAllContactInfo(List<ContactInfo> contactInfos) {
        ContactInfo info = new ContactInfo();
        info.setName("全部");
        info.setMobile("");
        contactInfos.add(0, info);
        return contactInfos;
    }

    private void initFilterButton() {
        btnSubmit = findViewById(R.id.btnFilterSubmit);
        // Submit promotes all five drafts at once and starts a fresh search from offset 0. Cancel
        // only closes the drawer, and its drafts are overwritten the next time the drawer opens.
        btnSubmit.setOnClickListener(v -> {
            begin = mTempBeginDate;
            end = mTempEndDate;
            hasImage = mTempImage;
            mobile = mTempMobile;
            monitor = mTempMonitorId;
            dlPatrol.closeDrawer(Gravity.END);
            searchInfo(false);
        });

        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> dlPatrol.closeDrawer(Gravity.END));
    }

    /**
     * A new search resets the offset, while load-more advances it by 20, so the third page asks
     * from 40. mIsLoadMore must be set before sending, because the result handler reads it.
     */
    private void searchInfo(boolean isLoadMore) {
        if (!isLoadMore) {
            mCount = 0;
        } else {
            mCount += 20;
        }
        mIsLoadMore = isLoadMore;

        Command command = new PatrolRecordCommand(monitor, mobile, begin, end, hasImage, mCount);

        // A new search reopens paging after an earlier short page, and it sends inside the loading
        // dialog that the result handler dismisses. Load-more sends directly and relies on
        // stopLoadMore instead.
        if (!isLoadMore) {
            xRefreshView.setLoadComplete(false);
            loading(() -> command.send());
        } else {
            command.send();
        }
    }

    private Command getCommand() {
        return new PatrolRecordCommandBuilder()
                .setUid(Global.userInfo.getUid())
                .setCount(mCount)
                .setStart(begin)
                .setEnd(end)
                .setType(hasImage)
                .setMobile(mobile)
                .setMonitorId(monitor)
                .build();
    }


    @Override
    public void onBackPressed() {
        // Back first closes a showing dialog, then an open drawer, and only then leaves the screen
        // with a slide-out animation.
        if (isDialogShowing()) {
            dismiss();
        } else if (dlPatrol.isDrawerOpen(Gravity.END)) {
            dlPatrol.closeDrawer(Gravity.END);
        } else {
            finish();
            overridePendingTransition(R.anim.base_slide_in_from_left, R.anim.base_slide_out_to_right);
        }
    }


    /**
     * Each call flips the section: arrow_down with the list and search field visible, arrow_up
     * with both hidden.
     */
    public void showOrHideMonitor(View v) {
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
     * Same toggle for the staff section, which starts expanded.
     */
    public void showOrHideStaff(View v) {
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
     * The date fields hold year-month-day text without zero padding, and an empty begin field
     * starts the picker at today. DatePickerDialog months are 0-based, hence month - 1 here and
     * month1 + 1 in the callback: picking the third month gives month1 = 2, written back as 3.
     */
    public void showBeginDatePickerDialog(View v) {
        String beginDate = etBeginDate.getText().toString();
        if (TextUtils.isEmpty(beginDate)) {
            beginDate = DateUtil.toString(new Date(), "yyyy-MM-dd");
        } else {
            beginDate = etBeginDate.getText().toString();
        }
        String[] date = beginDate.split("-");
        int year = Integer.valueOf(date[0]);
        int month = Integer.valueOf(date[1]);
        int day = Integer.valueOf(date[2]);

        DatePickerDialog dialog = new DatePickerDialog(this, (view, year1, month1, dayOfMonth) -> {
            String newDate = year1 + "-" + (month1 + 1) + "-" + dayOfMonth;
            // The begin day is stored with 00:00:00, so the draft range starts at the beginning of
            // that day.
            mTempBeginDate = newDate + " 00:00:00";
            etBeginDate.setText(newDate);
        }, year, month - 1, day);
        DatePicker picker = dialog.getDatePicker();
        // The begin day may range from 1970-1-1 up to the chosen end day, or up to now when no end
        // day is set, which keeps begin from passing end.
        picker.setMinDate(DateUtil.toUnix("1970-1-1", "yyyy-MM-dd"));
        String endDate = etEndDate.getText().toString();
        if (TextUtils.isEmpty(endDate)) {
            picker.setMaxDate(DateUtil.toUnix(new Date()));
        } else {
            picker.setMaxDate(DateUtil.toUnix(endDate, "yyyy-MM-dd"));
        }
        dialog.show();
    }

    /**
     * Mirrors the begin picker: the end day is stored with 23:59:59 so the whole day is included.
     * Its minimum is the chosen begin day, or 1970-1-1 when none is set, and its maximum is now.
     */
    public void showEndDatePickerDialog(View v) {
        String endDate = etEndDate.getText().toString();
        if (TextUtils.isEmpty(endDate)) {
            endDate = DateUtil.toString(new Date(), "yyyy-MM-dd");
        } else {
            endDate = etEndDate.getText().toString();
        }
        String[] date = endDate.split("-");
        int year = Integer.valueOf(date[0]);
        int month = Integer.valueOf(date[1]);
        int day = Integer.valueOf(date[2]);

        DatePickerDialog dialog = new DatePickerDialog(this, (view, year1, month1, dayOfMonth) -> {
            String newDate = year1 + "-" + (month1 + 1) + "-" + dayOfMonth;
            mTempEndDate = newDate + " 23:59:59";
            etEndDate.setText(newDate);
        }, year, month - 1, day);
        DatePicker picker = dialog.getDatePicker();
        String beginDate = etBeginDate.getText().toString();
        if (TextUtils.isEmpty(beginDate)) {
            picker.setMinDate(DateUtil.toUnix("1970-1-1", "yyyy-MM-dd"));
        } else {
            picker.setMinDate(DateUtil.toUnix(beginDate, "yyyy-MM-dd"));
        }
        picker.setMaxDate(DateUtil.toUnix(new Date()));
        dialog.show();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Every opening reloads both pick lists from the local tables.
        List<MonitorInfo> list = MonitorDB.getMonitorsByMonitorName("");

        int size = list.size();

        // At most ten monitors are shown. With 25 stored, toIndex is 10 and the list gets 11 rows
        // once "全部" is put on top. subList is a view, so adding through it also inserts into the
        // list it came from.
        int toIndex = size > 10 ? 10 : size;

        List<MonitorInfo> monitorInfoList = list.subList(0, toIndex);
        MonitorInfo monitorInfo = new MonitorInfo();
        monitorInfo.monitorName = "全部";
        monitorInfo.id = "";
        monitorInfoList.add(0, monitorInfo);
        mMonitorAdapter.setMonitorInfoList(monitorInfoList);

        // The staff list starts with the contacts returned for an empty keyword, with the "全部" row
        // added in front.
        List<ContactInfo> contactInfos = ContactsDB.get5Outer("");
        mStaffAdapter.setContactInfoList(attachAllContactInfo(contactInfos));
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onItemClick(View view, int position, AlarmAndPatrolViewModel item) {
        // A row counts as a normal patrol only if its time is after the most recent 10:00 boundary
        // (the same hour-over-10 rule as pending push) and it has at least one handle picture. At
        // 15:00, a record from today 11:00 with pictures qualifies, but one from today 09:00 does
        // not.
        boolean isNormalPatrol = false;
        Calendar calendar = Calendar.getInstance();
        int tendTime = calendar.get(Calendar.HOUR_OF_DAY);
        long beginTime = 0;
        if (tendTime > 10) {
            beginTime = DateUtil.toUnix(DateUtil.toString(new Date(), TenDateFormat), "yyyy-MM-dd HH:mm:ss");
        } else {
            beginTime = DateUtil.toUnix(DateUtil.toString(DateUtil.addDay(-1), TenDateFormat), "yyyy-MM-dd HH:mm:ss");
        }
        // item.time must be text in "yyyy-MM-dd HH:mm:ss" form for this comparison.
        long handleTime = DateUtil.toUnix(item.time, "yyyy-MM-dd HH:mm:ss");

        //处理时间晚于最近一次上午10点
        if (handleTime > beginTime) {
            //包含图片
            if (item.handlePictures != null && item.handlePictures.length > 0) {
                isNormalPatrol = true;
            }
        }
        //跳转到巡更详情页
        Bundle bundle = new Bundle();
        // The detail screen receives the row position, the normal-patrol flag under "type", and
        // the whole item as a Serializable.
        bundle.putInt("position", position);
        bundle.putBoolean("type", isNormalPatrol);
        bundle.putSerializable("data", item);
        startActivity("/admin/activity/PatrolDetailActivity", bundle, false);
    }
}
