/*
 * Plays a live camera stream onto a SurfaceView and wraps it with controls for play and stop,
 * sound, picture quality, a PTZ panel, push-to-talk, snapshots and local recording. The camera
 * comes either from a CameraChannel extra or from a device list plus a starting index, and a
 * horizontal swipe on the picture steps through cameras and then on to neighbouring devices.
 * startRealPlay creates the EZPlayer lazily. The player reports results as Handler messages that
 * handleMessage turns into UI changes. Playback, sound, talk and PTZ flags live in the shared
 * EZPlayerStatus object, which every handler reads before acting. Snapshot and quality work runs
 * on background threads and posts results back to the main thread, and a one-second Timer clears
 * the snapshot thumbnail after about ten seconds.
 */
package com.tortavex.yundun.engineering.activity;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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
import com.tortavex.fxapi.db.VideoDB;
import com.tortavex.fxapi.webapi.YsApi;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.engineering.R;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own surface callback, so the player follows the surface's lifetime, and as the
 * callback of mHandler, which receives both the player's messages and this class's own.
 */
public class YsRealPlayerActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback {

    //sv
    private SurfaceView sv_Player;
    /**
     * Strip shown while a swipe is dragged. Its tag holds an int[2] of {direction, moving edge}
     * during the drag and is null otherwise.
     */
    private View        view_play_shade;

    /**
     * Local message codes, distinct from the player codes 102, 103 and 113 to 115 that share the
     * same switch in handleMessage.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;//设置视频清晰度成功
    public static final int MSG_SET_VEDIOMODE_FAIL    = 106;//设置视频清晰度失败

    /**
     * Intent extra keys read by initData when no CameraChannel is passed.
     */
    private String DEVICEINFO = "deviceList";
    private String INDEX = "index";

    /**
     * One request code covers both permissions asked for in CheckPermission.
     */
    private int RECORD_AUDIO_CODE = 1; //录音权限请求编码

    /**
     * Kept so stopRealPlayRecord can cancel the blinking record indicator.
     */
    private AlphaAnimation   myAnimation_Alpha;

    /**
     * Replaced in surfaceCreated and cleared in surfaceDestroyed, so a player created later binds
     * to the live surface.
     */
    private SurfaceHolder    mRealPlaySh              = null;
    /**
     * Created in startRealPlay, then stopped, released and set to null in stopRealPlay. onPause
     * stops the stream but keeps the instance.
     */
    private EZPlayer         mEZPlayer                = null;
    /**
     * Only ever reset to zero, in stopRealPlay.
     */
    private long             mStreamFlow              = 0;
    /**
     * Shared status. getmStatus is set to 1 while starting, 3 on play success, 2 after a stop and
     * 4 after onPause stops the stream.
     */
    private EZPlayerStatus   eZPlayerStatus;
    private Handler          mHandler                 = null;

    private EZCameraInfo     currentCameraInfo;

    private EZDeviceInfo     currentDeviceInfo;

    private List<EZDeviceInfo> eZDeviceList;

    /**
     * Position in eZDeviceList. getDeviceInfoFromDeviceList wraps it around both ends.
     */
    private int currentDeviceIndex = 0;

    /**
     * Position in the current device's camera list, reset to 0 whenever the device changes.
     */
    private int currentCameraIndex = 0;

    /**
     * Last quality the server accepted. It falls back to fluent when a setVideoLevel call fails.
     */
    private EZConstants.EZVideoLevel currentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;

    // 控件
    private ImageButton btn_play, btn_sound;
    private CheckTextButton btn_normal_bar_full_screen;
    private Button          btn_normal_bar_quality;
    private LinearLayout    line_ys_bottom_bar;

    private ImageView       igv_play_capture;
    private ImageView       igv_play_waterMark;
    private ImageView       igv_play_video;
    private LinearLayout    line_ys_bottom_bar_ptz;
    private LinearLayout    line_ys_bottom_bar_talk;
    private ImageButton     igb_bottom_bar_plat;
    private ImageButton     igb_bottom_bar_talk;
    private ImageButton     igb_bottom_bar_capture;
    private ImageButton     igb_bottom_bar_video;
    private View            view_normal_bar_sound;

    /**
     * Each popup is dismissed before a new one is built, so at most one of each kind is held.
     */
    private PopupWindow     mPlatPopupWindow         = null;
    private PopupWindow     mTalkPopupWindow         = null;
    private PopupWindow     mQualityPopupWindow      = null;

    private Timer           mUpdateTimer             = null;
    private TimerTask       mUpdateTimerTask         = null;

    /**
     * Seconds the snapshot thumbnail has been shown. The Timer thread counts it up and
     * stopUpdateTimer resets it to 0.
     */
    private int             mControlDisplaySec       = 0;

    /**
     * Raw x of the last touch event, so each move adds only the change since the previous event.
     */
    private int lastx = 0;

    /**
     * Swipe on the picture that switches cameras. A drag shows the shade from one edge, and
     * releasing past the middle steps the selection and restarts playback.
     */
    View.OnTouchListener PicOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            try
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // The start point only; the direction is chosen by the first move.
                        lastx = (int) event.getRawX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Change since the previous event, not since the press, because lastx is
                        // updated after every move.
                        int dis = (int) event.getRawX() - lastx;

                        // The first move fixes the direction, and later moves only widen or narrow
                        // the shade.
                        if(view_play_shade.getTag() == null)
                        {
                            int[] pose = new int[2];
                            // Moving right grows the shade from the left edge, starting at 0.
                            // Moving left grows it from the right edge, starting at v.getRight().
                            // A move with dis of 0 leaves the tag null, so the next move decides.
                            if(dis > 0)
                            {
                                pose[0] = 0;
                                pose[1] = 0;
                                view_play_shade.setTag(pose);
                            }
                            else if(dis < 0)
                            {
                                pose[0] = 1;
                                pose[1] = v.getRight();//开始位置
                                view_play_shade.setTag(pose);
                            }
                        }
                        else
                        {
                            // pose[1] is the moving edge of the shade, in the picture's
                            // coordinates.
                            int[] pose = (int[]) view_play_shade.getTag();
                            if(pose.length == 2)
                            {
                                if(pose[0] == 0)
                                {
                                    // Right swipe: the right edge follows the finger while the
                                    // left edge stays at 0.
                                    pose[1] += dis;
                                    view_play_shade.layout(0, v.getTop(), pose[1], v.getBottom());
                                }
                                else if(pose[0] == 1)
                                {
                                    // Left swipe: the left edge follows the finger while the right
                                    // edge stays at the view's right.
                                    pose[1] += dis;
                                    view_play_shade.layout(pose[1], v.getTop(), v.getRight(), v.getBottom());
                                }
                            }
                            else
                            {
                                return true;
                            }
                            view_play_shade.setTag(pose);
                        }
                        // Updated after the layout so the next move's dis is relative to this
                        // event.
                        lastx = (int) event.getRawX();
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.d("松开位置：", String.valueOf(v.getLeft()) + "#" + v.getWidth());
                        // The tag is read before being cleared, so the decision below uses the
                        // final edge position.
                        int[] pose = (int[]) view_play_shade.getTag();
                        if(pose.length == 2)
                        {
                            boolean b = false;
                            // Half the picture width is the threshold. With a width of 1080, w is
                            // 540, so a right drag ending with the edge at 600 selects the next
                            // camera, and one stopping at 500 does nothing.
                            int w = v.getWidth()/2;
                            // Collapses and forgets the shade before switching, so it never stays
                            // visible after the gesture.
                            view_play_shade.layout(0, 0, 0, 0);
                            view_play_shade.setTag(null);
                            lastx = 0;
                            // A right drag moves forward (+1) and a left drag whose left edge
                            // passed below the middle moves back (-1).
                            if(pose[0] == 0 && pose[1] > w)
                            {
                                //右滑
                                b = getCameraInfoFromDevice(1);
                            }
                            else if(pose[0] == 1 && pose[1] < w)
                            {
                                b = getCameraInfoFromDevice(-1);
                            }

                            // Playback restarts only when the step actually selected a camera.
                            if(b)
                            {
                                reStartRealPlay();
                            }
                        }
                        break;
                }
            }
            catch (Exception e)
            {
                // Any exception in the gesture is printed, and the event is still reported as
                // handled.
                e.printStackTrace();
            }

            // Returning true keeps the move and up events coming to this listener after the down.
            return true;
        }
    };

    /**
     * Push-to-talk on the talk popup's button. Press mutes the speaker and opens the microphone;
     * release reverses both.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if(v.getId() == R.id.btn_talk_press)
                    {
                        setRealPlayUI("开始对讲");
                        // Passing false mutes without changing the stored sound preference, so
                        // release can restore it.
                        if (eZPlayerStatus.isOpenSound())
                        {
                            closeSound(false);
                        }
                        mEZPlayer.setVoiceTalkStatus(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(v.getId() == R.id.btn_talk_press)
                    {
                        setRealPlayUI("对讲结束");
                        mEZPlayer.setVoiceTalkStatus(false);
                        // The preference is still the user's choice, so sound comes back only if
                        // it was on before the press.
                        if (eZPlayerStatus.isOpenSound())
                        {
                            openSound(false);
                        }
                    }
                    break;
            }
            // Returning false lets the button run its own press handling as well.
            return false;
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.igb_normal_bar_play)
            {
                // Status 0 or 2 means nothing is playing, so the click starts. Any other status
                // makes it a stop.
                if ((eZPlayerStatus.getmStatus() == 0)
                        || (eZPlayerStatus.getmStatus() == 2))
                {
                    // Index 0 re-reads the camera at the current positions without stepping.
                    getCameraInfoFromDevice(0);
                    startRealPlay();
                }
                else
                {
                    stopRealPlay();
                    setRealPlayStopUI();
                }
            }
            else if (id == R.id.igb_normal_bar_sound)
            {
                onSoundBtnClick();
            }
            else if (id == R.id.btn_normal_bar_quality)
            {
                onQualityBtnClick(v);
            }
            else if (id == R.id.igb_bottom_bar_plat)
            {
                onPlatBtnClick(v);
            }
            else if (id == R.id.igb_bottom_bar_talk)
            {
                onTalkBtnClick();
            }
            else if (id == R.id.igb_bottom_bar_capture)
            {
                onCaptureBtnClick();
            }
            else if (id == R.id.igb_bottom_bar_video)
            {
                onVideoBtnClick(v);
            }
            else if (id == R.id.btn_normal_bar_full_screen)
            {
                onFullScreenBtnClick(v);
            }
            else if (id == R.id.igv_play_capture)
            {
                // Tapping the thumbnail hides it at once; stopUpdateTimer also clears the image.
                stopUpdateTimer();
            }
        }
    };

    /**
     * Buttons of the quality popup; each asks the server for that level.
     */
    private View.OnClickListener mOnPopWndClickListener = (View v)->
    {
        int id = v.getId();
        if (id == R.id.quality_hd_btn)
        {
            setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);

        }
        else if (id == R.id.quality_balanced_btn)
        {
            setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);

        }
        else if (id == R.id.quality_flunet_btn)
        {
            setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
        }
    };

    /**
     * 绑定布局
     * @return
     */
    @Override
    protected int bindLayout()
    {
        return R.layout.video_activity_ys_real_player;
    }

    @Override
    protected void addFeaturesAndFlags(Window window)
    {
        super.addFeaturesAndFlags(window);
        // Keeps the display awake while the stream is on screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setToolbarWithBack("实时画面");
        sv_Player = findViewById(R.id.sv_real_play);
        // The swipe gesture is read on the video surface itself.
        sv_Player.setOnTouchListener(PicOnTouchListener);
        mRealPlaySh = sv_Player.getHolder();
        // Surface lifetime events reach surfaceCreated and surfaceDestroyed below.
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
        // currentDeviceInfo is set by initData only when a device list is given. The PTZ and talk
        // bars are hidden for devices that lack these features, and their buttons get no listener;
        // without device info PTZ is hidden and talk stays shown.
        if(currentDeviceInfo != null && currentDeviceInfo.isSupportPTZ())
        {
            line_ys_bottom_bar_ptz.setVisibility(View.VISIBLE);
            igb_bottom_bar_plat.setOnClickListener(onClickListener);
        }
        else
        {
            line_ys_bottom_bar_ptz.setVisibility(View.GONE);
        }

        line_ys_bottom_bar_talk = findViewById(R.id.line_ys_bottom_bar_talk);
        igb_bottom_bar_talk = findViewById(R.id.igb_bottom_bar_talk);
        if (currentDeviceInfo != null && currentDeviceInfo.isSupportTalk() == EZConstants.EZTalkbackCapability.EZTalkbackNoSupport)
        {
            line_ys_bottom_bar_talk.setVisibility(View.GONE);
        }
        else
        {
            line_ys_bottom_bar_talk.setVisibility(View.VISIBLE);
            igb_bottom_bar_talk.setOnClickListener(onClickListener);
        }

        igb_bottom_bar_capture = findViewById(R.id.igb_bottom_bar_capture);
        igb_bottom_bar_capture.setOnClickListener(onClickListener);
        igb_bottom_bar_video = findViewById(R.id.igb_bottom_bar_video);
        igb_bottom_bar_video.setOnClickListener(onClickListener);

        // setVideoLevel does nothing until a player, device info and camera info all exist.
        setVideoLevel();
        eZPlayerStatus = EZPlayerStatus.getInstance();
        // The handler runs on the looper of the thread running initView, where the player's and
        // timer's messages are delivered.
        mHandler = new Handler(this);
        // The same two permissions back snapshots, recording and talk.
        CheckPermission();
    }

    @Override
    protected void initData(Intent intent) {
        // A single channel passed in takes priority, and the device list is then never read.
        CameraChannel cameraChannel = (CameraChannel)intent.getSerializableExtra("data");
        if(cameraChannel != null)
        {
            currentCameraInfo = new EZCameraInfo();
            currentCameraInfo.setDeviceSerial(cameraChannel.getDeviceSn());
            currentCameraInfo.setVideoLevel(cameraChannel.getLevel());
            currentCameraInfo.setCameraName(cameraChannel.getName());
            currentCameraInfo.setCameraNo(cameraChannel.getNo());
        }

        // Without a channel, the device and its first camera come from the list at the passed
        // index.
        if(currentCameraInfo == null)
        {
            eZDeviceList = intent.getParcelableArrayListExtra(DEVICEINFO);
            currentDeviceIndex = intent.getIntExtra(INDEX, 0);
            getDeviceInfoFromDeviceList(0);
        }
    }

    /**
     * 检查权限
     */
    public void CheckPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Nothing extra runs on grant; denial is handled in onRequestPermissionsResult.
        PermissionUtil.requestPermissions(this, RECORD_AUDIO_CODE, perms, () -> {});
    }

    /**
     * 申请权限结果回调函数
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {

        // Only the denial path does anything: it offers a dialog that leads to the app's settings
        // screen. requestCode is not checked.
        PermissionUtil.requestPermissionsResult(grantResults, () -> {}, () -> {
            PermissionUtil.showDialogToAppSetting(this, "权限设置",
                    "这些权限是必须，否则不能截图、录像和对讲，请手动设置", new OnConfirmListener() {
                        @Override
                        public void confirm(View view) {
                            PermissionUtil.toAppSetting(YsRealPlayerActivity.this);
                        }

                        @Override
                        public void cancel(View view) { }
                    });
        });
    }

    /**
     * 全屏按钮监听
     * @param v
     */
    private void onFullScreenBtnClick(View v)
    {
        try {
            // Only forces landscape orientation; the player surface is not resized here.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void startUpdateTimer()
    {
        // Any earlier timer is cancelled first, so only one counts at a time and the count
        // restarts from 0.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // With a zero delay and a one-second period, ticks at 0 to 9 s raise the count to
                // 10. The tick at 10 s and each tick after it send MSG_PLAY_UI_UPDATE until the
                // timer is stopped.
                if (mControlDisplaySec < 10)
                {
                    mControlDisplaySec++;
                }
                else
                {
                    // mHandler is set to null in onDestroy, so a late tick sends nothing.
                    if (mHandler != null)
                    {
                        // UI work is posted to the handler because this runs on the Timer's own
                        // thread.
                        mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                    }
                }
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    private void stopUpdateTimer()
    {
        // Resets the display count, so the next start begins a fresh ten-second window.
        mControlDisplaySec = 0;
        // An empty path takes the clearing branch of updateCaptureUI, which does not start the
        // timer again.
        updateCaptureUI("",0);
        // Drops an update already queued by the last tick, so it cannot clear a newer thumbnail.
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null)
        {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null)
        {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * 录像按钮监听
     * @param v
     */
    private void onVideoBtnClick(View v)
    {
        if(mEZPlayer == null)
        {
            return;
        }

        // The stored flag, not the player, decides whether this click starts or stops recording.
        if (eZPlayerStatus.isOnVideo())
        {
            stopRealPlayRecord();
        }
        else
        {
            startRealPlayRecord();
        }
    }

    private void stopRealPlayRecord()
    {
        // UI and flag are reset before the player is told to stop, so they are cleared even when
        // no recording was running.
        igb_bottom_bar_video.setBackgroundResource(R.drawable.video_selector_bottom_bar_record);
        eZPlayerStatus.setOnVideo(false);
        //stop gif
        igv_play_video.setImageResource(0);
        igv_play_video.setAnimation(null);
        if(myAnimation_Alpha != null)
        {
            myAnimation_Alpha.cancel();
            myAnimation_Alpha = null;
        }
        mEZPlayer.stopLocalRecord();
        // The tag holds the path set when recording started. It is null when stopRealPlay calls
        // this without a recording.
        String strRecordFilePath = (String) igv_play_video.getTag();
        igv_play_video.setTag(null);
        // No path means no file to preview.
        if(TextUtils.isEmpty(strRecordFilePath)){
            return;
        }
        // 1 selects the video branch, which draws a frame of the new file with a cover overlay.
        updateCaptureUI(strRecordFilePath,1);
    }

    private void startRealPlayRecord(){
        if(!SDCardUtil.isSDCardUseable()){
            Utils.showToast(this, R.string.video_remoteplayback_SDCard_disable_use);
            return;
        }
        // 10485760 bytes is 10 × 1024 × 1024, the same floor the snapshot check uses.
        if(SDCardUtil.getSDCardRemainSize() < 10485760L){
            Utils.showToast(this, R.string.video_remoteplayback_record_fail_for_memory);
            return;
        }
        if (mEZPlayer != null){
            //make mp4
            Date date=new Date();
            // Files go under records/<serial>/<camera no>/ in a folder named by four-digit year,
            // month and day. The file name is hour, minute, second and millisecond, so two
            // recordings in the same millisecond would share a name.
            String strRecordFilePath = Environment.getExternalStorageDirectory().getPath() + "/YunDun/records/"
                + currentCameraInfo.getDeviceSerial()+ "/" + currentCameraInfo.getCameraNo()+"/"
                + String.format("%tY", date) +String.format("%tm", date) +String.format("%td", date) +"/"
                + String.format("%tH", date)+ String.format("%tM", date)  + String.format("%tS", date) + String.format("%tL", date) + ".mp4";

            // The recording UI switches on only when the player accepts the file.
            if (mEZPlayer.startLocalRecordWithFile(strRecordFilePath))
            {
                igb_bottom_bar_video.setBackgroundResource(R.drawable.video_selector_bottom_bar_record_on);
                eZPlayerStatus.setOnVideo(true);
                //start gif
                igv_play_video.setImageResource(R.drawable.video_ys_play_video);
                myAnimation_Alpha =new AlphaAnimation(0.0f,1.0f);
                myAnimation_Alpha.setDuration(2000);
                // -1 repeats the fade from transparent to opaque without end, until
                // stopRealPlayRecord cancels it.
                myAnimation_Alpha.setRepeatCount(-1);
                myAnimation_Alpha.setRepeatMode(0);
                igv_play_video.setAnimation(myAnimation_Alpha);
                myAnimation_Alpha.start();
                //save tag
                igv_play_video.setTag(strRecordFilePath);
            }
            else
            {
                // On a failed start, leftover recording state is cleared through the normal stop
                // path.
                if (eZPlayerStatus.isOnVideo()){
                    stopRealPlayRecord();
                }

            }
        }
    }

    /**
     * 截图事件
     */
    private void onCaptureBtnClick(){
        if(!SDCardUtil.isSDCardUseable()){//SD卡不可用
            Utils.showToast(this, R.string.video_remoteplayback_SDCard_disable_use);
            return;
        }
        if(SDCardUtil.getSDCardRemainSize() < 10485760L){//手机存储空间不足10M
            Utils.showToast(this, R.string.video_remoteplayback_capture_fail_for_memory);
            return;
        }
        if (mEZPlayer != null) {
            // Works on a local copy of the player, so the thread keeps its reference even if
            // mEZPlayer is set to null meanwhile.
            final EZPlayer player = mEZPlayer;
            // Frame grab and file writes run off the main thread, and only the thumbnail update is
            // posted back.
            new Thread() {
                public void run() {
                    Bitmap bmp = null;
                    try {
                        //capturePicture() 根据EZPlayer播放状态情况返回相应的图片
                        bmp = player.capturePicture();
                        if (bmp != null) {
                            Date date=new Date();
                            // Same folder and name layout as recordings, under captures/ with a
                            // .jpg extension.
                            String strPicFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YunDun/captures/"
                                    + currentCameraInfo.getDeviceSerial()+ "/" + currentCameraInfo.getCameraNo()+"/"
                                    + String.format("%tY", date) +String.format("%tm", date) +String.format("%td", date) +"/"
                                    + String.format("%tH", date)+ String.format("%tM", date)  + String.format("%tS", date) + String.format("%tL", date) + ".jpg";
                            if (TextUtils.isEmpty(strPicFilePath)) {
                                return;
                            }

                            saveCapturePictrue(strPicFilePath, bmp);
                            // saveCapturePictrue reports no errors, so whether the file exists is
                            // the only success test.
                            if (!new File(strPicFilePath).exists()) {
                                return;
                            }
                            //保存一份最新的截图放到设备图片目录
                            String devCapPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YunDun/captures/"
                                    + currentCameraInfo.getDeviceSerial() + ".jpg";
                            // Also writes the frame to captures/<serial>.jpg, overwriting the
                            // earlier one, so each device keeps its newest snapshot.
                            saveCapturePictrue(devCapPath, bmp);

                            //通知图库更新
                            MediaScanner mMediaScanner = new MediaScanner(YsRealPlayerActivity.this);
                            // The media scan makes the dated file visible to gallery apps.
                            mMediaScanner.scanFile(strPicFilePath, "jpg");
                            //再次更新capture信息
                            runOnUiThread(() -> updateCaptureUI(strPicFilePath,0));
                        }
                    } catch (InnerException e) {
                        e.printStackTrace();
                    } finally {
                        // The bitmap is recycled only after both saves have finished with it.
                        if (bmp != null) {
                            bmp.recycle();
                        }
                        bmp = null;
                    }
                    super.run();
                }
            }.start();
        }
    }

    /**
     * 截图更新
     */
    private void updateCaptureUI(String filePath,int isVideo){
        // An empty path clears both the overlay and the thumbnail.
        if(TextUtils.isEmpty(filePath)){
            igv_play_waterMark.setImageResource(0);
            igv_play_capture.setImageURI(null);
            igv_play_capture.setImageBitmap(null);
        }else{
            // The timer starts before the new image is set, because starting it clears the
            // thumbnail first.
            startUpdateTimer();

            // 0 shows the JPEG directly; any other value treats the path as a video.
            if(isVideo==0) {
                igv_play_waterMark.setImageResource(0);
                igv_play_capture.setImageURI(Uri.parse(filePath));
            } else {
                // A cover icon over the frame marks the thumbnail as a video.
                igv_play_waterMark.setImageResource(R.drawable.video_ys_play_play_cover);
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    //获取视频的截图
                    retriever.setDataSource(filePath);
                    // Without a time argument, the retriever returns a frame it picks as
                    // representative of the file.
                    bitmap = retriever.getFrameAtTime();
                    igv_play_capture.setImageBitmap(bitmap);
                } catch (Exception ex) {
                    if(bitmap != null){
                        bitmap.recycle();
                    }
                } finally {
                    try {
                        // The retriever is released whether or not a frame was read.
                        retriever.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Writes the bitmap as JPEG at quality 100, creating parent folders first. An empty path or a
     * failed mkdirs skips the write. I/O errors are printed, never thrown, and the partial file is
     * deleted.
     */
    public static void saveCapturePictrue(String file, Bitmap bm) throws InnerException {
        if (TextUtils.isEmpty(file)) {
            Logger.w("saveCapturePictrue file is null");
            return;
        }

        File CaptureFile = new File(file);
        File pathDir=CaptureFile.getParentFile();
        // Parent folders are created when missing or when that path is a plain file. If mkdirs
        // fails the write is skipped.
        if(pathDir==null || pathDir.exists()==false || pathDir.isFile() ) {
            boolean isSuccess=pathDir.mkdirs();
            if(!isSuccess) {
                return;
            }
        }

        FileOutputStream fout=null;
        try {
            if (TextUtils.isEmpty(file)) {
                return;
            }
            fout = new FileOutputStream(CaptureFile);
            // Quality 100 is the highest JPEG setting Bitmap.compress accepts.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CaptureFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            CaptureFile.delete();
        } finally {
            // If compress or flush throws, this close still releases the stream; after a normal
            // close a second one has no further effect.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onPlatBtnClick(View v)
    {
        if(mEZPlayer == null)
        {
            return;
        }
        // Closing first clears the PTZ flag and drops any popup still open before the new one is
        // built.
        onClosePlatPopuWindow();
        // onPause reads this flag to close the panel.
        eZPlayerStatus.setOnPTZ(true);

        LayoutInflater layoutInflater = getLayoutInflater();
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.video_view_ys_normal_operation_ptz, null, true);

        ImageButton igb_ptz_close = viewGroup.findViewById(R.id.igb_ptz_close);
        igb_ptz_close.setOnClickListener((View v1)->onClosePlatPopuWindow());

        // The panel takes the bottom bar's height and is shown that far below the button.
        int height = line_ys_bottom_bar.getHeight();
        // true makes the popup focusable, so touches outside dismiss it and fire the dismiss
        // listener.
        mPlatPopupWindow = new PopupWindow(viewGroup, LinearLayout.LayoutParams.MATCH_PARENT, height, true);
        // Outside dismissal also clears the PTZ flag.
        mPlatPopupWindow.setOnDismissListener(() -> onClosePlatPopuWindow());
        mPlatPopupWindow.setTouchable(true);
        mPlatPopupWindow.showAsDropDown(v, 0, height);
    }

    private void onClosePlatPopuWindow()
    {
        eZPlayerStatus.setOnPTZ(false);
        dismissPopWindow(mPlatPopupWindow);
    }

    /**
     * 设备对讲按钮
     */
    private void onTalkBtnClick(){
        if(mEZPlayer == null)
        {
            return;
        }
        setRealPlayUI("正在发起对讲");
        // Only asks for talk. The popup opens when the player's success message reaches
        // handleVoiceTalkSucceed, and a failure goes to handleVoiceTalkFailed.
        mEZPlayer.startVoiceTalk();
    }

    private void onOpenTalkPopuWindow()
    {
        // false drops an older popup without ending the talk that has just started.
        onCloseTalkPopuWindow(false);
        LayoutInflater layoutInflater = getLayoutInflater();
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.video_view_ys_normal_operation_talk, null, true);
        ImageButton igb_ptz_close = viewGroup.findViewById(R.id.igb_ptz_close);
        // The close button and an outside dismiss both end talk on the player.
        igb_ptz_close.setOnClickListener((v) -> onCloseTalkPopuWindow(true));
        Button btn_talk_press = viewGroup.findViewById(R.id.btn_talk_press);
        // Holding this button runs the push-to-talk listener.
        btn_talk_press.setOnTouchListener(mOnTouchListener);

        int height = line_ys_bottom_bar.getHeight();
        mTalkPopupWindow = new PopupWindow(viewGroup, LinearLayout.LayoutParams.MATCH_PARENT, height, true);
        mTalkPopupWindow.setOnDismissListener(() -> onCloseTalkPopuWindow(true));
        mTalkPopupWindow.showAsDropDown(igb_bottom_bar_talk, 0, height);
    }

    private void onCloseTalkPopuWindow(boolean isStopTalk)
    {
        if(isStopTalk)
        {
            // The talk flag stays set only if the player did not report the stop as done.
            Boolean result = mEZPlayer.stopVoiceTalk();
            eZPlayerStatus.setOnTalk(!result);
        }
        dismissPopWindow(mTalkPopupWindow);
    }

    /**
     * 画面质量按钮点击
     * @param v
     */
    private void onQualityBtnClick(View v)
    {
        if(mEZPlayer == null)
            return;
        // Any earlier quality popup is removed first.
        dismissPopWindow(mQualityPopupWindow);

        LayoutInflater layoutInflater = getLayoutInflater();
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.video_items_ys_pop_win_quality, null, true);

        Button quality_hd_btn = viewGroup.findViewById(R.id.quality_hd_btn);
        quality_hd_btn.setOnClickListener(mOnPopWndClickListener);
        Button quality_balanced_btn = viewGroup.findViewById(R.id.quality_balanced_btn);
        quality_balanced_btn.setOnClickListener(mOnPopWndClickListener);
        Button quality_flunet_btn = viewGroup.findViewById(R.id.quality_flunet_btn);
        quality_flunet_btn.setOnClickListener(mOnPopWndClickListener);

        int height = Utils.dip2px(this, 115);
        mQualityPopupWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
        mQualityPopupWindow.setOnDismissListener(() -> dismissPopWindow(mQualityPopupWindow));
        try
        {
            // showAsDropDown places the popup below the anchor, so this negative offset lifts it
            // by its own height, the button's height and a small gap to sit above the button.
            mQualityPopupWindow.showAsDropDown(v, -Utils.dip2px(this, 5.0f), -(height + v.getHeight() + Utils.dip2px(this, 5.0f)));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // If showing fails, the popup is dismissed rather than left half open.
            dismissPopWindow(mQualityPopupWindow);
        }
    }

    private void setQualityMode(EZConstants.EZVideoLevel mode)
    {
        // The level is set through a web API, so a missing network stops the request early with a
        // toast.
        if(!ConnectionDetector.isNetworkAvailable(this))
        {
            Utils.showToast(this,"检查网络不可用");
            return;
        }

        if (mEZPlayer != null)
        {
            // The handler is read into a local before the thread starts, so the thread posts to
            // that instance even if mHandler is cleared later.
            final Handler handler = mHandler;
            new Thread(() -> {
                try
                {
                    // A blocking server call, hence the background thread. Any exception counts as
                    // failure.
                    YsApi.setVideoLevel(currentCameraInfo.getDeviceSerial(), currentCameraInfo.getCameraNo(), mode.getVideoLevel());
                    // The mode is stored before the success message, so setVideoLevel in the
                    // handler reads the new value.
                    currentQulityMode = mode;
                    Message msg = Message.obtain();
                    msg.what = MSG_SET_VEDIOMODE_SUCCESS;
                    handler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    // On failure the stored mode goes back to fluent, whatever it was before.
                    currentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                    Message msg = Message.obtain();
                    msg.what = MSG_SET_VEDIOMODE_FAIL;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    private void dismissPopWindow(PopupWindow popWindow)
    {
        // Nothing is dismissed once the activity is finishing. Errors from dismiss are swallowed.
        if (popWindow != null && !isFinishing())
        {
            try
            {
                popWindow.dismiss();
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * 声音按钮事件
     */
    private void onSoundBtnClick()
    {
        if (mEZPlayer == null)
        {
            return;
        }
        if (eZPlayerStatus != null)
        {
            if (eZPlayerStatus.isOpenSound())
            {
                // true records the new state as the user's preference.
                closeSound(true);
            }
            else
            {
                openSound(true);
            }
        }
    }

    /**
     * isChangeStatus true stores the result as the user's preference. false opens sound only for
     * now, as after talk or play success, leaving the preference alone.
     */
    private void openSound(boolean isChangeStatus)
    {
        boolean result = mEZPlayer.openSound();
        if (isChangeStatus)
        {
            eZPlayerStatus.setOpenSound(result);
        }
        // The icon changes only when the player reports success.
        if (result)
        {
            btn_sound.setBackgroundResource(R.drawable.video_selector_normal_bar_sound);
        }
    }

    private void closeSound(boolean isChangeStatus)
    {
        boolean result = mEZPlayer.closeSound();
        if (isChangeStatus)
        {
            // The preference becomes off only when the player confirms the close.
            eZPlayerStatus.setOpenSound(!result);
        }
        if (result)
        {
            btn_sound.setBackgroundResource(R.drawable.video_selector_normal_bar_sound_off);
        }
    }

    private void setRealPlayStopUI()
    {
        btn_play.setBackgroundResource(R.drawable.video_selector_normal_bar_play);
    }

    /**
     * 打开视频
     */
    private void startRealPlay()
    {
        // Nothing is chosen yet, so there is nothing to play.
        if (currentCameraInfo == null)
        {
            return;
        }
        // Status 1 or 3 means a start is pending or already done; another start is ignored.
        if ((eZPlayerStatus.getmStatus() == 3)
                || (eZPlayerStatus.getmStatus() == 1))
        {
            return;
        }

        if(!ConnectionDetector.isNetworkAvailable(this))
        {
            setRealPlayUI("网络不可用");
            return;
        }

        // Status 1 is set before the asynchronous start, so repeated clicks are ignored until
        // message 102 or 103 arrives.
        eZPlayerStatus.setmStatus(1);
        // A player kept across onPause is reused; otherwise a new one is bound to the handler and
        // the current surface.
        if (mEZPlayer == null)
        {
            //打开视频
            mEZPlayer = YsApi.createPlayer(currentCameraInfo.getDeviceSerial(), currentCameraInfo.getCameraNo());
            mEZPlayer.setHandler(mHandler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
        }

        //取设备密码
        VideoInfo videoInfo = VideoDB.getVideoInfo(currentCameraInfo.getDeviceSerial());
        // The device's stored password becomes the stream's verification code.
        mEZPlayer.setPlayVerifyCode(videoInfo.getPassWord());
        // The result arrives later as message 102 or 103 in handleMessage.
        mEZPlayer.startRealPlay();
    }

    /**
     * 关闭视频
     */
    private void stopRealPlay()
    {
        // The thumbnail is cleared on every stop.
        updateCaptureUI("",0);

        // Status 2 lets the play button start again and keeps onPause from touching the stream.
        eZPlayerStatus.setmStatus(2);
        stopUpdateTimer();
        if (mEZPlayer != null)
        {
            // An active recording is finished first, so its file is closed before the stream
            // stops.
            stopRealPlayRecord();
            mEZPlayer.stopRealPlay();
            mEZPlayer.release();
            // Set to null so the next startRealPlay creates a new player.
            mEZPlayer = null;
        }

        mStreamFlow = 0;
    }

    private void setRealPlayUI(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // A player that already exists is moved onto the new surface.
        if (mEZPlayer != null)
        {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (mEZPlayer != null)
        {
            // The player is detached before the surface goes away.
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mEZPlayer != null)
        {
            // Only status 4, set by onPause, resumes; a stream the user stopped stays stopped.
            if ((eZPlayerStatus.getmStatus() == 4))
            {
                startRealPlay();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mEZPlayer != null)
        {
            if (eZPlayerStatus.isOnTalk())
            {
                // Ends talk on the player and closes its popup.
                onCloseTalkPopuWindow(true);
            }
            if (eZPlayerStatus.isOnPTZ())
            {
                onClosePlatPopuWindow();
            }
            if (eZPlayerStatus.isOpenSound())
            {
                // false mutes for now while keeping the preference, so play success can restore
                // it.
                closeSound(false);
            }
            // The stream is stopped but the player is kept. Status 4 tells onResume to restart it.
            if (eZPlayerStatus.getmStatus() != 2)
            {
                mEZPlayer.stopRealPlay();
                eZPlayerStatus.setmStatus(4);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(mEZPlayer != null)
        {
            // Sound and talk are closed on the player directly, without touching popups or the
            // stored flags.
            if (eZPlayerStatus.isOpenSound())
            {
                mEZPlayer.closeSound();
            }
            if (eZPlayerStatus.isOnTalk())
            {
                mEZPlayer.stopVoiceTalk();
            }

            // Stops any recording, releases the player and sets it to null.
            stopRealPlay();
            stopUpdateTimer();
        }

        // Pending messages are dropped and the handler cleared, so the timer and later posts stop
        // reaching this activity.
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        mHandler.removeMessages(MSG_SET_VEDIOMODE_FAIL);
        mHandler.removeMessages(MSG_SET_VEDIOMODE_SUCCESS);
        mHandler = null;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Messages that arrive while the activity is finishing are ignored.
        if (isFinishing())
        {
            return false;
        }
        switch (msg.what)
        {
            // Playback started: status 3 turns the play button into stop, and the sound is
            // restored from the stored flag.
            case 102://播放成功
                btn_play.setBackgroundResource(R.drawable.video_selector_normal_bar_stop);
                eZPlayerStatus.setmStatus(3);
                if (eZPlayerStatus.isOpenSound())
                {
                    openSound(false);
                }
                else
                {
                    closeSound(false);
                }
                break;
            // A failure without an error code does nothing; see handlePlayFail.
            case 103://播放失败
                handlePlayFail(msg.obj);
                break;
            // The timer's tick after ten seconds hides the thumbnail and stops the timer.
            case MSG_PLAY_UI_UPDATE:
                stopUpdateTimer();
                break;
            case MSG_SET_VEDIOMODE_SUCCESS:
            {
                handleSetVideoModeSuccess();
                break;
            }
            case MSG_SET_VEDIOMODE_FAIL:
            {
                handleSetVideoModeFail(msg.arg1);
                break;
            }
            // On talk success the popup with the push-to-talk button opens.
            case 113://对讲成功
            {
                handleVoiceTalkSucceed();
                break;
            }
            case 114://对讲失败
            {
                handleVoiceTalkFailed(msg.obj);
                break;
            }
            case 115://对讲停止
            {
                handleVoiceTalkStoped();
                break;
            }
            default:
                break;
        }

        // false is returned in every case.
        return false;
    }

    private void handleSetVideoModeFail(int errorCode)
    {
        // The label is redrawn from currentQulityMode, which the worker thread has reset to
        // fluent.
        dismissPopWindow(mQualityPopupWindow);
        setVideoLevel();
    }

    private void handleSetVideoModeSuccess()
    {
        dismissPopWindow(mQualityPopupWindow);
        setVideoLevel();

        // A running stream is restarted so the new level takes effect; a stopped one picks it up
        // on its next start.
        if(eZPlayerStatus.getmStatus() == 3)
        {
            reStartRealPlay();
        }
    }

    private void reStartRealPlay()
    {
        // stopRealPlay sets status 2, which lets startRealPlay pass its guard and create a new
        // player.
        stopRealPlay();
        SystemClock.sleep(500);//停止500毫秒
        startRealPlay();
    }

    private void setVideoLevel()
    {
        // Nothing changes until a player, a device and a camera all exist.
        if(mEZPlayer != null && currentDeviceInfo != null && currentCameraInfo != null)
        {
            // The quality button is enabled only when the device's getStatus() returns 1.
            if(currentDeviceInfo.getStatus() == 1)
            {
                btn_normal_bar_quality.setEnabled(true);
            }
            else
            {
                btn_normal_bar_quality.setEnabled(false);
            }
            // The camera info takes the stored mode, so it matches what the server last accepted.
            this.currentCameraInfo.setVideoLevel(currentQulityMode.getVideoLevel());
            if(currentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel())
            {
                btn_normal_bar_quality.setText(R.string.video_quality_flunet);
            }
            else if(currentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel())
            {
                btn_normal_bar_quality.setText(R.string.video_quality_balanced);
            }
            else if(currentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel())
            {
                btn_normal_bar_quality.setText(R.string.video_quality_hd);
            }
        }
    }

    /**
     * 开始对讲
     */
    private void handleVoiceTalkSucceed()
    {
        // Confirms the start of talk with a toast.
        setRealPlayUI("handleVoiceTalkSucceed");
        eZPlayerStatus.setOnTalk(true);
        onOpenTalkPopuWindow();
    }

    private void handleVoiceTalkStoped()
    {
        setRealPlayUI("handleVoiceTalkStoped");
    }

    private void handleVoiceTalkFailed(Object result)
    {
        // The popup is closed and talk stopped before the error is examined, so a null error still
        // cleans up.
        onCloseTalkPopuWindow(true);
        ErrorInfo errorInfo = (ErrorInfo) result;
        if (errorInfo == null)
        {
            return;
        }
        // Known codes are grouped, and each group has its own toast. The timeout, network and
        // default toasts also show the code.
        switch (errorInfo.errorCode)
        {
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

    private void handlePlayFail(Object result)
    {
        ErrorInfo errorInfo = null;
        int errorCode = 0;

        // A missing message object leaves errorCode at 0.
        if (result != null)
        {
            errorInfo = (ErrorInfo) result;
            errorCode = errorInfo.errorCode;
        }
        // An error code of 0 is not treated as a failure, and the stream is left as it is.
        if (errorCode != 0)
        {
            setRealPlayUI("预览出错了" + errorCode);
            // Releases the player and sets status 2, so the play button can retry.
            this.stopRealPlay();
            updateRealPlayFailUI(errorCode);
        }
    }

    private boolean getCameraInfoFromDevice(int index)
    {
        // Without a device, the step is made on the device list instead.
        if (currentDeviceInfo == null)
        {
            return getDeviceInfoFromDeviceList(index);
        }
        else if ((currentDeviceInfo.getCameraNum() <= 0) || (null == currentDeviceInfo.getCameraInfoList()))
        {
            // A device with no cameras cannot supply a selection, so the caller restarts nothing.
            return false;
        }

        // The sign of index picks the direction, and its size is ignored. Stepping past either end
        // moves to the neighbouring device.
        if(index > 0)
        {
            currentCameraIndex++;
            // With 2 cameras at position 1, a forward step gives 2, which is past the end, so the
            // next device is selected at its camera 0.
            if (currentCameraIndex >= currentDeviceInfo.getCameraNum())
            {
                return getDeviceInfoFromDeviceList(index);
            }
            currentCameraInfo = currentDeviceInfo.getCameraInfoList().get(currentCameraIndex);
        }
        else if(index < 0)
        {
            currentCameraIndex--;
            // A step back from camera 0 moves to the previous device, which also starts at its
            // camera 0, not its last camera.
            if (currentCameraIndex < 0)
            {
                return getDeviceInfoFromDeviceList(index);
            }
            currentCameraInfo = currentDeviceInfo.getCameraInfoList().get(currentCameraIndex);
        }
        else
        {
            // Index 0 re-reads the camera at the current position.
            currentCameraInfo = currentDeviceInfo.getCameraInfoList().get(currentCameraIndex);
        }

        // true tells callers a camera was selected and playback can restart.
        return true;
    }

    public boolean getDeviceInfoFromDeviceList(int index)
    {
        // With no list, the camera from initData stays as it was.
        if (eZDeviceList == null || eZDeviceList.size() <= 0)
        {
            return false;
        }

        // The list is circular. With 3 devices, a forward step from position 2 wraps to 0, and a
        // back step from 0 wraps to 2.
        if(index > 0)
        {
            this.currentDeviceIndex++;
            if (this.currentDeviceIndex >= eZDeviceList.size())
            {
                currentDeviceIndex = 0;
            }
        }
        else if(index < 0)
        {
            this.currentDeviceIndex--;
            if (this.currentDeviceIndex < 0)
            {
                currentDeviceIndex = eZDeviceList.size() - 1;
            }
        }

        // Index 0 skips both branches and selects the device at the current position.
        this.currentDeviceInfo = eZDeviceList.get(currentDeviceIndex);
        // Each device change starts at its first camera.
        currentCameraIndex = 0;
        // A device with no cameras is selected but returns false, and currentCameraInfo keeps the
        // earlier camera.
        if (currentDeviceInfo.getCameraNum() <= 0)
        {
            return false;
        }
        currentCameraInfo = this.currentDeviceInfo.getCameraInfoList().get(currentCameraIndex);

        return true;
    }

    private void updateRealPlayFailUI(int errorCode)
    {
    }
}
