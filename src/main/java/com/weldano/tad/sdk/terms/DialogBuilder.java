package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * A builder class for creating {@link TermsDialog} objects.
 */
public class DialogBuilder {
	private final DialogParams params;

	/**
	 * Constructor using a context for this builder and the {@link TermsDialog} it
	 * creates.
	 * 
	 * @param context
	 *            The context in which the dialog should run.
	 */
	public DialogBuilder(Context context) {
		params = new DialogParams(context);
	}

	/**
	 * DialogParams의 모든 members 들을 DialogController에 적용하여 TermsDialog를 만들어 낸다
	 */
	private TermsDialog createDialog() {
		TermsDialog dialog = new TermsDialog(params.context);
		params.apply(dialog.controller);
		return dialog;
	}

	public TermsDialog show() {
		TermsDialog dialog = createDialog();
		// Show triggers onCreate, which installs content from the parameters just applied.
		dialog.show();
		return dialog;
	}

	public DialogBuilder setView(View view) {
		params.customView = view;
		return this;
	}

	/**
	 * A ready-made button takes priority over any positive text, since apply runs after the text
	 * is set.
	 */
	public DialogBuilder setPositiveButton(Button button,
			DialogInterface.OnClickListener listener) {
		params.positiveButton = button;
		params.positiveListener = listener;
		return this;
	}

	public DialogBuilder setType(DialogType type) {
		params.type = type;
		return this;
	}

	public DialogBuilder setTitle(CharSequence title) {
		params.title = title;
		return this;
	}

	/**
	 * Calling this replaces the listener of an earlier setPositiveButton, because both share one
	 * field.
	 */
	public DialogBuilder setPositiveButtonText(CharSequence positiveText, DialogInterface.OnClickListener listener) {
		params.positiveText = positiveText;
		params.positiveListener = listener;
		return this;
	}

	public DialogBuilder setFooterView(View footerView) {
		params.footerView = footerView;
		return this;
	}

	public DialogBuilder setNegativeButton(Button negativeButton, DialogInterface.OnClickListener listener) {
		params.negativeButton = negativeButton;
		params.negativeListener = listener;
		return this;
	}

	public DialogBuilder setMessage(CharSequence message) {
		params.message = message;
		return this;
	}
}
