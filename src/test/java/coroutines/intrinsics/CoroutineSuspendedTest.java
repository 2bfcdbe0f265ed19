package coroutines.intrinsics;

import static org.junit.Assert.assertSame;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.Test;

public class CoroutineSuspendedTest {
    @Test
    public void markerIsKotlinsOwn() {
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), CoroutineSuspendedKt.getCOROUTINE_SUSPENDED());
    }
}
