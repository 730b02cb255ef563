/*
 * Log sink that speaks a fixed prefix plus the throwable's message through the text-to-speech
 * singleton.
 */
package com.tortavex.fxapi.log;

import android.content.Context;

import com.tortavex.component.tts.BaiduTTS;
import com.tortavex.core.log.AbstractLog;

import java.util.Date;

public class TTSLog extends AbstractLog {

    /**
     * The context is accepted but not stored or used.
     */
    public TTSLog(Context context) {
        super();
    }

    @Override
    public void log(Date time, int level, String subject, String tag, String message, Throwable tr) {
        BaiduTTS baiduTTS = BaiduTTS.getInstance();
        // Nothing is spoken when there is no engine instance or no throwable. A throwable with a
        // null message speaks the prefix followed by "null".
        if (baiduTTS != null && tr != null) {
            baiduTTS.speak("出错了" + tr.getMessage());
        }
    }

    @Override
    public int getLevel() {
        return 6;
    }
}
