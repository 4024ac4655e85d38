/*
 * Each level maps to the matching android.util.Log call and reads AdManager.logTag at every call.
 */
package com.privino;

import android.util.Log;

/**
 * 日志输出，使用AdManager.logTag作为标签
 */
class AdLog {
   static void logError(String message) {
      Log.e(AdManager.logTag, message);
   }

   static void logWarn(String message) {
      Log.w(AdManager.logTag, message);
   }

   static void logInfo(String message) {
      Log.i(AdManager.logTag, message);
   }
}
