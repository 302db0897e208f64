// Stand-in for the Weex runtime's JSCallback, which no registry here serves.
package com.taobao.weex.bridge;

/** A function that a page's script hands to a module. */
public interface JSCallback {
  /** Calls the script's function with data, keeping it alive for later calls. */
  void invokeAndKeepAlive(Object data);
}
