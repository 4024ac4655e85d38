/*
 * Click handler that runs the owning AdActivity's close handling, then finishes that same
 * activity.
 */
package com.privino;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {

    final AdActivity activity;

    CloseButtonListener(AdActivity parent) {
        activity = parent;
    }
    
    public void onClick(View v) {
        activity.handleClose();
        activity.finish();
    }
    
}
