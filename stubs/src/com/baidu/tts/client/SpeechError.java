// Stand-in for the Baidu speech synthesis SDK: a synthesis error (never produced here).
package com.baidu.tts.client;

public class SpeechError {
}
