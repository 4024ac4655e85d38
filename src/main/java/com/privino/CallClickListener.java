package com.privino;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks for confirmation before calling. The dialog text includes the activity's phone number.
 */
class CallClickListener implements View.OnClickListener {
   final AdActivity activity;

   CallClickListener(AdActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      try {
         AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
         StringBuilder message = new StringBuilder();
         message.append("          \u4f60\u786e\u5b9a\u62e8\u6253\u672c\u516c\u53f8\u7535\u8bdd\uff1a");
         message.append(this.activity.phoneNumber);
         message.append("\u5417?");
         builder.setMessage(message.toString());
         // Confirm starts the call flow. Cancel does nothing beyond closing the dialog.
         builder.setPositiveButton("\u786e\u5b9a", new CallConfirmListener(this));
         builder.setNegativeButton("\u53d6\u6d88", new CallCancelListener(this));
         builder.create().show();
      } catch (Exception e) {
         StringBuilder error = new StringBuilder();
         error.append("[");
         error.append(AdManager.logTag);
         error.append("]Call phone is error!");
         AdLog.logError(error.toString());
      }

   }
}
