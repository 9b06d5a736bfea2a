/*
 * Holds the custom permission name as Manifest.permission.smarthome.
 */
package com.zendavo.smarthome;

public final class Manifest {
  public static final class permission {
    public static final String smarthome = "getui.permission.GetuiService.com.zendavo.smarthome";
  }
}
