package coroutines.intrinsics;

/**
 * Base of the class that gives out the suspension marker.
 */
abstract class SuspendMarker {
}
