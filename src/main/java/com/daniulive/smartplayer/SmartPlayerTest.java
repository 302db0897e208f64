/*
 * Shows one playback screen over the player that DaNiuManager holds, and gives that player a
 * surface plus a play button and a record button. The screen opens a player only when the manager
 * keeps no handle. Each click calls the player on the shared handle and changes the manager's flag
 * only when the call returns 0. It then relabels both buttons from the manager's flags, so a state
 * set elsewhere shows on the next resume or click.
 */
package com.daniulive.smartplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennotia.daniusdkwx.DaNiuManager;

/**
 * The test player screen that DaNiuWXModule.play() opens. It shows the shared player's surface
 * and starts and stops playback and recording on DaNiuManager's handle, keeping its flags.
 */
public class SmartPlayerTest extends Activity {

  private Button playButton;
  private Button recordButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DaNiuManager manager = DaNiuManager.getInstance();
    // Only a handle of 0 makes the screen open a player on its own context. Any other handle is
    // reused as the caller left it.
    if (manager.getPlayerHandle() == 0) {
      manager.SmartPlayerOpen(this);
    }

    SurfaceView surfaceView = new SurfaceView(this);
    playButton = new Button(this);
    playButton.setOnClickListener(v -> togglePlayback());
    recordButton = new Button(this);
    recordButton.setOnClickListener(v -> toggleRecording());

    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(playButton);
    layout.addView(recordButton);
    // A height of 0 with weight 1 lets the surface fill whatever vertical space the two buttons
    // leave.
    layout.addView(surfaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    setContentView(layout);

    // The handle is read again after the possible open above, so the surface reaches a newly
    // opened player as well as an earlier one.
    manager.getSmartPlayer().SmartPlayerSetSurface(manager.getPlayerHandle(), surfaceView);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Labels are set here rather than in onCreate because onResume follows onCreate on every
    // start. This picks up flags that changed while the screen was away.
    updateLabels();
  }

  private void togglePlayback() {
    DaNiuManager manager = DaNiuManager.getInstance();
    SmartPlayer player = manager.getSmartPlayer();
    long handle = manager.getPlayerHandle();
    if (manager.isPlaying()) {
      // The flag flips only on a 0 return, so a failed stop or start leaves both the flag and the
      // label as they were.
      if (player.SmartPlayerStopPlay(handle) == 0) manager.setPlaying(false);
    } else {
      // The decoder and render settings are pushed before each start from the manager's current
      // flags, so a change made since the last start applies. The same 0 or 1 goes to both the
      // general decoder switch and the HEVC decoder switch.
      int hardwareDecoder = manager.isHardwareDecoder() ? 1 : 0;
      player.SetSmartPlayerVideoHWDecoder(handle, hardwareDecoder);
      player.SetSmartPlayerVideoHevcHWDecoder(handle, hardwareDecoder);
      player.SmartPlayerSetHWRenderMode(handle, manager.isEnableHardwareRenderMode() ? 1 : 0);
      if (player.SmartPlayerStartPlay(handle) == 0) manager.setPlaying(true);
    }
    updateLabels();
  }

  private void toggleRecording() {
    DaNiuManager manager = DaNiuManager.getInstance();
    SmartPlayer player = manager.getSmartPlayer();
    long handle = manager.getPlayerHandle();
    if (manager.isRecording()) {
      if (player.SmartPlayerStopRecorder(handle) == 0) manager.setRecording(false);
    } else if (player.SmartPlayerStartRecorder(handle) == 0) {
      manager.setRecording(true);
    }
    updateLabels();
  }

  private void updateLabels() {
    DaNiuManager manager = DaNiuManager.getInstance();
    playButton.setText(manager.isPlaying() ? "Stop playback" : "Start playback");
    recordButton.setText(manager.isRecording() ? "Stop recording" : "Start recording");
  }
}
