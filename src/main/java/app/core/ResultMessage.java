package app.core;

import java.util.ArrayList;
import java.util.Map;

import app.ui.UiSettings;
import kotlin.Result;
import kotlin.jvm.functions.Function1;

/**
 * A result handed to the main thread. Code 16: the local UI settings load (PrefsMigrationTask):
 * a Map fills UiSettings.cache, a Result.Failure leaves it empty; then every listener waiting on
 * UiSettings.listeners gets the result once.
 */
public final class ResultMessage implements Runnable {
    public final int code;
    public final Object result;

    public ResultMessage(int code, Object result) {
        this.code = code;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.code) {
            default: {
                Object result = this.result;
                if (!(result instanceof Result.Failure)) {
                    UiSettings.cache = (Map) result;
                    UiSettings.initialized = true;
                }
                ArrayList waiting = new ArrayList(UiSettings.listeners);
                UiSettings.listeners.clear();
                for (Object listener : waiting) {
                    ((Function1) listener).invoke(result);
                }
            }
        }
    }
}
