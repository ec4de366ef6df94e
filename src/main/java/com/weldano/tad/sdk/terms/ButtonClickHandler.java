/*
 * Click listener shared by both dialog buttons. For the clicked button it sends a copy of the
 * message that setButton prepared. If that button has no message, or the view is not one of the
 * two buttons, it asks the controller's button handler to dismiss the dialog instead.
 */
package com.weldano.tad.sdk.terms;

import android.os.Message;
import android.view.View;

class ButtonClickHandler implements View.OnClickListener {
    final DialogController controller;
    
    ButtonClickHandler(DialogController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Message msg = null;
        if (v == controller.positiveButton && controller.positiveMessage != null) {
            // Message.obtain(Message) sends a copy, because a Message can be sent only once and
            // the stored one must stay usable for later clicks.
            msg = Message.obtain(controller.positiveMessage);
        } else if (v == controller.negativeButton && controller.negativeMessage != null) {
            msg = Message.obtain(controller.negativeMessage);
        } 
        else {
            // DialogButtonHandler treats what 1 as a dismiss request with the dialog in obj. A
            // button that has a listener therefore reaches the listener branch and does not
            // dismiss the dialog on its own.
            msg = controller.buttonHandler.obtainMessage(1, controller.dialogInterface);
        }
        
        if (msg != null) {
            msg.sendToTarget();
        }
    }
}
