/*
 * Receives three counts from a sync and passes one status message to the owner's showStatus, then
 * returns Unit. The third count takes precedence: when it is above zero, the message carries the
 * first and third counts. Otherwise a positive first count gives a message with that count,
 * extended with the second count only when that count is above zero, and with neither a fixed
 * message is used. For example, counts (5, 2, 0) give the upload message with 5 plus the suffix
 * with 2, and (0, 3, 0) give the fixed message.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class SyncStatusReporter implements Function3 {
    public final int kind;
    public final AccountManager owner;

    public SyncStatusReporter(AccountManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int kind = this.kind;
        // Each argument is unboxed from an Integer, so a null argument throws here.
        int intValue = (Integer) obj;
        int intValue2 = (Integer) obj2;
        int intValue3 = (Integer) obj3;
        // Kind 0 and every other kind build the message the same way.
        switch (kind) {
            case 0:
                {
                    String message = intValue3 > 0
                            ? "\u540c\u6b65\u5b8c\u6210\uff1a\u4e0a\u4f20 " + intValue
                            + " \u90e8\uff0c\u5931\u8d25 " + intValue3 + " \u90e8"
                            : intValue > 0
                            ? "\u5df2\u4e0a\u4f20 " + intValue + " \u90e8\u5230\u4e91\u7aef" + (intValue2 > 0
                            ? "\uff0c" + intValue2 + " \u90e8\u4e91\u7aef\u5df2\u662f\u6700\u65b0" : "")
                            : "\u4e91\u7aef\u5df2\u662f\u6700\u65b0\uff0c\u65e0\u9700\u4e0a\u4f20";
                    owner.showStatus(message);
                    return Unit.INSTANCE;
                }
            default:
                {
                    String message = intValue3 > 0
                            ? "\u540c\u6b65\u5b8c\u6210\uff1a\u4e0a\u4f20 " + intValue
                            + " \u90e8\uff0c\u5931\u8d25 " + intValue3 + " \u90e8"
                            : intValue > 0
                            ? "\u5df2\u4e0a\u4f20 " + intValue + " \u90e8\u5230\u4e91\u7aef" + (intValue2 > 0
                            ? "\uff0c" + intValue2 + " \u90e8\u4e91\u7aef\u5df2\u662f\u6700\u65b0" : "")
                            : "\u4e91\u7aef\u5df2\u662f\u6700\u65b0\uff0c\u65e0\u9700\u4e0a\u4f20";
                    owner.showStatus(message);
                    return Unit.INSTANCE;
                }
        }
    }
}
