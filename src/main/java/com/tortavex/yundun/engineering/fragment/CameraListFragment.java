/*
 * Lists the cameras of one monitor, read from the local camera database, and lets the user delete
 * a camera, toggle its linkage, bind a URL scanned through the scan activity, or switch its live
 * stream on and off. Each action posts a command through CommandPost, and its outcome arrives
 * later on RxBus as a result object; the handlers subscribed in onCreate dismiss the loading
 * dialog and patch the list. The channel click handlers first store channelAdapter and
 * channelPosition, so a later result knows which channel row to update. These two fields are
 * shared by the linkage, scan and live flows, so the most recent click decides which row a result
 * is applied to.
 */
package com.tortavex.yundun.engineering.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.tortavex.component.util.PermissionUtil;
import com.tortavex.component.ys.CameraChannel;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CameraDeleteCommandBuilder;
import com.tortavex.fxapi.command.CameraLinkageUpdateCommandBuilder;
import com.tortavex.fxapi.command.CameraWxUrlUpdateCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.db.CameraDB;
import com.tortavex.fxapi.model.Camera;
import com.tortavex.fxapi.result.CameraDeleteResult;
import com.tortavex.fxapi.result.CameraLinkageUpdateResult;
import com.tortavex.fxapi.result.CameraWxUrlUpdateResult;
import com.tortavex.fxapi.webapi.YsApi;
import com.tortavex.fxapi.webapi.ys.VideoLiveAddress;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.engineering.R;
import com.tortavex.yundun.engineering.activity.YsRealPlayActivity;
import com.tortavex.yundun.engineering.adapter.CameraAdapter;
import com.tortavex.yundun.engineering.adapter.ChannelAdapter;

@Route(path = "/engineering/fragment/YsDeviceListFragment")
public class CameraListFragment extends BaseFragment {
    /**
     * Passed to the scan activity both as its "type" extra and as the request code that
     * onActivityResult checks.
     */
    private final static int REQUEST_CODE_WX = 1001;
    /**
     * Request code for the camera permission needed before the add menu item opens the scan
     * activity.
     */
    private final static int REQUEST_CODE_CAMERA = 1002;


    private LinearRecyclerView recyclerView;
    private CameraAdapter adapter;
    private ChannelAdapter channelAdapter;
    /**
     * -1 means no channel row has been clicked yet; the URL update handler skips updating the row
     * while it is still -1.
     */
    private int channelPosition = -1;

    /**
     * Key used to query CameraDB for this monitor's cameras on every resume.
     */
    private String monitorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //noinspection ConstantConditions
        monitorId = getArguments().getString("monitorId");
        setHasOptionsMenu(true);

        // Deletion results are handled in handleDeleteCameraResult, which removes the camera from
        // the list by the id carried in the result.
        addDisposable(RxBus.getInstance().toObservable(CameraDeleteResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> handleDeleteCameraResult(result)));

        addDisposable(RxBus.getInstance().toObservable(CameraLinkageUpdateResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    dismiss();
                    if (result.ok) {
                        // channelAdapter is only set by a linkage, WeChat or live click. A result
                        // that arrives before any such click is dropped.
                        if (channelAdapter != null) {
                            channelAdapter.updateLinkage(result.getCameraNo(), result.getEnable());
                        }
                    } else {
                        showError(result.msg);
                    }
                }));

        // This result follows both the scan flow in onActivityResult and postLiveCommand, so
        // opening or closing a live stream also ends up updating the row's URL here.
        addDisposable(RxBus.getInstance().toObservable(CameraWxUrlUpdateResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    dismiss();
                    if (result.ok) {
                        if (channelAdapter != null && channelPosition > -1) {
                            channelAdapter.updateVideoUrl(channelPosition, result.getUrl());
                        }
                    } else {
                        showError(result.msg);
                    }
                }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_fragment_camera_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("视频");
        recyclerView = view.findViewById(R.id.recycler_view);

        adapter = new CameraAdapter(getContext());
        // Deletion goes through a confirmation dialog first; only confirm posts the command.
        adapter.setOnCameraDeleteClickListener((v, position, camera) -> showDeleteDialog(camera));
        adapter.setOnVideoPlayClickListener((v, position, channel) -> {
            Intent intent = new Intent(getContext(), YsRealPlayActivity.class);
            intent.putExtra("data", channel);
            startActivity(intent);
        });
        // Record which row was clicked before posting, so the linkage result can find it.
        adapter.setOnLinkageSwitchClickListener((channelAdapter, channelPosition, channel) -> {
            this.channelAdapter = channelAdapter;
            this.channelPosition = channelPosition;
            loadingLinkage(channel);
        });
        // The scan activity gets the channel's serial and number and is expected to return them
        // together with a "url" extra to onActivityResult.
        adapter.setOnWxClickListener((channelAdapter, channelPosition, channel) -> {
            this.channelAdapter = channelAdapter;
            this.channelPosition = channelPosition;
            Bundle bundle = new Bundle();
            bundle.putInt("type", REQUEST_CODE_WX);
            bundle.putString("sn", channel.getDeviceSn());
            bundle.putInt("no", channel.getNo());
            startActivityForResult("/engineering/activity/ScanActivity", bundle, REQUEST_CODE_WX);
        });

        // Here the lambda parameter adapter shadows the CameraAdapter field, so inside this block
        // adapter is the channel's ChannelAdapter.
        adapter.setOnVideoLiveClickListener((adapter, channelPosition, channel) -> {
            this.channelAdapter = adapter;
            this.channelPosition = channelPosition;
            // Key is serial plus channel number, for example serial "ABC" and number 1 give
            // "ABC:1".
            String cameraKey = channel.getDeviceSn() + ":" + channel.getNo();
            // A non-empty URL marks the channel as live, so this click closes the stream; an empty
            // one opens it.
            if (!TextUtils.isEmpty(channel.getUrl())) {
                YsApi.closeVideoLive(cameraKey)
                        .subscribeOn(AppSchedulers.io())
                        .observeOn(AppSchedulers.main())
                        .subscribe(result -> {
                            if (result.isSuccess()) {
                                // Posting an empty URL clears the stored address; the row changes
                                // when the CameraWxUrlUpdateResult arrives.
                                postLiveCommand(channel.getDeviceSn(), channel.getNo(), "");
                            } else {
                                showWarn(result.getMsg());
                            }
                        }, e -> {
                            Logger.e(e);
                            showError("网络异常");
                        });
            } else {
                YsApi.openVideoLive(cameraKey)
                        .subscribeOn(AppSchedulers.io())
                        .observeOn(AppSchedulers.main())
                        .subscribe(result -> {
                            if (result.isSuccess()) {
                                // Only a single-entry response is handled: ret 200 or 60062 both
                                // go on to fetch the play address, any other code shows that
                                // entry's description, and a response with any other number of
                                // entries shows nothing.
                                if (result.getData().size() == 1) {
                                    if (result.getData().get(0).getRet() == 200 || result.getData().get(0).getRet() == 60062) {
                                        openVideoLive(cameraKey, adapter, channelPosition, channel);
                                    } else {
                                        showWarn(result.getData().get(0).getDesc());
                                    }

                                }
                            } else {
                                showWarn(result.getMsg());
                            }
                        }, e -> {
                            Logger.e(e);
                            showError("网络异常");
                        });
            }


        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches the live address for the key, writes the first entry's HLS HD URL into the row at
     * once, and posts it so the server keeps the same URL.
     */
    private void openVideoLive(String cameraKey, ChannelAdapter adapter, int channelPosition, CameraChannel channel) {
        YsApi.getVideoLiveAddress(cameraKey)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        VideoLiveAddress videoLiveAddress = result.getData().get(0);
                        adapter.updateVideoUrl(channelPosition, videoLiveAddress.getHlsHd());
                        postLiveCommand(channel.getDeviceSn(), channel.getNo(), videoLiveAddress.getHlsHd());
                    } else {
                        showWarn(result.getMsg());
                    }
                }, e -> {
                    Logger.e(e);
                    showError("网络异常");
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up cameras added through the scan activity when the user
        // returns.
        loadCameras();
    }

    private void loadCameras() {
        // The loading dialog stays up until the database query finishes; both outcomes dismiss it.
        loading(getString(R.string.video_video_loading), () -> RxObservable.just(monitorId)
                .map(s -> CameraDB.getCameras(s))
                .subscribe(list -> {
                    dismiss();
                    adapter.setCameras(list);
                }, e -> {
                    dismiss();
                    showError(e.getMessage());
                }));
    }

    private void showDeleteDialog(Camera camera) {
        showConfirm("提示", "确定要删除该摄像机吗？", new OnConfirmListener() {
            @Override
            public void confirm(View view) {
                loadingCameraDelete(camera);
            }

            @Override
            public void cancel(View view) {
            }
        });
    }

    private void loadingCameraDelete(Camera camera) {
        // Shows a loading dialog and posts the delete; the dialog is closed in
        // handleDeleteCameraResult.
        loading(() -> deleteCamera(camera));
    }

    private void deleteCamera(Camera camera) {
        CommandPost.post(new CameraDeleteCommandBuilder()
                .setCameraId(camera.cameraId)
                .setMonitorId(camera.monitorId)
                .setUid(Global.userInfo.getUid())
                .build());
    }

    /**
     * Dismisses first so the dialog closes on both success and failure.
     */
    private void handleDeleteCameraResult(CameraDeleteResult result) {
        dismiss();
        if (result.ok) {
            adapter.deleteCamera(result.getCameraId());
        } else {
            showError(result.msg);
        }
    }

    private void loadingLinkage(CameraChannel channel) {
        loading(() -> cameraLinkage(channel));
    }

    private void cameraLinkage(CameraChannel channel) {
        // The device serial is sent as the camera id, and enable is the inverse of the current
        // state: linkage 0 sends true, any other value sends false.
        CommandPost.post(new CameraLinkageUpdateCommandBuilder()
                .setCameraId(channel.getDeviceSn())
                .setCameraNo(channel.getNo())
                .setEnable((channel.getLinkage() == 0))
                .setUid(Global.userInfo.getUid())
                .build());
    }

    /**
     * Same command as the scan flow; an empty videoUrl is used when a stream is closed.
     */
    private void postLiveCommand(String deviceSn, int cameraNo, String videoUrl) {
        CommandPost.post(new CameraWxUrlUpdateCommandBuilder()
                .setCameraId(deviceSn)
                .setCameraNo(cameraNo)
                .setVideoUrl(videoUrl)
                .build());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only admins, customers and engineers get the add item; the menu is cleared first so
        // earlier items are not kept alongside it.
        if (Global.userInfo.isAdmin() || Global.userInfo.isCustomer() || Global.userInfo.isEngineer()) {
            menu.clear();
            inflater.inflate(R.menu.add, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The lambda runs straight away when the camera permission is already held; otherwise it
        // is reached through onRequestPermissionsResult.
        if (item.getItemId() == R.id.add) {
            PermissionUtil.requestPermission(getActivity(),
                    REQUEST_CODE_CAMERA, Manifest.permission.CAMERA, () -> {
                        startActivity("/engineering/activity/ScanActivity");
                    });
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only scan results are handled, and a URL is posted only when it and the serial are
        // non-empty and the number is present (the -1 default marks it missing).
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_WX) {
            if (data == null) {
                return;
            }
            String url = data.getStringExtra("url");
            String sn = data.getStringExtra("sn");
            int no = data.getIntExtra("no", -1);
            if (no > -1 && !TextUtils.isEmpty(sn) && !TextUtils.isEmpty(url)) {
                CommandPost.post(new CameraWxUrlUpdateCommandBuilder()
                        .setCameraId(sn)
                        .setCameraNo(no)
                        .setVideoUrl(url)
                        .build());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Completes the permission request from the add menu with the same scan-opening callback;
        // the scan activity is opened without the type, serial and number extras.
        PermissionUtil.requestPermissionsResult(getActivity(), requestCode, permissions, grantResults,
                () -> {
                    startActivity("/engineering/activity/ScanActivity");
                });
    }
}
