/*
 * Inflates widget_search_edit_text into this horizontal LinearLayout and keeps its input and clear
 * button; most public methods pass straight through to the input. A TextWatcher shows the clear
 * button only while the input has text, and a tap on the button empties the input, which in turn
 * hides the button. setFocusable and setOnClickListener are redirected to the input, so the widget
 * can act either as a tap target that does not edit or as a live editor.
 */
package com.valsaro.speed.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.speed.R;

/**
 * Search field: an EditText with a clear button that shows while there is text. The keyboard's
 * action key is "send" (IME_ACTION_SEND), which the search screens listen for. android:hint from
 * the layout is passed to the input.
 */
public class SearchEditText extends LinearLayout {
    private EditText mInputView;
    private View mClearView;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_search_edit_text, this, true);
        mInputView = findViewById(R.id.search_input);
        mClearView = findViewById(R.id.search_clear);
        if (attrs != null) {
            // Reads only android:hint, which is index 0 of the TypedArray; the array is recycled
            // before the hint is applied because the text has already been taken out.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
            CharSequence hint = a.getText(0);
            a.recycle();
            if (hint != null) {
                mInputView.setHint(hint);
            }
        }
        mInputView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including setText from code, so the button also follows
                // text set by the host.
                mClearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        mClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the input fires the watcher above, which hides the button.
                mInputView.setText("");
            }
        });
    }

    public String getText() {
        // An empty input gives the empty string.
        return mInputView.getText().toString();
    }

    public void setText(String text) {
        mInputView.setText(text);
    }

    public void setSelection(int index) {
        mInputView.setSelection(index);
    }

    public EditText getInputView() {
        return mInputView;
    }

    public void addTextWatcher(TextWatcher watcher) {
        mInputView.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mInputView.setOnEditorActionListener(listener);
    }

    /**
     * Also set on the input, so a tap on the text area reaches the listener while the input is
     * not focusable.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        mInputView.setOnClickListener(l);
    }

    /**
     * Turns editing of the input off or on. Turning it on also focuses the input and opens the
     * keyboard.
     */
    @Override
    public void setFocusable(boolean focusable) {
        // mInputView is still null for any call made before the constructor has inflated the
        // layout; such a call only sets the container's own flag.
        if (mInputView == null) {
            super.setFocusable(focusable);
            return;
        }
        // Both flags are switched, so the input takes neither key nor touch focus when turned off;
        // turning it off does not clear existing focus or hide the keyboard.
        mInputView.setFocusable(focusable);
        mInputView.setFocusableInTouchMode(focusable);
        if (focusable) {
            mInputView.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mInputView, 0);
            }
        }
    }
}
