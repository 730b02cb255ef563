/*
 * Screen for adding a new contact or editing an existing one, chosen by the "type" extra that
 * initData reads before initView runs. When editing, initView fills the form from the passed
 * contact. It then enables or hides fields depending on whether signed-in users are editing their
 * own record and whether they are founder or admin. On save, submit validates the form and encodes
 * the checked roles, and postCommand posts an add or update command behind a loading indicator.
 * The outcome comes back later as an RxBus result event, which initDisposable routes to the two
 * handlers on the main thread. The contact icon opens the device-contacts picker through a
 * READ_CONTACTS permission request, and onActivityResult copies the picked name and number into
 * the form.
 */
package com.tortavex.yundun.contacts.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortavex.component.util.PermissionUtil;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.RegexUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.ContactsAddCommandBuilder;
import com.tortavex.fxapi.command.ContactsUpdateCommandBuilder;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.fxapi.model.UserInfo;
import com.tortavex.fxapi.result.ContactsAddResult;
import com.tortavex.fxapi.result.ContactsUpdateResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.contacts.R;

import java.util.List;

/**
 * 添加联系人/修改联系人
 */
@Route(path = "/contacts/activity/add")
public class ContactsAddActivity extends BaseActivity {

    /**
     * 联系人信息
     */
    private ContactInfo currentContact;
    /**
     * 姓名
     */
    private EditText etName;
    /**
     * 手机号
     */
    private EditText etMobile;
    /**
     * 备注
     */
    private EditText etRemark;
    /**
     * 创始人
     */
    private CheckBox ckbFounder;
    /**
     * 管理员
     */
    private CheckBox ckbAdmin;
    /**
     * 巡检
     */
    private CheckBox ckbPatrol;
    /**
     * 业务管理
     */
    private CheckBox ckbBusiness;
    /**
     * 工程信息
     */
    private CheckBox ckbEngineering;
    /**
     * 客户管理
     */
    private CheckBox ckbCustomer;
    /**
     * 操作类型（0 添加，1 修改）
     */
    private int actionType = 0;
    /**
     * 联系人-读取-权限请求ID
     */
    private static final int READ_CONTACTS_ID = 0;
    /**
     * 联系人-读取-请求ID
     */
    private static final int READ_CONTACTS_REQUESTID = READ_CONTACTS_ID + 1;
    /**
     * 联系人-读取-权限
     */
    private static final String READ_CONTACTS = Manifest.permission.READ_CONTACTS;

    /**
     * Runs before initView, so actionType and currentContact are set by the time the form is
     * built; with no intent the screen stays in add mode with no contact.
     */
    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            // Edit mode needs this extra to be present, since initView, submit and
            // postUpdateCommand all dereference currentContact.
            currentContact = (ContactInfo) intent.getSerializableExtra("contactsInfo");
            // A missing type defaults to 0 (add); 1 means edit, and postCommand posts nothing for
            // any other value.
            actionType = intent.getIntExtra("type", 0);
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.contacts_activity_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView ivContacts = findViewById(R.id.iv_contacts);
        ivContacts.setOnClickListener(v -> addContactsFromLocal());
        // Picking from device contacts applies only to a new entry, so the icon is hidden in edit
        // mode.
        ivContacts.setVisibility(actionType == 0 ? View.VISIBLE : View.GONE);
        etName = findViewById(R.id.et_name);
        etMobile = findViewById(R.id.et_mobile);
        etRemark = findViewById(R.id.et_remark);
        ckbFounder = findViewById(R.id.ckb_founder);
        ckbAdmin = findViewById(R.id.ckb_admin);
        ckbPatrol = findViewById(R.id.ckb_patrol);
        ckbBusiness = findViewById(R.id.ckb_business);
        ckbEngineering = findViewById(R.id.ckb_engineering);
        ckbCustomer = findViewById(R.id.ckb_customer);
        // The result subscriptions are registered before the save button is wired, so they exist
        // before any command can be posted.
        initDisposable();
        findViewById(R.id.btn_contact_save).setOnClickListener(v -> submit());

        // 根据权限情况
        if (actionType == 0) {    // 添加
            // New contacts cannot be created as founder: the box is forced unchecked and hidden,
            // so code 0 never enters the roles string.
            ckbFounder.setChecked(false);
            ckbFounder.setVisibility(View.GONE);
        } else {    // 修改
            etName.setText(currentContact.getName());
            etMobile.setText(currentContact.getMobile());
            etRemark.setText(currentContact.getMark());
            // Each checkbox mirrors whether the matching UserInfo role constant is in the
            // contact's role list.
            List<Integer> roles = currentContact.getRoles();
            ckbFounder.setChecked(roles.contains(UserInfo.ROLE_FOUNDER));
            ckbAdmin.setChecked(roles.contains(UserInfo.ROLE_ADMIN));
            ckbPatrol.setChecked(roles.contains(UserInfo.ROLE_PATROL));
            ckbBusiness.setChecked(roles.contains(UserInfo.ROLE_BUSINESS));
            ckbEngineering.setChecked(roles.contains(UserInfo.ROLE_ENGINEERING));
            ckbCustomer.setChecked(roles.contains(UserInfo.ROLE_CUSTOMER));
            // Compares the signed-in user's id with the contact's id to choose between editing
            // one's own record and someone else's.
            if (Global.userInfo.getId().equals(currentContact.getId())) { // 修改自己
                // 手机号不可编辑
                etMobile.setEnabled(false);
                // A founder editing themselves sees the founder box but cannot toggle it; an admin
                // cannot drop their own admin role; anyone else cannot change any of their own
                // roles.
                if (Global.userInfo.isFounder()) {
                    ckbFounder.setVisibility(View.VISIBLE);
                    ckbFounder.setEnabled(false);
                } else if (Global.userInfo.isAdmin()) {
                    ckbFounder.setVisibility(View.GONE);
                    ckbAdmin.setEnabled(false);
                } else {
                    ckbFounder.setVisibility(View.GONE);
                    ckbAdmin.setEnabled(false);
                    ckbPatrol.setEnabled(false);
                    ckbBusiness.setEnabled(false);
                    ckbEngineering.setEnabled(false);
                    ckbCustomer.setEnabled(false);
                }
            } else {    // 修改他人
                // A founder editing someone else can change every field and role except founder,
                // which is hidden.
                if (Global.userInfo.isFounder()) {
                    ckbFounder.setVisibility(View.GONE);
                } else if (Global.userInfo.isAdmin()) {
                    // An admin cannot change another founder or admin, so every field is locked,
                    // and the founder box is shown only when the contact is a founder.
                    if (currentContact.getRoles().contains(UserInfo.ROLE_FOUNDER)
                            || currentContact.getRoles().contains(UserInfo.ROLE_ADMIN)) {
                        // 无法修改此联系人的信息
                        etName.setEnabled(false);
                        etRemark.setEnabled(false);
                        etMobile.setEnabled(false);
                        ckbFounder.setEnabled(false);
                        ckbAdmin.setEnabled(false);
                        ckbPatrol.setEnabled(false);
                        ckbBusiness.setEnabled(false);
                        ckbEngineering.setEnabled(false);
                        ckbCustomer.setEnabled(false);
                        ckbFounder.setVisibility(currentContact.getRoles().contains(UserInfo.ROLE_FOUNDER) ? View.VISIBLE : View.GONE);
                    } else {
                        // An admin editing an ordinary contact may change everything except
                        // founder.
                        ckbFounder.setVisibility(View.GONE);
                    }
                } else {
                    // 手机号不可编辑
                    etMobile.setEnabled(false);
                    // Users with neither role may edit only the name and remark of other contacts.
                    ckbFounder.setEnabled(false);
                    ckbAdmin.setEnabled(false);
                    ckbPatrol.setEnabled(false);
                    ckbBusiness.setEnabled(false);
                    ckbEngineering.setEnabled(false);
                    ckbCustomer.setEnabled(false);
                }
            }
        }
    }

    /**
     * 从通讯录添加联系人
     */
    @SuppressLint("CheckResult")
    private void addContactsFromLocal() {
        // toContactsList is passed as the callback for the READ_CONTACTS request; READ_CONTACTS_ID
        // (0) is the permission request code, kept distinct from the activity request code
        // READ_CONTACTS_REQUESTID (1).
        PermissionUtil.requestPermission(this, READ_CONTACTS_ID, READ_CONTACTS, this::toContactsList);
    }

    /**
     * 去选择从通讯录添加
     */
    private void toContactsList() {
        Intent intent = new Intent(this, ContactsListActivity.class);
        // The pick comes back through onActivityResult, matched by READ_CONTACTS_REQUESTID.
        startActivityForResult(intent, READ_CONTACTS_REQUESTID);
    }

    private void initDisposable() {
        // Add and update results are separate event types, so each stream feeds its own handler;
        // observeOn moves handling to the main thread because the handlers show dialogs and finish
        // the activity.
        addDisposable(RxBus.getInstance()
                .toObservable(ContactsAddResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleContactsAddResult));
        addDisposable(RxBus.getInstance()
                .toObservable(ContactsUpdateResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleContactsUpdateResult));
    }

    /**
     * 处理添加联系人结果
     * @param result 结果
     */
    private void handleContactsAddResult(ContactsAddResult result) {
        if (result.ok) {
            // The screen closes only when the success message's click callback fires.
            showSuccess("添加成功", v -> finish());
        } else {
            showError(result.msg);
        }
    }

    /**
     * 处理修改联系人结果
     * @param result 结果
     */
    private void handleContactsUpdateResult(ContactsUpdateResult result) {
        if (result.ok) {
            showSuccess("修改成功", v -> {
                Intent intent = new Intent();
                // Returns the updated contact from the result event, not the form values, to
                // whoever started this screen for a result.
                intent.putExtra("contactsInfo", result.getContactInfo());
                setResult(RESULT_OK, intent);
                finish();
            });
        } else {
            showError(result.msg);
        }
    }

    /**
     * 提交数据
     */
    public void submit() {
        // 判断姓名
        String name = etName.getText().toString();
        if (name.isEmpty()) {
            showWarn("姓名不能为空");
            return;
        }
        // 判断联系电话
        String mobile = etMobile.getText().toString();
        // RegexUtil.isMobile decides which number formats are accepted; empty input is rejected
        // first.
        if (mobile.isEmpty() || !RegexUtil.isMobile(mobile)) {
            showWarn("手机号格式不正确");
            return;
        }
        // 判断当前联系人是否已经被添加
        if (actionType == 0) {
            // In add mode, a number already in ContactsDB is rejected and the field is cleared.
            if (ContactsDB.isContactInfoContains(mobile)) {
                showWarn("该手机号已经被添加");
                etMobile.setText("");
                return;
            }
        } else {
            // When editing, the duplicate check runs only if the number changed, because the
            // contact's own stored number would otherwise always match.
            if (!currentContact.getMobile().equals(mobile)) {
                if (ContactsDB.isContactInfoContains(mobile)) {
                    showWarn("该手机号已经被添加");
                    return;
                }
            }
        }
        // 获取联系人部门信息
        String roles = "";
        if (ckbFounder.isChecked()) {
            // Role codes 0 to 5 follow the checkbox order founder, admin, patrol, business,
            // engineering, customer, each prefixed with a comma; for example, admin and patrol
            // checked gives ",1,2".
            roles += "," + 0;
        }
        if (ckbAdmin.isChecked()) {
            roles += ",1";
        }
        if (ckbPatrol.isChecked()) {
            roles += ",2";
        }
        if (ckbBusiness.isChecked()) {
            roles += ",3";
        }
        if (ckbEngineering.isChecked()) {
            roles += ",4";
        }
        if (ckbCustomer.isChecked()) {
            roles += ",5";
        }
        // 判断联系人部门
        if (roles.isEmpty()) {
            showWarn("请至少选择一个部门");
            return;
        } else {
            // Drops the leading comma, so ",1,2" becomes "1,2".
            roles = roles.substring(1);
        }
        // The remark is sent as typed and may be empty; only name, mobile and roles are validated.
        postCommand(mobile, name, etRemark.getText().toString(), roles);
    }

    /**
     * 提交命令
     * @param mobile 手机
     * @param name 姓名
     * @param remark 备注
     * @param roles 身份
     */
    private void postCommand(String mobile, String name, String remark, String roles) {
        // loading receives the message and the lambda that posts the command; the matching RxBus
        // handler later reports the outcome.
        if (actionType == 0) {
            loading("正在添加", () -> postAddCommand(mobile, name, remark, roles));
        } else if (actionType == 1) {
            loading("正在修改", () -> postUpdateCommand(mobile, name, remark, roles));
        }
    }

    /**
     * 提交添加联系人命令
     * @param mobile 手机号
     * @param name 姓名
     * @param remark 备注
     * @param roles 联系人部门
     */
    private void postAddCommand(String mobile, String name, String remark, String roles) {
        // An add command carries the current user's uid and name, and no contact id since none
        // exists yet.
        CommandPost.post(new ContactsAddCommandBuilder()
                .setMobile(mobile)
                .setName(name)
                .setRemark(remark)
                .setRoles(roles)
                .setUid(Global.userInfo.getUid())
                .setUname(Global.userInfo.getName())
                .build());
    }

    /**
     * 提交修改联系人命令
     * @param mobile 号码
     * @param name 姓名
     * @param remark 备注
     * @param roles 联系人部门
     */
    private void postUpdateCommand(String mobile, String name, String remark, String roles) {
        // An update command identifies the contact by currentContact's id and carries the current
        // user's uid but not their name.
        CommandPost.post(new ContactsUpdateCommandBuilder()
                .setMobile(mobile)
                .setName(name)
                .setRemark(remark)
                .setRoles(roles)
                .setUid(Global.userInfo.getUid())
                .setId(currentContact.getId())
                .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data fills the form, and a cancelled pick leaves it
        // unchanged; if the picker sent only a name, the mobile extra is null.
        if (requestCode == READ_CONTACTS_REQUESTID && resultCode == RESULT_OK && data != null) {
            etName.setText(data.getStringExtra("name"));
            etMobile.setText(data.getStringExtra("mobile"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismiss();
    }
}
