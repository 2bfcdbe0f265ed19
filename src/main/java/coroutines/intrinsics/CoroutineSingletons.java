package coroutines.intrinsics;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The marker a suspending function returns when it suspends. It is Kotlin's own marker, so that
 * real coroutines understand it.
 */
final class CoroutineSingletons {
    static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private CoroutineSingletons() {
    }
}
