/*
 * Two-argument callback that builds a ReplaceEntryTask from its two Long arguments plus the owner,
 * helper and two strings captured at construction. It queues that task on the owner's
 * downloadExecutor and returns Unit without waiting for it.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ExecuteTaskCallback implements Function2 {
    public final OfflineLibrary owner;
    public final TaskSlot helper;
    public final String argOne;
    public final String argTwo;

    public ExecuteTaskCallback(OfflineLibrary owner, TaskSlot helper, String argOne, String argTwo) {
        this.owner = owner;
        this.helper = helper;
        this.argOne = argOne;
        this.argTwo = argTwo;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // An argument that is not a Long throws ClassCastException, and a null throws when
        // unboxed, before anything is queued.
        this.owner.downloadExecutor.execute(new ReplaceEntryTask(this.owner, this.helper, this.argOne, this.argTwo, ((Long) first).longValue(), ((Long) second).longValue()));
        return Unit.INSTANCE;
    }
}
