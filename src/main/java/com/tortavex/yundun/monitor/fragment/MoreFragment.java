/*
 * Offers extra actions for one monitor, passed in as a serialized MonitorInfo under "data". Every
 * type gets delete, fee schemes and service expiration; only fxType 1 also gets options, reboot,
 * factory reset and phone numbers. Reboot, reset and delete first ask for confirmation through
 * showConfirm and then post a command. The delete reply comes back on RxBus as a
 * MonitorDeleteResult, which finishes the host activity on success or shows its message on
 * failure.
 */
package com.tortavex.yundun.monitor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.MonitorDeleteCommandBuilder;
import com.tortavex.fxapi.command.YunDunMonitorControlCommandBuilder;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.MonitorDeleteResult;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.activity.BPhoneNumberActivity;
import com.tortavex.yundun.monitor.activity.FeeSchemesActivity;
import com.tortavex.yundun.monitor.activity.ServiceExpirationActivity;

public class MoreFragment extends BaseFragment {

  private MonitorInfo monitorInfo;

  public static MoreFragment newInstance(MonitorInfo monitorInfo) {
    MoreFragment fragment = new MoreFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", monitorInfo);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    //noinspection ConstantConditions
    monitorInfo = (MonitorInfo) bundle.getSerializable("data");
    setHasOptionsMenu(true);
    // Reacts to any MonitorDeleteResult on the bus without checking the monitor id. A stream error
    // only shows its message.
    addDisposable(RxBus.getInstance().toObservable(MonitorDeleteResult.class)
        .observeOn(AppSchedulers.main())
        .subscribe(this::handleMonitorDeleteResult, e -> showError(e.getMessage()))
    );
  }


  private void handleMonitorDeleteResult(MonitorDeleteResult result) {
    dismiss();
    if (result.ok) {
      // The whole host activity is finished, not just this fragment, so a successful delete closes
      // all screens of that activity for this monitor.
      getActivity().finish();
    } else {
      showError(result.msg);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.monitor_fragment_more, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle(getString(R.string.monitor_more));
    // Passed to the device options page; carries the serial under "sn" and the id under
    // "monitorId".
    Bundle bundle = new Bundle();
    bundle.putString("sn", monitorInfo.sn);
    bundle.putString("monitorId", monitorInfo.id);
    // Only fxType 1 gets the advanced section. For other types the container is hidden and its
    // rows get no listeners.
    if (monitorInfo.fxType == 1) {
      view.findViewById(R.id.container_advance).setVisibility(View.VISIBLE);
      view.findViewById(R.id.monitor_options).setOnClickListener(v -> {
        //noinspection ConstantConditions
        startActivity("/monitor/activity/DeviceOptionsActivity", bundle, false);
      });
      view.findViewById(R.id.monitor_reboot).setOnClickListener(v -> {
        // Action 1 goes with the reboot prompt and action 2 with the factory-reset prompt. Each
        // reaches postMonitorControl only if the user confirms.
        advancedOption("您正在进行主机重启操作，是否继续？", 1);
      });
      view.findViewById(R.id.monitor_recovery).setOnClickListener(v -> {
        advancedOption("您正在进行主机恢复出厂操作，请谨慎操行，是否继续？", 2);
      });
      View phoneNumber = view.findViewById(R.id.monitor_phone_number);
      // The phone-number row depends on a second check on the MonitorInfo, so an fxType 1 monitor
      // can still have it hidden.
      if (monitorInfo.isSupportPhoneNumber()) {
        phoneNumber.setVisibility(View.VISIBLE);
        phoneNumber.setOnClickListener(v -> toBPhoneNumberActivity());
      } else {
        phoneNumber.setVisibility(View.GONE);
      }
    } else {
      view.findViewById(R.id.container_advance).setVisibility(View.GONE);
    }
    view.findViewById(R.id.monitor_delete).setOnClickListener(v -> deleteMonitor());
    view.findViewById(R.id.monitor_fee_scheme).setOnClickListener(v -> {toFeeSchemeActivity();});
    view.findViewById(R.id.monitor_termination).setOnClickListener(v -> {toExpirationDateActivity();});
  }

  private void advancedOption(String msg, int action) {
    // Cancelling does nothing, so no command is posted.
    showConfirm("高级操作", msg, new OnConfirmListener() {
      @Override
      public void confirm(View v) {
        postMonitorControl(action);
      }

      @Override
      public void cancel(View v) {

      }
    });
  }

  /**
   * Builds the control command from the serial and the user's mobile, with action value 0. Any
   * exception while building or posting is only logged, and no error is shown.
   */
  private void postMonitorControl(int action) {
    try {
      Command command = new YunDunMonitorControlCommandBuilder()
          .setAction(action)
          .setMobile(Global.userInfo.getMobile())
          .setActionValue(0)
          .setSn(monitorInfo.sn)
          .build();
      CommandPost.post(command);
    } catch (Exception e) {
      Logger.e(e);
    }
  }

  private void toFeeSchemeActivity(){
    Intent intent = new Intent(getActivity(), FeeSchemesActivity.class);
    // Both the fee screen and the expiration screen receive the id under the lowercase key
    // "monitorid", not the "monitorId" key used in the options bundle.
    intent.putExtra("monitorid", monitorInfo.id);
    startActivity(intent);
  }

  private void toExpirationDateActivity(){
    Intent intent = new Intent(getActivity(), ServiceExpirationActivity.class);
    intent.putExtra("monitorid", monitorInfo.id);
    startActivity(intent);
  }

  private void toBPhoneNumberActivity(){
    //noinspection ConstantConditions
    Intent intent = new Intent(getActivity(), BPhoneNumberActivity.class);
    // Passes the whole MonitorInfo as an extra, while the fee and expiration screens get only the
    // id.
    intent.putExtra("data", monitorInfo);
    startActivity(intent);
  }

  private void deleteMonitor() {
    showConfirm("删除商户", "您正在进行删除商户操作，删除后，将无法收到消息，也无法对主机进行操作，坚持要删除吗？", new OnConfirmListener() {
      @Override
      public void confirm(View v) {
        // Sent only after confirmation. The outcome arrives later through
        // handleMonitorDeleteResult.
        Command command = new MonitorDeleteCommandBuilder()
            .setId(monitorInfo.id)
            .setUid(Global.userInfo.getUid())
            .setMobile(Global.userInfo.getMobile())
            .build();
        CommandPost.post(command);
      }

      @Override
      public void cancel(View v) {

      }
    });
  }
}
