/*
 * Sends page events to the remote tracking source under the name "page::name::event". Every
 * exception is swallowed, so tracking failures never reach callers.
 */
package co.vellezo.offerwall.data.repo

import co.vellezo.offerwall.data.source.remote.TrackingRemoteDataSource

class TrackingRepositoryImpl(private val trackingRemoteDataSource: TrackingRemoteDataSource) :
    TrackingRepository {

    override fun track(page: String, name: String, attributes: Map<String, Any>?) {
        try {
            val eventName: String = "$page::$name::event"
            // Null attributes become an empty vararg, so the event is still sent.
            val attrs = attributes?.let { mapToArray(it) } ?: arrayOf()
            trackingRemoteDataSource.trackAttributes(eventName, "", *attrs)
        } catch (e: Exception) {}
    }

    override fun flush() {
        try {
            trackingRemoteDataSource.flush()
        } catch (e: Exception) {}
    }

    /**
     * Flattens the map into alternating keys and values: {a=1, b=2} becomes [a, 1, b, 2].
     */
    private fun mapToArray(map: Map<String, Any>) =
        mutableListOf<Any>().apply {
            map.forEach {
                add(it.key)
                add(it.value)
            }
        }.toTypedArray()
}
