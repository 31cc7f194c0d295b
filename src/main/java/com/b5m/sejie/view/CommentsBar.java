/*
 * Wraps the comment input field in a bar. activateEdit switches the field between a focused,
 * typing state with the soft keyboard shown and an unfocused state with the keyboard hidden. Each
 * constructor inflates the layout itself, so the EditText is found before onFinishInflate runs.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.b5m.sejie.R;
import com.b5m.sejie.utils.InputMethodUtils;

public class CommentsBar extends RelativeLayout {
	private EditText commentEdit;
	
	public CommentsBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CommentsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentsBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.comments_bar, this, true);
		commentEdit = (EditText)findViewById(R.id.comment_bar_edit);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Clears focus so the field does not take focus, and with it the keyboard, as soon as the
		// bar is inflated from XML.
		commentEdit.clearFocus();
	}
	
	public void activateEdit(boolean active) {
		if (active) {
			commentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			// Focus is taken before the keyboard is requested, so the keyboard is shown for this
			// field.
			commentEdit.requestFocus();
			InputMethodUtils.showInputKeyboard(getContext(), commentEdit);
		} else {
			commentEdit.clearFocus();
			// TYPE_NULL stays set until activateEdit(true) makes the field take text again.
			commentEdit.setInputType(InputType.TYPE_NULL);
			InputMethodUtils.hideInputKeyboard(getContext(), commentEdit);
			
		}
	}
}
