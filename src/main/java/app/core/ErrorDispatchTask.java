/*
 * Runnable that forwards an exception to the listener stored in the owner's f field, so the error
 * can be posted to a handler and delivered on that handler's thread. Kind 0 calls onError, and
 * every other kind calls onSinkError; MultiRoleAdapter.onSinkError posts with kind 1.
 */
package app.core;

import A.w_2;

public final class ErrorDispatchTask implements Runnable {
    public final int kind;
    public final w_2 owner;
    public final Exception error;

    public ErrorDispatchTask(w_2 api, Exception error, int kind) {
        this.kind = kind;
        this.owner = api;
        this.error = error;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Exception error = this.error;
        w_2 owner = this.owner;
        switch (kind) {
            case 0:
                {
                    PlayerEventListener listener = (PlayerEventListener) owner.f;
                    listener.onError(error);
                    return;
                }
            default:
                {
                    PlayerEventListener listener = (PlayerEventListener) owner.f;
                    listener.onSinkError(error);
                    return;
                }
        }
    }
}
