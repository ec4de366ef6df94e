/*
 * Runs dialog button work on the handler's thread. Button messages carry a click listener, which
 * is called with the dialog; any other message carries a dialog, which is dismissed.
 */
package com.weldano.tad.sdk.terms;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class DialogButtonHandler extends Handler {
    /**
     * The weak reference means this handler does not keep the dialog reachable by itself. get()
     * returns null once the dialog is collected, and that null would then reach the listener.
     */
    private WeakReference dialogRef;

    public DialogButtonHandler(DialogInterface dialog) {
        dialogRef = new WeakReference(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		// Here what is the button constant passed to setButton, and obj is the listener.
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
			((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) dialogRef.get(), msg.what);
			break;
		// The what 1 message from ButtonClickHandler arrives here, with the dialog in obj.
		default:
			((DialogInterface) msg.obj).dismiss();
			break;
		}
    }
}
