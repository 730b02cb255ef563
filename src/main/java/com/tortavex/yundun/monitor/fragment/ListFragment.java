/*
 * Lists monitors in one of three modes, chosen by the "type" argument: all monitors read from the
 * local MonitorDB, or disarming or offline monitors requested from the server with the user's uid.
 * The subscription made in onCreate takes each MonitorList from RxBus, sorts it by initial, stores
 * it in monitorInfos and shows it with a count in the title. The search box filters that stored
 * list, and the side bar scrolls to a letter. mCurMonitorInfo remembers the monitor last opened or
 * armed, so that onResume or the operate result can refresh it or drop it.
 */
package com.tortavex.yundun.monitor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.component.widget.MySearchView;
import com.tortavex.component.widget.SideBarView;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxView;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.GetDisarmingMonitorsCommandBuilder;
import com.tortavex.fxapi.command.KonlanOperateCommandBuilder;
import com.tortavex.fxapi.command.LionKingOperateCommandBuilder;
import com.tortavex.fxapi.command.MonitorOfflineGetCommandBuilder;
import com.tortavex.fxapi.command.YunDunMonitorOperateCommandBuilder;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.MonitorList;
import com.tortavex.fxapi.result.MonitorOperateResult;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.adapter.MonitorListAdapter;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class ListFragment extends BaseFragment implements OnItemClickListener<MonitorInfo> {

  /**
   * These are the values for the "type" bundle key. A missing bundle or a missing key falls back
   * to TYPE_ALL.
   */
  public static final int TYPE_ALL = 0x65;
  public static final int TYPE_DISARMING = 0x66;
  public static final int TYPE_OFFLINE = 0x67;

  LinearRecyclerView recyclerView;
  SideBarView sideBarView;
  TextView tvTips;
  MonitorListAdapter mAdapter;
  private MySearchView searchView;
  private int mType;
  /**
   * Holds the full, sorted list from the last MonitorList event. Search results are built from it
   * but never assigned to it.
   */
  private MonitorList monitorInfos = new MonitorList();
  /**
   * Set by onItemClick and by onArmingListener. It is cleared once onResume or a successful
   * operate result has acted on it.
   */
  private MonitorInfo mCurMonitorInfo = null;

  public static ListFragment newInstance(int type) {
    ListFragment fragment = new ListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      mType = bundle.getInt("type", TYPE_ALL);
    } else {
      mType = TYPE_ALL;
    }
    // Only the disarming list listens for operate results. On success, the armed monitor is
    // removed from both the adapter and monitorInfos, so it drops out of the list.
    if (mType == TYPE_DISARMING) {
      // 解除布防才需要
      addDisposable(RxBus.getInstance().toObservable(MonitorOperateResult.class)
          .observeOn(AppSchedulers.main())
          .subscribe(result -> {
            if (result.ok) {
              showSuccess(getString(R.string.monitor_operate_success));
              if (mCurMonitorInfo != null) {
                mAdapter.removeMonitor(mCurMonitorInfo.id);
                removeMonitorInfo(mCurMonitorInfo.id);
                mCurMonitorInfo = null;
              }
            } else {
              showError(getString(R.string.monitor_operate_failure));
            }
          }));
    }

    // Takes any MonitorList posted on the bus and moves to the main thread before touching views.
    addDisposable(RxBus.getInstance().toObservable(MonitorList.class)
        .subscribeOn(AppSchedulers.io())
        .observeOn(AppSchedulers.main())
        .subscribe(monitorInfos -> {
              // Orders by initial with "@" first and "#" last; for example, initials "B", "#",
              // "@", "A" end up as "@", "A", "B", "#". Equal initials compare as 0, and
              // Collections.sort is stable, so those monitors keep their incoming order.
              Collections.sort(monitorInfos, (lhs, rhs) -> {
                if (lhs.initial.equals(rhs.initial)) {
                  return 0;
                } else if (lhs.initial.equals("@") || rhs.initial.equals("#")) {
                  return -1;
                } else if (lhs.initial.equals("#") || rhs.initial.equals("@")) {
                  return 1;
                } else {
                  return lhs.initial.compareTo(rhs.initial);
                }
              });
              this.monitorInfos = monitorInfos;
              dismiss();
              mAdapter.setMonitorInfoList(monitorInfos);
              if (mType == TYPE_ALL) {
                // The count comes from the adapter right after it receives the list; for example,
                // 12 monitors give the suffix "(12)".
                setTitle(getString(R.string.monitor_list_all) + getString(R.string.monitor) + "(" + mAdapter.getItemCount() + ")");
              } else if (mType == TYPE_DISARMING) {
                setTitle(getString(R.string.monitor_list_disarming) + getString(R.string.monitor) + "(" + mAdapter.getItemCount() + ")");
              } else if (mType == TYPE_OFFLINE) {
                setTitle(getString(R.string.monitor_list_offline) + getString(R.string.monitor) + "(" + mAdapter.getItemCount() + ")");
              }
            }
        )
    );
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.monitor_fragment_list, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // On return after onItemClick or an arming request, the adapter and the stored list both
    // refresh that monitor's entry. The marker is then cleared, so later resumes do nothing.
    if (mCurMonitorInfo != null) {
      mAdapter.updateMonitor(mCurMonitorInfo.id);
      updateLocalMonitor(mCurMonitorInfo.id);
      mCurMonitorInfo = null;
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = view.findViewById(R.id.recycler_view);
    mAdapter = new MonitorListAdapter(getContext(), mType);
    mAdapter.setItemClickListener(this);
    mAdapter.setArmingListener((view1, position, monitorInfo) -> onArmingListener(position, monitorInfo));
    recyclerView.setAdapter(mAdapter);
    // After trimming, an empty query shows the full stored list again, and any other query shows
    // the matches from getMonitorInfos.
    searchView = view.findViewById(R.id.search_view);
    // debounce passes the latest text change once the text has not changed for 100 ms.
    RxView.textChange(searchView)
        .debounce(100, TimeUnit.MILLISECONDS)
        .observeOn(AppSchedulers.main())
        .map(CharSequence::toString)
        .map(String::trim)
        .map(s -> TextUtils.isEmpty(s) ? monitorInfos : getMonitorInfos(s))
        .subscribe(list -> mAdapter.setMonitorInfoList(list));

    tvTips=view.findViewById(R.id.tvTips);
    sideBarView = view.findViewById(R.id.side_bar_view);
    // Selecting a letter, or dragging onto one, scrolls to its row and shows the letter in tvTips.
    // Releasing hides tvTips.
    sideBarView.setOnLetterSelectListen(new SideBarView.LetterSelectListener() {
      @Override
      public void onLetterSelected(String character) {
        setRecyclerPosition(character);
        tvTips.setText(character);
        tvTips.setVisibility(View.VISIBLE);
      }

      @Override
      public void onLetterChanged(String character) {
        setRecyclerPosition(character);
        tvTips.setText(character);
        tvTips.setVisibility(View.VISIBLE);
      }

      @Override
      public void onLetterReleased() {
        tvTips.setVisibility(View.GONE);
      }
    });
    // The loading view is shown only while nothing is stored yet. The MonitorList handler calls
    // dismiss when data arrives.
    if (monitorInfos == null || monitorInfos.size() == 0) {
      loading("加载中...", 10 * 1000, null, null);
    }
    loadDataAndSetTitle();
  }

  private void setRecyclerPosition(String letter){
    // getLetterPosition returns -1 when no row has that letter, and the list then stays where it
    // is.
    int pos = mAdapter.getLetterPosition(letter);
    if(pos != -1){
      recyclerView.scrollToPosition(pos);
    }
  }

  /**
   * Sets a title without a count, which the MonitorList handler later replaces with the counted
   * one. TYPE_ALL reads MonitorDB on the io scheduler and posts the result to RxBus itself. The
   * other two types only post a server command keyed by the user's uid.
   */
  private void loadDataAndSetTitle() {
    if (mType == TYPE_ALL) {
      setTitle(getString(R.string.monitor_list_all) + getString(R.string.monitor));
      AppSchedulers.ioExecute(() -> {
        MonitorList list = MonitorDB.getMonitorInfos(0, 1);
        RxBus.getInstance().post(list);
      });
    } else if (mType == TYPE_DISARMING) {
      setTitle(getString(R.string.monitor_list_disarming) + getString(R.string.monitor));
      Command command =
          new GetDisarmingMonitorsCommandBuilder()
              .setUid(Global.userInfo.getUid())
              .build();
      CommandPost.post(command);
    } else if (mType == TYPE_OFFLINE) {
      setTitle(getString(R.string.monitor_list_offline) + getString(R.string.monitor));
      Command command =
          new MonitorOfflineGetCommandBuilder().setUid(Global.userInfo.getUid())
              .build();
      CommandPost.post(command);
    }
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public void onItemClick(View view, int position, MonitorInfo item) {
    // Remembered so that onResume can refresh this monitor once the manage screen closes.
    mCurMonitorInfo = item;
    startActivityWithSerializable("/monitor/activity/manage", "data", item, false);
  }

  /**
   * Keeps monitors whose name or serial contains the query as a case-sensitive substring; empty
   * fields are skipped. For example, "12" matches serial "SN1203" but not name "Shop 1-2". An
   * empty stored list gives an empty result.
   */
  private MonitorList getMonitorInfos(String s) {
    MonitorList monitorInfoList = new MonitorList();
    if (monitorInfos == null || monitorInfos.size() <= 0) {
      return monitorInfoList;
    }
    for (int i = 0; i < monitorInfos.size(); i++) {
      MonitorInfo info = monitorInfos.get(i);
      if ((!TextUtils.isEmpty(info.monitorName) && info.monitorName.contains(s)) ||
          (!TextUtils.isEmpty(info.sn) && info.sn.contains(s))) {
        monitorInfoList.add(info);
      }
    }
    return monitorInfoList;
  }

  /**
   * Removes only the first entry whose id matches. Nothing changes when no entry matches.
   */
  private void removeMonitorInfo(String monitorId) {
    if (monitorInfos == null || monitorInfos.size() <= 0) {
      return;
    }
    for (int i = 0; i < monitorInfos.size(); i++) {
      MonitorInfo monitorInfo = monitorInfos.get(i);
      if (monitorInfo.id.equals(monitorId)) {
        monitorInfos.remove(i);
        break;
      }
    }
  }

  private void updateLocalMonitor(String monitorId) {
    if (monitorInfos == null || monitorInfos.size() <= 0) {
      return;
    }
    for (int i = 0; i < monitorInfos.size(); i++) {
      MonitorInfo monitorInfo = monitorInfos.get(i);
      if (monitorInfo.id.equals(monitorId)) {
        // Reads the fresh copy from the local database on the calling thread, which is the main
        // thread when the call comes from onResume.
        MonitorInfo newInfo = MonitorDB.getMonitorById(monitorId);
        if (newInfo == null) {
          //本地找不到时，从列表中移除
          monitorInfos.remove(i);
        } else {
          // The entry is replaced in place, so it keeps its position in the sorted list.
          monitorInfos.set(i, newInfo);
        }
        break;
      }
    }
  }

  @SuppressWarnings("UnnecessaryLocalVariable")
  private void onArmingListener(int position, MonitorInfo monitorInfo) {
    Command command = null;
    // fxType picks the command family: 0, 1 and 2 each build their own operate command, with type
    // or state 1. Any other value builds none, so nothing is posted and mCurMonitorInfo stays as
    // it was.
    if (monitorInfo.fxType == 0) {
      //狮王
      command = new LionKingOperateCommandBuilder()
          .setMobile(Global.userInfo.getMobile())
          .setMonitorId(monitorInfo.id)
          .setMonitorName(monitorInfo.monitorName)
          .setNotice(false)
          .setUid(Global.userInfo.getUid())
          .setType(1)
          .build();
    } else if (monitorInfo.fxType == 1) {
      //云盾
      command = new YunDunMonitorOperateCommandBuilder().setMobile(Global.userInfo.getMobile())
          .setSend(0)
          .setUid(Global.userInfo.getUid())
          .setState(1)
          .setMonitorId(monitorInfo.id)
          .setSn(monitorInfo.sn)
          .build();
    } else if (monitorInfo.fxType == 2) {
      //康联卡卡报警器
      command = new KonlanOperateCommandBuilder().setMobile(Global.userInfo.getMobile())
          .setMonitorId(monitorInfo.id)
          .setUid(Global.userInfo.getUid())
          .setState(1)
          .setSn(monitorInfo.sn)
          .build();
    }
    if (command != null) {
      // Stored before posting, so the operate-result handler in onCreate knows which monitor to
      // remove.
      mCurMonitorInfo = monitorInfo;
      // The lambda can only capture an effectively final local, and command is reassigned above,
      // so it is copied first.
      Command finalCommand = command;
      loading(getString(R.string.monitor_load_arming), 10 * 1000, () -> {
        CommandPost.post(finalCommand);
      }, null);
    }
  }


}
