/*
 * Defines the server address sets for the test, development, staging and production environments.
 * Each set is a `UrlInfo` bundle of six base URLs.
 */
package offerwall

interface ServerUrls {
    /**
     * contactUrl is also used by `DeepLinkRouter` as a prefix: in-app browser URLs that start with
     * it open the support screen.
     */
    data class UrlInfo(
            val logicUrl: String,
            val logicListUrl: String,
            val postbackUrl: String,
            val contactUrl: String,
            val pointsUrl: String,
            val endPoint: String,
    )

    companion object {
        /**
         * The test set uses one host for both logic and list calls, and shares its postback,
         * contact, points and tracking URLs with development.
         */
        val TEST_URLS: UrlInfo = UrlInfo("https://mock-api.offers.example", "https://mock-api.offers.example", "https://postback-dev.offers.example", "https://web-dev.offers.example/help_requests/new?headless=true", "https://points-dev.offers.example", "https://tracking-dev.offers.example/topics/ofw_lumberjack");
        val DEVELOPMENT_URLS = UrlInfo("https://api-dev.offers.example", "https://api-list-dev.offers.example", "https://postback-dev.offers.example", "https://web-dev.offers.example/help_requests/new?headless=true", "https://points-dev.offers.example", "https://tracking-dev.offers.example/topics/ofw_lumberjack");
        /**
         * Staging shares its tracking endpoint with production.
         */
        val STAGING_URLS = UrlInfo("https://api-stg.offers.example", "https://api-list-stg.offers.example", "https://postback-stg.offers.example", "https://web-stg.offers.example/help_requests/new?headless=true", "https://points-stg.offers.example", "https://tracking.offers.example/topics/ofw_lumberjack");
        val PRODUCTION_URLS = UrlInfo("https://api.offers.example", "https://api-list.offers.example", "https://postback.offers.example", "https://web.offers.example/help_requests/new?headless=true", "https://points.offers.example", "https://tracking.offers.example/topics/ofw_lumberjack");
    }
}
