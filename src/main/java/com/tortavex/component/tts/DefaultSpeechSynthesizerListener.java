/*
 * Supplies a no-op SpeechSynthesizerListener whose every synthesis and playback callback, onError
 * included, has an empty body. BaiduTTS installs it by default, so progress, completion and error
 * events are ignored.
 */
package com.tortavex.component.tts;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

public class DefaultSpeechSynthesizerListener implements SpeechSynthesizerListener {

  @Override
  public void onSynthesizeStart(String utteranceId) {

  }

  @Override
  public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {

  }

  @Override
  public void onSynthesizeFinish(String utteranceId) {

  }

  @Override
  public void onSpeechStart(String utteranceId) {

  }

  @Override
  public void onSpeechProgressChanged(String utteranceId, int progress) {

  }

  @Override
  public void onSpeechFinish(String utteranceId) {

  }

  @Override
  public void onError(String utteranceId, SpeechError error) {

  }
}
