// Stand-in for the Weex runtime's WXSDKInstance, which no registry here serves.
package com.taobao.weex;

import android.content.Context;

/** One rendered page, made by the host over the page's context. */
public class WXSDKInstance {
  private final Context mContext;

  public WXSDKInstance(Context context) {
    mContext = context;
  }

  public Context getContext() {
    return mContext;
  }
}
