/*
 * Robolectric tests of the landing page against an AdServerStub serving stubs/sample, with
 * AdConfig.SERVER_URL pointed at the stub before each test and the stub stopped after it.
 * landingPage builds the activity with the extras AdController.onAdTouch puts, part and press
 * reach views by child index, and answerDialog clicks a button of the latest alert dialog. The
 * tests cover opening from a banner touch, page loading, calling, the website button and closing.
 */
package com.privino;

import static com.privino.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStub;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebView;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
  private AdServerStub server;
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void startServer() throws Exception {
    server = new AdServerStub(0, new File("stubs/sample"));
    // Relative addresses such as "ad" and "click" now resolve to the stub.
    AdConfig.SERVER_URL = server.url();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The landing page as AdController.onAdTouch opens it for the sample ad. */
  private AdActivity landingPage() {
    Intent intent = new Intent(app, AdActivity.class).putExtra("page", "http://localhost/page.html")
        .putExtra("website", "http://localhost/").putExtra("phone", "10086").putExtra("click", "click");
    return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
  }

  private static View part(AdActivity activity, int index) {
    // The content view's first child is the layout built in onCreate; index 0 is the progress bar,
    // 1 the web view and 2 the button row.
    return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
  }

  private static void press(AdActivity activity, int button) {
    ((ViewGroup) part(activity, 2)).getChildAt(button).performClick();
  }

  private static void answerDialog(int button) {
    ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
    // Running the main looper lets the work posted by the click finish before the test checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void touchingTheBannerOpensTheLandingPage() throws Exception {
    AdContentView view = new AdContentView(app);
    new FrameLayout(app).addView(view); // on screen, as in an app
    AdController controller = new AdController(app, view);
    controller.start();
    // Waits for the first banner, since onAdTouch ignores touches until an ad is shown.
    waitFor(() -> view.imageView.getDrawable() != null);
    long now = SystemClock.uptimeMillis();
    // A down event, the only action onAdTouch reacts to.
    view.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    controller.stop();

    // The controller was given the Application, so the landing page is started from it and
    // recorded on its shadow.
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(AdActivity.class.getName(), opened.getComponent().getClassName());
    AdActivity activity = Robolectric.buildActivity(AdActivity.class, opened).setup().get();
    WebView webView = (WebView) part(activity, 1);
    waitFor(() -> activity.webView == null);
    assertEquals("http://localhost/page.html", shadowOf(webView).getLastLoadedUrl());
    shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
    // Progress 100 fills the bar: 100 × 100 = 10000, the bar's max.
    assertEquals(10000, activity.progressBar.getProgress());
    assertEquals(View.GONE, activity.progressBar.getVisibility());
  }

  @Test
  public void pageLoadsOnTheUiThreadWithoutWaitingForTheWorker() {
    // With the worker never run, the URL can only have been loaded by work done on the main
    // thread.
    ShadowPausedAsyncTask.overrideExecutor(work -> {}); // the task's worker never runs
    assertEquals("http://localhost/page.html", shadowOf(landingPage().webView).getLastLoadedUrl());
  }

  @Test
  public void confirmedCallCallsWherePermittedElseDialsAndIsReported() throws Exception {
    AdActivity activity = landingPage();
    // With CALL_PHONE granted, a confirmed call uses ACTION_CALL; once the permission is denied,
    // it uses ACTION_DIAL.
    shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
    press(activity, 0);
    answerDialog(DialogInterface.BUTTON_POSITIVE);
    Intent call = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:10086", call.getDataString());
    waitFor(() -> server.requests("/click").size() == 1);
    // The click address "click" has no '?', so the counts start the query; after one confirmed
    // call both counts are 1.
    assertEquals("phone=1&dialog=1", server.requests("/click").get(0).query);

    shadowOf(app).denyPermissions("android.permission.CALL_PHONE");
    press(activity, 0);
    answerDialog(DialogInterface.BUTTON_POSITIVE);
    assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void cancelledCallStartsNothing() {
    AdActivity activity = landingPage();
    press(activity, 0);
    answerDialog(DialogInterface.BUTTON_NEGATIVE);
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void websiteOpensTheAdsSiteAndIsReported() throws Exception {
    AdActivity activity = landingPage();
    press(activity, 1);
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("http://localhost/", view.getDataString());
    waitFor(() -> server.requests("/click").size() == 1);
    // Only the dialog count is checked here.
    assertTrue(server.requests("/click").get(0).query.contains("dialog=1"));
  }

  @Test
  public void closeFinishesTheLandingPage() {
    AdActivity activity = landingPage();
    press(activity, 2);
    assertTrue(activity.isFinishing());
  }
}
