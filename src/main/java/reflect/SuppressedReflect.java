/*
 * Looks up Throwable.addSuppressed(Throwable) by reflection once, at class initialization, and
 * keeps it in a shared static field.
 */
package reflect;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class SuppressedReflect {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(methods);
        Method found = null;
        for (Method method : methods) {
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                // Only an addSuppressed overload whose sole parameter type is Throwable is
                // accepted, and the first match ends the search.
                if (Intrinsics.areEqual((parameterTypes.length == 1 ? parameterTypes[0] : null), Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        // Stays null when no such public method exists, so callers must check before invoking it.
        addSuppressedMethod = found;

        for (Method method : methods) {
            if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
