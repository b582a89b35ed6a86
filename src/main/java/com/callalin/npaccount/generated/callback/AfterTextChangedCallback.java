/*
 * Turns the data-binding AfterTextChanged hook into a call to TextChangedListener, tagged with the
 * id given when the callback was created. One listener can then tell apart edits from many fields.
 */
package com.callalin.npaccount.generated.callback;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class AfterTextChangedCallback implements TextViewBindingAdapter.AfterTextChanged{
    final TextChangedListener listener;
    final int callbackId;

    public AfterTextChangedCallback(TextChangedListener listener, int id) {
        this.listener = listener;
        this.callbackId = id;
    }

    @Override
    public void afterTextChanged(android.text.Editable param0) {
        // The Editable is passed on as received.
        listener.onTextChanged(callbackId, param0);
    }
        public interface TextChangedListener{
        void onTextChanged(int callbackId, android.text.Editable param0);
    }
}
