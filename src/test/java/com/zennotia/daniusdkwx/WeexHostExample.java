package com.zennotia.daniusdkwx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Weex host's part: a page over an Activity, two module instances on it, and the calls
 * that a page's script makes, with -Durl, -Dkey and -Ddir from the command line (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class WeexHostExample {

  private static void print(String call, Object result) {
    System.out.println(call + " -> " + result);
  }

  @Test
  public void run() throws Exception {
    String url = System.getProperty("url", "rtmp://127.0.0.1/live/stream");
    String key = System.getProperty("key", "secret");
    String dir = System.getProperty("dir", "target/example-records");

    Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    WXSDKInstance instance = new WXSDKInstance(page);
    DaNiuWXModule first = new DaNiuWXModule();
    first.mWXSDKInstance = instance;
    DaNiuWXModule second = new DaNiuWXModule();
    second.mWXSDKInstance = instance;

    print("SmartPlayerSetSDKClientKey", first.SmartPlayerSetSDKClientKey("key1", "key2", 0));
    print("SmartPlayerOpen", first.SmartPlayerOpen());
    print("SetSmartPlayerEventCallbackV2", second.SetSmartPlayerEventCallbackV2(event -> print("event", event)));
    print("SmartPlayerSetUrl(" + url + ")", second.SmartPlayerSetUrl(url));
    print("SmartPlayerSetKeyString(" + key + ")", first.SmartPlayerSetKeyString(key));
    print("SmartPlayerStartPlay", second.SmartPlayerStartPlay());
    print("SmartPlayerCreateFileDirectory(" + dir + ")", first.SmartPlayerCreateFileDirectory(dir));
    print("SmartPlayerSetRecorderDirectory(" + dir + ")", first.SmartPlayerSetRecorderDirectory(dir));
    print("SmartPlayerStartRecorder", second.SmartPlayerStartRecorder());
    print("SmartPlayerStopRecorder", first.SmartPlayerStopRecorder());
    first.play();
    Intent started = shadowOf(page).getNextStartedActivity();
    // As Android does, the screen is made from the class that the started intent names.
    Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
    print("play", Robolectric.buildActivity(screen, started).setup().get().getClass().getName());
    print("SmartPlayerStopPlay", second.SmartPlayerStopPlay());
    print("SmartPlayerClose", first.SmartPlayerClose());
  }
}
