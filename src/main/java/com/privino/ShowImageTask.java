/*
 * Runnable posted by AdAnimationListener that makes the content view's ImageView visible and gives
 * it focus. It sets the carried bitmap only when that bitmap is not null; otherwise the current
 * image stays.
 */
package com.privino;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 显示广告图片的任务
 */
final class ShowImageTask
  implements Runnable
{
  final AdContentView contentView;
  private final Bitmap bitmap;

  public ShowImageTask(AdContentView contentView, Bitmap bitmap)
  {
    this.contentView = contentView;
    this.bitmap = bitmap;
  }

  @Override
  public void run()
  {
    this.contentView.imageView.setVisibility(View.VISIBLE);
    this.contentView.imageView.requestFocus();
    if (this.bitmap != null)
    {
      this.contentView.imageView.setImageBitmap(this.bitmap);
    }
  }
}
