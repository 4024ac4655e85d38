package com.privino;

import android.os.AsyncTask;

class PageLoadTask extends AsyncTask {
   final AdActivity activity;

   PageLoadTask(AdActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Object doInBackground(Object... params) {
      return null;
   }

   @Override
   protected void onCancelled() {
      super.onCancelled();
   }

   @Override
   protected void onPostExecute(Object result) {
      // Drops the activity's WebView reference once the task has completed.
      this.activity.webView = null;
      super.onPostExecute(result);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      // WebView methods must run on the UI thread, where onPreExecute runs.
      this.activity.webView.getSettings().setJavaScriptEnabled(true);
      this.activity.webView.getSettings().setSupportZoom(true);
      // The chrome client drives this activity's progress bar while the page loads.
      this.activity.webView.setWebChromeClient(new ProgressChromeClient(this));

      try {
         this.activity.webView.loadUrl(this.activity.pageUrl);
      } catch (Exception e) {
         // A failed load is only printed, and the task still runs.
         e.printStackTrace();
      }
   }
}
