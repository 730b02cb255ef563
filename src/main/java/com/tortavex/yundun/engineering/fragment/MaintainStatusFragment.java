/*
 * Shows the progress of one maintenance feedback message as a timeline, above the monitor's name
 * and address. newInstance stores the message as a serializable argument; onCreate reads it and
 * builds the timeline entries before any view exists, and onCreateView hands those entries to the
 * TimelineView. The message state decides how many steps appear: state n builds steps 0 to n, and
 * only steps 0 to 3 produce text.
 */
package com.tortavex.yundun.engineering.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.component.widget.timeline.TimelineItem;
import com.tortavex.component.widget.timeline.TimelineView;
import com.tortavex.fxapi.model.FeedbackMessage;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.engineering.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/engineering/fragment/maintain/status")
public class MaintainStatusFragment extends BaseFragment {
    /**
     * Null when the fragment has no arguments; the timeline is then empty and the name and address
     * are left unset.
     */
    private FeedbackMessage maintainMessage;
    /**
     * Built once in onCreate and read in onCreateView, so initItems must run first.
     */
    private List<TimelineItem> items = new ArrayList<>();
    private TimelineView timelineView;
    private TextView txvMonitorName, txvAddress;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MaintainStatusFragment.
     */
    public static MaintainStatusFragment newInstance(FeedbackMessage message) {
        MaintainStatusFragment fragment = new MaintainStatusFragment();
        Bundle args = new Bundle();
        // The message travels as a Serializable argument and is restored from it in onCreate.
        args.putSerializable("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            maintainMessage = (FeedbackMessage) getArguments().getSerializable("message");
        }

        initItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.engineering_fragment_maintain_status, container, false);
        timelineView = view.findViewById(R.id.rv_maintaindetail);
        timelineView.addItems(items).show();
        txvMonitorName = view.findViewById(R.id.txv_maintain_name);
        txvAddress = view.findViewById(R.id.txv_maintain_address);
        // monitorInfo may be null; the two text views then keep whatever the layout gives them.
        if (maintainMessage != null && maintainMessage.monitorInfo != null) {
            txvMonitorName.setText(maintainMessage.monitorInfo.monitorName);
            txvAddress.setText(maintainMessage.monitorInfo.address);
        }
        return view;
    }


    private void initItems() {
        // Cleared first so running initItems again does not duplicate entries.
        items.clear();
        if (maintainMessage == null) {
            return;
        }
        int state = maintainMessage.getState();

        // For example, state 2 builds reported, accepted and handled; a negative state builds
        // nothing, and states above 3 add nothing past step 3.
        for (int i = 0; i <= state; ++i) {
            String content = "";
            String time = "";

            switch (i) {
                case 0:
                    time = maintainMessage.getReporttime();
                    // A feedback method of 0 picks the WeChat label, and any other value picks the
                    // center label.
                    content = new StringBuilder().append(maintainMessage.monitorInfo != null ? maintainMessage.monitorInfo.monitorName : "")
                            .append("通过").append(maintainMessage.getFeedbackmethod() == 0 ? "微信" : "中心")
                            .append("提交【故障信息】\n").append(maintainMessage.getContent()).toString();
                    break;
                case 1:
                    time = maintainMessage.getRecivetime();
                    content = new StringBuilder()
                            .append(TextUtils.isEmpty(maintainMessage.getReceiveuser()) ? maintainMessage.getRecivemobile() : maintainMessage.getReceiveuser())
                            .append("已接单").toString();
                    break;
                case 2:
                    time = maintainMessage.getHandletime();
                    content = new StringBuilder()
                            .append(TextUtils.isEmpty(maintainMessage.getReceiveuser()) ? maintainMessage.getRecivemobile() : maintainMessage.getReceiveuser())
                            .append("已处理\n")
                            .append(maintainMessage.getHandleresult() == 1 ? "已处理，问题已经解决" : "已处理，问题未解决")
                            .append("\n").append(maintainMessage.getResult()).toString();
                    break;
                case 3:
                    // The evaluation step has no time of its own and reuses the handle time.
                    time = maintainMessage.getHandletime();
                    content = new StringBuilder().append("用户已评价:")
                            .append(maintainMessage.getScore()).append("\n")
                            .append(maintainMessage.getComment()).toString();
                    break;
                default:
                    break;
            }
            // A step with an empty time or content is dropped, so an accepted order without a
            // receive time shows no accepted step.
            if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(content)) {
                TimelineItem item = new TimelineItem(time);
                item.setContent(content);
                items.add(item);
            }
        }
    }
}
