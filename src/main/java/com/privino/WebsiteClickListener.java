/*
 * Opens the activity's website URL in a viewing app after recording the click with AdController
 * and the activity.
 */
package com.privino;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class WebsiteClickListener implements View.OnClickListener {
   final AdActivity activity;

   WebsiteClickListener(AdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      try {
         AdController.setDialogClickCount(1);
         this.activity.onAdClicked();
         Uri uri = Uri.parse(this.activity.websiteUrl);
         Intent intent = new Intent("android.intent.action.VIEW", uri);
         this.activity.startActivity(intent);
      } catch (Exception e) {
         // Any exception, such as having no app that can open the URL, is only logged.
         AdLog.logError("[" + AdManager.logTag + "]Open website is error!");
      }

   }
}
