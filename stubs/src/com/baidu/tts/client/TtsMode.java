// Stand-in for the Baidu speech synthesis SDK: online/offline mode.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
