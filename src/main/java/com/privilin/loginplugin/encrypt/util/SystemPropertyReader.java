/*
 * Reads system properties by reflection on android.os.SystemProperties. The class is looked up by
 * name once, in the static block, and reused by each get call.
 */
package com.privilin.loginplugin.encrypt.util;

public final class SystemPropertyReader
{
  private static Class systemPropertiesClass;

  static
  {
    try
    {
      systemPropertiesClass = Class.forName("android.os.SystemProperties");
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      // hidden API not available; get() then returns null
    }
  }

  public static String get(String paramString)
  {
    String str = null;
    try
    {
      // If the class was not found the field is null, and the resulting NullPointerException is
      // caught below, so get returns null.
      Object localObject = systemPropertiesClass.getMethod("get", new Class[] { String.class }).invoke(null, new Object[] { paramString });
      str = (String)localObject;
    }
    catch (Exception localException)
    {
      // property could not be read
    }
    return str;
  }
}
