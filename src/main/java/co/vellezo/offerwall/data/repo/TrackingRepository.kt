package co.vellezo.offerwall.data.repo

/**
 * Tracks "page::name::event" events with their attributes.
 */
interface TrackingRepository {
    fun track(page: String, name: String, attributes: Map<String, Any>?)

    fun flush()
}
