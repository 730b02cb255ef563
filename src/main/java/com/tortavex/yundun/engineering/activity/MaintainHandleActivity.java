/*
 * Screen for recording how a fault message was handled: the user picks a result from a list, adds
 * a remark and submits. Submitting shows a loading dialog and posts a feedback-handle command
 * built from the message id, the current user, the selected value and the filtered remark. The
 * outcome arrives through a FeedbackHandleResult subscription on the RxBus, which initData sets
 * up. On success the result goes back to the caller and the screen finishes. On failure or a
 * stream error, an error is shown and the screen stays open.
 */
package com.tortavex.yundun.engineering.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.FeedbackHandleCommandBuilder;
import com.tortavex.fxapi.result.FeedbackHandleResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.engineering.R;
import com.tortavex.yundun.engineering.adapter.MaintainResultAdapter;

/**
 * 故障处理
 */

public class MaintainHandleActivity extends BaseActivity {

    private RecyclerView rvHandleResult;

    private MaintainResultAdapter resultAdapter;

    private EditText etRemark;

    private Button btnSubmit;

    /**
     * Id of the message being handled, read from the id extra and sent as the command id.
     */
    private String msgId;

    @Override
    protected int bindLayout() {
        return R.layout.engineering_activity_maintain_handle;
    }

    @Override
    protected void initData(Intent intent) {
        msgId = intent.getStringExtra("id");
        initSubscription();
    }

    /**
     * 初始化订阅
     */
    private void initSubscription() {
        // Results are observed on main because they dismiss dialogs, show errors and may finish
        // the activity.
        addDisposable(RxBus.getInstance()
                .toObservable(FeedbackHandleResult.class).observeOn(AppSchedulers.main())
                .subscribe(feedbackHandleResult -> handleFeedbackHandleResult(feedbackHandleResult), throwable -> handleFeedbackHandleResultError(throwable)));
    }

    private void handleFeedbackHandleResult(FeedbackHandleResult result) {
        dismiss();
        if (result.ok) {
            backFeedbackHandleResult(result);
        } else {
            showError(result.msg);
        }
    }

    /**
     * The whole result object goes back to the caller under the data extra, with RESULT_OK.
     */
    private void backFeedbackHandleResult(FeedbackHandleResult result) {
        Intent intent = new Intent();
        intent.putExtra("data", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void handleFeedbackHandleResultError(Throwable throwable) {
        dismiss();
        Logger.e(throwable);
        showError("系统异常，请重试");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvHandleResult = findViewById(R.id.recycler_view);
        resultAdapter = new MaintainResultAdapter(this);
        rvHandleResult.setAdapter(resultAdapter);
        etRemark = findViewById(R.id.et_handle_remark);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(view -> submit());
    }

    private void submit() {
        loading("正在处理...", () -> postHandleCommand());
    }

    private void postHandleCommand() {
        // The remark is passed through StringUtils.filterSpecialCharacters before sending; the
        // reply comes through the bus subscription, not from this call.
        CommandPost.post(new FeedbackHandleCommandBuilder()
                .setId(msgId)
                .setUid(Global.userInfo.getUid())
                .setResult(resultAdapter.getSelectedValue())
                .setRemark(StringUtils.filterSpecialCharacters(etRemark.getText().toString()))
                .build());
    }
}
