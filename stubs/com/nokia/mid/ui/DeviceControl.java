// Stand-in for Nokia's UI API, which no registry serves: the phone's backlight control.
// This machine has no backlight, so it does nothing.
package com.nokia.mid.ui;

public class DeviceControl
{
  /**
   * Any num or level passes here; Nokia's throws IllegalArgumentException out of range.
   */
  public static void setLights(int num, int level)
  {
  }
}
