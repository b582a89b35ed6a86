/*
 * Turns a view click into a call to _internalCallbackOnClick with the id fixed at construction, so
 * one handler can tell apart clicks from many views.
 */
package com.callalin.npaccount.generated.callback;

public final class OnClickCallback implements android.view.View.OnClickListener{
    final ClickListener handler;
    final int callbackId;

    public OnClickCallback(ClickListener handler, int id) {
        this.handler = handler;
        this.callbackId = id;
    }

    @Override
    public void onClick(android.view.View param0) {
        handler._internalCallbackOnClick(callbackId, param0);
    }
        public interface ClickListener{
        void _internalCallbackOnClick(int callbackId, android.view.View param0);
    }
}
