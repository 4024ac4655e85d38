/*
 * A LinearLayout that shows one ad at a time in one of three modes held in contentType: a still
 * image with a random transition, an animated GIF stepped by a timer, or a line of text drawn on
 * the canvas. Each show method first stops the running timer, then sets the mode and the
 * ImageView's visibility. showGif restarts the timer, so RefreshTask sends a message every 500 ms
 * and handleMessage swaps in the current frame and advances it. playTransition runs two animation
 * sets whose AdAnimationListener sets the bitmap again when each ends. Touches on the image go to
 * the AdController given to setTouchListener.
 */
package com.privino;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Random;
import java.util.Timer;

/**
 * 显示广告的view
 */
public final class AdContentView extends LinearLayout
        implements Handler.Callback
{
  /**
   * Reused by showText, which clears and refills it; onDraw reads it only in ETXT mode.
   */
  private StringBuffer textBuffer = new StringBuffer();
  private Matrix matrix = new Matrix();
  /**
   * Starts as ENONE, so onDraw paints nothing of its own until a show method sets a mode.
   */
  private ContentType contentType = ContentType.ENONE;
  private int textColor = Color.WHITE;
  private int backgroundColor = Color.BLACK;
  private Bitmap bitmap = null;
  private Bitmap nextBitmap = null;
  private Paint paint = null;
  private Typeface typeface = null;
  /**
   * Set by showGif; handleMessage and the EGIF branch of onDraw dereference it, so it must be
   * assigned before the timer starts or GIF mode is drawn.
   */
  private GifFrameSet gifImage = null;
  private GifFrameSet pendingGifImage = null;
  /**
   * Null until startTimer first runs; stopTimer cancels it but keeps the reference.
   */
  private Timer timer = null;
  Handler handler = null;
  ImageView imageView = null;
  /**
   * May be null; AdTouchListener checks before forwarding touches.
   */
  AdController touchListener = null;
  /**
   * Picks one of the three transitions in playTransition.
   */
  Random random = new Random();

  public AdContentView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  public AdContentView(Context context)
  {
    super(context);
    init(context);
  }

  private void init(Context context)
  {
    //创建粗体宋体字体
    this.typeface = Typeface.create("宋体", Typeface.BOLD);
    // Handler(this) binds to the looper of the constructing thread, so timer messages from
    // RefreshTask are handled there rather than on the Timer thread.
    this.handler = new Handler(this);
    //文字广告由onDraw绘制
    setWillNotDraw(false);
    //实例化成员变量ImageView
    this.imageView = new ImageView(context);
    //设置图片缩放方式
    this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    //将imageView添加到该类里面（AdContentView是一个LinearLayout）
    addView(
            this.imageView,
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.0F)
    );
    //图片监听广告的触摸状态
    this.imageView.setOnTouchListener(new AdTouchListener(this));
  }

  /**
   * A new Timer is made on every call because a cancelled Timer cannot schedule again. The first
   * tick is immediate, then one every 500 ms. Call stopTimer first, as the show methods do, or the
   * old Timer keeps firing.
   */
  public void startTimer()
  {
    //启动刷新GIF动画的定时器
    this.timer = new Timer();
    //重复执行timer里面的RefreshTask计划
    this.timer.schedule(new RefreshTask(this), 0L, 500L);
  }

  /**
   * The timer is stopped first so a pending GIF tick cannot overwrite the still image.
   */
  protected void showBitmap(Bitmap bitmap)
  {
    //停止定时器
    stopTimer();
    this.bitmap = bitmap;
    this.contentType = ContentType.EIMG;
    this.imageView.setImageBitmap(this.bitmap);
    this.imageView.setVisibility(VISIBLE);
    
    //激活图片转场效果的代码
    playTransition(this.bitmap);
  }

  /**
   * gifImage is assigned before startTimer, so the immediate first tick already reads the new
   * frame set; until then the ImageView keeps its previous image.
   */
  protected void showGif(GifFrameSet gifImage)
  {
    //停止定时器
    stopTimer();
    this.gifImage = gifImage;
    //启动定时器，开始change GIF Image
    startTimer();
    this.contentType = ContentType.EGIF;
    this.imageView.setVisibility(VISIBLE);
  }

  protected void showText(String text)
  {
    //停止定时器
    stopTimer();
    // setLength(0) drops the earlier text so only the new string is drawn.
    this.textBuffer.setLength(0);
    this.textBuffer.append(text);
    this.contentType = ContentType.ETXT;
    //文字广告不显示图片
    this.imageView.setVisibility(GONE);
    // Text is painted by onDraw, not by a child view, so a redraw must be requested;
    // setWillNotDraw(false) in init lets onDraw run.
    invalidate();
  }

  protected void setTouchListener(AdController huaiTouchListener)
  {
    this.touchListener = huaiTouchListener;
  }

  /**
   * Does nothing when no timer has been started.
   */
  public void stopTimer()
  {
    if (timer != null){
        timer.cancel();
    }
  }

  /**
   * Distances and pivots come from the current size, so before layout they are 0 and the moves
   * have no distance. Example: a 320x50 view gives middleWidth 160 and middleHeight 25; type 0
   * slides out down 25 px while fading and slides in from -25 px; each part lasts 800 ms.
   */
  protected void playTransition(Bitmap bitmap)
  {
    //获取视图的中心点位置
    float middleWidth = getWidth()/2.0F;
    float middleHeight = getHeight()/2.0F;


    // nextInt(3) returns 0, 1 or 2; 2 takes the 3D flip branch.
    int animationType = this.random.nextInt(3);
    //此动画用于广告图片消失
    AnimationSet imgAnimationOut = new AnimationSet(true);
    //此动画用于广告图片出现
    AnimationSet imgAnimationIn = new AnimationSet(true);
    //随机选择三种动画之一
    if (animationType == 0)
    {
      //创建一个向下的移动动画
      TranslateAnimation translateAnimationOut = new TranslateAnimation(0.0F, 0.0F, 0.0F, middleHeight);
      translateAnimationOut.setDuration(800L);
      //添加到消失动画中
      imgAnimationOut.addAnimation(translateAnimationOut);
      //创建一个从不透明到透明的动画
      AlphaAnimation alphaAnima = new AlphaAnimation(1.0F, 0.0F);
      alphaAnima.setDuration(800L);
      //添加到消失动画中
      imgAnimationOut.addAnimation(alphaAnima);
      //创建一个从上到下的移动动画
      TranslateAnimation translateAnimationIn = new TranslateAnimation(0.0F, 0.0F, -middleHeight, 0.0F);
      translateAnimationIn.setDuration(800L);
      //添加到出现动画中
      imgAnimationIn.addAnimation(translateAnimationIn);
      //创建一个从透明到不透明的动画
      AlphaAnimation alphaAnimaOut = new AlphaAnimation(0.0F, 1.0F);
      alphaAnimaOut.setDuration(800L);
      //添加到出现动画中
      imgAnimationIn.addAnimation(alphaAnimaOut);
    }
    else if (animationType == 1)
    {
        //创建一个从左到右的移动动画
        TranslateAnimation translateAnimationOut = new TranslateAnimation(0.0F, middleWidth, 0.0F, 0.0F);
        translateAnimationOut.setDuration(800L);
        //添加到消失动画中
        imgAnimationOut.addAnimation(translateAnimationOut);
        //创建一个从不透明到透明的动画
        AlphaAnimation alphaAnima = new AlphaAnimation(1.0F, 0.0F);
        alphaAnima.setDuration(800L);
        //添加到消失动画中
        imgAnimationOut.addAnimation(alphaAnima);
        //创建一个从右到左的移动动画
        TranslateAnimation translateAnimationIn = new TranslateAnimation(middleWidth,0.0F,0.0F, 0.0F);
        translateAnimationIn.setDuration(800L);
        //添加到出现动画中
        imgAnimationIn.addAnimation(translateAnimationIn);
        //创建一个从透明到不透明的动画
        AlphaAnimation alphaAnimaOut = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimaOut.setDuration(800L);
        //添加到出现动画中
        imgAnimationIn.addAnimation(alphaAnimaOut);

    }
    else
    {
      //创建一个绕中心点从0度翻转到-180度的动画
      Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0.0F, -180.0F, middleWidth, middleHeight, 0.0F, false);
      rotate3dAnimation.setDuration(800L);
      //添加到消失动画中
      imgAnimationOut.addAnimation(rotate3dAnimation);
      //创建一个从不透明到透明的动画，第一个参数是开始时的透明度，第二个是结束的透明度，这里是1~0
      AlphaAnimation alphaAnima = new AlphaAnimation(1.0F, 0.0F);
      alphaAnima.setDuration(800L);
      //添加到消失动画中
      imgAnimationOut.addAnimation(alphaAnima);
      //创建一个从180度翻转到0度的动画
      Rotate3dAnimation rotate3dAnimationIn = new Rotate3dAnimation(180.0F, 0.0F, middleWidth, middleHeight, 0.0F, false);
      rotate3dAnimationIn.setDuration(800L);
      //添加到出现动画中
      imgAnimationIn.addAnimation(rotate3dAnimationIn);
      //创建一个从透明到不透明的动画
      AlphaAnimation alphaAnimaOut = new AlphaAnimation(0.0F, 1.0F);
      alphaAnimaOut.setDuration(800L);
      //添加到出现动画中
      imgAnimationIn.addAnimation(alphaAnimaOut);
    }
    // Both sets carry the same bitmap, so when either ends a ShowImageTask sets it and makes the
    // image visible.
    imgAnimationOut.setAnimationListener(new AdAnimationListener(this, bitmap));
    imgAnimationIn.setAnimationListener(new AdAnimationListener(this, bitmap));
    //启动消失与出现动画
    startAnimation(imgAnimationOut);
    // A View keeps a single current animation, so this call takes the place of the out set started
    // just before it.
    startAnimation(imgAnimationIn);
  }

  /**
   * Runs on the handler's looper thread and ignores message.what. The frame is stored in bitmap; a
   * null frame leaves the image unchanged and does not advance. Returning true marks the message
   * as handled.
   */
  @Override
  public boolean handleMessage(Message message)
  {
    //获取gif动画当前帧
    bitmap = gifImage.getCurrentFrame();
    if (bitmap != null)
    {
      //用该gif动画当前帧改变ImageView视图
      imageView.setImageBitmap(bitmap);
      //切换到下一帧图像
      gifImage.nextFrame();
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Created on the first draw and reused for later draws.
    if (this.paint == null) {
      this.paint = new Paint();
    }

    Rect clip = new Rect();
    // Fills clip with the view's hit rectangle, which the image branch paints.
    this.getHitRect(clip);

    //广告类型为图片
    if (ContentType.EIMG == this.contentType)
    {

        // The black fill is drawn before the ImageView child, since a ViewGroup draws its children
        // after onDraw.
        this.paint.setColor(Color.BLACK);
        this.paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(clip, this.paint);

        //当前图片不为空时记录日志
        if (bitmap !=null)
        {
          Log.i("tag","ContentView+onDraw");
        }
    }
    else
    {
        //广告为GIF
        if (ContentType.EGIF == this.contentType)
        {
          //切换到gif的下一帧，gif类型本质上是多张图片的合集
          this.gifImage.nextFrame();
          //当前帧不为空时记录日志
          if (this.gifImage.getCurrentFrame() != null)
          {
            Log.i("tag","ContentView+onDraw+gif");

          }
          else
          {
            Log.w("aiwansdk", "onDraw, Gif bmp is null");
          }
        }
        //广告为文字
        else if (ContentType.ETXT == this.contentType)
        {

          // Text mode paints the whole view in backgroundColor first, then the text on top.
          this.paint.setColor(this.backgroundColor);
          this.paint.setStyle(Paint.Style.FILL);
          canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), this.paint);

          this.paint.setColor(this.textColor);
          this.paint.setTypeface(this.typeface);
          // The baseline sits at (height + textSize) / 2. Example: height 50 with text size 12
          // gives 31, which roughly centers the glyphs. x starts at 0 and nothing wraps, so long
          // text runs past the right edge.
          canvas.drawText(this.textBuffer.toString(), 0.0F, (getHeight() + this.paint.getTextSize()) / 2.0F, this.paint);
        }
    }
  }

  /**
   * 设置背景颜色
   * @param  backgroundColor 颜色
   */
  @Override
  public void setBackgroundColor(int backgroundColor)
  {
    // super is not called, so the value only changes the text-mode fill in onDraw, not the view's
    // background drawable.
    this.backgroundColor = backgroundColor;
  }
}
