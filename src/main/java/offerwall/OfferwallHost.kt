package offerwall

/**
 * What the SDK manager exposes to its host: the app id and the host's listener.
 */
interface OfferwallHost {
    var appId: String
    var offerwallListener: OfferwallListener?
}
