// Stand-in for the native player SDK, which can't be had here: a player with no network, decoding
// or rendering. It keeps what reaches each open handle and answers from that; a call on a handle
// that is not open fails. The licence check stays in force: every SDK client key is refused.
package com.daniulive.smartplayer;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SmartPlayer {
  public static final int OK = 0;
  public static final int ERROR = 1;

  public static final int EVENT_PLAYBACK_STARTED = 1;
  public static final int EVENT_PLAYBACK_STOPPED = 2;
  public static final int EVENT_RECORDER_STARTED = 3;
  public static final int EVENT_RECORDER_STOPPED = 4;
  public static final int EVENT_PULL_STREAM_STARTED = 5;
  public static final int EVENT_PULL_STREAM_STOPPED = 6;

  /** Receives the player's events; param is the URL or directory that an event concerns. */
  public interface EventCallback {
    void onEvent(long handle, int id, String param);
  }

  /** Receives the user data that the stream carries. */
  public interface UserDataCallback {
    void onUserData(long handle, byte[] data);
  }

  private final Map<Long, Map<String, Object>> players = new ConcurrentHashMap<>();
  private final AtomicLong lastHandle = new AtomicLong();

  /** What reached the handle under name, or null. */
  public Object setting(long handle, String name) {
    Map<String, Object> player = players.get(handle);
    return player == null ? null : player.get(name);
  }

  private int set(long handle, String name, Object value) {
    Map<String, Object> player = players.get(handle);
    if (player == null) return ERROR;
    if (value == null) player.remove(name); else player.put(name, value);
    return OK;
  }

  private int start(long handle, String state, String needed, int event) {
    Object value = setting(handle, needed);
    if (value == null) return ERROR;
    set(handle, state, true);
    event(handle, event, value.toString());
    return OK;
  }

  private int stop(long handle, String state, int event) {
    if (set(handle, state, null) != OK) return ERROR;
    event(handle, event, null);
    return OK;
  }

  private void event(long handle, int id, String param) {
    EventCallback callback = (EventCallback) setting(handle, "eventCallback");
    if (callback != null) callback.onEvent(handle, id, param);
  }

  /** Hands data to the user data callback, as the stream does when it carries some. */
  public int deliverUserData(long handle, byte[] data) {
    UserDataCallback callback = (UserDataCallback) setting(handle, "userDataCallback");
    if (callback == null) return ERROR;
    callback.onUserData(handle, data);
    return OK;
  }

  public int SmartPlayerSetSDKClientKey(String key1, String key2, int key3) {
    return ERROR;
  }

  public long SmartPlayerOpen(Context context) {
    if (context == null) return 0;
    long handle = lastHandle.incrementAndGet();
    players.put(handle, new ConcurrentHashMap<>());
    return handle;
  }

  public int SmartPlayerClose(long handle) {
    return players.remove(handle) != null ? OK : ERROR;
  }

  public int SetSmartPlayerEventCallbackV2(long handle, EventCallback callback) {
    return set(handle, "eventCallback", callback);
  }

  public int SmartPlayerSetUserDataCallback(long handle, UserDataCallback callback) {
    return set(handle, "userDataCallback", callback);
  }

  public int SetSmartPlayerVideoHWDecoder(long handle, int isHWDecoder) {
    return set(handle, "videoHWDecoder", isHWDecoder);
  }

  public int SetSmartPlayerVideoHevcHWDecoder(long handle, int isHevcHWDecoder) {
    return set(handle, "videoHevcHWDecoder", isHevcHWDecoder);
  }

  public int SmartPlayerSetSurface(long handle, Object surface) {
    return set(handle, "surface", surface);
  }

  public int SmartPlayerSetRenderScaleMode(long handle, int mode) {
    return set(handle, "renderScaleMode", mode);
  }

  public int SmartPlayerSetSurfaceRenderFormat(long handle, int format) {
    return set(handle, "surfaceRenderFormat", format);
  }

  public int SmartPlayerSetSurfaceAntiAlias(long handle, int isAntiAlias) {
    return set(handle, "surfaceAntiAlias", isAntiAlias);
  }

  public int SmartPlayerSetHWRenderMode(long handle, int mode) {
    return set(handle, "hwRenderMode", mode);
  }

  public int SmartPlayerUpdateHWRenderSurface(long handle) {
    return players.containsKey(handle) ? OK : ERROR;
  }

  public int SmartPlayerSetExternalRender(long handle, Object render) {
    return set(handle, "externalRender", render);
  }

  public int SmartPlayerSetExternalAudioOutput(long handle, Object output) {
    return set(handle, "externalAudioOutput", output);
  }

  public int SmartPlayerSetAudioDataCallback(long handle, Object callback) {
    return set(handle, "audioDataCallback", callback);
  }

  public int SmartPlayerSetVideoDataCallback(long handle, Object callback) {
    return set(handle, "videoDataCallback", callback);
  }

  public int SmartPlayerSetSEIDataCallback(long handle, Object callback) {
    return set(handle, "seiDataCallback", callback);
  }

  public int SmartPlayerSetAudioOutputType(long handle, int type) {
    return set(handle, "audioOutputType", type);
  }

  public int SmartPlayerSetBuffer(long handle, int bufferTime) {
    return set(handle, "buffer", bufferTime);
  }

  public int SmartPlayerSetMute(long handle, int isMute) {
    return set(handle, "mute", isMute);
  }

  public int SmartPlayerSetRTSPTcpMode(long handle, int isUsingTCP) {
    return set(handle, "rtspTcpMode", isUsingTCP);
  }

  public int SmartPlayerSetRTSPTimeout(long handle, int timeout) {
    return set(handle, "rtspTimeout", timeout);
  }

  public int SmartPlayerSetRTSPAutoSwitchTcpUdp(long handle, int isAutoSwitch) {
    return set(handle, "rtspAutoSwitchTcpUdp", isAutoSwitch);
  }

  public int SmartPlayerSetFastStartup(long handle, int isFastStartup) {
    return set(handle, "fastStartup", isFastStartup);
  }

  public int SmartPlayerSetLowLatencyMode(long handle, int mode) {
    return set(handle, "lowLatencyMode", mode);
  }

  public int SmartPlayerSetFlipVertical(long handle, int isFlip) {
    return set(handle, "flipVertical", isFlip);
  }

  public int SmartPlayerSetFlipHorizontal(long handle, int isFlip) {
    return set(handle, "flipHorizontal", isFlip);
  }

  public int SmartPlayerSetRotation(long handle, int degrees) {
    return set(handle, "rotation", degrees);
  }

  public int SmartPlayerSetReportDownloadSpeed(long handle, int isReport, int interval) {
    return set(handle, "reportDownloadSpeed", List.of(isReport, interval));
  }

  public int SmartPlayerSetOrientation(long handle, int orientation) {
    return set(handle, "orientation", orientation);
  }

  public int SmartPlayerSaveImageFlag(long handle, int isSaveImage) {
    return set(handle, "saveImageFlag", isSaveImage);
  }

  public int SmartPlayerSaveCurImage(long handle, String imageName) {
    boolean saving = Integer.valueOf(1).equals(setting(handle, "saveImageFlag"));
    return saving && setting(handle, "playing") != null && imageName != null ? OK : ERROR;
  }

  public int SmartPlayerSetUrl(long handle, String url) {
    return url == null || url.isEmpty() ? ERROR : set(handle, "url", url);
  }

  public int SmartPlayerSwitchPlaybackUrl(long handle, String url) {
    return SmartPlayerSetUrl(handle, url);
  }

  public int SmartPlayerSetKey(long handle, byte[] key, int keyLength) {
    boolean valid = key != null && key.length == keyLength
        && (keyLength == 16 || keyLength == 24 || keyLength == 32);
    return valid ? set(handle, "key", key.clone()) : ERROR;
  }

  public int SmartPlayerSetDecryptionIV(long handle, byte[] iv, int ivLength) {
    boolean valid = iv != null && iv.length == ivLength && ivLength == 16;
    return valid ? set(handle, "decryptionIV", iv.clone()) : ERROR;
  }

  public int SmartPlayerCreateFileDirectory(String path) {
    return path != null && (new File(path).isDirectory() || new File(path).mkdirs()) ? OK : ERROR;
  }

  public int SmartPlayerSetRecorderDirectory(long handle, String path) {
    return set(handle, "recorderDirectory", path);
  }

  public int SmartPlayerSetRecorderFileMaxSize(long handle, int size) {
    return set(handle, "recorderFileMaxSize", size);
  }

  public int SmartPlayerSetRecorderAudioTranscodeAAC(long handle, int isTranscode) {
    return set(handle, "recorderAudioTranscodeAAC", isTranscode);
  }

  public int SmartPlayerSetRecorderVideo(long handle, int isRecordVideo) {
    return set(handle, "recorderVideo", isRecordVideo);
  }

  public int SmartPlayerSetRecorderAudio(long handle, int isRecordAudio) {
    return set(handle, "recorderAudio", isRecordAudio);
  }

  public int SmartPlayerSetPullStreamAudioTranscodeAAC(long handle, int isTranscode) {
    return set(handle, "pullStreamAudioTranscodeAAC", isTranscode);
  }

  public int SmartPlayerStartPlay(long handle) {
    return start(handle, "playing", "url", EVENT_PLAYBACK_STARTED);
  }

  public int SmartPlayerStopPlay(long handle) {
    return stop(handle, "playing", EVENT_PLAYBACK_STOPPED);
  }

  public int SmartPlayerStartRecorder(long handle) {
    return start(handle, "recording", "recorderDirectory", EVENT_RECORDER_STARTED);
  }

  public int SmartPlayerStopRecorder(long handle) {
    return stop(handle, "recording", EVENT_RECORDER_STOPPED);
  }

  public int SmartPlayerStartPullStream(long handle) {
    return start(handle, "pulling", "url", EVENT_PULL_STREAM_STARTED);
  }

  public int SmartPlayerStopPullStream(long handle) {
    return stop(handle, "pulling", EVENT_PULL_STREAM_STOPPED);
  }
}
