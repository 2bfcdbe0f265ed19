/*
 * Turns app deep links and other URIs into Intents and launches them. `process` is the entry
 * point: URIs with the own scheme are routed by host to the ad detail screen, the ad list screen,
 * the support screen or the in-app web screen, and every other scheme goes to
 * `processOtherScheme`. That method builds an external Intent, optionally rewriting query values
 * from a map. `runIntent` then starts whatever Intent was returned, and can fall back to the Play
 * Store page of the Intent's package when no activity handles it.
 */
package offerwall

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.image.Logger
import co.vellezo.offerwall.ui.activity.OfwDetailActivity
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.ui.web.VellezoOfwWebActivity
import params.UrlParams
import java.net.URISyntaxException
import java.util.regex.Pattern

class DeepLinkRouter {
    companion object {
        const val OFFERWALL_HOST = "offerwall"
        const val SCHEME_PREFIX = "vellezo"
        const val INAPPBROWSER_HOST = "inappbrowser"

        //마켓 이동
        @JvmStatic
        fun goPlayStoreMarket(context: Context, packageName: String): Boolean {
            try {
                val url = "market://details?id=" + packageName
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NEW_TASK is needed because the context may not be an Activity, and a
                // non-Activity context can only start an activity with this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                // Any failure, including a missing store app, is logged and reported as false
                // rather than thrown.
                Logger.e("goPlayStoreMarket Exception : " + e.message)
            }
            return false
        }

        //match group to array
        fun match(input: String, regex: String): List<String> {
            // Only the first match is used. The list holds group 0, which is the whole match,
            // followed by each capturing group, and groups that matched nothing are skipped, so
            // later indexes can shift. Without a match the list is empty.
            val matcher = Pattern.compile(regex).matcher(input)
            val groups: MutableList<String> = mutableListOf();
            if (matcher.find()) {
                for (i in 0..matcher.groupCount()) {
                    matcher.group(i)?.let { groups.add(it) };
                }
            }
            return groups;
        }

        /**
         * @return 열어야 하는 액티비티 없으면 null
         */
        @JvmStatic
        fun process(context: Context, uri: Uri): Intent? {
            // Uses no default activity name and no query overrides.
            return process(context, uri, null, null);
        }

        @JvmStatic
        fun processOtherScheme(uri: Uri, map: Map<String, String>? = null): Intent? {
            when (uri.scheme) {
                "intent" -> {
                    val intent = try {
                        // An unparsable intent URI is logged and yields null instead of an Intent.
                        Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    } catch (exp: URISyntaxException) {
                        Logger.e("process URISyntaxException : " + exp.message)
                        return null;
                    }
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the parsed Intent is resolved only by
                    // its action, data, categories and package. The mask then strips the four
                    // URI-grant flags from whatever flags the URI carried.
                    intent.component = null;
                    intent.selector = null;
                    intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv();
                    return intent;
                }
                "market" -> return Intent(Intent.ACTION_VIEW, uri);
                "tel" -> return Intent(Intent.ACTION_DIAL, uri);
                "mailto" -> return Intent(Intent.ACTION_SENDTO, uri);
            }
            // The query is rebuilt in the order of its parameter names, with values taken from the
            // map where a key matches. Keys only in the map are not added, and repeated names keep
            // one value. Example: ?a=1&b=2 with {b=9, c=3} becomes ?a=1&b=9.
            map?.let {
                val builder = uri.buildUpon();
                builder.clearQuery();
                uri.queryParameterNames.forEach {
                    if (it in map.keys) {
                        builder.appendQueryParameter(it, map.getValue(it));
                    } else {
                        builder.appendQueryParameter(it, uri.getQueryParameter(it));
                    }
                }
                return Intent(Intent.ACTION_VIEW, builder.build());
            }
            return Intent(Intent.ACTION_VIEW, uri);
        }

        //Intent를 실행하여 값을 가져 오는 함수
        @JvmStatic
        fun runIntent(context: Context, intent: Intent?, openStoreOnFailure: Boolean = true): Boolean {
            // A null Intent returns false without trying to start anything.
            if (intent != null) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (exp: URISyntaxException) {
                    Logger.e("runProcess URISyntaxException : " + exp.message)
                } catch (exp: ActivityNotFoundException) {
                    if (openStoreOnFailure) {
                        // On ActivityNotFoundException, the result depends on the store launch,
                        // but only if fallback is enabled and the Intent names a package.
                        // Otherwise false is returned.
                        intent.`package`?.let { return goPlayStoreMarket(context, it) };
                    }
                }
            }
            return false;
        }

        @JvmStatic
        fun process(
                context: Context,
                uri: Uri,
                defaultActivityName: String?,
                map: Map<String, String>? = null,
        ): Intent? {
            Logger.i("uri=%s", uri)
            // Scheme and host are compared ignoring case. A known scheme with an unknown host or
            // path gives null.
            if (SCHEME_PREFIX.equals(uri.scheme, ignoreCase = true)) {
                val intent: Intent?;
                if (OFFERWALL_HOST.equals(uri.host, ignoreCase = true)) {
                    // Example: /ads/123 captures "123", so the detail screen opens with AD_ID 123.
                    // A path like /ads/abc fails the number check and also fails the list pattern,
                    // so it yields null.
                    if (uri.path!!.matches("/ads/(\\w+)".toRegex()) && match(uri.path!!, "/ads/(\\w+)").get(1).toIntOrNull() != null) {
                        val adId = match(uri.path!!, "/ads/(\\w+)").get(1).toInt();
                        intent = Intent(context, OfwDetailActivity::class.java)
                        intent.putExtra("AD_ID", adId);
                    } else if (uri.path!!.matches("/ads?(\\w+)".toRegex())) {
                        intent = Intent(context, OfwListActivity::class.java)
                        intent.putExtra("EXTRA_TAB_SLUG", uri.getQueryParameter("tab_slug") ?: "all");
                        intent.putExtra("EXTRA_TAG_SLUG", uri.getQueryParameter("tag_slug") ?: "all");
                        intent.putExtra("IS_SPLASH_SHOWN", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent = null;
                    }
                } else if (INAPPBROWSER_HOST.equals(uri.host, ignoreCase = true)) {
                    //OpenInAppBrowser
                    //vellezo://inappbrowser?title=xxx&url=yyy
                    val url: String = uri.getQueryParameter("url") ?: "";
                    // A missing url parameter is passed on as an empty string before the default
                    // parameters are appended.
                    val urlResult: String = UrlParams.appendDefaultParams(url);
                    val title = uri.getQueryParameter("title");
                    // URLs under the configured contact URL open the support activity. The
                    // publisher app's own support URL replaces the URL when one is set.
                    if (urlResult.startsWith(OfferwallManager.serverInfo.contactUrl)) {
                        var supportUrl = urlResult
                        val pubAppSupportUrl = OfferwallManager.pubAppModule?.pubAppSupportUrl
                        if (!pubAppSupportUrl.isNullOrEmpty()) {
                            supportUrl = UrlParams.appendDefaultParams(pubAppSupportUrl)
                        }
                        intent = Intent(context, OfferwallManager.supportActivity)
                        intent.putExtra("url", supportUrl);
                        intent.putExtra("title", title);
                    } else {
                        intent = VellezoOfwWebActivity.getIntent(context, urlResult, title ?: "")
                    }
                } else {
                    intent = null;
                }
                return intent;
            } else {
                return processOtherScheme(uri, map);
            }
        }
    }
}
