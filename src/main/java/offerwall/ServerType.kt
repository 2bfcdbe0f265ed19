package offerwall

/**
 * The URL sets of ServerUrls; OfferwallSdk names it Server.
 */
enum class ServerType {
    Test,
    Development,
    Staging,
    Production
}
