// Stand-in for the Weex runtime's WXModule, which no registry here serves.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/** Base of a module; the host sets the instance of the page that the module serves. */
public class WXModule {
  public WXSDKInstance mWXSDKInstance;
}
