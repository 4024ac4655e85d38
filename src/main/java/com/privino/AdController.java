/*
 * Runs the ad cycle for one AdContentView. receiveAd asks the server for an ad, loadAdImage
 * fetches its text, GIF or picture through a file cache and posts it to the view's handler, and
 * sendThirdImpTrack reports the impression. requestRefresh and scheduleRefresh then wait out the
 * ad's refresh time before returning to idle. Each step ends by setting the next state in the
 * volatile state field, and failed requests or loads set EIdle. Touching the shown ad opens
 * AdActivity, and request and readAll are the HTTP helpers the other classes here also use.
 */
package com.privino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 广告控制器：AdPlayThread按状态调用各个步骤，广告显示在AdContentView中
 */
public class AdController
{
  /** 空闲状态的计数，AdPlayThread据此请求新广告 */
  static int requestCount = 0;
  /** 点击报告里的电话与对话框点击计数 */
  static int phoneClickCount = 0;
  static int dialogClickCount = 0;

  volatile boolean stopped = false;
  volatile AdState state = AdState.EIdle;
  private final Context context;
  private final AdContentView contentView;
  /** 正在加载的广告（服务器的应答） */
  private JSONObject ad = null;
  private AdType adType = AdType.EAdNONE;
  /** 正在显示的广告，只在视图的线程里使用 */
  private JSONObject shownAd = null;
  private long refreshTime = 0L;

  public AdController(Context context, AdContentView contentView)
  {
    this.context = context;
    this.contentView = contentView;
    contentView.setTouchListener(this);
  }

  /**
   * 在调用者的线程更新位置（网络定位的监听器需要它的Looper），然后启动广告线程
   */
  public void start()
  {
    LocationUtils.updateLocation(this.context);
    this.stopped = false;
    new AdPlayThread(this).start();
  }

  public void stop()
  {
    this.stopped = true;
    this.contentView.stopTimer();
  }

  void setState(AdState state)
  {
    this.state = state;
  }

  static void setPhoneClickCount(int count)
  {
    phoneClickCount = count;
  }

  static void setDialogClickCount(int count)
  {
    dialogClickCount = count;
  }

  /**
   * 向广告服务器请求广告，附带应用的key、位置和网络类型
   */
  void receiveAd()
  {
    try
    {
      String net;
      try
      {
        // Any failure reading the network type, including a null or empty array, sends "Unknown".
        net = PageInfo.getNetworkType(this.context)[0];
      }
      catch (Exception e)
      {
        net = "Unknown";
      }
      // With a null appKey this gives e.g. "ad?app_key=&lat=31.25&lng=121.5&net=Unknown"; the
      // coordinates are the doubles as Java prints them and are not encoded.
      String query = "ad?app_key=" + URLEncoder.encode(AdManager.appKey == null ? "" : AdManager.appKey, "UTF-8")
              + "&lat=" + LocationUtils.latitude + "&lng=" + LocationUtils.longitude
              + "&net=" + URLEncoder.encode(net, "UTF-8");
      JSONObject answer = new JSONObject(new String(request(query, null), "UTF-8"));
      AdType type;
      try
      {
        // optString gives "" for a missing type and valueOf("") throws, so a missing or unknown
        // name also picks the default type.
        type = AdType.valueOf(answer.optString("type"));
      }
      catch (IllegalArgumentException e)
      {
        //应答没有给出广告类型时使用默认类型
        type = AdType.values()[AdConfig.TYPE_DEFAULT];
      }
      if (type == AdType.EAdNONE)
      {
        AdLog.logInfo("[" + AdManager.logTag + "]no ad to show");
        setState(AdState.EIdle);
        return;
      }
      this.ad = answer;
      this.adType = type;
      setState(AdState.EGetImgMaterial);
    }
    catch (Exception e)
    {
      AdLog.logError("[" + AdManager.logTag + "]receive ad was err: " + e);
      setState(AdState.EIdle);
    }
  }

  /**
   * 加载广告素材（先找缓存），在视图的线程里显示
   */
  void loadAdImage()
  {
    CacheManager.deleteExpiredPicCache();
    try
    {
      // A local copy, so the posted runnable shows this ad even if a later receiveAd replaces the
      // field.
      final JSONObject ad = this.ad;
      final Object material;
      if (this.adType == AdType.EAdTXT)
      {
        material = ad.getString("text");
      }
      else
      {
        byte[] data = loadMaterial(ad.getString("img"));
        if (this.adType == AdType.EAdGIF)
          material = GifFrameSet.decode(data);
        else
          material = BitmapFactory.decodeByteArray(data, 0, data.length);
      }
      // decodeByteArray returns null for data it can't decode; the exception turns that into
      // EIdle.
      if (material == null)
        throw new IOException("material can not be decoded");
      // Views may be changed only on their own thread, so the display and shownAd are set in a
      // runnable; the state moves on at once without waiting for it.
      this.contentView.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (material instanceof GifFrameSet)
            contentView.showGif((GifFrameSet) material);
          else if (material instanceof Bitmap)
            contentView.showBitmap((Bitmap) material);
          else
            contentView.showText((String) material);
          shownAd = ad;
        }
      });
      setState(AdState.ESendImpTrack);
    }
    catch (Exception e)
    {
      AdLog.logError("[" + AdManager.logTag + "]load ad material was err: " + e);
      setState(AdState.EIdle);
    }
  }

  /**
   * 素材缓存在/sdcard/aiwancache/pic，没有时下载并缓存
   */
  private static byte[] loadMaterial(String address) throws IOException
  {
    // The file name is the address's hash in hex, e.g. a hash of -1 gives "ffffffff", so the same
    // address always maps to the same file.
    File cached = new File(AdCacheHelper.ensurePicDir(), Integer.toHexString(address.hashCode()));
    if (cached.isFile())
      return readAll(new FileInputStream(cached));
    byte[] data = request(address, null);
    // Failing to write the cache only logs a warning; the downloaded bytes are still returned.
    try
    {
      FileOutputStream out = new FileOutputStream(cached);
      out.write(data);
      out.close();
    }
    catch (IOException e)
    {
      AdLog.logWarn("[" + AdManager.logTag + "]cache ad material was err");
    }
    return data;
  }

  /**
   * 向广告的展示地址报告展示
   */
  void sendThirdImpTrack()
  {
    String imp = this.ad.optString("imp");
    if (imp.length() > 0)
    {
      try
      {
        request(imp, null);
      }
      catch (IOException e)
      {
        AdLog.logWarn("[" + AdManager.logTag + "]send imp track was err");
      }
    }
    setState(AdState.ESendThdImpTrack);
  }

  /**
   * 按应答的刷新秒数（默认30秒）设定下次刷新的时间
   */
  void requestRefresh()
  {
    // Multiplying by 1000L does the math in long: refresh 30 gives now + 30000 ms, and 0 or a
    // negative value makes the next scheduleRefresh go idle at once.
    this.refreshTime = System.currentTimeMillis() + this.ad.optInt("refresh", 30) * 1000L;
    setState(AdState.ERefreshAd);
  }

  /**
   * 到了刷新时间回到空闲状态，由空闲计数请求下一个广告
   */
  void scheduleRefresh()
  {
    // Before that time the state is left as ERefreshAd.
    if (System.currentTimeMillis() >= this.refreshTime)
      setState(AdState.EIdle);
  }

  /**
   * 触摸广告时打开广告的落地页
   */
  void onAdTouch(MotionEvent event)
  {
    // Only the down event of a touch opens the page, and nothing happens before the first ad is
    // shown.
    if (event.getAction() != MotionEvent.ACTION_DOWN || this.shownAd == null)
      return;
    Intent intent = new Intent(this.context, AdActivity.class);
    intent.putExtra("page", this.shownAd.optString("page"));
    intent.putExtra("website", this.shownAd.optString("website"));
    intent.putExtra("phone", this.shownAd.optString("phone"));
    intent.putExtra("click", this.shownAd.optString("click"));
    // Starting an activity from a context that is not an Activity, such as the Application, needs
    // FLAG_ACTIVITY_NEW_TASK.
    if (!(this.context instanceof Activity))
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.context.startActivity(intent);
  }

  /**
   * 发送请求，地址相对于AdConfig.SERVER_URL；body不为空时用POST发送
   * @return 应答的内容
   */
  static byte[] request(String address, String body) throws IOException
  {
    // The two-argument URL resolves address against the server URL, so "ad?..." keeps the server's
    // host while an absolute address replaces it.
    HttpURLConnection connection = (HttpURLConnection) new URL(new URL(AdConfig.SERVER_URL), address).openConnection();
    try
    {
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      if (body != null)
      {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
      }
      // Error statuses make getInputStream throw, and the IOException reaches the caller;
      // disconnect runs either way.
      return readAll(connection.getInputStream());
    }
    finally
    {
      connection.disconnect();
    }
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int len;
      while ((len = in.read(buffer)) != -1)
        out.write(buffer, 0, len);
      return out.toByteArray();
    }
    finally
    {
      in.close();
    }
  }
}
