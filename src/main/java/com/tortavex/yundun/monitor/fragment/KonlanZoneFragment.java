/*
 * Shows the zone list of one monitor, whose id comes from the "mid" argument. onViewCreated builds
 * the adapter and, through showLoadingZones, posts a zone-get command. The reply arrives on RxBus
 * as a MonitorZoneGetResult, is filtered by monitor id and fills the adapter on the main thread.
 * Tapping a zone, or the add menu item, opens KonlanZoneUpdateActivity with the current list, and
 * the list it returns under "data" replaces the adapter contents.
 */
package com.tortavex.yundun.monitor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.MonitorZoneGetCommandBuilder;
import com.tortavex.fxapi.model.KonlanZone;
import com.tortavex.fxapi.result.MonitorZoneGetResult;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.activity.KonlanZoneUpdateActivity;
import com.tortavex.yundun.monitor.adapter.KonlanZoneAdapter;

import java.util.ArrayList;

public class KonlanZoneFragment extends BaseFragment {

  /**
   * Both the update and the add launches use this code. onActivityResult does not compare it, so
   * any RESULT_OK reply that carries data refills the list.
   */
  private static final int REQUEST_CODE = 100;

  private String monitorId;

  private LinearRecyclerView recyclerView;

  private KonlanZoneAdapter zoneAdapter;

  public static KonlanZoneFragment newInstance(String mid) {
    KonlanZoneFragment fragment = new KonlanZoneFragment();
    Bundle bundle = new Bundle();
    bundle.putString("mid", mid);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      monitorId = bundle.getString("mid");
    }
    // Zone results for other monitors travel on the same bus, so the filter keeps only replies
    // whose monitor id equals this fragment's. An error ends this subscription after
    // handleGetResultError logs it.
    addDisposable(RxBus.getInstance()
        .toObservable(MonitorZoneGetResult.class)
        .filter(zoneGetResult -> monitorId.equals(zoneGetResult.getMonitorId()))
        .observeOn(AppSchedulers.main())
        .subscribe(this::handleResult, this::handleGetResultError)
    );
    setHasOptionsMenu(true);
  }

  private void handleResult(MonitorZoneGetResult result) {
    // This pairs with the loading call in showLoadingZones, which is why both the result path and
    // the error path call dismiss first.
    dismiss();
    ArrayList<KonlanZone> konlanZones = result.getKonlanZones();
    zoneAdapter.setKonlanZones(konlanZones);
  }

  private void handleGetResultError(Throwable throwable) {
    dismiss();
    Logger.e(throwable);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.monitor_fragment_konlan_zone, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle(getString(R.string.monitor_zone));
    recyclerView = view.findViewById(R.id.recycler_view);
    // The adapter must exist before showLoadingZones posts the request, because handleResult
    // writes straight into it.
    zoneAdapter = new KonlanZoneAdapter(getContext());
    zoneAdapter.setOnItemClickListener((itemView, position, zone) -> onItemClick(position, zone));
    recyclerView.setAdapter(zoneAdapter);
    showLoadingZones();
  }

  /**
   * Sends the zone number as "areaid", its location as "remark", its list position and the whole
   * current list. The update screen can then edit that entry and hand back the full list.
   */
  private void onItemClick(int position, KonlanZone zone) {
    Intent intent = new Intent(getContext(), KonlanZoneUpdateActivity.class);
    intent.putExtra("mid", monitorId);
    intent.putExtra("areaid", zone.getNo());
    intent.putExtra("position", position);
    intent.putExtra("remark", zone.getLocation());
    intent.putExtra("data", zoneAdapter.getKonlanZones());
    intent.putExtra("type", KonlanZoneUpdateActivity.TYPE_UPDATE);
    //noinspection ConstantConditions
    startActivityForResult(intent, REQUEST_CODE);
  }

  private void showLoadingZones() {
    // loadZones is handed to the base class's loading helper as the work to run.
    Runnable task = this::loadZones;
    loading(task::run);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.add, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    //noinspection ConstantConditions
    Intent intent = new Intent(getContext(), KonlanZoneUpdateActivity.class);
    intent.putExtra("mid", monitorId);
    // The add screen gets the current list and TYPE_ADD, but no position and no area id, unlike
    // onItemClick.
    intent.putExtra("data", zoneAdapter.getKonlanZones());
    intent.putExtra("type", KonlanZoneUpdateActivity.TYPE_ADD);
    startActivityForResult(intent, REQUEST_CODE);
    return super.onOptionsItemSelected(item);
  }

  private void loadZones() {
    Command command = new MonitorZoneGetCommandBuilder(monitorId).build();
    CommandPost.post(command);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled screen, or one that returns no data, leaves the list untouched. Otherwise the
    // returned "data" list replaces the adapter's list as a whole.
    if (resultCode == Activity.RESULT_OK && data != null) {
      @SuppressWarnings("unchecked")
      ArrayList<KonlanZone> konlanZones = (ArrayList<KonlanZone>) data.getSerializableExtra("data");
      zoneAdapter.setKonlanZones(konlanZones);
    }
  }
}
