/*
 * Stores what the builder collects and pushes it into a DialogController with apply, before the
 * dialog is shown. The type goes first, then content views and text, then buttons, and the footer
 * last. Text buttons are applied before explicit Button objects. When both are given for one side,
 * the Button's setButton call replaces the stored text with null and rebuilds the message from the
 * same listener.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

public class DialogParams {
    /**
     * Used as the controller's title-area custom view; when set, title and icon are not applied.
     */
    public View view;
    public Drawable icon;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public Context context;
    public DialogType type;
    /**
     * Despite the name, this becomes the controller's body view, not its custom view.
     */
    public View customView;
    /**
     * Becomes the controller's custom panel, replacing the built-in button bar.
     */
    public View footerView;
    public View.OnClickListener clickListener;
    Button positiveButton;
    Button negativeButton;

    public DialogParams(Context context) {
        this.context = context;
    }

    public void apply(DialogController dialog) {
    	
    	// Applied even when null; installContent later turns a null type into Alert.
    	dialog.setType(type);
    	
    	if (view != null) {
    		dialog.setCustomView(view);
    	} else {
        	if (title != null) {
        		dialog.setTitle(title);
        	}
        	if (icon != null) {
        		dialog.setIcon(icon);
        	}
    	}
        if (message != null) {
        	dialog.setMessage(message);
        }
        if (customView != null) {
        	dialog.setBodyView(customView);
        }
        if (clickListener != null) {
        	dialog.setMessageClickListener(clickListener);
        }
        if (positiveText != null) {
        	// A null listener leaves the message null, so clicking this button dismisses the
        	// dialog.
        	dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener, null);
        }
        if (negativeText != null) {
        	dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener, null);
        }
        if (positiveButton != null) {
        	// These fields are written directly because the controller has no setter for buttons;
        	// they only take effect when a footer view replaces the built-in bar.
        	dialog.positiveButton = positiveButton;
        	dialog.setButton(DialogInterface.BUTTON_POSITIVE, null, positiveListener, null);
        }
        if (negativeButton != null) {
        	dialog.negativeButton = negativeButton;
        	dialog.setButton(DialogInterface.BUTTON_NEGATIVE, null, negativeListener, null);
        }
        if (footerView != null) {
        	dialog.setCustomPanel(footerView);
        }
    }

}
