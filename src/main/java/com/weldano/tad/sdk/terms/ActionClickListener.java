/*
 * Runs the stored action's execute method on each click of the view it is attached to, and holds
 * the owning terms dialog handler in a field.
 */
package com.weldano.tad.sdk.terms;

import android.view.View;

import com.weldano.tad.sdk.landing.ActionHandler;

class ActionClickListener implements View.OnClickListener {
	final IdentityTermsDialogHandler owner;
	private final ActionHandler action;

	ActionClickListener(IdentityTermsDialogHandler owner, ActionHandler action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		action.execute();
	}
}
