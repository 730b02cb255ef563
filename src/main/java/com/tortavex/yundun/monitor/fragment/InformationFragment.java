/*
 * Shows a monitor's details and lets a customer edit them and send them off as an update command.
 * The MonitorInfo passed in through the arguments is the single shared model: onViewCreated copies
 * it into the views, picker activities write their results back into it in onActivityResult, and
 * submit copies the edited views into it before posting it. Which fields can be edited and which
 * sections are visible depend on whether the user has the customer role and on the monitor's type.
 * Update outcomes come back on the RxBus, and IoT card traffic figures are fetched once quietly on
 * open and again when the user taps the flow view.
 */
package com.tortavex.yundun.monitor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.map.LatLng;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Ensure;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.RegexUtil;
import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.MonitorUpdateCommandBuilder;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.BusinessScope;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.result.MonitorUpdateResult;
import com.tortavex.fxapi.webapi.IotcardManager;
import com.tortavex.fxapi.webapi.iotcard.IotcardFlow;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.activity.MemberActivity;
import com.tortavex.yundun.monitor.adapter.BusinessScopeAdapter;
import com.tortavex.yundun.monitor.adapter.MemberAdapter;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment implements View.OnClickListener {

    ImageView ivPhoto;
    ImageView ivArea;
    EditText etMonitorName;
    EditText etMonitorNo;
    EditText etMonitorAddress;
    EditText etMonitorRemark;
    EditText etMonitorTel;
    EditText etMonitorMobile;
    EditText etSn;
    EditText etIpSn;

    TextView tvBegin;
    TextView tvEnd;
    TextView tvBeginSubtract;
    TextView tvBeginAdd;
    TextView tvEndSubtract;
    TextView tvEndAdd;
    Button btnSubmit;

    private BusinessScopeAdapter businessScopeAdapter;
    private RecyclerView recyclerBusinessScope;

    View iotcardContainer;
    TextView tvFlow;
    TextView tvIccid;
    TextView tvStatus;
    TextView tvUsed;
    TextView tvLeft;
    TextView tvActiveTime;
    TextView tvExpireTime;

    LinearRecyclerView recyclerMember;
    MemberAdapter memberAdapter;
    TextView tvMemberAdd;

    /**
     * When true, onCreateOptionsMenu replaces the menu. Defaults to true but is always overwritten
     * from the "display" argument in onCreate.
     */
    private boolean displayMenu = true;
    private MonitorInfo monitorInfo;
    /**
     * Checked only once, when the member list is set up, to decide whether the add-member control
     * is shown.
     */
    private final int MEMBER_LIMIT = 10;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
     * field of monitorInfo a returned Intent updates.
     */
    private final int REQUEST_GPS_CODE = 100;
    private final int REQUEST_SHOP_PHOTO = 102;
    private final int REQUEST_AREA_MAP = 103;
    private final int REQUEST_MEMBER_UPDATE = 104;
    private final int REQUEST_MEMBER_ADD = 105;

    /**
     * Puts the model under "data" and the menu flag under "display"; onCreate reads these same
     * keys. MonitorInfo must therefore stay Serializable.
     */
    public static InformationFragment newInstance(MonitorInfo monitorInfo, boolean displayMenu) {
        InformationFragment fragment = new InformationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", monitorInfo);
        bundle.putBoolean("display", displayMenu);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        monitorInfo = (MonitorInfo) bundle.getSerializable("data");
        displayMenu = bundle.getBoolean("display");
        setHasOptionsMenu(true);
        // Subscribes for the whole life of the fragment through addDisposable. Every
        // MonitorUpdateResult posted on the bus is handled on the main thread, including results
        // for updates this fragment did not send.
        addDisposable(RxBus.getInstance().toObservable(MonitorUpdateResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> handleMonitorUpdateResult(result), e -> showError(e.getMessage())));
    }

    private void handleMonitorUpdateResult(MonitorUpdateResult result) {
        // dismiss() runs before either message, so the success and failure paths behave the same
        // way.
        dismiss();
        if (result.ok) {
            showSuccess("修改成功");
        } else {
            showError(result.msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.monitor_fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.monitor_info));
        ivPhoto = view.findViewById(R.id.ivPhoto);
        ivArea = view.findViewById(R.id.ivArea);
        etMonitorName = view.findViewById(R.id.edit_text_monitor_name);
        etMonitorAddress = view.findViewById(R.id.edit_text_address);
        etMonitorRemark = view.findViewById(R.id.edit_text_remark);
        etMonitorTel = view.findViewById(R.id.edit_text_tel);
        etMonitorNo = view.findViewById(R.id.edit_text_no);
        etMonitorMobile = view.findViewById(R.id.edit_text_monitor_mobile);
        etSn = view.findViewById(R.id.edit_text_sn);
        etIpSn = view.findViewById(R.id.edit_text_ipsn);
        tvBegin = view.findViewById(R.id.tv_alarm_begin);
        tvEnd = view.findViewById(R.id.tv_alarm_end);
        tvBeginSubtract = view.findViewById(R.id.tv_begin_subtract);
        tvBeginAdd = view.findViewById(R.id.tv_begin_add);
        tvEndSubtract = view.findViewById(R.id.tv_end_subtract);
        tvEndAdd = view.findViewById(R.id.tv_end_add);
        recyclerBusinessScope = view.findViewById(R.id.recycler_business_scope);
        setupBusinessScopeView();

        tvFlow = view.findViewById(R.id.tvFlow);
        tvFlow.setOnClickListener(this);

        iotcardContainer = view.findViewById(R.id.iotcard_container);
        tvIccid = view.findViewById(R.id.tvIccid);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvUsed = view.findViewById(R.id.tvUsed);
        tvLeft = view.findViewById(R.id.tvLeft);
        tvActiveTime = view.findViewById(R.id.tvActiveTime);
        tvExpireTime = view.findViewById(R.id.tvExpireTime);

        tvMemberAdd = view.findViewById(R.id.tv_member_add);
        tvMemberAdd.setOnClickListener(view1 -> addMember());
        recyclerMember = view.findViewById(R.id.recycler_view);
        setupMemberView();

        // Fills the views from monitorInfo; this must happen after every findViewById above, or
        // the setText calls would hit null fields.
        ImageUtil.load(this, monitorInfo.shopPhoto, ivPhoto, R.drawable.base_ic_monitor_default);
        List<String> mapStrings = monitorInfo.getZoneMaps();
        // Only the first zone map is previewed. An empty string is passed when the list is null or
        // empty.
        ImageUtil.load(this, mapStrings != null && mapStrings.size() > 0 ? mapStrings.get(0) : "", ivArea, R.drawable.base_ic_monitor_default);
        etMonitorName.setText(monitorInfo.monitorName);
        etMonitorAddress.setText(monitorInfo.address);
        etMonitorRemark.setText(monitorInfo.remark);
        etMonitorTel.setText(monitorInfo.tel);
        etMonitorNo.setText(monitorInfo.number);
        etMonitorMobile.setText(monitorInfo.monitorMobile);
        etSn.setText(monitorInfo.sn);
        etIpSn.setText(monitorInfo.ipsn);
        // begin and end are ints. They are stored as text here and parsed back by the stepper
        // methods and by submit, so this text must stay a plain integer.
        tvBegin.setText("" + monitorInfo.begin);
        tvEnd.setText("" + monitorInfo.end);
        TextView tvCenter = view.findViewById(R.id.tvCenter);
        tvCenter.setText(monitorInfo.center);

        // The GPS picker can be opened whatever the role, but only customers get the submit button
        // that would save the coordinates.
        view.findViewById(R.id.monitor_gps).setOnClickListener(this);
        btnSubmit = view.findViewById(R.id.btn_submit);
        // Non-customers get a read-only view: the text fields are disabled, the steppers and
        // submit are hidden, and the photo and area-map rows get no click listener.
        if (!hasCustomerRole()) {
            etMonitorName.setEnabled(false);
            etMonitorAddress.setEnabled(false);
            etMonitorRemark.setEnabled(false);
            etMonitorTel.setEnabled(false);
            etMonitorNo.setEnabled(false);
            etMonitorMobile.setEnabled(false);
            etSn.setEnabled(false);
            etIpSn.setEnabled(false);
            tvBeginAdd.setVisibility(View.GONE);
            tvBeginSubtract.setVisibility(View.GONE);
            tvEndAdd.setVisibility(View.GONE);
            tvEndSubtract.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.monitor_photo).setOnClickListener(InformationFragment.this);
            view.findViewById(R.id.monitor_area_map).setOnClickListener(InformationFragment.this);
            tvBeginSubtract.setOnClickListener(view1 -> beginSubtract());
            tvBeginAdd.setOnClickListener(view1 -> beginAdd());
            tvEndSubtract.setOnClickListener(view1 -> endSubtract());
            tvEndAdd.setOnClickListener(view1 -> endAdd());
            btnSubmit.setVisibility(View.VISIBLE);
            btnSubmit.setOnClickListener(view1 -> loadingSubmit());
            // Only type 1 monitors keep an editable name and show sn, ipsn and the IoT card
            // section. For other types those fields are hidden and submit skips them.
            if (monitorInfo.type != 1) {
                etMonitorName.setEnabled(false);
                etSn.setVisibility(View.GONE);
                etIpSn.setVisibility(View.GONE);
                iotcardContainer.setVisibility(View.GONE);
            } else {
                etSn.setVisibility(View.VISIBLE);
                etIpSn.setVisibility(View.VISIBLE);
                iotcardContainer.setVisibility(View.VISIBLE);
                // A quiet fetch with no loading call and no error message; tapping tvFlow does the
                // reported version.
                getIotcardFlow();
            }
        }
    }

    /**
     * Lowers begin by one but not below -1, for example 0 becomes -1 and -1 stays -1.
     */
    private void beginSubtract() {
        int begin = Integer.parseInt(tvBegin.getText().toString());
        begin = begin > -1 ? begin - 1 : begin;
        tvBegin.setText("" + begin);
    }

    /**
     * Raises begin only while it is below end, so begin can reach end but never pass it. For
     * example, with begin 5 and end 5 it stays 5.
     */
    private void beginAdd() {
        int begin = Integer.parseInt(tvBegin.getText().toString());
        begin = begin < Integer.parseInt(tvEnd.getText().toString()) ? begin + 1 : begin;
        tvBegin.setText("" + begin);
    }

    /**
     * Lowers end only while it is above begin, which keeps begin <= end from this side. For
     * example, with begin 3 and end 4, end becomes 3 and then stays 3.
     */
    private void endSubtract() {
        int begin = Integer.parseInt(tvBegin.getText().toString());
        int end = Integer.parseInt(tvEnd.getText().toString());
        end = end > begin ? end - 1 : end;
        tvEnd.setText("" + end);
    }

    /**
     * Caps end at 23, for example 23 stays 23. Together with the three methods above, begin runs
     * from -1 up to end, and end runs from begin up to 23, as long as the starting values are in
     * that range.
     */
    private void endAdd() {
        int end = Integer.parseInt(tvEnd.getText().toString());
        end = end < 23 ? end + 1 : end;
        tvEnd.setText("" + end);
    }

    private void setupBusinessScopeView() {
        // Three rows that scroll sideways; spanCount means rows when the orientation is
        // HORIZONTAL.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerBusinessScope.setLayoutManager(gridLayoutManager);
        businessScopeAdapter = new BusinessScopeAdapter(getContext(), (view, position, scope) -> {
            onBusinessScopeSelected(position, scope);
        });
        // All scopes come from MonitorDB. The monitor's own comma-separated scope string, such as
        // "2,5", is split into ["2","5"] and marks those items as selected.
        businessScopeAdapter.setItems(MonitorDB.getBusinessScope());
        if (!TextUtils.isEmpty(monitorInfo.businessScope)) {
            String[] parts = monitorInfo.businessScope.split(",");
            businessScopeAdapter.setSelectedItems(parts);
        }
        recyclerBusinessScope.setAdapter(businessScopeAdapter);
    }

    /**
     * The adapter is told the role, and the edit and delete listeners are added only for
     * customers.
     */
    private void setupMemberView() {
        boolean isCustomer = hasCustomerRole();
        memberAdapter = new MemberAdapter(getContext(), isCustomer);
        memberAdapter.setDatas(monitorInfo.getMembers());
        recyclerMember.setAdapter(memberAdapter);

        if (isCustomer) {
            // Passes the member and its position to MemberActivity, which must return both so that
            // REQUEST_MEMBER_UPDATE can replace the right row.
            memberAdapter.setOnItemClickListener((view, position, member) -> {
                Intent intent = new Intent(getActivity(), MemberActivity.class);
                intent.putExtra("data", member);
                intent.putExtra("position", position);
                startActivityForResult(intent, REQUEST_MEMBER_UPDATE);
            });
            memberAdapter.setOnCloseClickListener((view, position, member) -> {
                // Names the member by beiZhu, or by mobile when beiZhu is empty. The row is
                // removed from the adapter only on confirm, and the change reaches the server only
                // when the form is submitted.
                showConfirm("警告", "确定要删除" + (TextUtils.isEmpty(member.beiZhu) ? member.mobile : member.beiZhu) + "吗？", new OnConfirmListener() {
                    @Override
                    public void confirm(View view) {
                        memberAdapter.deleteMember(position);
                    }

                    @Override
                    public void cancel(View view) {

                    }
                });
            });
        }
        // Evaluated once, from the member count at setup. For example, with 10 members the add
        // control is hidden.
        tvMemberAdd.setVisibility(isCustomer && memberAdapter.getItemCount() < MEMBER_LIMIT ? View.VISIBLE : View.GONE);
    }

    private void onBusinessScopeSelected(int position, BusinessScope scope) {
        // Flips the selection flag on the scope object in place, then refreshes that one row. The
        // selection is read back with getSelectedIds in submit.
        scope.isSelected = !scope.isSelected;
        businessScopeAdapter.updateItem(position, scope);
    }

    private void getIotcardFlow() {
        // Skips the request when the card number is empty or fails the monitor-mobile pattern, so
        // nothing is fetched and the card section keeps its layout text.
        if (!TextUtils.isEmpty(monitorInfo.monitorMobile) && RegexUtil.isMonitorMobile(monitorInfo.monitorMobile)) {
            IotcardManager.getIotcardFlow(monitorInfo.monitorMobile)
                    .observeOn(AppSchedulers.main())
                    .subscribe(result -> handleIotcardFlowResult(result, false));
        }
    }

    private boolean hasAdminRole() {
        return Global.userInfo != null && Global.userInfo.isAdmin();
    }

    private boolean hasCustomerRole() {
        return Global.userInfo != null && Global.userInfo.isCustomer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data are ignored. All changes below are made only
        // to the in-memory monitorInfo, and they reach the server only through submit.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_GPS_CODE) {
                // Missing extras become 0 for both coordinates.
                monitorInfo.latitude = data.getDoubleExtra("latitude", 0);
                monitorInfo.longitude = data.getDoubleExtra("longitude", 0);
            } else if (requestCode == REQUEST_SHOP_PHOTO) {
                monitorInfo.shopPhoto = data.getStringExtra("data");
                ImageUtil.load(this, monitorInfo.shopPhoto, ivPhoto, R.drawable.base_ic_monitor_default);
            } else if (requestCode == REQUEST_AREA_MAP) {
                // The whole list is stored in areaMap as a JSON string, but only the first entry
                // is previewed. A null or empty list resets areaMap to "[]" and leaves the current
                // preview in place.
                ArrayList<String> mapStrings = data.getStringArrayListExtra("areamap");
                if (mapStrings != null && mapStrings.size() > 0) {
                    ImageUtil.load(this, mapStrings.get(0), ivArea, R.drawable.base_ic_monitor_default);
                    monitorInfo.areaMap = JsonHelper.toJsonString(mapStrings);
                } else {
                    monitorInfo.areaMap = "[]";
                }
            } else if (requestCode == REQUEST_MEMBER_ADD) {
                MonitorInfo.Member member = (MonitorInfo.Member) data.getSerializableExtra("data");
                // Duplicates are matched on the exact mobile string against the adapter's current
                // members.
                if (existsMember(member.mobile)) {
                    showWarn(member.mobile + "已经存在了");
                } else {
                    memberAdapter.addMember(member);
                }
            } else if (requestCode == REQUEST_MEMBER_UPDATE) {
                MonitorInfo.Member member = (MonitorInfo.Member) data.getSerializableExtra("data");
                // -1 is the default when the position extra is missing, and then the update is
                // dropped.
                int position = data.getIntExtra("position", -1);
                if (position > -1) {
                    memberAdapter.updateMember(position, member);
                }
            }
        }
    }

    private boolean existsMember(String mobile) {
        for (MonitorInfo.Member member : memberAdapter.getMembers()) {
            if (member.mobile.equals(mobile)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // When displayMenu is false, the menu is left as the superclass built it. When it is true,
        // the menu is cleared, and only type 1 monitors get the operate_single menu.
        if (displayMenu) {
            menu.clear();
            if (monitorInfo.type == 1) {
                inflater.inflate(R.menu.operate_single, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.operate) {
            // Opens the operate route with the monitor id. The superclass result is still returned
            // whatever the item was.
            startActivityWithString("/monitor/activity/operate", "monitorId", monitorInfo.id, false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.monitor_photo) {
            Bundle bundle = new Bundle();
            bundle.putString("title", monitorInfo.monitorName);
            // An empty shop photo or "0" is sent as "", so the upload screen starts with no image.
            bundle.putString("data", TextUtils.isEmpty(monitorInfo.shopPhoto) || monitorInfo.shopPhoto.equals("0") ? "" : monitorInfo.shopPhoto);
            startActivityForResult("/base/activity/ImageUploadActivity", bundle, REQUEST_SHOP_PHOTO);
        } else if (view.getId() == R.id.monitor_gps) {
            Bundle bundle = new Bundle();
            bundle.putString("id", monitorInfo.id);
            bundle.putString("address", monitorInfo.address);
            bundle.putSerializable("latlng", new LatLng(monitorInfo.latitude, monitorInfo.longitude));
            bundle.putString("title", monitorInfo.monitorName);
            startActivityForResult("/base/activity/gps/collect", bundle, REQUEST_GPS_CODE);
        } else if (view.getId() == R.id.monitor_area_map) {
            Bundle bundle = new Bundle();
            bundle.putString("sn", monitorInfo.sn);
            bundle.putString("monitorId", monitorInfo.id);
            bundle.putInt("online", 1);
            bundle.putInt("type", monitorInfo.fxType);
            bundle.putBoolean("next", false);
            // Copies the zone list into an ArrayList because the bundle needs that concrete type.
            bundle.putStringArrayList("zone", new ArrayList<>(monitorInfo.getZoneMaps()));
            startActivityForResult("/monitor/activity/ZoneMapActivity", bundle, REQUEST_AREA_MAP);
        } else if (view.getId() == R.id.tvFlow) {
            if (TextUtils.isEmpty(monitorInfo.monitorMobile)) {
                showWarn("未填写物联卡号");
            } else if (!RegexUtil.isMonitorMobile(monitorInfo.monitorMobile)) {
                showWarn("物联卡号格式不正确");
            } else {
                // Uses getRealIotcardFlow under loading and reports failures, while the quiet
                // fetch at open uses getIotcardFlow.
                loading(() -> IotcardManager.getRealIotcardFlow(monitorInfo.monitorMobile)
                        .observeOn(AppSchedulers.main())
                        .subscribe(result -> handleIotcardFlowResult(result, true)));
            }
        }
    }

    public void addMember() {
        Intent intent = new Intent(getActivity(), MemberActivity.class);
        startActivityForResult(intent, REQUEST_MEMBER_ADD);
    }

    private void handleIotcardFlowResult(FxApiResult<IotcardFlow> result, boolean reportError) {
        // dismiss() runs first in both outcomes. Traffic figures are shown with an "MB" suffix.
        // When reportError is true a failure is shown as "[code]msg", and it is logged in every
        // case.
        dismiss();
        if (result.isSuccess()) {
            IotcardFlow iotcardFlow = result.data;
            tvStatus.setText(iotcardFlow.status);
            tvUsed.setText(iotcardFlow.used + "MB");
            tvLeft.setText(iotcardFlow.left + "MB");
            tvActiveTime.setText(iotcardFlow.activeDate);
            tvExpireTime.setText(iotcardFlow.expireDate);
            tvIccid.setText(iotcardFlow.iccid);
        } else {
            if (reportError) {
                showWarn("[" + result.code + "]" + result.msg);
            }
            Logger.w(result.toString());
        }
    }

    private void loadingSubmit() {
        // submit runs inside loading(); the matching dismiss() is done by
        // handleMonitorUpdateResult, or the catch block shows the error.
        loading(() -> submit());
    }

    private void submit() {
        try {
            // Text fields go through filterSpecialCharacters before being stored. The name is
            // checked before it is assigned, so a failed check leaves the old name in the model.
            String monitorName = StringUtils.filterSpecialCharacters(etMonitorName.getText().toString());
            Ensure.isNotEmpty(monitorName, "请输入商户名称");
            monitorInfo.monitorName = monitorName;
            String address = StringUtils.filterSpecialCharacters(etMonitorAddress.getText().toString());
            monitorInfo.address = address;
            String number = StringUtils.filterSpecialCharacters(etMonitorNo.getText().toString());
            monitorInfo.number = number;
            String tel = StringUtils.filterSpecialCharacters(etMonitorTel.getText().toString());
            monitorInfo.tel = tel;
            String remark = StringUtils.filterSpecialCharacters(etMonitorRemark.getText().toString());
            monitorInfo.remark = remark;
            // Fields assigned above are already written into monitorInfo, so a later failed check
            // still leaves those edits in the shared model.
            monitorInfo.begin = Integer.parseInt(tvBegin.getText().toString());
            monitorInfo.end = Integer.parseInt(tvEnd.getText().toString());
            if (monitorInfo.type == 1) {
                String sn = StringUtils.filterSpecialCharacters(etSn.getText().toString());
                monitorInfo.sn = sn;
                String ipsn = StringUtils.filterSpecialCharacters(etIpSn.getText().toString());
                monitorInfo.ipsn = ipsn;
                // For type 1 at least one of sn and ipsn must be non-empty, for example sn "" with
                // ipsn "A1" passes and both empty fails.
                Ensure.isTrue(!(TextUtils.isEmpty(monitorInfo.sn) && TextUtils.isEmpty(monitorInfo.ipsn)), "sn和ipsn不能同时为空");
            }
            String monitorMobile = StringUtils.filterSpecialCharacters(etMonitorMobile.getText().toString());
            monitorInfo.monitorMobile = monitorMobile;
            // The members, the scope ids and the uid of the current user are gathered last, just
            // before the model is posted as an update command.
            monitorInfo.members = memberAdapter.getMembers();
            monitorInfo.businessScope = businessScopeAdapter.getSelectedIds();
            monitorInfo.uid = Global.userInfo.getUid();
            CommandPost.post(new MonitorUpdateCommandBuilder()
                    .setMonitorInfo(monitorInfo)
                    .build());
        } catch (Exception e) {
            // Any exception thrown by the checks or by parsing ends up here; it is logged and its
            // message is shown.
            Logger.e(e);
            showError(e.getMessage());
        }
    }
}
