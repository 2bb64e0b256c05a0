/*
 * Subclass of AppConfig that reports support and bars any further override of that answer.
 */
package com.ixtenix.talkingfriends.config;

public class ExtendedAppConfig
  extends AppConfig
{
  private static final String logTag = ExtendedAppConfig.class.getName();
  
  @Override
  public final boolean isSupported()
  {
    return true;
  }
}
