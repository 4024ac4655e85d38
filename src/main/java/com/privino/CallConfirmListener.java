/*
 * Runs when the call dialog is confirmed: it records the click through AdController and the
 * activity, then starts a phone intent for the activity's number.
 */
package com.privino;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallConfirmListener implements DialogInterface.OnClickListener {
   final CallClickListener listener;

   CallConfirmListener(CallClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The phone and dialog counters are both updated before the activity's click callback and
      // before the intent starts.
      AdController.setPhoneClickCount(1);
      AdController.setDialogClickCount(1);
      this.listener.activity.onAdClicked();
      Uri uri = Uri.parse("tel:" + this.listener.activity.phoneNumber);
      // Call directly when permitted, otherwise only open the dialer
      Intent intent;
      if (AdCacheHelper.hasPermission(this.listener.activity, "android.permission.CALL_PHONE")) {
         intent = new Intent("android.intent.action.CALL", uri);
      } else {
         intent = new Intent("android.intent.action.DIAL", uri);
      }

      this.listener.activity.startActivity(intent);
   }
}
