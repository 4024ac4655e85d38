/*
 * Passes WebView loading progress, as reported to the chrome client, on to the activity's progress
 * bar, and hides the bar when loading completes.
 */
package com.privino;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
   final PageLoadTask task;

   ProgressChromeClient(PageLoadTask task) {
      this.task = task;
   }

   @Override
   public void onProgressChanged(WebView view, int progress) {
      // Progress is scaled by 100, so a report of 40 sets the bar to 4000.
      this.task.activity.progressBar.setProgress(progress * 100);
      // Hide the progress bar once the page has finished loading
      if (progress == 100) {
         this.task.activity.progressBar.setVisibility(View.GONE);
      }

   }
}
