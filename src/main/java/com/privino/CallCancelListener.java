/*
 * Negative-button handler that does nothing, so pressing it only dismisses the call confirmation
 * dialog.
 */
package com.privino;

import android.content.DialogInterface;

class CallCancelListener implements DialogInterface.OnClickListener {
   final CallClickListener listener;

   CallCancelListener(CallClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
