/*
 * Sets the SDK's static app key, name and server URL, makes a full-width banner 100 pixels high
 * the activity's whole content, and starts an AdController on it; the lifecycle hooks pass resume
 * and pause to PageInfo and stop the controller on destroy.
 */
package com.privino.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.privino.AdConfig;
import com.privino.AdContentView;
import com.privino.AdController;
import com.privino.AdManager;
import com.privino.PageInfo;

/** The host app's part: an activity of an app that embeds the SDK and shows its banner. */
public class ExampleActivity extends Activity {
  private AdController adController;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AdManager.appKey = "example-key";
    AdManager.appName = "Example";
    // Taken from the intent's "server" extra, so it is null when the launcher gives none.
    AdConfig.SERVER_URL = getIntent().getStringExtra("server");
    AdContentView banner = new AdContentView(this);
    setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
    adController = new AdController(this, banner);
    adController.start();
  }

  @Override
  protected void onResume() {
    super.onResume();
    PageInfo.onResume(this);
  }

  @Override
  protected void onPause() {
    // Runs before super.onPause, mirroring onResume, where PageInfo is told after super.
    PageInfo.onPause(this);
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    adController.stop();
    super.onDestroy();
  }
}
