/*
 * Plays a camera's live stream through the EZPlayer SDK on a SurfaceView, with controls for
 * play/stop, sound, quality, pan-tilt, push-to-talk, snapshots and local recording. initData
 * builds an EZCameraInfo from the "data" extra. initView wires the views and fetches device info
 * on the io scheduler to decide which bottom-bar groups to show. Playback, sound, talk, PTZ and
 * recording flags live in the EZPlayerStatus object. SDK events and worker-thread results reach
 * handleMessage through mHandler on the main thread. The status value moves through 1 while
 * starting, 3 once playing, 2 after a stop and 4 after onPause, and onResume restarts only from 4.
 */
package com.tortavex.yundun.engineering.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tortavex.component.util.PermissionUtil;
import com.tortavex.component.ys.CameraChannel;
import com.tortavex.component.ys.EZPlayerStatus;
import com.tortavex.component.ys.VideoInfo;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.fxapi.db.VideoDB;
import com.tortavex.fxapi.webapi.YsApi;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.engineering.R;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZConstants.EZTalkbackCapability;
import com.videogo.openapi.EZConstants.EZVideoLevel;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 萤石设备视频页面
 */
@Route(path = "/engineering/activity/YsRealPlay")
public class YsRealPlayActivity extends BaseActivity
        implements SurfaceHolder.Callback, Handler.Callback {
	/**
	 * Request code handed to PermissionUtil for the combined audio and storage request in
	 * CheckPermission.
	 */
	private int RECORD_AUDIO_CODE=1;
	/**
	 * Posted by the update timer on each tick after its tenth; handleMessage answers it with
	 * stopUpdateTimer, which clears the capture preview.
	 */
	public static final int MSG_PLAY_UI_UPDATE = 200;
	/**
	 * Success and failure codes posted by the setQualityMode worker thread; the failure message
	 * never sets arg1, so handleSetVideoModeFail receives 0.
	 */
	public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
	public static final int MSG_SET_VEDIOMODE_FAIL = 106;

	private SurfaceView sv_Player;

	private ImageButton btn_play;
	private ImageButton btn_sound;
	private CheckTextButton btn_normal_bar_full_screen;

	private ImageButton igb_bottom_bar_video;
	private ImageButton igb_bottom_bar_plat;
	private ImageButton igb_bottom_bar_talk;
	private ImageButton igb_bottom_bar_capture;

	private LinearLayout line_ys_bottom_bar;
	private LinearLayout line_ys_bottom_bar_ptz;
	private LinearLayout line_ys_bottom_bar_talk;

	private PopupWindow mPlatPopupWindow;
	private PopupWindow mTalkPopupWindow;
	private PopupWindow mQualityPopupWindow;

	/**
	 * Taken from sv_Player in initView, then replaced in surfaceCreated and nulled in
	 * surfaceDestroyed; startRealPlay hands whatever value is current to the player.
	 */
	private SurfaceHolder mRealPlaySh = null;
	/**
	 * Created lazily in startRealPlay and released and nulled in stopRealPlay; most action methods
	 * return early while it is null.
	 */
	private EZPlayer mEZPlayer = null;

	/**
	 * Obtained once in initView through getInstance and read as the only record of play status and
	 * the sound, talk, PTZ and recording flags.
	 */
	private EZPlayerStatus eZPlayerStatus;

	private EZDeviceInfo currentDeviceInfo;
	private EZCameraInfo currentCameraInfo;

	/**
	 * igv_play_video's tag carries the path of the file being recorded, from startRealPlayRecord
	 * until stopRealPlayRecord reads it back.
	 */
	private ImageView igv_play_capture, igv_play_video, igv_play_waterMark;
	
	private Button btn_normal_bar_quality;

	/**
	 * Built on the main thread in initView with this activity as callback; onDestroy clears its
	 * queue and sets it to null, and the timer task checks for null before posting.
	 */
	private Handler mHandler = null;

	/**
	 * view_play_shade's tag holds the int[2] drag state of PicOnTouchListener, and is null when no
	 * drag is in progress.
	 */
	private View view_normal_bar_sound, view_play_shade;

	/**
	 * Starts at the fluent level. The setQualityMode worker thread writes it: the chosen level on
	 * success, back to fluent on failure. setVideoLevel reads it to set the button label.
	 */
	private EZVideoLevel currentQulityMode = EZVideoLevel.VIDEO_LEVEL_FLUNET;

	private Timer mUpdateTimer = null;
	private TimerTask mUpdateTimerTask = null;
	/**
	 * Counts timer ticks since startUpdateTimer and is reset to 0 by stopUpdateTimer.
	 */
	private int mControlDisplaySec = 0;

	@Override
	protected void addFeaturesAndFlags(Window window) {
		super.addFeaturesAndFlags(window);
		// Keeps the display awake for as long as this window is shown.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected int bindLayout() {
		return R.layout.video_activity_ys_real_play;
	}

	@Override
	protected void initData(Intent intent) {
		// When the extra is missing, currentCameraInfo stays null and the activity shows an error
		// toast and finishes.
		CameraChannel cameraChannel = (CameraChannel) intent.getSerializableExtra("data");
		if (cameraChannel != null) {
			currentCameraInfo = new EZCameraInfo();
			currentCameraInfo.setDeviceSerial(cameraChannel.getDeviceSn());
			// This level is later overwritten by setVideoLevel with currentQulityMode.
			currentCameraInfo.setVideoLevel(cameraChannel.getLevel());
			currentCameraInfo.setCameraName(cameraChannel.getName());
			currentCameraInfo.setCameraNo(cameraChannel.getNo());
		}
		if (currentCameraInfo == null) {
			Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setToolbarWithBack("实时画面");

		sv_Player = findViewById(R.id.sv_real_play);

		// Horizontal drags on the video move the shade overlay; see PicOnTouchListener.
		sv_Player.setOnTouchListener(PicOnTouchListener);  // 拖动
		mRealPlaySh = sv_Player.getHolder();
		mRealPlaySh.addCallback(this);

		view_play_shade = findViewById(R.id.view_play_shade);

		btn_play = findViewById(R.id.igb_normal_bar_play);
		btn_play.setOnClickListener(onClickListener);

		btn_sound = findViewById(R.id.igb_normal_bar_sound);
		btn_sound.setOnClickListener(onClickListener);

		btn_normal_bar_quality = findViewById(R.id.btn_normal_bar_quality);
		btn_normal_bar_quality.setOnClickListener(onClickListener);

		btn_normal_bar_full_screen = findViewById(R.id.btn_normal_bar_full_screen);
		btn_normal_bar_full_screen.setOnClickListener(onClickListener);

		line_ys_bottom_bar = findViewById(R.id.line_ys_bottom_bar);

		igv_play_capture = findViewById(R.id.igv_play_capture);
		igv_play_capture.setOnClickListener(onClickListener);

		igv_play_waterMark = findViewById(R.id.igv_play_waterMark);

		igv_play_video = findViewById(R.id.igv_play_video);

		line_ys_bottom_bar_ptz = findViewById(R.id.line_ys_bottom_bar_ptz);
		igb_bottom_bar_plat = findViewById(R.id.igb_bottom_bar_plat);

		line_ys_bottom_bar_talk = findViewById(R.id.line_ys_bottom_bar_talk);
		igb_bottom_bar_talk = findViewById(R.id.igb_bottom_bar_talk);

		igb_bottom_bar_capture = findViewById(R.id.igb_bottom_bar_capture);
		igb_bottom_bar_capture.setOnClickListener(onClickListener);

		igb_bottom_bar_video = findViewById(R.id.igb_bottom_bar_video);
		igb_bottom_bar_video.setOnClickListener(onClickListener);

		// No player exists yet at this point, so this call returns at its first check; the label
		// is refreshed later from the quality-change handlers.
		setVideoLevel();

		eZPlayerStatus = EZPlayerStatus.getInstance();

		// The player is handed this handler in startRealPlay, so SDK callbacks land in
		// handleMessage on the main thread.
		mHandler = new Handler(this);

		CheckPermission();

		//获取摄像设备信息
		RxObservable.just(currentCameraInfo)
				.map(cameraInfo -> YsApi.getDeviceInfo(currentCameraInfo.getDeviceSerial()))
				.subscribeOn(AppSchedulers.io())
				.observeOn(AppSchedulers.main())
				.subscribe(ezDeviceInfo -> {
					// getDeviceInfo runs on the io scheduler and the result is applied on main.
					// The error consumer is empty, so on failure both bar groups keep their layout
					// visibility.
					currentDeviceInfo = ezDeviceInfo;
					// The PTZ click listener is attached only when the device reports PTZ support.
					if (currentDeviceInfo != null && currentDeviceInfo.isSupportPTZ()) {
						line_ys_bottom_bar_ptz.setVisibility(View.VISIBLE);
						igb_bottom_bar_plat.setOnClickListener(onClickListener);
					} else {
						line_ys_bottom_bar_ptz.setVisibility(View.GONE);
					}
					// The talk group is hidden only for an explicit no-support answer; a null
					// device info still shows it.
					if (currentDeviceInfo != null && currentDeviceInfo.isSupportTalk() == EZTalkbackCapability.EZTalkbackNoSupport) {
						line_ys_bottom_bar_talk.setVisibility(View.GONE);
					} else {
						line_ys_bottom_bar_talk.setVisibility(View.VISIBLE);
						igb_bottom_bar_talk.setOnClickListener(onClickListener);
					}
				}, e -> {
				});
	}
	public void CheckPermission() {
		// Both permissions are asked for together; the granted callback does nothing.
		String[] permission={Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE};
		PermissionUtil.requestPermissions(this, RECORD_AUDIO_CODE, permission,
				() -> {
				}
		);
	}
	@Override

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// On denial, a dialog offers to open the app's system settings page, since capture,
			// recording and talk all need these permissions.
			PermissionUtil.requestPermissionsResult(grantResults,
					() -> {

					},
					() -> {
						PermissionUtil.showDialogToAppSetting(YsRealPlayActivity.this, "权限设置", "这些权限是必须，否则不能截图、录像和对讲，请手动设置", new OnConfirmListener() {
							@Override
							public void confirm(View view) {
								PermissionUtil.toAppSetting(YsRealPlayActivity.this);
							}

							@Override
							public void cancel(View view) {

							}
						});
					});
		}

	/**
	 * 全屏点击事件
	 */
	private void onFullScreenBtnClick(View view) {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//根据重力方向自动旋转为正向或反向横向
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Always cancels any earlier timer first, so at most one countdown runs; stopUpdateTimer also
	 * clears the preview as a side effect.
	 */
	private void startUpdateTimer() {
		stopUpdateTimer();
		mUpdateTimer = new Timer();
		mUpdateTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread every 1000 ms starting at once: ticks at 0 through 9 s
				// only raise the counter to 10. From 10 s on, each tick posts MSG_PLAY_UI_UPDATE
				// until the handler stops the timer, so a preview stays up about ten seconds.
				if (mControlDisplaySec < 10) {
					mControlDisplaySec++;
					return;
				}
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
				}
			}
		};
		mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
	}

	private void stopUpdateTimer() {
		// Resets the countdown, clears both preview images and drops any queued update message
		// before cancelling. onDestroy calls this before nulling mHandler, which this method
		// dereferences.
		mControlDisplaySec = 0;
		updateCaptureUI("", 0);
		mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
		if (mUpdateTimer != null) {
			mUpdateTimer.cancel();
			mUpdateTimer = null;
		}
		if (mUpdateTimerTask != null) {
			mUpdateTimerTask.cancel();
			mUpdateTimerTask = null;
		}
	}

	/**
	 * 录屏点击事件
	 */
	private void onVideoBtnClick(View view) {
		if (mEZPlayer == null) {
			return;
		}
		// Toggles on the shared recording flag rather than on the player.
		if (eZPlayerStatus.isOnVideo()) {
			stopRealPlayRecord();
		} else {
			startRealPlayRecord();
		}
	}

	private AlphaAnimation myAnimation_Alpha;

	/**
	 * 停止录屏
	 */
	private void stopRealPlayRecord() {
		// Restores the idle icon and flag and stops the blinking indicator before asking the SDK
		// to end the recording.
		igb_bottom_bar_video.setBackgroundResource(R.drawable.video_selector_bottom_bar_record);
		eZPlayerStatus.setOnVideo(false);
		igv_play_video.setImageResource(0);
		igv_play_video.setAnimation(null);
		if (myAnimation_Alpha != null) {
			myAnimation_Alpha.cancel();
			myAnimation_Alpha = null;
		}
		mEZPlayer.stopLocalRecord();
		// Null when no recording was running, in which case no preview is shown.
		String recordFile = (String) igv_play_video.getTag();
		igv_play_video.setTag(null);
		if (!TextUtils.isEmpty(recordFile)) {
			// 停止录像时 开启现实Timer线程
			updateCaptureUI(recordFile, 1);
		}
	}

	/**
	 * 录屏
	 */
	private void startRealPlayRecord() {
		if (!SDCardUtil.isSDCardUseable()) {
			Utils.showToast(this, R.string.video_remoteplayback_SDCard_disable_use);
			return;
		}
		// Needs at least 1024*1024*10 = 10,485,760 free, as returned by getSDCardRemainSize.
		if (SDCardUtil.getSDCardRemainSize() < 1024 * 1024 * 10) {
			Utils.showToast(this, R.string.video_remoteplayback_record_fail_for_memory);
			return;
		}
		if (mEZPlayer == null) {
			return;
		}
		String recordFile = null;
		Date date = new Date();
		StringBuilder recordPath = new StringBuilder();
		// Builds <external storage>/YunDun/records/<serial>/<camera no>/ plus a yyyyMMdd directory
		// and an HHmmssSSS.mp4 name; %tL adds milliseconds, so two starts within one second still
		// get distinct names.
		recordPath.append(Environment.getExternalStorageDirectory().getPath());
		recordPath.append("/YunDun");
		recordPath.append("/records/");
		recordPath.append(currentCameraInfo.getDeviceSerial() + "/" + currentCameraInfo.getCameraNo() + "/");
		recordPath.append(String.format("%tY", date));
		recordPath.append(String.format("%tm", date));
		recordPath.append(String.format("%td", date) + "/");
		recordPath.append(String.format("%tH", date));
		recordPath.append(String.format("%tM", date));
		recordPath.append(String.format("%tS", date));
		recordPath.append(String.format("%tL", date));
		recordPath.append(".mp4");
		recordFile = recordPath.toString();
		// On success the icon and flag switch to recording, and the indicator fades from alpha 0
		// to 1 every 2000 ms, repeating with no end. The path is then stored in the tag for
		// stopRealPlayRecord.
		if (mEZPlayer.startLocalRecordWithFile(recordFile)) {
			igb_bottom_bar_video.setBackgroundResource(R.drawable.video_selector_bottom_bar_record_on);
			eZPlayerStatus.setOnVideo(true);
			igv_play_video.setImageResource(R.drawable.video_ys_play_video);
			myAnimation_Alpha = new AlphaAnimation(0.0f, 1.0f);
			myAnimation_Alpha.setDuration(2000);
			myAnimation_Alpha.setRepeatCount(-1);
			myAnimation_Alpha.setRepeatMode(0);
			igv_play_video.setAnimation(myAnimation_Alpha);
			myAnimation_Alpha.start();
			igv_play_video.setTag(recordFile);

		} else {
			// When the SDK refuses, any stale recording state is torn down.
			if (eZPlayerStatus.isOnVideo()) {
				stopRealPlayRecord();
			}
		}
	}

	/**
	 * 截图
	 */
	private void onCaptureBtnClick() {
		if (!SDCardUtil.isSDCardUseable()) {
			Utils.showToast(this, R.string.video_remoteplayback_SDCard_disable_use);
			return;
		}
		if (SDCardUtil.getSDCardRemainSize() < 1024 * 1024 * 10) {
			Utils.showToast(this, R.string.video_remoteplayback_capture_fail_for_memory);
			return;
		}
		if (mEZPlayer == null) {
			return;
		}
		// The thread keeps its own reference, so a later stopRealPlay nulling mEZPlayer does not
		// affect this capture.
		final EZPlayer player = mEZPlayer;
		new Thread() {

			@Override

			public void run() {

				// The frame grab and file writes run off the main thread.
				Bitmap mBitmap = player.capturePicture();
				try {

					// Same layout as recordings, under captures/ with a .jpg extension.
					if (mBitmap != null) {
						Date date = new Date();
						StringBuilder captureBuilder = new StringBuilder();
						captureBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
						captureBuilder.append("/YunDun");
						captureBuilder.append("/captures/");
						captureBuilder.append(currentCameraInfo.getDeviceSerial() + "/" + currentCameraInfo.getCameraNo() + "/");
						captureBuilder.append(String.format("%tY", date));
						captureBuilder.append(String.format("%tm", date));
						captureBuilder.append(String.format("%td", date) + "/");
						captureBuilder.append(String.format("%tH", date));
						captureBuilder.append(String.format("%tM", date));
						captureBuilder.append(String.format("%tS", date));
						captureBuilder.append(String.format("%tL", date));
						captureBuilder.append(".jpg");
						String capturePath = captureBuilder.toString();

						if (TextUtils.isEmpty(capturePath)) {

							return;

						}

						// The timestamped file is written first. Only if it exists afterwards is
						// the same bitmap also written to a fixed <serial>.jpg, which each capture
						// overwrites, and the timestamped file added to the media index.
						saveCapturePictrue(capturePath, mBitmap);
						if (!new File(capturePath).exists()) {
							return;
						}

						saveCapturePictrue(Environment.getExternalStorageDirectory().getAbsolutePath() + "/YunDun/captures/"+ currentCameraInfo.getDeviceSerial() + ".jpg", mBitmap);

						MediaScanner mMediaScanner = new MediaScanner(YsRealPlayActivity.this);
						mMediaScanner.scanFile(capturePath, "jpg");

						// Type 0 shows the saved JPEG by URI and starts the ten-second countdown.
						YsRealPlayActivity.this.runOnUiThread(() -> updateCaptureUI(capturePath, 0));

					}

				} catch (InnerException e) {

					e.printStackTrace();

				} finally {

					// Recycling here is safe for the preview because updateCaptureUI reads the
					// file from disk, not this bitmap.
					if (mBitmap != null) {

						mBitmap.recycle();

					}

				}

				super.run();

			}

		}.start();
	}

	/**
	 * An empty path clears both images. Otherwise the countdown starts before the image is set,
	 * because startUpdateTimer's internal stopUpdateTimer clears the images and would wipe a
	 * preview set earlier.
	 */
	private void updateCaptureUI(String capturePath, int type) {
		if (TextUtils.isEmpty(capturePath)) {
			igv_play_waterMark.setImageResource(0);
			igv_play_capture.setImageURI(null);
			igv_play_capture.setImageBitmap(null);
		} else {
			startUpdateTimer();
			if (type == 0) {
				igv_play_waterMark.setImageResource(0);
				igv_play_capture.setImageURI(Uri.parse(capturePath));
			} else {
				igv_play_waterMark.setImageResource(R.drawable.video_ys_play_play_cover);
				Bitmap videoFrame = null;
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(capturePath);
					// With no time argument the retriever returns a representative frame. If
					// extraction throws, the preview stays empty and the retriever is still
					// released in finally.
					videoFrame = retriever.getFrameAtTime();
					igv_play_capture.setImageBitmap(videoFrame);
				} catch (Exception e) {
					if (videoFrame != null) {
						videoFrame.recycle();
					}
				} finally {
					try {
						retriever.release();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * 保存截图
	 */
	public static void saveCapturePictrue(String file, Bitmap mBitmap) throws InnerException {
		// An empty name only logs a warning; nothing is written.
		if (TextUtils.isEmpty(file)) {
			Logger.w("saveCapturePictrue file is null");
			return;
		}
		boolean mm = true;
		File PicFile = new File(file);
		File parentFile = PicFile.getParentFile();
		// mkdirs runs when the parent is missing or is a plain file. If the parent is already a
		// directory, mm stays true; if mkdirs returns false, nothing is written.
		if (parentFile == null || (parentFile.exists() && parentFile.isFile()) || !parentFile.exists()) {
			mm = parentFile.mkdirs();
		}
		if (mm == true) {
			FileOutputStream mFileOutputStream = null;
			try {
				if (!TextUtils.isEmpty(file)) {
					mFileOutputStream = new FileOutputStream(PicFile);
					// Written as JPEG at quality 100. On an I/O failure the partial file is
					// deleted, so the capture thread's existence check fails and it skips the
					// second copy.
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
					mFileOutputStream.flush();
					mFileOutputStream.close();
					mFileOutputStream = null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				PicFile.delete();
			} catch (IOException e) {
				e.printStackTrace();
				PicFile.delete();
			} finally {
				if (mFileOutputStream != null) {
					try {
						mFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 云台操作点击事件
	 */
	private void onPlatBtnClick(View view) {
		if (mEZPlayer == null) {
			return;
		}
		// Closes any earlier PTZ popup first, so only one is ever shown, then marks PTZ active.
		onClosePlatPopuWindow();
		eZPlayerStatus.setOnPTZ(true);

		LayoutInflater mLayoutInflater = getLayoutInflater();

		View PopUpView = mLayoutInflater.inflate(R.layout.video_view_ys_normal_operation_ptz, null, true);
		ImageButton igb_ptz_close = PopUpView.findViewById(R.id.igb_ptz_close);
		igb_ptz_close.setOnClickListener(view1 -> onClosePlatPopuWindow());

		// The popup is as tall as the bottom bar and is dropped below the anchor, offset down by
		// that same height.
		int mHeight = line_ys_bottom_bar.getHeight();
		mPlatPopupWindow = new PopupWindow(PopUpView, ViewGroup.LayoutParams.MATCH_PARENT, mHeight, true);
		// Any dismissal, whether by the close button, back press or outside touch, clears the PTZ
		// flag.
		mPlatPopupWindow.setOnDismissListener(() -> onClosePlatPopuWindow());
		mPlatPopupWindow.setTouchable(true);

		mPlatPopupWindow.showAsDropDown(view, 0, mHeight);
	}

	private void onClosePlatPopuWindow() {
		eZPlayerStatus.setOnPTZ(false);
		dismissPopWindow(mPlatPopupWindow);
	}

	/**
	 * 对讲点击事件
	 */
	private void onTalkBtnClick() {
		if (mEZPlayer == null) {
			return;
		}
		// Only a request: case 113 of handleMessage opens the talk popup on success, and case 114
		// reports failure.
		setRealPlayUI("正在发起对讲");
		mEZPlayer.startVoiceTalk();
	}

	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			int action = motionEvent.getAction();
			int id = view.getId();
			// Press-to-talk mutes playback without saving (false), so the stored sound preference
			// still reads on. Release restores sound when that preference is on, and returning
			// false lets the button run its own press handling.
			if (action == MotionEvent.ACTION_DOWN && id == R.id.btn_talk_press) {
				setRealPlayUI("开始对讲");
				if (eZPlayerStatus.isOpenSound()) {
					closeSound(false);
				}
				mEZPlayer.setVoiceTalkStatus(true);
			}
			if (action == MotionEvent.ACTION_UP && id == R.id.btn_talk_press) {
				setRealPlayUI("对讲结束");
				mEZPlayer.setVoiceTalkStatus(false);
				if (eZPlayerStatus.isOpenSound()) {
					openSound(false);
				}
			}
			return false;
		}
	};

	/**
	 * 对讲点击事件
	 */
	private void onOpenTalkPopuWindow() {
		// Passes false so replacing an open popup does not stop the talk session that has just
		// started.
		onCloseTalkPopuWindow(false);

		LayoutInflater mLayoutInflater = this.getLayoutInflater();

		ViewGroup PopUpView = (ViewGroup) mLayoutInflater.inflate(R.layout.video_view_ys_normal_operation_talk, null, true);
		ImageButton igb_ptz_close = PopUpView.findViewById(R.id.igb_ptz_close);
		igb_ptz_close.setOnClickListener(view -> onCloseTalkPopuWindow(true));

		Button btn_talk_press = PopUpView.findViewById(R.id.btn_talk_press);
		btn_talk_press.setOnTouchListener(mOnTouchListener);

		int mHeight = line_ys_bottom_bar.getHeight();
		mTalkPopupWindow = new PopupWindow(PopUpView, ViewGroup.LayoutParams.MATCH_PARENT, mHeight, true);

		// Any dismissal of the talk popup stops voice talk.
		mTalkPopupWindow.setOnDismissListener(() -> onCloseTalkPopuWindow(true));

		mTalkPopupWindow.showAsDropDown(igb_bottom_bar_talk, 0, mHeight);

	}

	private void onCloseTalkPopuWindow(boolean isStopRealPlay) {
		if (isStopRealPlay) {
			Boolean isTalkStop = mEZPlayer.stopVoiceTalk();
			// The talk flag stays true only when stopVoiceTalk reports failure.
			this.eZPlayerStatus.setOnTalk(isTalkStop ? false : true);
		}
		dismissPopWindow(mTalkPopupWindow);
	}

	/**
	 * 画质按钮点击事件
	 */
	private void onQualityBtnClick(View view) {
		if (mEZPlayer == null) {
			return;
		}

		dismissPopWindow(mQualityPopupWindow);

		LayoutInflater mLayoutInflater = this.getLayoutInflater();
		ViewGroup mPopUpView = (ViewGroup) mLayoutInflater.inflate(R.layout.video_items_ys_pop_win_quality, null, true);

		Button hdBtn = mPopUpView.findViewById(R.id.quality_hd_btn);
		hdBtn.setOnClickListener(mOnPopWndClickListener);

		Button balancedBtn = mPopUpView.findViewById(R.id.quality_balanced_btn);
		balancedBtn.setOnClickListener(mOnPopWndClickListener);

		Button fluentBtn = mPopUpView.findViewById(R.id.quality_flunet_btn);
		fluentBtn.setOnClickListener(mOnPopWndClickListener);

		// The fixed 115 dp height is needed to shift the popup above the button. At density 2 that
		// is 230 px, and the y offset is -(230 + button height + 10) px, with 10 px to the left.
		int mHeight = Utils.dip2px(this, 115);
		mQualityPopupWindow = new PopupWindow(mPopUpView, ViewGroup.LayoutParams.WRAP_CONTENT, mHeight, true);
		mQualityPopupWindow.setOnDismissListener(() -> dismissPopWindow(mQualityPopupWindow));
		try {
			mQualityPopupWindow.showAsDropDown(view, -Utils.dip2px(this, 5), -(mHeight + view.getHeight() + Utils.dip2px(this, 5)));
		} catch (Exception e) {
			e.printStackTrace();
			dismissPopWindow(mQualityPopupWindow);
			return;
		}
	}

	/**
	 * Maps each of the three popup buttons to its video level.
	 */
	private View.OnClickListener mOnPopWndClickListener = view -> {
		int id = view.getId();
		if (id == R.id.quality_hd_btn) {
			setQualityMode(EZVideoLevel.VIDEO_LEVEL_HD);
		} else if (id == R.id.quality_balanced_btn) {
			setQualityMode(EZVideoLevel.VIDEO_LEVEL_BALANCED);
		} else if (id == R.id.quality_flunet_btn) {
			setQualityMode(EZVideoLevel.VIDEO_LEVEL_FLUNET);
		}
	};

	/**
	 * 设置视频画质
	 */
	private void setQualityMode(EZVideoLevel mQulityMode) {
		// Without a network, only a toast is shown and the current level is kept.
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			Utils.showToast(this, "检查网络不可用");
			return;
		}
		if (mEZPlayer != null) {
			final Handler handler = mHandler;
			// The remote call runs on a new thread. The handler is copied to a local first, so the
			// thread posts to the instance that existed when it started.
			new Thread(() -> {
				try {
					YsApi.setVideoLevel(currentCameraInfo.getDeviceSerial(), currentCameraInfo.getCameraNo(), mQulityMode.getVideoLevel());
					currentQulityMode = mQulityMode;
					Message msg = Message.obtain();
					msg.what = MSG_SET_VEDIOMODE_SUCCESS;
					handler.sendMessage(msg);
				} catch (Exception e) {
					currentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
					Message msg = Message.obtain();
					msg.what = MSG_SET_VEDIOMODE_FAIL;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	private void dismissPopWindow(PopupWindow popupWindow) {
		// Skipped while finishing. Exceptions from dismiss are ignored, since this is also reached
		// from dismiss listeners.
		if (popupWindow != null && !(YsRealPlayActivity.this.isFinishing())) {
			try {
				popupWindow.dismiss();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 声音点击事件
	 */
	private void onSoundBtnClick() {
		if (mEZPlayer == null || eZPlayerStatus == null) {
			return;
		}
		if (eZPlayerStatus.isOpenSound()) {
			closeSound(true);

		} else {
			openSound(true);
		}
	}

	/**
	 * saveSound=true stores the SDK result as the user's preference. false only changes the audio
	 * output, as in talk and onPause, and the icon changes only on success.
	 */
	private void openSound(boolean saveSound) {
		boolean openSound = mEZPlayer.openSound();
		if (saveSound) {
			eZPlayerStatus.setOpenSound(openSound);
		}
		if (openSound) {
			btn_sound.setBackgroundResource(R.drawable.video_selector_normal_bar_sound);
		}
	}

	private void closeSound(boolean saveSound) {
		boolean closeSound = mEZPlayer.closeSound();
		if (saveSound) {
			// The preference turns off only when closing actually succeeded.
			eZPlayerStatus.setOpenSound(closeSound ? false : true);
		}
		if (closeSound) {
			btn_sound.setBackgroundResource(R.drawable.video_selector_normal_bar_sound_off);
		}
	}

	View.OnClickListener onClickListener = view -> {
		int i = view.getId();
		if (i == R.id.igb_normal_bar_play) {
			int status = eZPlayerStatus.getmStatus();
			// Status 0 or 2 starts playback; any other value, including 4 after a pause, stops it
			// and shows the play icon.
			if (status == 0 || status == 2) {
				startRealPlay();
			} else {
				stopRealPlay();
				setRealPlayStopUI();
			}
		} else if (i == R.id.igb_normal_bar_sound) {
			onSoundBtnClick();
		} else if (i == R.id.btn_normal_bar_quality) {
			onQualityBtnClick(view);
		} else if (i == R.id.igb_bottom_bar_plat) {
			onPlatBtnClick(view);
		}else if (i == R.id.igb_bottom_bar_talk) {
			onTalkBtnClick();

		} else if (i == R.id.igb_bottom_bar_capture) {
			onCaptureBtnClick();

		} else if (i == R.id.igb_bottom_bar_video) {
			onVideoBtnClick(view);

		} else if (i == R.id.btn_normal_bar_full_screen) {
			onFullScreenBtnClick(view);

		} else if (i == R.id.igv_play_capture) {
			// Tapping the preview thumbnail dismisses it at once.
			stopUpdateTimer();
		}
	};

	private void setRealPlayStopUI() {
		btn_play.setBackgroundResource(R.drawable.video_selector_normal_bar_play);
	}

	/**
	 * 开始播放
	 */
	private void startRealPlay() {
		if (currentCameraInfo == null) {
			return;
		}
		int status = eZPlayerStatus.getmStatus();
		// Status 1 (starting) or 3 (playing) means a stream is already under way.
		if (status == 1 || status == 3) {
			return;
		}
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			setRealPlayUI("网络不可用");
			return;
		}
		// Marked as starting before the player exists, so a second tap in the meantime is ignored.
		eZPlayerStatus.setmStatus(1);

		if (mEZPlayer == null) {
			// A player kept through onPause is reused instead of being recreated.
			mEZPlayer = YsApi.createPlayer(currentCameraInfo.getDeviceSerial(), currentCameraInfo.getCameraNo());
		}

		if (mEZPlayer != null) {
			mEZPlayer.setHandler(mHandler);
			mEZPlayer.setSurfaceHold(mRealPlaySh);
			// The verification code is looked up in the local VideoDB by device serial.
			VideoInfo videoInfo = VideoDB.getVideoInfo(currentCameraInfo.getDeviceSerial());
			mEZPlayer.setPlayVerifyCode(videoInfo.getPassWord());
			mEZPlayer.startRealPlay();
		}

	}

	/**
	 * 停止播放
	 */
	private void stopRealPlay() {
		// Sets status 2 even when there is no player. stopRealPlayRecord runs while mEZPlayer is
		// still set, because it calls the player itself.
		updateCaptureUI("", 0);
		eZPlayerStatus.setmStatus(2);
		stopUpdateTimer();
		if (mEZPlayer == null) {
			return;
		}
		stopRealPlayRecord();
		mEZPlayer.stopRealPlay();
		mEZPlayer.release();
		mEZPlayer = null;
	}

	private void setRealPlayUI(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A recreated surface is re-attached to the existing player.
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(holder);
		}
		mRealPlaySh = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mEZPlayer != null) {
			// Detaches the player before the surface goes away.
			mEZPlayer.setSurfaceHold(null);
		}
		mRealPlaySh = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts only when onPause stopped the stream (status 4) and kept the player.
		if (mEZPlayer != null && eZPlayerStatus.getmStatus() == 4) {
			startRealPlay();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mEZPlayer != null) {
			// The talk and PTZ popups are closed and sound muted before the stream is stopped.
			if (eZPlayerStatus.isOnTalk()) {
				onCloseTalkPopuWindow(true);
			}
			if (eZPlayerStatus.isOnPTZ()) {
				onClosePlatPopuWindow();
			}
			// saveSound is false, so the saved preference stays "on" and message 102 after a
			// restart can restore sound from it again.
			if (eZPlayerStatus.isOpenSound()) {
				closeSound(false);
			}
			// The stream is stopped but the player is kept, and status 4 lets onResume restart it.
			if (eZPlayerStatus.getmStatus() != 2) {
				mEZPlayer.stopRealPlay();
				eZPlayerStatus.setmStatus(4);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEZPlayer != null) {
			// Calls the SDK directly rather than the helpers, so no icons or stored flags are
			// changed while tearing down.
			if (eZPlayerStatus.isOpenSound()) {
				mEZPlayer.closeSound();
			}
			if (eZPlayerStatus.isOnTalk()) {
				mEZPlayer.stopVoiceTalk();
			}
			stopRealPlay();
		}
		stopUpdateTimer();
		// Clears every message this class posts before dropping the handler, so no queued message
		// reaches a destroyed activity.
		mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
		mHandler.removeMessages(MSG_SET_VEDIOMODE_FAIL);
		mHandler.removeMessages(MSG_SET_VEDIOMODE_SUCCESS);
		mHandler = null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages arriving while the activity finishes are dropped.
		if (isFinishing()) {
			return false;
		}
		switch (msg.what) {
			// The fall-through passes msg.obj to handlePlayFail, which only stops playback when it
			// carries an ErrorInfo with a nonzero errorCode. Sound is opened on start, and the
			// saved state in eZPlayerStatus is updated only when it was off.
			case 102:
				btn_play.setBackgroundResource(R.drawable.video_selector_normal_bar_stop);
				eZPlayerStatus.setmStatus(3);
				if (mEZPlayer != null) {
					openSound(!eZPlayerStatus.isOpenSound());
				}
				// fall through
			case 103:
				handlePlayFail(msg.obj);
				break;
			case 113:
				handleVoiceTalkSucceed();
				break;
			case 114:
				handleVoiceTalkFailed(msg.obj);
				break;
			case 115:
				handleVoiceTalkStoped();
				break;
			case MSG_PLAY_UI_UPDATE:
				stopUpdateTimer();
				break;
			case MSG_SET_VEDIOMODE_SUCCESS:
				handleSetVideoModeSuccess();
				break;
			case MSG_SET_VEDIOMODE_FAIL:
				handleSetVideoModeFail(msg.arg1);
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * The error code is ignored. The popup closes and the label is redrawn from currentQulityMode,
	 * which the worker reset to fluent.
	 */
	private void handleSetVideoModeFail(int errorCode) {
		dismissPopWindow(mQualityPopupWindow);
		setVideoLevel();
	}

	private void handleSetVideoModeSuccess() {
		dismissPopWindow(mQualityPopupWindow);
		setVideoLevel();
		// A running stream (status 3) is restarted so the new level takes effect.
		if (eZPlayerStatus.getmStatus() == 3) {
			reStartRealPlay();
		}
	}

	private void reStartRealPlay() {
		stopRealPlay();
		// Blocks the main thread for 500 ms between stop and start.
		SystemClock.sleep(500);
		startRealPlay();
	}

	private void setVideoLevel() {
		// Needs the player, the device info and the camera info. The quality button is enabled
		// only when the device status is 1.
		if (mEZPlayer == null) {
			return;
		}
		if (currentDeviceInfo == null || currentCameraInfo == null) {
			return;
		}
		if (currentDeviceInfo.getStatus() == 1) {
			btn_normal_bar_quality.setEnabled(true);
		} else {
			btn_normal_bar_quality.setEnabled(false);
		}

		// Copies the current level onto the camera info, then picks the label matching one of the
		// three levels.
		currentCameraInfo.setVideoLevel(currentQulityMode.getVideoLevel());

		if (currentQulityMode.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
			btn_normal_bar_quality.setText(R.string.video_quality_flunet);
		} else if (currentQulityMode.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
			btn_normal_bar_quality.setText(R.string.video_quality_balanced);
		} else if (currentQulityMode.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
			btn_normal_bar_quality.setText(R.string.video_quality_hd);
		}
	}

	private void handleVoiceTalkSucceed() {
		setRealPlayUI("handleVoiceTalkSucceed");
		// Marks talk as active, then opens the push-to-talk popup.
		eZPlayerStatus.setOnTalk(true);
		onOpenTalkPopuWindow();
	}

	private void handleVoiceTalkStoped() {
		setRealPlayUI("handleVoiceTalkStoped");
	}

	private void handleVoiceTalkFailed(Object obj) {
		// The popup is always closed and talk stopped first; a null error object shows no toast.
		onCloseTalkPopuWindow(true);
		ErrorInfo errorInfo = (ErrorInfo) obj;
		if (errorInfo == null) {
			return;
		}
		// Known codes map to specific toasts. The grouped timeout and network codes, and the
		// default case, pass the code as a format argument.
		switch (errorInfo.errorCode) {
			case 400901:
				Utils.showToast(this, R.string.video_realplay_fail_device_not_exist);
				break;
			case 400904:
				Utils.showToast(this, R.string.video_realplay_play_talkback_fail_ison);
				break;
			case 400905:
				Utils.showToast(this, R.string.video_realplay_play_talkback_fail_privacy);
				break;
			case 360001:
			case 360002:
			case 361001:
			case 361002:
				Utils.showToast(this, R.string.video_realplay_play_talkback_request_timeout, errorInfo.errorCode);
				break;
			case 382101:
			case 382102:
			case 382103:
				Utils.showToast(this, R.string.video_realplay_play_talkback_network_exception, errorInfo.errorCode);
				break;
			default:
				Utils.showToast(this, R.string.video_realplay_play_talkback_fail, errorInfo.errorCode);
				break;
		}
	}

	private void handlePlayFail(Object obj) {
		// An absent object leaves errorCode at 0, which does nothing. Any nonzero code shows a
		// toast and stops playback.
		int errorCode = 0;
		if (obj != null) {
			ErrorInfo errorInfo = (ErrorInfo) obj;
			errorCode = errorInfo.errorCode;
		}
		if (errorCode != 0) {
			setRealPlayUI("预览出错了" + errorCode);
			stopRealPlay();
			updateRealPlayFailUI(errorCode);
		}
	}

	private void updateRealPlayFailUI(int errorCode) {
	}

	/**
	 * 拖动视频显示处
	 */
	private int lastx = 0;

	/**
	 * ACTION_DOWN records x. The first MOVE with nonzero dx picks a mode: mode 0 for a rightward
	 * drag, edge starting at 0, shade growing from the left; mode 1 for a leftward drag, edge
	 * starting at the view's right, shade growing from the right.
	 */
	OnTouchListener PicOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastx = (int) event.getRawX();
						break;
					case MotionEvent.ACTION_MOVE:
						int dx = (int) event.getRawX() - lastx;
						// Example: drag right by 30 then by 20 px, and the edge goes 0, 30, 50,
						// giving a shade laid out from 0 to 50. A first move with dx 0 leaves the
						// tag null until motion begins.
						if (view_play_shade.getTag() == null) {
							int params[] = new int[2];
							if (dx > 0) {
								params[0] = 0;
								params[1] = 0;
								view_play_shade.setTag(params);
							} else if (dx < 0) {
								params[0] = 1;
								params[1] = v.getRight();
								view_play_shade.setTag(params);
							}
						} else {
							int params[] = (int[]) view_play_shade.getTag();
							// Any tag that is not a two-element array ends the handling of this
							// event.
							if (params.length != 2) {
								return true;
							}
							switch (params[0]) {
								case 0:
									params[1] += dx;
									view_play_shade.layout(0, v.getTop(), params[1], v.getBottom());
									break;
								case 1:
									params[1] += dx;
									view_play_shade.layout(params[1], v.getTop(), v.getRight(), v.getBottom());
									break;
							}
							view_play_shade.setTag(params);
						}
						lastx = (int) event.getRawX();
						break;
					case MotionEvent.ACTION_UP:
						int params[] = (int[]) view_play_shade.getTag();
						if (params.length != 2) {
							return true;
						}
						int mid = v.getWidth()/2;
						// On release the shade collapses to zero size and the drag state resets,
						// ready for the next gesture.
						view_play_shade.layout(0, 0, 0, 0);
						view_play_shade.setTag(null);
						lastx = 0;
						switch (params[0]) {
							case 0:
							case 1:
								break;
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every touch is consumed, so the surface never passes touches on.
			return true;
		}
	};

}
