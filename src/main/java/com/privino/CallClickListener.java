/*
 * On a click it shows a confirmation dialog whose message includes the activity's phone number;
 * the positive button goes to CallConfirmListener, which places the call, and the negative button
 * goes to CallCancelListener, which does nothing.
 */
package com.privino;

import android.app.AlertDialog;
import android.view.View;

class CallClickListener implements View.OnClickListener {
   final AdActivity activity;

   CallClickListener(AdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      try {
         AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
         builder.setMessage("          \u4f60\u786e\u5b9a\u62e8\u6253\u672c\u516c\u53f8\u7535\u8bdd\uff1a"
               + this.activity.phoneNumber + "\u5417?");
         builder.setPositiveButton("\u786e\u5b9a", new CallConfirmListener(this));
         builder.setNegativeButton("\u53d6\u6d88", new CallCancelListener(this));
         builder.create().show();
      } catch (Exception e) {
         // Any failure while building or showing the dialog is only logged.
         AdLog.logError("[" + AdManager.logTag + "]Call phone is error!");
      }

   }
}
