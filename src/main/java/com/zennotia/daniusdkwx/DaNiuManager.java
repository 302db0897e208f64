package com.zennotia.daniusdkwx;

import android.content.Context;

import com.daniulive.smartplayer.SmartPlayer;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the one player, its handle and the player state that script sets, for every instance of
 * DaNiuWXModule and for the test player screen. Calls come from the UI thread and the script
 * thread.
 */
public class DaNiuManager {

  private static final DaNiuManager instance = new DaNiuManager();

  private final SmartPlayer smartPlayer = new SmartPlayer();
  private volatile long playerHandle;
  private volatile boolean enableHardwareRenderMode;
  private volatile boolean hardwareDecoder;
  private volatile boolean playing;
  private volatile boolean recording;

  public static DaNiuManager getInstance() {
    return instance;
  }

  public SmartPlayer getSmartPlayer() {
    return smartPlayer;
  }

  public long getPlayerHandle() {
    return playerHandle;
  }

  public long SmartPlayerOpen(Context context) {
    playerHandle = smartPlayer.SmartPlayerOpen(context);
    return playerHandle;
  }

  // Each event reaches script as a map of its fields; the callback is kept alive for the next one.
  public int SetSmartPlayerEventCallbackV2(long handle, JSCallback jsCallback) {
    return smartPlayer.SetSmartPlayerEventCallbackV2(handle, (eventHandle, id, param) -> {
      Map<String, Object> event = new HashMap<>();
      event.put("handle", eventHandle);
      event.put("id", id);
      event.put("param", param);
      jsCallback.invokeAndKeepAlive(event);
    });
  }

  public int SmartPlayerSetUserDataCallback(long handle, JSCallback jsCallback) {
    return smartPlayer.SmartPlayerSetUserDataCallback(handle, (dataHandle, data) -> {
      Map<String, Object> userData = new HashMap<>();
      userData.put("handle", dataHandle);
      userData.put("data", data);
      jsCallback.invokeAndKeepAlive(userData);
    });
  }

  public boolean isEnableHardwareRenderMode() {
    return enableHardwareRenderMode;
  }

  public void setEnableHardwareRenderMode(boolean bEnable) {
    enableHardwareRenderMode = bEnable;
  }

  public boolean isHardwareDecoder() {
    return hardwareDecoder;
  }

  public void setHardwareDecoder(boolean bHardwareDecoder) {
    hardwareDecoder = bHardwareDecoder;
  }

  public boolean isPlaying() {
    return playing;
  }

  public void setPlaying(boolean bPlaying) {
    playing = bPlaying;
  }

  public boolean isRecording() {
    return recording;
  }

  public void setRecording(boolean bRecording) {
    recording = bRecording;
  }
}
