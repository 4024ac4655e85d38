/*
 * Animation listener that, when a transition set ends, posts a ShowImageTask to the content view
 * so the carried bitmap is set and shown on the UI thread.
 */
package com.privino;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * 播放动画使用到的监听器
 */
final class AdAnimationListener
  implements Animation.AnimationListener
{
  final AdContentView contentView;
  private final Bitmap bitmap;

  AdAnimationListener(AdContentView contentView, Bitmap bitmap)
  {
    this.contentView = contentView;
    this.bitmap = bitmap;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    // post queues the task on the view's message queue, so the image update runs after this
    // callback returns rather than inside it.
    this.contentView.post(new ShowImageTask(this.contentView, this.bitmap));
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }
}
