// Stand-in for the Weex runtime's JSMethod annotation, which no registry here serves.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a module method that a page's script may call by name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
  /** Whether the runtime calls the method on the UI thread rather than the script thread. */
  boolean uiThread() default true;
}
