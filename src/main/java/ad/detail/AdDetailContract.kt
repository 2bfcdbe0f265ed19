package ad.detail

/**
 * What the detail screen asks of its presenter.
 */
interface AdDetailContract {
    fun loadData(from: String)

    fun requestOptOut()

    fun requestParticipate()

    fun shareAd()

    fun subscribe()

    fun unsubscribe()

    fun destroy()
}
