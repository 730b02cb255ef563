// Stand-in for the EZVIZ open SDK: the live-video player (native streaming and decoding). No
// camera: startRealPlay sends msg.what 102 (play ok) to the handler, startVoiceTalk sends 113
// (talk ok), stopVoiceTalk sends 115 (talk stopped). capturePicture returns a small solid grey
// Bitmap; startLocalRecordWithFile writes a small plain text file at the path. Nothing is drawn
// on the surface.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class EZPlayer {

    static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
    static final int MSG_REALPLAY_VOICETALK_STOP = 115;

    private static final int CAPTURE_WIDTH = 160;
    private static final int CAPTURE_HEIGHT = 90;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean playing;
    private boolean soundOn;
    private boolean talking;
    private boolean talkPressed;
    private String recordFile;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    /**
     * The code is stored but never used, whereas the SDK uses it to decrypt an encrypted stream.
     */
    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        playing = true;
        // The success message is queued at once, and a failure message carrying an ErrorInfo is
        // never sent. The SDK reports either one only after connecting.
        send(MSG_REALPLAY_PLAY_SUCCESS);
        return true;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }

    public void release() {
        playing = false;
        soundOn = false;
        talking = false;
        recordFile = null;
        handler = null;
        surfaceHolder = null;
    }

    public boolean openSound() {
        soundOn = true;
        return true;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    public Bitmap capturePicture() {
        Bitmap bitmap = Bitmap.createBitmap(CAPTURE_WIDTH, CAPTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    public boolean startLocalRecordWithFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        String content = "stand-in recording " + deviceSerial + "/" + cameraNo + " " + new Date() + "\n";
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        recordFile = path;
        return true;
    }

    public boolean stopLocalRecord() {
        recordFile = null;
        return true;
    }

    public boolean startVoiceTalk() {
        talking = true;
        send(MSG_REALPLAY_VOICETALK_SUCCESS);
        return true;
    }

    public boolean stopVoiceTalk() {
        talking = false;
        send(MSG_REALPLAY_VOICETALK_STOP);
        return true;
    }

    /**
     * Only the flag is stored, while the SDK switches between speaking and listening in
     * half-duplex talk.
     */
    public void setVoiceTalkStatus(boolean isPressed) {
        talkPressed = isPressed;
    }

    private void send(int what) {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what).sendToTarget();
        }
    }
}
