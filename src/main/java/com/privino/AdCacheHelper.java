/*
 * Finds or creates the picture cache directory and checks permissions.
 */
package com.privino;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录与权限的辅助方法
 */
class AdCacheHelper
{
  /**
   * 创建图片缓存目录/sdcard/aiwancache/pic
   * @return 缓存目录
   */
  static File ensurePicDir()
  {
    File picDir = new File(Environment.getExternalStorageDirectory() + "/aiwancache/pic");
    // If the directory can't be made, a warning is logged and the File is still returned, so
    // writes into it then fail.
    if (!picDir.isDirectory() && !picDir.mkdirs())
      AdLog.logWarn("[" + AdManager.logTag + "]make cache dir was err");
    return picDir;
  }

  static boolean hasPermission(Context context, String permission)
  {
    return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }
}
