/*
 * Shows one patrol record passed in by intent, loads its first handled picture with tap-to-preview
 * and, when launched with the "type" flag, offers a cancel button that posts an update command
 * with an empty picture. initData reads the intent extras and subscribes to PatrolInfo events on
 * the bus. initView reads the record that initData stores, so it depends on initData running
 * first. A successful event for this record's id leads, through the showSuccess callback, to
 * hiding the picture and button and posting a PatrolUpdate with the list position.
 */
package com.tortavex.yundun.admin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.PatrolUpdateCommandBuilder;
import com.tortavex.fxapi.model.PatrolInfo;
import com.tortavex.fxapi.model.PatrolUpdate;
import com.tortavex.yundun.admin.R;
import com.tortavex.yundun.admin.viewmodel.AlarmAndPatrolViewModel;
import com.tortavex.yundun.base.activity.BaseActivity;

@Route(path = "/admin/activity/PatrolDetailActivity")
public class PatrolDetailActivity extends BaseActivity {

    /**
     * Record deserialized from the "data" extra; every view in initView is filled from it.
     */
    private AlarmAndPatrolViewModel patrolInfo;
    /**
     * Read from the "type" extra with a default of false; only when it is true is the cancel
     * button wired and made visible.
     */
    private boolean isPushing;
    /**
     * Read from the "position" extra with a default of 0, and echoed back unchanged in the
     * PatrolUpdate.
     */
    private int position;
    private Button btnCancel;
    private TextView tvName, tvTime, tvHandler, tvRemark, tvResult;
    private ImageView ivPic;

    @Override
    protected int bindLayout() {
        return R.layout.admin_activity_patrol_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(patrolInfo.monitorName);
        tvName = findViewById(R.id.tvName);
        tvName.setText(patrolInfo.monitorName);

        tvTime = findViewById(R.id.tvTime);
        tvTime.setText(patrolInfo.handleTime);

        tvHandler = findViewById(R.id.tvHandler);
        tvHandler.setText(patrolInfo.handleName + "(" + patrolInfo.handleMobile + ")");

        tvRemark = findViewById(R.id.tvRemark);
        tvRemark.setText(patrolInfo.handleRemark);

        tvResult = findViewById(R.id.tvResult);
        tvResult.setText(patrolInfo.handleResult);

        ivPic = findViewById(R.id.ivPic);
        // Only the first picture is used; with a null or empty array the image view keeps its
        // layout visibility and gets no click handler.
        if (null != patrolInfo.handlePictures && patrolInfo.handlePictures.length > 0) {
            ivPic.setVisibility(View.VISIBLE);
            String url = patrolInfo.handlePictures[0];
            ImageUtil.load(this, url, ivPic);
            ivPic.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("name", patrolInfo.monitorName);
                // The preview receives a one-element array holding just the displayed url.
                bundle.putStringArray("string_array", new String[]{url});
                startActivity("/base/activity/preview", bundle, false);
            });
        }

        if (isPushing) {
            btnCancel = findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(v ->
                    loading("正在取消", () -> {
                        // Cancelling resends the current remark and result with an empty picture;
                        // its outcome arrives later as a PatrolInfo event that initData handles.
                        CommandPost.post(
                                new PatrolUpdateCommandBuilder()
                                        .setId(patrolInfo.id)
                                        .setPic("")
                                        .setRemark(patrolInfo.handleRemark)
                                        .setResult(patrolInfo.handleResult)
                        );
                    }));
            btnCancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Intent intent) {
        if (null != intent) {
            patrolInfo = (AlarmAndPatrolViewModel) intent.getSerializableExtra("data");
            isPushing = intent.getBooleanExtra("type", false);
            position = intent.getIntExtra("position", 0);
        } else {
            showError("参数异常！", v -> finish());
        }

        // Events are observed on the main scheduler because the handler changes views.
        addDisposable(RxBus.getInstance().toObservable(PatrolInfo.class)
                .observeOn(AppSchedulers.main())
                .subscribe(value -> {
                    // A failure is shown for any event whatever its id; a success acts only when
                    // the event id matches this record.
                    if (!value.success) showError(value.result);
                    else if (value.id.equals(patrolInfo.id)) {
                        showSuccess("成功", v -> {
                            ivPic.setVisibility(View.GONE);
                            // btnCancel is only assigned when isPushing is true, hence the null
                            // check.
                            if (null != btnCancel) btnCancel.setVisibility(View.GONE);
                            PatrolUpdate update = new PatrolUpdate();
                            update.id = patrolInfo.id;
                            // The empty picture matches the one sent by the cancel command.
                            update.pic = "";
                            update.position = position;
                            RxBus.getInstance().post(update);
                        });
                    }
                })
        );
    }

}
