/*
 * Background loop that drives an AdController state machine. Every 50 ms it reads
 * adController.state and calls the matching controller step, until adController.stopped becomes
 * true. In EIdle it counts ticks in the static requestCount, which all controllers share, and
 * switches to EReceiveAd when the count is 1 and again when it reaches 4.
 */
package com.privino;

/**
 * 用于投放广告的状态机，控制广告加载过程
 *
 * 定时线程
 */
class AdPlayThread extends Thread
{
  final AdController adController;

  AdPlayThread(AdController adController) 
  {
    super();
    this.adController = adController;
  }

  public void run()
  {
    //广告线程标记，用于控制广告是否播放
    while (!this.adController.stopped)
    {
      //状态机状态，用于控制广告不同的阶段
      switch (this.adController.state)
      {
      case EReceiveAd:
        this.adController.receiveAd();
        break;
      case EGetImgMaterial:
        this.adController.loadAdImage();
        break;
      case ESendImpTrack:
        this.adController.sendThirdImpTrack();
        break;
      case ESendThdImpTrack:
        this.adController.requestRefresh();
        break;
      case ERefreshAd:
        this.adController.scheduleRefresh();
        break;
      case EIdle:
        // Trace from 0: the first idle tick sets 1 and requests an ad; later idle ticks give 2 and
        // 3, then 4, which requests and resets to 0. The next idle tick reaches 1 and requests
        // again.
        AdController.requestCount+=1;
        //若首次加载广告，向服务器发送请求获取广告内容
        if(AdController.requestCount == 1){
          this.adController.setState(AdState.EReceiveAd);
        }
        //达到4次广告请求时间间隔后，发送请求获取广告内容
        if(AdController.requestCount >= 4){
          this.adController.setState(AdState.EReceiveAd);
          //重置请求次数
          AdController.requestCount = 0;
        }
        break;
      default:
        break;
      }

      //休眠50毫秒
      try
      {
        Thread.sleep(50L);
      }
      catch (InterruptedException e)
      {
        // An interrupt is only logged; the loop carries on until stopped is set.
        AdLog.logError("[" + AdManager.logTag + "]play ad thread was err");
      }
    }
  }
}
