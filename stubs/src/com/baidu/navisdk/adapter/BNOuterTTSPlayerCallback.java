// Stand-in for the Baidu navigation SDK: the app's speech player, used for voice guidance.
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {

    int getTTSState();

    int playTTSText(String text, int mode);

    void phoneCalling();

    void phoneHangUp();

    void initTTSPlayer();

    void releaseTTSPlayer();

    void stopTTS();

    void resumeTTS();

    void pauseTTS();
}
