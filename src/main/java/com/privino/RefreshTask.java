/*
 * TimerTask that, on each tick on the Timer thread, sends a message with what = 1 to the content
 * view's handler. This moves the GIF frame update onto the handler's thread, where handleMessage
 * reads and advances the frame.
 */
package com.privino;

import android.os.Message;

import java.util.TimerTask;

/**
 * 用于刷新GIF动画的定时器任务
 */
public class RefreshTask extends TimerTask
{
  final AdContentView contentView;

  public RefreshTask(AdContentView contentView) 
  {
	super();
    this.contentView = contentView;
  }

  @Override
  public void run()
  {
    //新建一个消息类
    Message message = new Message();
    //为该消息的消息码赋值1，消息类型
    message.what = 1;
    //该消息绑定的handler等待处理
    contentView.handler.sendMessage(message);
  }
}
