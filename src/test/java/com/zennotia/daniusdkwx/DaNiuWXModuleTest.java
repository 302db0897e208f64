/*
 * Drives DaNiuWXModule under Robolectric the way a Weex host would, building a fresh page Activity
 * and module before each test over the single DaNiuManager. It checks the module's return codes
 * and, through the player's setting lookup, what reached the player. openPage resets only the
 * playing and recording flags, so each test that needs a player calls SmartPlayerOpen itself. The
 * last test follows play() into the test screen and clicks its buttons, checking that labels,
 * flags and player agree.
 */
package com.zennotia.daniusdkwx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.daniulive.smartplayer.SmartPlayer;
import com.daniulive.smartplayer.SmartPlayerTest;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaNiuWXModuleTest {

  private static final String URL = "rtmp://host/live/a";
  /**
   * Both fields read the manager's single instance, so every module made here and the screen
   * opened by play() reach the same player object.
   */
  private final DaNiuManager manager = DaNiuManager.getInstance();
  private final SmartPlayer player = manager.getSmartPlayer();
  private Activity page;
  private DaNiuWXModule module;

  // As a Weex host does: a page's instance over its Activity, handed to the module.
  private DaNiuWXModule newModule() {
    DaNiuWXModule newModule = new DaNiuWXModule();
    // Each call makes a new module over the same page, which lets a test show that a second module
    // uses the handle the first one opened.
    newModule.mWXSDKInstance = new WXSDKInstance(page);
    return newModule;
  }

  private Object reached(String name) {
    // Reads what the last call stored under that key on the manager's current handle. A null means
    // nothing was stored, the key was cleared, or the handle is not open.
    return player.setting(manager.getPlayerHandle(), name);
  }

  @Before
  public void openPage() {
    // A freshly set-up Activity gives play() a page whose started intents the last test can
    // inspect.
    page = Robolectric.buildActivity(Activity.class).setup().get();
    module = newModule();
    // Only these two flags are reset here; the hardware flags and the handle are not touched.
    manager.setPlaying(false);
    manager.setRecording(false);
  }

  @Test
  public void openKeepsOneHandleThatEveryModuleUses() {
    long handle = module.SmartPlayerOpen();
    assertNotEquals(0, handle);
    assertEquals(handle, manager.getPlayerHandle());
    // A second module that made no open call still gets 0, showing that it uses the handle the
    // first module opened.
    assertEquals(0, newModule().SmartPlayerSetUrl(URL));
    assertEquals(URL, player.setting(handle, "url"));
  }

  @Test
  public void sdkClientKeyIsRefused() {
    // Any nonzero code passes, since only the refusal is checked.
    assertNotEquals(0, module.SmartPlayerSetSDKClientKey("key1", "key2", 3));
  }

  @Test
  public void everyEventAndUserDataReachTheScript() {
    long handle = module.SmartPlayerOpen();
    List<Object> events = new ArrayList<>();
    List<Object> userData = new ArrayList<>();
    // events::add and userData::add serve as the JSCallback, whose one method receives the map the
    // manager builds for each event or data block.
    assertEquals(0, module.SetSmartPlayerEventCallbackV2(events::add));
    assertEquals(0, module.SmartPlayerSetUserDataCallback(userData::add));
    module.SmartPlayerSetUrl(URL);
    module.SmartPlayerStartPlay();
    module.SmartPlayerStopPlay();
    // Start and stop each fire one event, so exactly two arrive. The start comes first with the
    // URL as param, then the stop with a null param.
    assertEquals(2, events.size());
    assertEquals(SmartPlayer.EVENT_PLAYBACK_STARTED, ((Map<?, ?>) events.get(0)).get("id"));
    assertEquals(URL, ((Map<?, ?>) events.get(0)).get("param"));
    assertEquals(SmartPlayer.EVENT_PLAYBACK_STOPPED, ((Map<?, ?>) events.get(1)).get("id"));
    // deliverUserData acts as the stream carrying data. The second block landing at index 1 shows
    // the callback is kept for repeated calls.
    player.deliverUserData(handle, new byte[] {1});
    player.deliverUserData(handle, new byte[] {2});
    assertArrayEquals(new byte[] {2}, (byte[]) ((Map<?, ?>) userData.get(1)).get("data"));
  }

  @Test
  public void urlAndPlaybackSettingsReachThePlayer() {
    module.SmartPlayerOpen();
    int[] codes = {module.SmartPlayerSetUrl("rtsp://host/a"), module.SmartPlayerSwitchPlaybackUrl("rtsp://host/b"),
        module.SetSmartPlayerVideoHWDecoder(1), module.SetSmartPlayerVideoHevcHWDecoder(1),
        module.SmartPlayerSetSurface(), module.SmartPlayerSetRenderScaleMode(1),
        module.SmartPlayerSetSurfaceRenderFormat(2), module.SmartPlayerSetSurfaceAntiAlias(1),
        module.SmartPlayerSetHWRenderMode(1), module.SmartPlayerUpdateHWRenderSurface(),
        module.SmartPlayerSetExternalRender(new Object()), module.SmartPlayerSetExternalAudioOutput(new Object()),
        module.SmartPlayerSetAudioDataCallback(data -> { }), module.SmartPlayerSetVideoDataCallback(data -> { }),
        module.SmartPlayerSetSEIDataCallback(new Object()), module.SmartPlayerSetAudioOutputType(1),
        module.SmartPlayerSetBuffer(200), module.SmartPlayerSetMute(1), module.SmartPlayerSetRTSPTcpMode(1),
        module.SmartPlayerSetRTSPTimeout(10), module.SmartPlayerSetRTSPAutoSwitchTcpUdp(1),
        module.SmartPlayerSetFastStartup(1), module.SmartPlayerSetLowLatencyMode(1),
        module.SmartPlayerSetFlipVertical(1), module.SmartPlayerSetFlipHorizontal(1),
        module.SmartPlayerSetRotation(90), module.SmartPlayerSetReportDownloadSpeed(1, 5),
        module.SmartPlayerSetOrientation(1)};
    // new int[28] is 28 zeros, so a single nonzero code from any of the 28 calls fails the assert.
    assertArrayEquals(new int[28], codes);
    // The switch call overwrote the first URL under the same key, so the later URL is the one
    // kept.
    assertEquals("rtsp://host/b", reached("url"));
    assertEquals(200, reached("buffer"));
    assertNull(reached("externalRender"));
  }

  @Test
  public void keyAndIvStringsArePaddedOrCut() {
    module.SmartPlayerOpen();
    // Empty and null strings are refused with -1 and store nothing, which is why the next two
    // reads are null.
    assertEquals(-1, module.SmartPlayerSetKeyString(""));
    assertEquals(-1, module.SmartPlayerSetDecryptionIVString(null));
    assertNull(reached("key"));
    assertNull(reached("decryptionIV"));
    assertEquals(0, module.SmartPlayerSetKeyString("secret"));
    // The six bytes of "secret" are padded with ten zero bytes up to the 16-byte key length.
    assertArrayEquals("secret\0\0\0\0\0\0\0\0\0\0".getBytes(), (byte[]) reached("key"));
    // Twenty characters lie between 16 and 24, so the key is padded to 24 bytes; thirty characters
    // go up to 32.
    assertEquals(0, module.SmartPlayerSetKeyString("a".repeat(20)));
    assertEquals(24, ((byte[]) reached("key")).length);
    assertEquals(0, module.SmartPlayerSetKeyString("a".repeat(30)));
    assertEquals(32, ((byte[]) reached("key")).length);
    // An IV has only one length, so twenty characters are cut to the first 16.
    assertEquals(0, module.SmartPlayerSetDecryptionIVString("b".repeat(20)));
    assertArrayEquals("b".repeat(16).getBytes(), (byte[]) reached("decryptionIV"));
    // The raw calls accept 16, 24 or 32 bytes for a key but only 16 for an IV. So 24 key bytes
    // pass and an 8-byte IV is refused.
    assertEquals(0, module.SmartPlayerSetKey(new byte[24], 24));
    assertNotEquals(0, module.SmartPlayerSetDecryptionIV(new byte[8], 8));
  }

  @Test
  public void playbackAndSnapshotNeedAUrl() {
    module.SmartPlayerOpen();
    // With no URL stored, the start fails.
    assertNotEquals(0, module.SmartPlayerStartPlay());
    module.SmartPlayerSetUrl(URL);
    assertEquals(0, module.SmartPlayerStartPlay());
    // A snapshot fails until the save-image flag is 1, and it also needs playback running, which
    // is why it comes after the start.
    assertNotEquals(0, module.SmartPlayerSaveCurImage("a.jpg"));
    assertEquals(0, module.SmartPlayerSaveImageFlag(1));
    assertEquals(0, module.SmartPlayerSaveCurImage("a.jpg"));
    assertEquals(0, module.SmartPlayerStopPlay());
    // Stopping clears the playing key rather than storing false, so it reads back null.
    assertNull(reached("playing"));
  }

  @Test
  public void recorderNeedsItsDirectory() throws Exception {
    // The target folder is a child of a fresh temp folder, so it does not exist yet and
    // CreateFileDirectory has to make it.
    File dir = new File(Files.createTempDirectory("records").toFile(), "daniu");
    assertEquals(0, module.SmartPlayerCreateFileDirectory(dir.getPath()));
    assertTrue(dir.isDirectory());
    module.SmartPlayerOpen();
    // Recording fails before a directory is set. Java evaluates array elements left to right, so
    // the directory below is stored before StartRecorder runs.
    assertNotEquals(0, module.SmartPlayerStartRecorder());
    int[] codes = {module.SmartPlayerSetRecorderDirectory(dir.getPath()), module.SmartPlayerSetRecorderFileMaxSize(100),
        module.SmartPlayerSetRecorderAudioTranscodeAAC(1), module.SmartPlayerSetRecorderVideo(1),
        module.SmartPlayerSetRecorderAudio(1), module.SmartPlayerStartRecorder(), module.SmartPlayerStopRecorder()};
    assertArrayEquals(new int[7], codes);
  }

  @Test
  public void pullStreamStartsAndStops() {
    module.SmartPlayerOpen();
    module.SmartPlayerSetUrl(URL);
    assertEquals(0, module.SmartPlayerSetPullStreamAudioTranscodeAAC(1));
    assertEquals(0, module.SmartPlayerStartPullStream());
    // Pulling is stored as true and, like playback, needs the URL set above.
    assertEquals(true, reached("pulling"));
    assertEquals(0, module.SmartPlayerStopPullStream());
  }

  @Test
  public void callsFailAfterClose() {
    module.SmartPlayerOpen();
    assertEquals(0, module.SmartPlayerClose());
    // After close the handle no longer answers, so even a new module's call fails, and a second
    // close fails as well.
    assertNotEquals(0, newModule().SmartPlayerSetUrl(URL));
    assertNotEquals(0, module.SmartPlayerClose());
  }

  @Test
  public void scriptKeepsPlayerState() {
    module.setEnableHardwareRenderMode(true);
    module.setHardwareDecoder(true);
    module.setPlaying(true);
    module.setRecording(true);
    assertTrue(manager.isEnableHardwareRenderMode() && manager.isHardwareDecoder());
    assertTrue(manager.isPlaying() && manager.isRecording());
  }

  @Test
  public void playOpensTheTestScreenOnTheSharedPlayer() throws Exception {
    long handle = module.SmartPlayerOpen();
    module.setHardwareDecoder(true);
    module.setRecording(true);
    module.play();
    // Robolectric records the intent that play() starts instead of launching it, so the test
    // builds the screen from that intent itself.
    Intent started = shadowOf(page).getNextStartedActivity();
    assertEquals(SmartPlayerTest.class.getName(), started.getComponent().getClassName());
    SmartPlayerTest screen = Robolectric.buildActivity(SmartPlayerTest.class, started).setup().get();
    // The screen's onCreate handed its SurfaceView to the handle opened above, because that handle
    // was nonzero and no new open took place.
    assertNotEquals(null, player.setting(handle, "surface"));
    // The content frame's first child is the screen's vertical layout, whose children 0 and 1 are
    // the play and record buttons in the order they were added.
    ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    Button playButton = (Button) layout.getChildAt(0);
    Button recordButton = (Button) layout.getChildAt(1);
    // Only the flag says recording, yet the label reads Stop recording because labels follow the
    // manager's flags.
    assertEquals("Stop recording", recordButton.getText().toString());

    // The flags were reset to not playing, so this click tries a start; with no URL stored on this
    // handle, the start fails and the flag stays false.
    playButton.performClick();
    assertFalse(manager.isPlaying());
    assertEquals("Start playback", playButton.getText().toString());
    module.SmartPlayerSetUrl(URL);
    playButton.performClick();
    assertTrue(manager.isPlaying());
    assertEquals(true, player.setting(handle, "playing"));
    // The hardware decoder flag set at the top reached the player as 1 when the click started
    // playback.
    assertEquals(1, player.setting(handle, "videoHWDecoder"));
    assertEquals("Stop playback", playButton.getText().toString());

    recordButton.performClick();
    // The first record click saw the flag as true, so it stopped; the stop returned 0 and cleared
    // the flag.
    assertFalse(manager.isRecording());
    module.SmartPlayerSetRecorderDirectory(Files.createTempDirectory("records").toString());
    // With the directory now stored, the second click's start succeeds and the flag and label turn
    // back to recording.
    recordButton.performClick();
    assertEquals(true, player.setting(handle, "recording"));
    assertEquals("Stop recording", recordButton.getText().toString());
  }
}
