/*
 * Landing page for a touched ad. onCreate reads the page, website, phone and click extras that
 * AdController.onAdTouch puts. It builds a vertical layout of a progress bar, a web view and a row
 * of three buttons, then starts a PageLoadTask. onAdClicked reports a click to the ad's click
 * address on its own thread, and handleClose cancels the task if it has not finished.
 */
package com.privino;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.IOException;

/**
 * 广告的落地页：进度条、网页和拨打电话、访问网站、关闭三个按钮
 */
public class AdActivity extends Activity
{
  /**
   * Each extra is null when the intent lacks it; AdController.onAdTouch puts all four, with empty
   * strings for absent fields.
   */
  String pageUrl = null;
  String websiteUrl = null;
  String phoneNumber = null;
  String clickUrl = null;
  WebView webView = null;
  ProgressBar progressBar = null;
  private PageLoadTask pageLoadTask = null;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    //广告的信息由AdController.onAdTouch传入
    Intent intent = getIntent();
    this.pageUrl = intent.getStringExtra("page");
    this.websiteUrl = intent.getStringExtra("website");
    this.phoneNumber = intent.getStringExtra("phone");
    this.clickUrl = intent.getStringExtra("click");

    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    //ProgressChromeClient把进度乘以100
    this.progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
    // A scaled progress of 100 fills the bar exactly: 100 × 100 = 10000.
    this.progressBar.setMax(10000);
    layout.addView(this.progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    this.webView = new WebView(this);
    // Height 0 with weight 1 gives the web view all the height the bar and button row leave.
    layout.addView(this.webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
    LinearLayout buttons = new LinearLayout(this);
    // Buttons are added in order call, website, close, so they are children 0, 1 and 2 of the row,
    // each a third of its width.
    addButton(buttons, "\u62e8\u6253\u7535\u8bdd", new CallClickListener(this));
    addButton(buttons, "\u8bbf\u95ee\u7f51\u7ad9", new WebsiteClickListener(this));
    addButton(buttons, "\u5173\u95ed", new CloseButtonListener(this));
    layout.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    setContentView(layout);

    this.pageLoadTask = new PageLoadTask(this);
    this.pageLoadTask.execute();
  }

  private void addButton(LinearLayout buttons, String text, View.OnClickListener listener)
  {
    Button button = new Button(this);
    button.setText(text);
    button.setOnClickListener(listener);
    buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
  }

  /**
   * 在后台线程向广告的点击地址报告点击，附带电话和对话框的点击计数
   */
  void onAdClicked()
  {
    if (TextUtils.isEmpty(this.clickUrl))
      return;
    // Appends the counts with '?' or '&' as the address needs: "click" gives
    // "click?phone=1&dialog=1", and "click?id=7" gives "click?id=7&phone=1&dialog=1". request then
    // resolves the result against AdConfig.SERVER_URL.
    final String report = this.clickUrl + (this.clickUrl.indexOf('?') < 0 ? "?" : "&")
            + "phone=" + AdController.phoneClickCount + "&dialog=" + AdController.dialogClickCount;
    new Thread()
    {
      @Override
      public void run()
      {
        try
        {
          // A failed report is only logged and is not retried.
          AdController.request(report, null);
        }
        catch (IOException e)
        {
          AdLog.logWarn("[" + AdManager.logTag + "]send click report was err");
        }
      }
    }.start();
  }

  /**
   * 关闭时取消仍在进行的网页加载
   */
  void handleClose()
  {
    if (this.pageLoadTask != null && this.pageLoadTask.getStatus() != AsyncTask.Status.FINISHED)
      this.pageLoadTask.cancel(true);
  }
}
