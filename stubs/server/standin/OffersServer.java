/*
 * Serves five hosts through StandIn from one fixed JSON data set plus static state the calls leave
 * behind: participations keyed by click key, opted-out ad ids, share links, received bodies by
 * kind, and a base clock. For the four JSON hosts, answer() unpacks gzip POST bodies, replaces
 * numeric path segments with {id} to pick a case, and runs the handler under the class lock; a
 * null result becomes a 404 and a thrown Failure becomes its status and {code, message, dialog}
 * body. Each ad answer is rebuilt per request from its definition, its participations and the
 * clock, so a completed postback changes later list, detail and placement answers. Ad start and
 * end dates count from base, which is zero, so from the epoch, until reset() first runs.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;


/**
 * Stand-in for the offerwall SDK's servers (the Production set of offerwall/ServerUrls.kt): the logic API
 * (api.offers.example), the list API (api-list.offers.example), the postback API (postback.offers.example), the help
 * and landing web pages (web.offers.example) and the event tracker (tracking.offers.example/topics/...). It holds a
 * small data set (reward types, tabs, tags, ads, banners, popups, placements) and the state the calls leave behind
 * (participations with their postbacks and completions, opt-outs, impressions, agreements, share links, help requests,
 * tracked events) and computes every answer from both. JSON names are snake_case, as the SDK's models read them;
 * dates are yyyy-MM-dd'T'HH:mm:ssZ (+0900). Participation state is kept per ad for the one device under test (the list
 * calls carry no user). The points host is not served: the code never calls it. Started by {@link #start()};
 * {@link #reset()} returns to the initial state.
 */
public final class OffersServer {
    private static final String LOGIC = "api.offers.example";
    private static final String LIST = "api-list.offers.example";
    private static final String POSTBACK = "postback.offers.example";
    private static final String WEB = "web.offers.example";
    private static final String TRACKING = "tracking.offers.example";

    private static final ZoneOffset ZONE = ZoneOffset.ofHours(9);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");
    /** How long a list answer stays valid (X-Expired-At) when no ad changes state sooner. */
    private static final long LIST_TTL = 300_000;
    /** How long a participation without postback blocks another one. */
    private static final long PENDING = 600_000;
    private static final long DAY = 86_400_000;
    /** Keys of the data set that are the server's own and not sent in an ad. */
    private static final Set<String> OWN = Set.of("daily", "complete_delay_time", "landing_url", "children",
            "requires_ad_id", "started_days_ago", "ends_in_days");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final JsonObject DATA = JsonParser.parseString("""
        {
          "reward_types": [
            {"id": 1, "name": "포인트", "priority": 2, "unit": "P"},
            {"id": 2, "name": "코인", "priority": 1, "unit": "C"}
          ],
          "updated_at": "2026-01-05T10:00:00+0900",
          "tags": [
            {"id": 0, "slug": "all", "name": "전체"},
            {"id": 1, "slug": "game", "name": "게임"},
            {"id": 2, "slug": "shopping", "name": "쇼핑"},
            {"id": 3, "slug": "new", "name": "신규"}
          ],
          "tabs": [
            {"id": 0, "slug": "all", "name": "전체", "selected": true, "tag_ids": [0, 1, 2, 3]},
            {"id": 1, "slug": "game", "name": "게임", "selected": false, "tag_ids": [0, 1, 3]},
            {"id": 2, "slug": "shopping", "name": "쇼핑", "selected": false, "tag_ids": [0, 2, 3]}
          ],
          "ads": [
            {"id": 101, "campaign_id": 11, "tab_id": 1, "tag_ids": [1, 3], "ad_type_code": "CPI",
             "package_name": "com.example.puzzle", "title": "퍼즐 타운 설치하기",
             "subtitle": "설치 후 실행하면 {REWARD_STR_MARK}", "reward": 500, "reward_type_id": 1, "priority": 3.0,
             "show_status": 0, "new_badge": 1, "landing_type": "external", "call_to_action": "설치하고 {REWARD_STR} 받기",
             "filters": {"target_min_os_ver": "8.0", "target_packages": "!{com.example.puzzle}"},
             "view_items": {"title": "퍼즐 타운", "subtitle": "설치 후 실행하면 {REWARD_STR_MARK}",
               "event_notice": "처음 설치하는 분만 참여할 수 있습니다.",
               "notice_detail": "설치 후 앱을 실행해야 적립됩니다.・이미 설치한 적이 있으면 적립되지 않습니다.", "title_bar": "앱 설치"},
             "landing_url": "market://details?id=com.example.puzzle&referrer=click_key%3D{click_key}",
             "requires_ad_id": true, "started_days_ago": 1},
            {"id": 102, "campaign_id": 12, "tab_id": 2, "tag_ids": [2], "ad_type_code": "CPA", "title": "오늘의 특가 구경하기",
             "subtitle": "하루 한 번 {REWARD_STR_MARK}", "reward": 50, "reward_type_id": 1, "priority": 2.0,
             "show_status": 0, "landing_type": "in_app_browser", "call_to_action": "구경하고 {REWARD_STR} 받기",
             "view_items": {"title": "오늘의 특가", "subtitle": "5초 구경하면 {REWARD_STR_MARK}",
               "event_notice": "매일 0시에 다시 참여할 수 있습니다.", "notice_detail": "페이지를 5초 이상 보면 적립됩니다.", "title_bar": "구경하기"},
             "landing_url": "https://web.offers.example/landings/102?click_key={click_key}", "daily": true,
             "complete_delay_time": 5, "started_days_ago": 10},
            {"id": 103, "campaign_id": 13, "tab_id": 2, "tag_ids": [2, 3], "ad_type_code": "CPS", "title": "여성 의류 첫 구매",
             "subtitle": "첫 구매 시 {REWARD_STR_MARK}", "reward": 300, "reward_type_id": 2, "priority": 1.0,
             "show_status": 0, "disable_all_list": "1", "landing_type": "external",
             "call_to_action": "구매하고 {REWARD_STR} 받기",
             "filters": {"detarget_genders": ["man"], "target_ages": [{"from": 20, "to": 39}]},
             "view_items": {"title": "여성 의류 첫 구매", "subtitle": "첫 구매 시 {REWARD_STR_MARK}",
               "event_notice": "20~30대 여성 회원 대상 이벤트입니다.",
               "notice_detail": "첫 구매만 인정됩니다.・취소하면 회수됩니다.", "title_bar": "구매하기"},
             "landing_url": "https://web.offers.example/landings/103?click_key={click_key}",
             "complete_delay_time": 3, "started_days_ago": 2, "ends_in_days": 30},
            {"id": 104, "campaign_id": 14, "tab_id": 1, "tag_ids": [1], "ad_type_code": "MISSION", "title": "퍼즐 타운 미션",
             "subtitle": "미션을 모두 마치면 {REWARD_STR_MARK}", "reward": 1000, "reward_type_id": 1, "priority": 2.5,
             "show_status": 0, "landing_type": "external", "call_to_action": "미션 하러 가기",
             "view_items": {"title": "퍼즐 타운 미션", "subtitle": "10레벨을 달성하면 {REWARD_STR_MARK}",
               "event_notice": "미션 단계마다 진행 상황이 표시됩니다.", "notice_detail": "10레벨 달성 시 적립됩니다.",
               "title_bar": "미션"},
             "landing_url": "vellezo://offerwall/ads/104", "children": [105], "started_days_ago": 5},
            {"id": 105, "campaign_id": 15, "tab_id": 1, "tag_ids": [1], "ad_type_code": "CPA", "title": "퍼즐 타운 10레벨 달성",
             "subtitle": "10레벨 달성 시 {REWARD_STR_MARK}", "reward": 1000, "reward_type_id": 1, "priority": 0.5,
             "show_status": 1, "disable_all_list": "1", "landing_type": "external",
             "call_to_action": "레벨 달성하고 {REWARD_STR} 받기",
             "view_items": {"title": "10레벨 달성", "subtitle": "10레벨 달성 시 {REWARD_STR_MARK}",
               "event_notice": "퍼즐 타운 미션의 단계입니다.", "notice_detail": "달성 후 확인까지 잠시 걸립니다.", "title_bar": "미션"},
             "landing_url": "https://web.offers.example/landings/105?click_key={click_key}",
             "complete_delay_time": 2, "started_days_ago": 5},
            {"id": 106, "campaign_id": 16, "tab_id": 1, "tag_ids": [1], "ad_type_code": "CPA", "title": "테스트 광고",
             "subtitle": "테스터에게만 보입니다", "reward": 10, "reward_type_id": 2, "priority": 0.1,
             "show_status": -1, "landing_type": "in_app_browser", "call_to_action": "테스트 참여",
             "view_items": {"title": "테스트 광고", "subtitle": "테스터 전용", "event_notice": "", "notice_detail": "",
               "title_bar": "테스트"},
             "landing_url": "https://web.offers.example/landings/106?click_key={click_key}",
             "complete_delay_time": 1, "started_days_ago": 0}
          ],
          "banners": [
            {"id": 1, "background_color": "#FFF1D6", "banner_display_type_id": 1,
             "banner_image_alt": "신규 게임 적립",
             "landing_url": "vellezo://offerwall/ads?tab_slug=game&tag_slug=new", "priority": 2.0,
             "show_status": "ALL"},
            {"id": 2, "background_color": "#E3F2FD", "banner_display_type_id": 2, "banner_image_alt": "오늘의 특가",
             "campaign_id": 12, "landing_url": "vellezo://offerwall/ads/{ad_id}", "priority": 1.0,
             "show_status": "ALL"},
            {"id": 3, "background_color": "#EEEEEE", "banner_display_type_id": 1,
             "banner_image_alt": "테스트 배너",
             "landing_url": "vellezo://offerwall/ads/106", "priority": 0.5, "show_status": "TESTER"}
          ],
          "popups": [
            {"id": 1, "button_text": "설치하고 받기", "campaign_id": 11, "landing_url": "vellezo://offerwall/ads/{ad_id}",
             "popup_display_type_id": 2, "popup_image_alt": "퍼즐 타운", "priority": 2.0, "show_status": "ALL"},
            {"id": 2, "landing_url": "vellezo://offerwall/ads?tab_slug=shopping", "popup_display_type_id": 1,
             "popup_image_alt": "쇼핑 탭 오픈", "priority": 1.0, "show_status": "ALL"}
          ],
          "placements": [
            {"name": "홈 추천", "slug": "home", "ad_ids": [101, 102, 103]},
            {"name": "게임 지면", "slug": "game", "ad_ids": [104, 106]}
          ]
        }
        """).getAsJsonObject();

    /** One participation: the click key the SDK gets back, and when its postback completed it (0 = not yet). */
    private static final class Participation {
        final int adId;
        final long at;
        long completedAt;

        Participation(int adId, long at) {
            this.adId = adId;
            this.at = at;
        }
    }

    private static final Map<String, Participation> participations = new LinkedHashMap<>();
    private static final Set<Integer> optedOut = new HashSet<>();
    private static final List<Integer> shareLinks = new ArrayList<>();
    private static final Map<String, List<JsonElement>> log = new HashMap<>();
    /** The clock the ads' start and end dates count from. */
    private static long base;

    private OffersServer() {
    }

    /** Registers the offerwall hosts with the stand-in server and starts it. */
    public static void start() throws Exception {
        StandIn.route(LOGIC, ex -> answer(ex, OffersServer::logic));
        StandIn.route(LIST, ex -> answer(ex, OffersServer::list));
        StandIn.route(POSTBACK, ex -> answer(ex, OffersServer::postback));
        StandIn.route(TRACKING, ex -> answer(ex, OffersServer::tracking));
        StandIn.route(WEB, OffersServer::web);
        StandIn.start();
    }

    /** Forgets all participations, postbacks and received requests. */
    public static synchronized void reset() {
        participations.clear();
        optedOut.clear();
        shareLinks.clear();
        log.clear();
        base = System.currentTimeMillis();
    }

    /**
     * The bodies received so far by one kind of request: "impression", "agreement", "optout", "tracking" (one entry a
     * tracked event) or "help_request".
     */
    public static synchronized List<JsonElement> received(String kind) {
        return new ArrayList<>(log.getOrDefault(kind, List.of()));
    }

    // ---- hosts

    private interface Api {
        JsonElement serve(HttpExchange ex, String route, int id, JsonElement body) throws IOException;
    }

    /** A 4xx answer with the {code, message, dialog} body the SDK reads into VellezoError. */
    private static final class Failure extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            body.addProperty("code", code);
            body.addProperty("message", message);
        }

        Failure dialog(String message, String positiveButton) {
            JsonObject d = new JsonObject();
            d.addProperty("message", message);
            d.addProperty("positive_button", positiveButton);
            body.add("dialog", d);
            return this;
        }
    }

    /** Routes by method and path with numeric segments as {id}, and sends the JSON answer or the failure. */
    private static void answer(HttpExchange ex, Api api) throws IOException {
        String path = ex.getRequestURI().getPath();
        String route = ex.getRequestMethod() + " " + path.replaceAll("/\\d+(?=/|$)", "/{id}");
        Matcher m = Pattern.compile("/(\\d+)(?:/|$)").matcher(path);
        int id = m.find() ? Integer.parseInt(m.group(1)) : 0;
        String text = ex.getRequestMethod().equals("POST") ? body(ex) : "";
        int status = 200;
        JsonElement out;
        try {
            JsonElement body;
            try {
                body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new Failure(400, 400, "not JSON: " + e.getMessage());
            }
            synchronized (OffersServer.class) {
                out = api.serve(ex, route, id, body);
            }
            if (out == null) throw new Failure(404, 404, "no such endpoint: " + route);
        } catch (Failure f) {
            status = f.status;
            out = f.body;
        }
        StandIn.send(ex, status, "application/json", GSON.toJson(out));
    }

    private static JsonElement logic(HttpExchange ex, String route, int id, JsonElement request) {
        long now = System.currentTimeMillis();
        JsonObject body = request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
        if (route.startsWith("POST /api/share_links/")) {
            JsonObject ad = visibleAd(body.has("ad_id") ? body.get("ad_id").getAsInt() : 0);
            shareLinks.add(ad.get("id").getAsInt());
            JsonObject link = new JsonObject();
            link.addProperty("short_url", "https://" + WEB + "/s/" + shareLinks.size());
            link.addProperty("origin_url", viewUrl(ad.get("id").getAsInt()));
            return object("share_link", link);
        }
        switch (route) {
            case "GET /api/ads/{id}":
                return ad(visibleAd(id), now);
            case "GET /api/ads/{id}/find_child_ad":
                return object("ad_id", GSON.toJsonTree(child(visibleAd(id))));
            case "POST /api/ads/{id}/participate":
                return participate(visibleAd(id), body, now);
            case "POST /api/ads/{id}/optout":
                visibleAd(id);
                optedOut.add(id);
                record("optout", body);
                return new JsonObject();
            case "POST /api/ads/impression":
                record("impression", body);
                return new JsonObject();
            case "POST /api/uids/agreement":
                record("agreement", body);
                return new JsonObject();
            case "GET /api/tags":
                JsonObject tags = object("tags", DATA.get("tags"));
                tags.add("last_updated_at", DATA.get("updated_at"));
                return tags;
            case "GET /api/pub_app_configs":
                JsonObject config = new JsonObject();
                config.addProperty("name", "reward_types");
                config.addProperty("value", GSON.toJson(DATA.get("reward_types")));
                config.addProperty("type", "json");
                JsonObject configs = object("configs", array(config));
                configs.add("last_updated_at", DATA.get("updated_at"));
                return configs;
            case "GET /api/placements":
                return placements(now);
            default:
                return null;
        }
    }

    private static JsonElement list(HttpExchange ex, String route, int id, JsonElement body) {
        long now = System.currentTimeMillis();
        switch (route) {
            case "GET /api/ads": {
                JsonArray ads = new JsonArray();
                long expires = now + LIST_TTL;
                for (JsonElement e : DATA.getAsJsonArray("ads")) {
                    if (optedOut.contains(e.getAsJsonObject().get("id").getAsInt())) continue;
                    ads.add(ad(e.getAsJsonObject(), now));
                    expires = Math.min(expires, nextChange(e.getAsJsonObject(), now));
                }
                JsonObject out = object("ads", ads);
                out.add("tabs", tabs());
                out.add("tags", DATA.get("tags"));
                // the list and the reward total stay valid until the next change the server knows of
                ex.getResponseHeaders().set("X-Expired-At", date(expires));
                ex.getResponseHeaders().set("X-Tooltip-Expired-At", date(expires));
                ex.getResponseHeaders().set("X-Tag-Last-Updated-At", DATA.get("updated_at").getAsString());
                return out;
            }
            case "GET /api/banners":
                return withImages("banners", "banner_image", "banner");
            case "GET /api/popups":
                return withImages("popups", "popup_image", "popup");
            case "GET /api/placements":
                return placements(now);
            default:
                return null;
        }
    }

    private static JsonElement postback(HttpExchange ex, String route, int id, JsonElement body) {
        if (!route.equals("POST /api/postbacks/sdk")) return null;
        Participation p = body.isJsonObject() ? participations.get(string(body.getAsJsonObject(), "click_key")) : null;
        if (p == null) throw new Failure(404, 304, "참여 기록을 찾을 수 없습니다.");
        if (p.completedAt != 0) throw new Failure(409, 309, "이미 적립된 참여입니다.");
        p.completedAt = System.currentTimeMillis();
        return new JsonObject();
    }

    /** Takes events as a records envelope {records:[{value}]}, an array, or one object; answers with their offsets. */
    private static JsonElement tracking(HttpExchange ex, String route, int id, JsonElement body) {
        if (!route.equals("POST /topics/ofw_lumberjack")) return null;
        boolean records = body.isJsonObject() && body.getAsJsonObject().has("records");
        JsonArray events = records ? body.getAsJsonObject().getAsJsonArray("records")
                : body.isJsonArray() ? body.getAsJsonArray() : array(body);
        JsonArray offsets = new JsonArray();
        for (JsonElement e : events) {
            record("tracking", records ? e.getAsJsonObject().get("value") : e);
            JsonObject offset = new JsonObject();
            offset.addProperty("partition", 0);
            offset.addProperty("offset", log.get("tracking").size() - 1);
            offsets.add(offset);
        }
        return object("offsets", offsets);
    }

    /** The help page and its form, the landing pages, the ads' images and the share links. */
    private static void web(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (path.equals("/help_requests/new") && ex.getRequestMethod().equals("GET")) {
            String hidden = query.getOrDefault("headless", "").equals("true") ? "" : "<h1>이용문의</h1>";
            page(ex, 200, hidden + "<form method='post' action='/help_requests'>"
                    + "<input type='hidden' name='user_id' value='" + html(query.getOrDefault("user_id", "")) + "'>"
                    + "<input type='hidden' name='app_id' value='" + html(query.getOrDefault("app_id", "")) + "'>"
                    + "<p><input name='email' type='email' placeholder='이메일'></p>"
                    + "<p><textarea name='content' placeholder='문의 내용'></textarea></p>"
                    + "<p><button type='submit'>보내기</button></p></form>");
        } else if (path.equals("/help_requests") && ex.getRequestMethod().equals("POST")) {
            Map<String, String> fields = form(body(ex));
            int n;
            synchronized (OffersServer.class) {
                record("help_request", GSON.toJsonTree(fields));
                n = log.get("help_request").size();
            }
            page(ex, 200, "<p>문의가 접수되었습니다. (접수 번호 " + n + ")</p>");
        } else if (path.matches("/landings/\\d+")) {
            JsonObject ad;
            synchronized (OffersServer.class) {
                ad = find(Integer.parseInt(path.substring(10)));
            }
            if (ad == null) {
                page(ex, 404, "<p>없는 페이지입니다.</p>");
            } else {
                JsonObject items = ad.getAsJsonObject("view_items");
                page(ex, 200, "<h1>" + html(items.get("title").getAsString()) + "</h1><p>"
                        + html(items.get("notice_detail").getAsString()) + "</p>");
            }
        } else if (path.matches("/images/[\\w-]+\\.png")) {
            StandIn.sendPng(ex, path, 96, 96);
        } else if (path.matches("/s/\\d+")) {
            int n = Integer.parseInt(path.substring(3));
            Integer adId;
            synchronized (OffersServer.class) {
                adId = n >= 1 && n <= shareLinks.size() ? shareLinks.get(n - 1) : null;
            }
            if (adId == null) {
                page(ex, 404, "<p>없는 링크입니다.</p>");
            } else {
                ex.getResponseHeaders().set("Location", viewUrl(adId));
                ex.sendResponseHeaders(302, -1);
            }
        } else {
            page(ex, 404, "<p>없는 페이지입니다.</p>");
        }
    }

    // ---- participation

    private static JsonElement participate(JsonObject ad, JsonObject body, long now) {
        int id = ad.get("id").getAsInt();
        String uid = string(body, "user_id");
        if (uid == null || uid.isBlank()) throw new Failure(401, 301, "로그인 후 참여할 수 있습니다.");
        if (endAt(ad) != 0 && now >= endAt(ad)) throw new Failure(409, 306, "종료된 이벤트입니다.");
        if (!targeted(ad, body)) throw new Failure(403, 303, "참여 대상이 아닙니다.");
        if (bool(ad, "requires_ad_id") && bool(body, "is_lat")) {
            throw new Failure(403, 35, "광고 추적 제한을 해제해야 참여할 수 있습니다.");
        }
        if (done(ad)) throw new Failure(409, 309, "이미 참여한 이벤트입니다.");
        if (cappedUntil(ad, now) != 0) {
            throw new Failure(409, 311, date(cappedUntil(ad, now)) + " 이후에 다시 참여할 수 있습니다.");
        }
        if (pending(ad, now) != null) {
            throw new Failure(409, 312, "참여를 확인하고 있습니다.").dialog("참여를 확인하고 있습니다.\n적립까지 잠시 기다려 주세요.", "확인");
        }
        String clickKey = "ck-" + id + "-" + UUID.randomUUID();
        participations.put(clickKey, new Participation(id, now));
        JsonObject out = new JsonObject();
        out.addProperty("click_key", clickKey);
        out.addProperty("landing_url", ad.get("landing_url").getAsString().replace("{click_key}", clickKey));
        if (ad.has("complete_delay_time")) out.add("complete_delay_time", ad.get("complete_delay_time"));
        return out;
    }

    /** The body's gender and birth year against the ad's gender and age targeting. */
    private static boolean targeted(JsonObject ad, JsonObject body) {
        JsonObject filters = ad.getAsJsonObject("filters");
        if (filters == null) return true;
        JsonArray genders = filters.getAsJsonArray("detarget_genders");
        if (genders != null && genders.contains(body.get("gender"))) return false;
        if (!filters.has("target_ages") || !body.has("birth_year")) return true;
        int age = LocalDate.now(ZONE).getYear() - body.get("birth_year").getAsInt();
        for (JsonElement range : filters.getAsJsonArray("target_ages")) {
            JsonObject r = range.getAsJsonObject();
            if (age >= r.get("from").getAsInt() && age <= r.get("to").getAsInt()) return true;
        }
        return false;
    }

    private static Participation last(int adId) {
        Participation last = null;
        for (Participation p : participations.values()) if (p.adId == adId) last = p;
        return last;
    }

    private static boolean done(JsonObject ad) {
        if (ad.has("children")) {
            for (JsonElement child : ad.getAsJsonArray("children")) if (!done(find(child.getAsInt()))) return false;
            return true;
        }
        if (bool(ad, "daily")) return false;
        for (Participation p : participations.values()) {
            if (p.adId == ad.get("id").getAsInt() && p.completedAt != 0) return true;
        }
        return false;
    }

    /** For a daily ad completed today: the next midnight, when it opens again; else 0. */
    private static long cappedUntil(JsonObject ad, long now) {
        if (!bool(ad, "daily")) return 0;
        LocalDate today = LocalDate.ofInstant(Instant.ofEpochMilli(now), ZONE);
        for (Participation p : participations.values()) {
            if (p.adId == ad.get("id").getAsInt() && p.completedAt != 0
                    && LocalDate.ofInstant(Instant.ofEpochMilli(p.completedAt), ZONE).equals(today)) {
                return today.plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli();
            }
        }
        return 0;
    }

    /** The latest participation still waiting for its postback, if it is recent enough to count. */
    private static Participation pending(JsonObject ad, long now) {
        if (ad.has("children")) return null;
        Participation p = last(ad.get("id").getAsInt());
        return p != null && p.completedAt == 0 && now < p.at + PENDING ? p : null;
    }

    /** A parent's first child not yet done (its last when all are), or the ad itself. */
    private static int child(JsonObject ad) {
        if (!ad.has("children")) return ad.get("id").getAsInt();
        JsonArray children = ad.getAsJsonArray("children");
        for (JsonElement child : children) if (!done(find(child.getAsInt()))) return child.getAsInt();
        return children.get(children.size() - 1).getAsInt();
    }

    // ---- answers

    /** An ad as the SDK reads it: the data set's fields, its images and dates, and its state for this device. */
    private static JsonObject ad(JsonObject def, long now) {
        JsonObject ad = def.deepCopy();
        OWN.forEach(ad::remove);
        int id = def.get("id").getAsInt();
        String images = "https://" + WEB + "/images/ad" + id;
        ad.addProperty("view_url", viewUrl(id));
        ad.addProperty("icon_image", images + "_icon.png");
        ad.addProperty("thumb_image", images + "_thumb.png");
        ad.addProperty("thumb_origin_image", images + "_thumb.png");
        ad.addProperty("start_at", date(base - def.get("started_days_ago").getAsLong() * DAY));
        if (!ad.has("reward_text")) ad.addProperty("reward_text", "{REWARD_STR}");
        if (!ad.has("disable_all_list")) ad.addProperty("disable_all_list", "0");
        if (endAt(def) != 0) {
            JsonObject timers = new JsonObject();
            timers.add("event_end_timer", object("timer_time", GSON.toJsonTree(date(endAt(def)))));
            ad.add("timers", timers);
        }
        if (def.has("children")) {
            int count = 0;
            for (JsonElement child : def.getAsJsonArray("children")) if (done(find(child.getAsInt()))) count++;
            JsonObject progress = new JsonObject();
            progress.addProperty("total_count", def.getAsJsonArray("children").size());
            progress.addProperty("current_count", count);
            ad.add("progress", progress);
        }
        boolean done = done(def);
        boolean ended = endAt(def) != 0 && now >= endAt(def);
        long capped = cappedUntil(def, now);
        Participation pending = pending(def, now);
        String cta = def.get("call_to_action").getAsString();
        boolean enabled = !done && !ended && capped == 0 && pending == null;
        ad.addProperty("completed", done ? 1 : 0);
        ad.addProperty("ad_status", ended ? 2 : capped != 0 ? 1 : 0);
        if (done) {
            cta = "참여 완료";
        } else if (ended) {
            cta = "종료된 이벤트";
        } else if (capped != 0) {
            cta = "{NEXT_PARTICIPATE_TIME} 후 다시 참여";
            ad.addProperty("next_participate_time", date(capped));
        } else if (pending != null && def.has("complete_delay_time")
                && now < pending.at + def.get("complete_delay_time").getAsLong() * 1000) {
            cta = "{DELAY_COMPLETE_TIME} 후 적립";
            ad.addProperty("delay_complete_time", date(pending.at + def.get("complete_delay_time").getAsLong() * 1000));
        } else if (pending != null) {
            cta = "참여 확인 중";
        }
        ad.addProperty("call_to_action", cta);
        ad.addProperty("call_to_action_enabled", enabled);
        JsonObject items = ad.getAsJsonObject("view_items");
        items.addProperty("call_to_action", cta);
        items.addProperty("call_to_action_enabled", enabled);
        items.addProperty("image", images + "_detail.png");
        ad.add("title_bar", items.get("title_bar"));
        return ad;
    }

    /** The next time an ad's shown state changes by itself (its completion delay, time cap or end), or later. */
    private static long nextChange(JsonObject def, long now) {
        long next = Long.MAX_VALUE;
        Participation pending = pending(def, now);
        if (pending != null && def.has("complete_delay_time")) {
            long delayed = pending.at + def.get("complete_delay_time").getAsLong() * 1000;
            if (delayed > now) next = delayed;
            next = Math.min(next, pending.at + PENDING);
        }
        if (cappedUntil(def, now) != 0) next = Math.min(next, cappedUntil(def, now));
        if (endAt(def) > now) next = Math.min(next, endAt(def));
        return next;
    }

    private static JsonArray tabs() {
        JsonArray tabs = new JsonArray();
        for (JsonElement e : DATA.getAsJsonArray("tabs")) {
            JsonObject tab = e.getAsJsonObject().deepCopy();
            JsonArray tags = new JsonArray();
            for (JsonElement tagId : tab.remove("tag_ids").getAsJsonArray()) {
                for (JsonElement tag : DATA.getAsJsonArray("tags")) {
                    if (tag.getAsJsonObject().get("id").equals(tagId)) tags.add(tag);
                }
            }
            tab.add("tag_list", tags);
            tabs.add(tab);
        }
        return tabs;
    }

    private static JsonObject placements(long now) {
        JsonArray placements = new JsonArray();
        for (JsonElement e : DATA.getAsJsonArray("placements")) {
            JsonObject placement = e.getAsJsonObject().deepCopy();
            JsonArray ads = new JsonArray();
            for (JsonElement adId : placement.remove("ad_ids").getAsJsonArray()) {
                if (!optedOut.contains(adId.getAsInt())) ads.add(ad(find(adId.getAsInt()), now));
            }
            placement.add("ads", ads);
            placements.add(placement);
        }
        return object("placements", placements);
    }

    private static JsonObject withImages(String name, String imageField, String prefix) {
        JsonArray items = new JsonArray();
        for (JsonElement e : DATA.getAsJsonArray(name)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty(imageField, "https://" + WEB + "/images/" + prefix + item.get("id").getAsInt() + ".png");
            items.add(item);
        }
        return object(name, items);
    }

    // ---- helpers

    private static JsonObject find(int id) {
        for (JsonElement e : DATA.getAsJsonArray("ads")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject visibleAd(int id) {
        JsonObject ad = find(id);
        if (ad == null || optedOut.contains(id)) throw new Failure(404, 304, "해당 광고를 찾을 수 없습니다.");
        return ad;
    }

    private static long endAt(JsonObject def) {
        return def.has("ends_in_days") ? base + def.get("ends_in_days").getAsLong() * DAY : 0;
    }

    private static String viewUrl(int id) {
        return "vellezo://offerwall/ads/" + id;
    }

    private static String date(long millis) {
        return DATE.format(Instant.ofEpochMilli(millis).atOffset(ZONE));
    }

    private static void record(String kind, JsonElement body) {
        log.computeIfAbsent(kind, k -> new ArrayList<>()).add(body);
    }

    private static JsonObject object(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static boolean bool(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() && o.get(name).getAsBoolean();
    }

    /** The request body as text, unpacked when it was sent gzip-encoded. */
    private static String body(HttpExchange ex) throws IOException {
        if (!"gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) return StandIn.body(ex);
        try (InputStream in = new GZIPInputStream(ex.getRequestBody())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    private static void page(HttpExchange ex, int status, String body) throws IOException {
        StandIn.send(ex, status, "text/html", "<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width'></head><body>" + body + "</body></html>");
    }
}
