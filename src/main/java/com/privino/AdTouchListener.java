/*
 * Touch listener on the ad image: each touch event replays a 1.5 s fade from 40% to full opacity
 * and forwards the event to the view's AdController when one is set.
 */
package com.privino;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 广告触摸状态监听器
 */
class AdTouchListener
  implements View.OnTouchListener
{
  final AdContentView contentView;

  AdTouchListener(AdContentView contentView)
  {
    this.contentView = contentView;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    AlphaAnimation alphaAnima = new AlphaAnimation(0.4F, 1.0F);
    alphaAnima.setDuration(1500L);
    this.contentView.imageView.startAnimation(alphaAnima);
    if (this.contentView.touchListener != null)
      this.contentView.touchListener.onAdTouch(event);
    // Returning false does not consume the event, so the ImageView's own onTouchEvent still
    // receives it.
    return false;
  }
}
