/*
 * Edits one field of a MonitorInfo received by intent and posts the whole object back as an update
 * command. initData reads the "type" and "data" extras. initView reads monitorInfo straight away,
 * so initData must have filled it first. setDefaultValue fills the edit box, title and tips for
 * the chosen field. The submit button runs submit through loading, which writes the text back into
 * the matching field and posts the update with the signed-in user's uid.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavex.core.Logger;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.MonitorUpdateCommandBuilder;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;

@Route(path = "/monitor/activity/update")
public class UpdateActivity extends BaseActivity{
    /**
     * Field selectors passed as the "type" extra; each one picks both the field setDefaultValue
     * shows and the field submit writes.
     */
    public static final int ADDRESS = 1000;
    public static final int MONITOR_NAME = 1001;
    public static final int REMARK = 1002;
    public static final int MONITOR_MOBILE = 1003;
    public static final int TELEPHONE = 1004;

    private EditText etValue;
    private TextView tvTitle;
    private TextView tvTips;

    private int type;
    private MonitorInfo monitorInfo;

    @Override
    protected int bindLayout() {
        return R.layout.monitor_activity_update;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(monitorInfo.monitorName);
        etValue = findViewById(R.id.edit_text);
        tvTitle = findViewById(R.id.tv_title);
        tvTips = findViewById(R.id.tv_tips);

        findViewById(R.id.btnSubmit).setOnClickListener(v -> loadSubmit());

        setDefaultValue();
    }

    @Override
    protected void initData(Intent bundle) {
        // With no intent the activity finishes; a missing "type" extra gives 0, which matches no
        // selector.
        if (bundle != null) {
            type = bundle.getIntExtra("type", 0);
            monitorInfo = (MonitorInfo) bundle.getSerializableExtra("data");
        } else {
            finish();
        }
    }

    private void setDefaultValue(){
        String value = "";
        // The default title is kept only for MONITOR_NAME, which sets a hint instead; an unknown
        // type blanks both title and tips.
        String title = "商户名称";
        String tips = "222222222222222222222222222222222222222222";

        switch (type){
            case ADDRESS:
                value = monitorInfo.address;
                title = "商户地址";
                break;
            case MONITOR_NAME:
                value = monitorInfo.monitorName;
                etValue.setHint("请输入商户名称");
                break;
            case REMARK:
                value = monitorInfo.remark;
                title = "备注";
                break;
            case TELEPHONE:
                value = monitorInfo.tel;
                title = "办公电话";
                break;
            case MONITOR_MOBILE:
                value = monitorInfo.monitorMobile;
                title = "流量卡号";
                break;
            default:
                title = "";
                tips = "";
                break;
        }

        etValue.setText(value);
        // Puts the cursor after the text, for example at 5 for a five-character value; a null or
        // empty value gives 0.
        etValue.setSelection(TextUtils.isEmpty(value) ? 0 : value.length());
        tvTitle.setText(title);
        tvTips.setText(tips);

    }

    private void loadSubmit() {
        // loading takes submit as a callback, so the edit and the post run under the loading
        // display.
        loading(() -> submit());
    }

    private void submit(){
        String content = etValue.getText().toString();

        // An unknown type changes no field, but the object is still posted as it was.
        if(type == ADDRESS){
            monitorInfo.address = content;
        }else if(type == REMARK){
            monitorInfo.remark = content;
        }else if(type == MONITOR_NAME){
            monitorInfo.monitorName = content;
        }else if(type == MONITOR_MOBILE){
            monitorInfo.monitorMobile = content;
        }else if(type == TELEPHONE){
            monitorInfo.tel = content;
        }

        postMonitorUpdateCommand();
    }

    private void postMonitorUpdateCommand(){
        try {
            // Reading the uid or posting may throw; the exception is logged and its message shown,
            // and nothing is retried.
            monitorInfo.uid = Global.userInfo.getUid();
            CommandPost.post(new MonitorUpdateCommandBuilder()
                    .setMonitorInfo(monitorInfo)
                    .build());
        }catch (Exception e){
            Logger.e(e);
            showError(e.getMessage());
        }
    }
}
