/*
 * Shows one organization contact received as a serializable "contactsInfo" extra, with a call
 * action and, when the viewer's roles allow, edit and delete. initData subscribes for delete
 * results and reads the contact, finishing when none arrives. initView fills the views only if
 * that contact is already set. Deletion is asynchronous: postDeleteCommand posts a command, and
 * the outcome returns through RxBus as a ContactsDeleteResult. setControl decides whether the
 * delete button, the settings row and the edit menu appear. Editing opens the add screen, and its
 * result is copied back into the shown contact.
 */
package com.tortavex.yundun.contacts.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.util.PermissionUtil;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.ContactsDeleteCommandBuilder;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.fxapi.model.UserInfo;
import com.tortavex.fxapi.result.ContactsDeleteResult;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.contacts.R;

/**
 * 组织架构联系人详情
 */
@Route(path = "/contacts/activity/detail")
public class ContactDetailActivity extends BaseActivity {
    /**
     * Set from the intent in initData and updated in place by the edit result, so later calls,
     * edits and deletes use the newest values.
     */
    private ContactInfo otherInfo;
    private TextView tvDepartment, txtName, tvMobile, txtRemark;
    private ImageView ivAvatar;
    private Button btnDelete;

    private LinearLayout lineSet;
    /**
     * Written only by setControlVisibility and read by onCreateOptionsMenu to decide whether the
     * edit item is inflated.
     */
    private boolean isGroupVisibility;


    @Override
    protected int bindLayout() {
        return R.layout.contacts_activity_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("详情");
        tvDepartment = findViewById(R.id.text_view_department);
        txtName = findViewById(R.id.txv_contactdetail_name);
        tvMobile = findViewById(R.id.text_view_mobile);
        txtRemark = findViewById(R.id.txv_contactdetail_remark);
        ivAvatar = findViewById(R.id.igv_contentdetail_touxiang);
        btnDelete = findViewById(R.id.btn_contactdetail_delete);
        btnDelete.setOnClickListener(v -> showDeleteContactConfirm());
        lineSet = findViewById(R.id.line_contactdetail_set);
        // Views stay blank and no call listener is attached when no contact is set; initData
        // finishes the activity in that case.
        if (otherInfo != null) {
            tvDepartment.setText(otherInfo.getRoleNameString());
            txtName.setText(otherInfo.getName());
            tvMobile.setText(otherInfo.getMobile());
            txtRemark.setText(otherInfo.getMark());

            ImageUtil.loadCircle(this, otherInfo.getAvatar(), ivAvatar, null,
                    R.drawable.base_ic_avatar);
            findViewById(R.id.item_call).setOnClickListener(v -> showCallDialog(otherInfo));
            setControl();
        }
    }

    private void showDeleteContactConfirm() {
        showConfirm("删除联系人",
                "删除联系人后，联系人将不能再登录pc软件和app，请谨慎操作，确定要删除吗？", "删了吧", "再想想",
                new OnConfirmListener() {
                    @Override
                    public void confirm(View v) {
                        postDeleteCommand();
                    }

                    @Override
                    public void cancel(View v) {

                    }
                });
    }

    /**
     * Posts only when the contact has a non-empty id, together with the current user's mobile and
     * uid. Nothing is returned here; the outcome arrives in handleContactsDeleteResult.
     */
    final void postDeleteCommand() {
        if (otherInfo != null && !TextUtils.isEmpty(otherInfo.getId())) {
            CommandPost.post(new ContactsDeleteCommandBuilder()
                    .setId(otherInfo.getId())
                    .setMobile(Global.userInfo.getMobile())
                    .setUid(Global.userInfo.getUid())
                    .build());
        }
    }



    private static final int CALL_PHONE_ID = 0;
    private static final String CALL_PHONE = Manifest.permission.CALL_PHONE;

    private void showCallDialog(ContactInfo contactInfo) {
        // For example, name "A" and mobile "123" produce "是否要给A(123)打电话？".
        showConfirm("提醒", String.format("是否要给%s(%s)打电话？", contactInfo.getName(), contactInfo.getMobile()),
                new OnConfirmListener() {
                    @Override
                    public void confirm(View v) {
                        checkCallPermission();
                    }

                    @Override
                    public void cancel(View v) {
                    }
                });
    }

    /**
     * 检查拨打电话的权限
     */
    private void checkCallPermission() {
        // call runs only from the grant callback, with request code 0 (CALL_PHONE_ID).
        PermissionUtil.requestPermission(this, CALL_PHONE_ID, CALL_PHONE, () -> {
            call();
        });
    }

    /**
     * 打电话
     */
    private void call() {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly, which is why the CALL_PHONE permission is
        // requested first.
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + otherInfo.getMobile());
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void initData(Intent intent) {
        // Registered before the extras are read; addDisposable ties the subscription to this
        // activity.
        initDeleteContactSubscription();
        if (intent != null) {
            otherInfo = (ContactInfo) intent.getSerializableExtra("contactsInfo");
        } else {
            finish();
        }
        // Finishes when there is no intent or when "contactsInfo" is missing, so the screen never
        // stays open without a contact.
        if (otherInfo == null) {
            finish();
        }
    }

    private void initDeleteContactSubscription() {
        addDisposable(RxBus.getInstance()
                .toObservable(ContactsDeleteResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleContactsDeleteResult));
    }

    private void handleContactsDeleteResult(ContactsDeleteResult result) {
        // Ignores results for other senders by comparing against the mobile that postDeleteCommand
        // sent. Success closes the screen; failure shows the server message.
        if (result.getMobile().equals(Global.userInfo.getMobile())) {
            if (result.ok) {
                finish();
            } else {
                showError(result.msg);
            }
        }
    }

    private void setControl() {
        // The contact is the viewer: controls are shown but delete is hidden. Contact with
        // ROLE_FOUNDER: everything is hidden. Contact with ROLE_ADMIN: controls show only for a
        // founder viewer. Any other contact: controls show for a founder or admin viewer.
        if (Global.userInfo.getId().equals(otherInfo.getId())) {
            // 联系人是本人
            setControlVisibility(View.VISIBLE);
            // Must follow setControlVisibility, which has just made delete visible along with the
            // settings row.
            btnDelete.setVisibility(View.GONE);
        } else {
            if (otherInfo.getRoles().contains(UserInfo.ROLE_FOUNDER)) {
                // 联系人是游客
                setControlVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
            } else if (otherInfo.getRoles().contains(UserInfo.ROLE_ADMIN)) {
                // 联系人是普通用户
                if (Global.userInfo.isFounder()) {
                    setControlVisibility(View.VISIBLE);
                } else {
                    setControlVisibility(View.GONE);
                }
            } else {
                if (Global.userInfo.isFounder() || Global.userInfo.isAdmin()) {
                    // 操作人是团队创建者或管理员
                    setControlVisibility(View.VISIBLE);
                } else {
                    setControlVisibility(View.GONE);
                }
            }
        }
    }

    private void setControlVisibility(int visible) {
        btnDelete.setVisibility(visible);
        lineSet.setVisibility(visible);
        // The same visibility value drives the delete button, the settings row and the edit menu
        // flag together.
        isGroupVisibility =  (visible == View.VISIBLE) ? true : false;
    }

    public static final int REQUEST_CODE = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only name, mobile, remark and roles are copied back; the avatar and id stay as they
        // were.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ContactInfo newInfo = (ContactInfo) data.getSerializableExtra("contactsInfo");
            if (newInfo != null) {
                otherInfo.setMark(newInfo.getMark());
                otherInfo.setRoles(newInfo.getRoles());
                otherInfo.setName(newInfo.getName());
                otherInfo.setMobile(newInfo.getMobile());

                tvDepartment.setText(newInfo.getRoleNameString());
                txtName.setText(newInfo.getName());
                tvMobile.setText(newInfo.getMobile());
                txtRemark.setText(newInfo.getMark());
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so the edit item is never left over from an earlier build; returning true
        // keeps the menu shown even when it is empty.
        menu.clear();
        if (isGroupVisibility) {
            getMenuInflater().inflate(R.menu.edit, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //监听右上角编辑菜单的点击事件
        if (item.getItemId() == R.id.edit) {
            Bundle bundle = new Bundle();
            // type 1 is sent along with the contact, and the result comes back to onActivityResult
            // under REQUEST_CODE.
            bundle.putSerializable("contactsInfo", otherInfo);
            bundle.putInt("type", 1);
            startActivityForResult("/contacts/activity/add", bundle, REQUEST_CODE);
        }
        // Returns true for every item, so any selection counts as handled.
        return true;
    }
}
