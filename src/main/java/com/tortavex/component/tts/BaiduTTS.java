/*
 * Wraps the Baidu SpeechSynthesizer as a lazily created singleton running in mixed offline/online
 * mode. The static init stores the settings under a lock, marks the status as initializing and
 * runs the private init on the IO scheduler. That background step copies three model files from
 * assets to external storage, configures and authorises the synthesizer, and then marks it
 * initialized. speak does nothing until that status is reached, while stop only needs the
 * synthesizer object to exist.
 */
package com.tortavex.component.tts;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 百度TTS语音合成，使用离线与在线混合模式
 */
public class BaiduTTS {

    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
    private static final String DEFAULT_TTS_DIR = "tts";

    /**
     * Set once by init; until then it stays null and getInstance returns null.
     */
    private static BaiduTTS baiduTTS;
    /**
     * Shared by init and speak; it moves from -1 to 0 in the static init and to 1 when the
     * background setup ends.
     */
    private static int status = -1;
    private static int STATUS_INITIALIZING = 0;
    private static int STATUS_INITIALIZED = 1;
    private static int STATUS_UNINITIALIZED = -1;
    /**
     * Guards creation of the singleton so that concurrent init calls create it only once.
     */
    private static Object sLocker = new Object();

    private Context context;
    private String appKey;
    private String secretKey;
    private String appId;
    private String ttsDir;

    private SpeechSynthesizer speechSynthesizer;
    private SpeechSynthesizerListener speechSynthesizerListener;

    /**
     * 获取Context
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取AppKey
     *
     * @return AppKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 获取SecretKey
     *
     * @return SecretKey
     */
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * 获取AppId
     *
     * @return AppId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取语音合成资源目录
     *
     * @return 语音合成资源目录
     */
    public String getTtsDir() {
        return ttsDir;
    }

    private BaiduTTS(Context context, String appKey, String secretKey, String appId, String ttsDir) {
        this.context = context;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.appId = appId;
        this.ttsDir = ttsDir;
    }

    /**
     * BaiduTTS单例方式
     *
     * @return BaiduTTS
     */
    public static BaiduTTS getInstance() {
        if (baiduTTS == null) {
            // Only logs the missing init; callers still get null back.
            Logger.e(new InstantiationException("please invoke init method first!"));
        }
        return baiduTTS;
    }

    /**
     * 这里为了降低主线程的负荷，延迟Tss组件的加载时间
     *
     * @param context Context
     * @param appKey AppKey，由百度语音合成提供
     * @param secretKey SecretKey，由百度语音合成提供
     * @param appId AppId，由百度语音合成提供
     * @param ttsDirname 语音合成资源目录（离线模式）
     */
    public static void init(Context context, String appKey, String secretKey, String appId, String ttsDirname) {
        synchronized (sLocker) {
            // Once the instance exists, later calls with different arguments are ignored.
            if (baiduTTS == null) {
                status = STATUS_INITIALIZING;
                baiduTTS = new BaiduTTS(context, appKey, secretKey, appId, TextUtils.isEmpty(ttsDirname) ? DEFAULT_TTS_DIR : ttsDirname);
                // Setup runs off the calling thread, so getInstance can return the object before
                // its synthesizer is ready.
                AppSchedulers.ioExecute(() -> baiduTTS.init());
            }
        }
    }

    private void init() {
        // 将离线合成资源拷贝到sdcard
        String loadContentPath = Environment.getExternalStorageDirectory() + File.separator + ttsDir;
        makeDir(loadContentPath);
        // isCover is false, so files already present are kept and not refreshed.
        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME, loadContentPath + File.separator + SPEECH_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, SPEECH_MALE_MODEL_NAME, loadContentPath + File.separator + SPEECH_MALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, loadContentPath + File.separator + TEXT_MODEL_NAME);
        // 语音合成设置
        speechSynthesizer = SpeechSynthesizer.getInstance();
        speechSynthesizer.setContext(context);
        // No other code assigns the listener, so the no-op default is always installed.
        if (speechSynthesizerListener == null) {
            speechSynthesizerListener = new DefaultSpeechSynthesizerListener();
        }
        speechSynthesizer.setSpeechSynthesizerListener(speechSynthesizerListener);

        speechSynthesizer.setApiKey(appKey, secretKey);
        speechSynthesizer.setAppId(appId);

        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, loadContentPath + File.separator + TEXT_MODEL_NAME);
        // The female speech model is the default; setSpeechModelFile can switch to another one
        // later.
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, loadContentPath + File.separator + SPEECH_FEMALE_MODEL_NAME);

        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        speechSynthesizer.auth(TtsMode.MIX).isSuccess();
        // 初始化tts
        speechSynthesizer.initTts(TtsMode.MIX);
        // Only after this point does speak start playing text.
        status = STATUS_INITIALIZED;
    }

    /**
     * Requires the background init to have created the synthesizer first.
     */
    public void setSpeechModelFile(String path) {
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, path);
    }

    private void makeDir(String dirPath) {
        File file = new File(dirPath);
        // 文件夹不存在
        if (!file.exists()) {
            // mkdirs创建多级目录
            file.mkdirs();
        }
    }

    /**
     * 将assets中的资源文件拷贝到SD卡中使用
     *
     * @param isCover 是否覆盖已存在的目标文件
     * @param sourceFile assets目录下的源文件
     * @param destinationFile 文件输出路径
     */
    private void copyFromAssetsToSdcard(boolean isCover, String sourceFile, String destinationFile) {
        File file = new File(destinationFile);
        // 对于覆盖复制 或者 文件不存在时，执行文件复制
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;

            try {
                is = context.getResources().getAssets().open(sourceFile);
                fos = new FileOutputStream(destinationFile);
                byte[] buffer = new byte[1024];
                int size = 0;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (FileNotFoundException e) {
                // A missing asset or a target that cannot be opened is only printed, and no file
                // is written.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is deleted, so the next start copies it again instead of keeping
                // a truncated model.
                file.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // The synthesizer is null until the background init assigns it, so stopping before then
        // does nothing.
        if (speechSynthesizer != null) {
            speechSynthesizer.stop();
        }
    }

    /**
     * 语音合成
     *
     * @param text 文本内容
     */
    public synchronized void speak(String text) {
        // Requests made before initialization finishes are dropped, not queued.
        if (speechSynthesizer != null && status == STATUS_INITIALIZED) {
            // Any current utterance is cut off first, so empty text just stops playback.
            speechSynthesizer.stop();
            if (!TextUtils.isEmpty(text)) {
                speechSynthesizer.speak(text);
            }
        }
    }
}
