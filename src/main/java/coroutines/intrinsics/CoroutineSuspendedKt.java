package coroutines.intrinsics;

class CoroutineSuspendedKt extends SuspendMarker {
    public CoroutineSuspendedKt() {
    }

    /**
     * Returns one shared marker instance, so callers compare it by identity.
     */
    public static Object getCOROUTINE_SUSPENDED() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }

    // Holds the annotations of the COROUTINE_SUSPENDED property
    public static void getCOROUTINE_SUSPENDED$annotations() {
    }
}
