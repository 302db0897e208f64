/*
 * Exposes a Weex module whose JavaScript-callable methods drive a native stream player that is
 * reached through the DaNiuManager singleton. Almost every method asks the manager for the current
 * player handle and passes it, along with the JavaScript arguments, to the same-named method on
 * the manager's player object. The int or long result goes back to the script unchanged. No state
 * lives in this class, so every module instance shares one player through the manager. Two string
 * helpers build fixed-size key and IV byte arrays before forwarding them.
 */
package com.zennotia.daniusdkwx;

import android.content.Intent;
import android.text.TextUtils;

import com.daniulive.smartplayer.SmartPlayerTest;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.UnsupportedEncodingException;

/**
 * Weex creates this module and binds it to a page instance through mWXSDKInstance, which is used
 * here only to get an Android Context for starting activities and opening the player.
 */
public class DaNiuWXModule extends WXModule {

    /**
     * Runs on the UI thread, the JSMethod default, because it starts an Activity; it returns
     * nothing and touches neither the manager nor any handle.
     */
    @JSMethod
    public void play() {
      Intent intent = new Intent(mWXSDKInstance.getContext(), SmartPlayerTest.class);
      mWXSDKInstance.getContext().startActivity(intent);
    }

  /**
   * Methods marked uiThread = false run off the UI thread, and their return value is handed back
   * to the JavaScript caller as the call result.
   */
  @JSMethod(uiThread = false)
  public int SmartPlayerSetSDKClientKey(String key1, String key2, int key3){
    // Takes no handle, so it can be called before SmartPlayerOpen; the three arguments reach the
    // player unchanged.
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetSDKClientKey(key1, key2, key3);
  }

  /**
   * The four boolean setters store state in the manager instead of calling the player, and they
   * give nothing back to the script.
   */
  @JSMethod
  public void setEnableHardwareRenderMode(boolean bEnable){
    DaNiuManager.getInstance().setEnableHardwareRenderMode(bEnable);
  }

  @JSMethod
  public void setHardwareDecoder(boolean bHardwareDecoder){
    DaNiuManager.getInstance().setHardwareDecoder(bHardwareDecoder);
  }

  @JSMethod
  public void setPlaying(boolean bPlaying){
    DaNiuManager.getInstance().setPlaying(bPlaying);
  }

  @JSMethod
  public void setRecording(boolean bRecording){
    DaNiuManager.getInstance().setRecording(bRecording);
  }

  @JSMethod(uiThread = false)
  public long SmartPlayerOpen(){
    // The page's Context is handed to the manager, and the long it returns goes to JavaScript as
    // is.
    return  DaNiuManager.getInstance().SmartPlayerOpen(mWXSDKInstance.getContext());
  }

  @JSMethod(uiThread = false)
  public int SetSmartPlayerEventCallbackV2(JSCallback jsCallback){
    // The handle is read from the manager on every call rather than cached, so each call uses
    // whatever handle the manager holds at that moment.
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    // The JSCallback goes to the manager with the handle, not straight to the player as most
    // setters do, so the manager decides how player events reach the script.
    return DaNiuManager.getInstance().SetSmartPlayerEventCallbackV2(handle, jsCallback);
  }

  @JSMethod(uiThread = false)
  public int SetSmartPlayerVideoHWDecoder(int nHardwareDecoder){
    // Like the setters that follow, this one only forwards the int and returns the player's status
    // code; any checking of the range is left to the player.
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SetSmartPlayerVideoHWDecoder(handle, nHardwareDecoder);
  }
  @JSMethod(uiThread = false)
  public int SetSmartPlayerVideoHevcHWDecoder(int nHardwareDecoder){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SetSmartPlayerVideoHevcHWDecoder(handle, nHardwareDecoder);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetSurface(){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetSurface(handle, null);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetRenderScaleMode(int nMode){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetRenderScaleMode(handle, nMode);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetSurfaceRenderFormat(int nFormat){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetSurfaceRenderFormat(handle, nFormat);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetSurfaceAntiAlias(int nAntiAlias){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetSurfaceAntiAlias(handle, nAntiAlias);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetHWRenderMode(int nMode){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetHWRenderMode(handle, nMode);
  }
  @JSMethod(uiThread = false)
  public int SmartPlayerUpdateHWRenderSurface(){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerUpdateHWRenderSurface(handle);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetExternalRender(Object objRender){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetExternalRender(handle, null);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetExternalAudioOutput(Object objOutput){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetExternalAudioOutput(handle, null);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetAudioDataCallback(JSCallback jsCallback){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetAudioDataCallback(handle, null);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetVideoDataCallback(JSCallback jsCallback){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetVideoDataCallback(handle, null);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetUserDataCallback(JSCallback jsCallback){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    // As with the event callback, user-data delivery to JavaScript is routed through the manager
    // rather than the player object.
    return DaNiuManager.getInstance().SmartPlayerSetUserDataCallback(handle, jsCallback);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetSEIDataCallback(Object objSeiCallback){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetSEIDataCallback(handle, null);
  }


  @JSMethod(uiThread = false)
  public int SmartPlayerSetAudioOutputType(int audioOutputType){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetAudioOutputType(handle, audioOutputType);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetBuffer(int buffer_time){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetBuffer(handle, buffer_time);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetMute(int nMute){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetMute(handle, nMute);
  }
  @JSMethod(uiThread = false)
  public int SmartPlayerSetRTSPTcpMode(int mode){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetRTSPTcpMode(handle, mode);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetRTSPTimeout(int timeout){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetRTSPTimeout(handle, timeout);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetRTSPAutoSwitchTcpUdp(int enable){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetRTSPAutoSwitchTcpUdp(handle, enable);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetFastStartup(int fast_startup){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetFastStartup(handle, fast_startup);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetLowLatencyMode(int low_latency){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetLowLatencyMode(handle, low_latency);
  }
  @JSMethod(uiThread = false)
  public int SmartPlayerSetFlipVertical(int flip_vertical){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetFlipVertical(handle, flip_vertical);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetFlipHorizontal(int flip_horizontal){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetFlipHorizontal(handle, flip_horizontal);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetRotation(int rotation_degrees){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetRotation(handle, rotation_degrees);
  }

  /**
   * Both ints reach the player in the same order, after the handle.
   */
  @JSMethod(uiThread = false)
  public int SmartPlayerSetReportDownloadSpeed(int nReport, int nInterval){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetReportDownloadSpeed(handle, nReport, nInterval);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetOrientation(int nOrientation){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetOrientation(handle, nOrientation);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSaveImageFlag(int flag){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSaveImageFlag(handle, flag);
  }

  /**
   * The file path is passed on as given; this method neither creates directories nor checks the
   * path.
   */
  @JSMethod(uiThread = false)
  public int SmartPlayerSaveCurImage(String jpg_file_path){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSaveCurImage(handle, jpg_file_path);
  }

  /**
   * Called with the current handle, so it acts on the player the manager holds now and not on a
   * freshly opened one.
   */
  @JSMethod(uiThread = false)
  public int SmartPlayerSwitchPlaybackUrl(String url) {
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSwitchPlaybackUrl(handle, url);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerCreateFileDirectory(String file_directory_path) {
    // Takes no handle, so the directory can be prepared before the player is opened.
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerCreateFileDirectory(file_directory_path);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetRecorderDirectory(String recorder_save_dir){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetRecorderDirectory(handle, recorder_save_dir);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetRecorderFileMaxSize(int file_max_size){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetRecorderFileMaxSize(handle, file_max_size);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetRecorderAudioTranscodeAAC(int nTranscodeAac) {
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetRecorderAudioTranscodeAAC(handle, nTranscodeAac);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetRecorderVideo(int flag){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetRecorderVideo(handle, flag);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetRecorderAudio(int flag){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetRecorderAudio(handle, flag);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetUrl(String url){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetUrl(handle, url);
  }
  /**
   * The caller's bytes and length go through unchanged, with no padding, unlike
   * SmartPlayerSetKeyString below.
   */
  @JSMethod(uiThread = false)
  public int SmartPlayerSetKey(byte[] deckeyBytes, int deckeyLength){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetKey(handle, deckeyBytes, deckeyLength);
  }
  //Pads or truncates the UTF-8 key to 16, 24 or 32 bytes depending on its length
  @JSMethod(uiThread = false)
  public int SmartPlayerSetKeyString(String deckey){
    // The handle is read before the empty check, but it is used only when a key is present.
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    // TextUtils.isEmpty is true for both null and "", so either input skips the player and returns
    // -1.
    if (!TextUtils.isEmpty(deckey) ) {
      // The size is chosen from the character count: 10 chars gives 16, 20 gives 24, and 30 or 40
      // gives 32. A string over 32 chars is cut to its first 32 bytes.
      int keyLength = 16;
      if (deckey.length() > 16 && deckey.length() <= 24 ) {
        keyLength = 24;
      } else if (deckey.length() > 24) {
        keyLength = 32;
      }

      // Bytes past the encoded key stay zero, and that zero tail is the padding.
      byte decData[] = new byte[keyLength];
      for (int i = 0; i < decData.length; ++i)
        decData[i] = 0;  //clear

      byte[] keyData = null;
      try {
        // Encoding can produce more bytes than chars. For example, 16 three-byte characters pass
        // the length test as 16 and encode to 48 bytes, and only the first 16 are copied.
        keyData = deckey.getBytes("UTF-8");
        // Copies min(keyLength, encoded length) bytes: "abc" fills 3 bytes and leaves 13 zeros,
        // while a 20-byte ASCII key in a 24-byte buffer leaves 4 zeros.
        int copyDataLength = decData.length;
        if ( decData.length > keyData.length) {
          copyDataLength = keyData.length;
        }
        for (int i = 0; i < copyDataLength; ++i) {
          decData[i] = keyData[i];
        }

        // The full padded length is always passed, never the string's own length, so the player
        // sees exactly 16, 24 or 32 bytes.
        return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetKey(handle, decData, decData.length);

      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    // Reached for null or empty keys, giving the script a -1 it can tell apart from the player's
    // own codes.
    return -1;
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerSetDecryptionIV(byte[] deckeyIVBytes, int deckeyIVLength){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetDecryptionIV(handle, deckeyIVBytes, deckeyIVLength);
  }

  //Pads or truncates the UTF-8 IV to 16 bytes
  @JSMethod(uiThread = false)
  public int SmartPlayerSetDecryptionIVString(String iv){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    // This check matches the TextUtils.isEmpty test used for the key, so null and "" both return
    // -1 without calling the player.
    if (iv != null && !iv.isEmpty()) {
      final int AES_IV_LENGTH = 16;   //AES IV Length is 16

      // The IV is always 16 bytes, whatever the string's length. For example, "12345" gives 5
      // bytes followed by 11 zeros, and a 20-char ASCII string keeps only its first 16 bytes.
      byte decData[] = new byte[AES_IV_LENGTH];
      for (int i = 0; i < AES_IV_LENGTH; ++i)
        decData[i] = 0;  //clear

      byte[] ivData = null;
      try {
        ivData = iv.getBytes("UTF-8");
        int copyDataLength = decData.length;
        if (decData.length > ivData.length) {
          copyDataLength = ivData.length;
        }
        for (int i = 0; i < copyDataLength; ++i) {
          decData[i] = ivData[i];
        }
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      // Unlike the key path, this call sits outside the try, so it runs even after a caught
      // encoding error, in which case decData is still all zeros.
      return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetDecryptionIV(handle, decData, decData.length);
    }
    else
      return -1;
  }

  /**
   * Start and stop for playback, recording and pull-stream each take only the current handle and
   * return the player's status code.
   */
  @JSMethod(uiThread = false)
  public int SmartPlayerStartPlay(){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerStartPlay(handle);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerStopPlay(){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerStopPlay(handle);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerStartRecorder(){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerStartRecorder(handle);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerStopRecorder(){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerStopRecorder(handle);
  }

  /**
   * This flag is forwarded the same way as the recorder's AAC setting, but through the pull-stream
   * setter.
   */
  @JSMethod(uiThread = false)
  public int SmartPlayerSetPullStreamAudioTranscodeAAC(int flag){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerSetPullStreamAudioTranscodeAAC(handle, flag);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerStartPullStream(){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerStartPullStream(handle);
  }

  @JSMethod(uiThread = false)
  public int SmartPlayerStopPullStream(){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerStopPullStream(handle);
  }

  /**
   * Only forwards the handle to the player; nothing here changes what getPlayerHandle returns, so
   * later calls in this module still read the same value from the manager.
   */
  @JSMethod(uiThread = false)
  public int SmartPlayerClose(){
    long handle = DaNiuManager.getInstance().getPlayerHandle();
    return DaNiuManager.getInstance().getSmartPlayer().SmartPlayerClose(handle);
  }


}
