package com.privino;

/**
 * The app's settings for the SDK: set by the app before it starts an AdController.
 */
public class AdManager {
   /**
    * AdLog uses this as the log tag, and callers also put it in message prefixes.
    */
   public static String logTag = "privino";

   public static String appName = null;

   /**
    * A null key is sent as an empty app_key.
    */
   public static String appKey = null;
}
