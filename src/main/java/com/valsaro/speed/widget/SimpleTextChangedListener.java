/*
 * Adapts TextWatcher: the two earlier callbacks do nothing and afterTextChanged is left abstract,
 * so subclasses must supply it.
 */
package com.valsaro.speed.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty before/onTextChanged; subclasses only override afterTextChanged.
 */
public abstract class SimpleTextChangedListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public abstract void afterTextChanged(Editable s);
}
