// Stand-in for the Baidu speech synthesis SDK: the synthesizer. No engine: speak() logs the text
// (android.util.Log tag "BaiduTTS" and System.out) and reports speech start and finish to the
// listener; the licence check (auth) never passes (the app goes on all the same) and every other
// call answers 0.
package com.baidu.tts.client;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";
    public static final String PARAM_VOLUME = "volume";

    private static final String TAG = "BaiduTTS";
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String apiKey;
    private String secretKey;
    private String appId;
    private int utteranceCount;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(false);
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int stop() {
        return 0;
    }

    public synchronized int speak(String text) {
        String utteranceId = String.valueOf(utteranceCount++);
        Log.i(TAG, text);
        System.out.println(TAG + ": " + text);
        if (listener != null) {
            listener.onSpeechStart(utteranceId);
            listener.onSpeechFinish(utteranceId);
        }
        return 0;
    }
}
