/*
 * Models one offerwall ad, filled from JSON by Gson through the serialized-name annotations, and
 * turns its raw fields into display text and visibility decisions. Getters for titles, subtitles,
 * call-to-action, reward text and view items run reward macros through replaceMacro. That method
 * takes reward names from the reward type found by rewardTypeId, or from the OfferwallManager
 * defaults when none is found. The isVisible overloads combine showStatus and completion with four
 * targeting checks (OS version, installed-package expression, gender detargeting, age range), and
 * read user data from OfferwallManager.params. Date fields are kept as strings and converted to
 * epoch millis on each read.
 */
package co.vellezo.offerwall.data

import app.image.ExpressionEvaluator
import app.image.RewardTypeRepository
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import offerwall.Gender
import offerwall.OfferwallManager

class Ad {

    /**
     * filterName may contain {REWARD_NAME}, which getParsedName expands through the companion
     * replaceMacro, so BIG and SMALL labels follow the top-priority reward type.
     */
    enum class SortType(val filterName: String, val value : Int) {
        RECOMMAND("추천순", 0),
        RECENT("최신순", 1),
        BIG("{REWARD_NAME}많은순", 2),
        SMALL("{REWARD_NAME}적은순", 3);

        companion object {
            fun fromValue(value: Int): SortType {
                // Unknown values fall back to RECOMMAND, so fromValue(7) returns RECOMMAND.
                return  values().filter { it.value == value }.firstOrNull() ?: RECOMMAND
            }
        }

        fun getParsedName(): String {
            // The companion replaceMacro returns non-null for non-null text, and filterName is
            // never null, so the non-null assertion holds.
            return replaceMacro(filterName)!!
        }
    }

    enum class AdStatus(var value: Int) {
        NONE(-1),
        NORMAL(0),
        EXCEED_TIME_CAP(1),
        END(2);

        companion object {
            fun fromValue(value: Int): AdStatus {
                // Any integer without a matching constant, such as 5, maps to NONE.
                return  values().filter { it.value == value }.firstOrNull() ?: NONE
            }
        }
    }

    /**
     * Gives the reward still to be earned, so reward 500 with completed = 1 yields 0.
     */
    val accumulableReward get() = if (!isCompleted) reward else 0

    /**
     * Each read writes the macro-expanded strings back into the stored object, so later reads see
     * text that is already expanded.
     */
    @SerializedName("view_items")
    var viewItemsInfo: ViewItemsInfo? = null
        get() = field?.also {item ->
            item.title = replaceMacro(item.title)
            item.subtitle = replaceMacro(item.subtitle)
            item.callToAction = replaceMacro(item.callToAction)
            item.eventNotice = replaceMacro(item.eventNotice)
            item.noticeDetail = replaceMacro(item.noticeDetail)

        }

    @SerializedName("filters")
    var filter: FiltersInfo? = null

    @SerializedName("opt_out_option")
    var optOutOption: OptOutOption? = null

    @SerializedName("ignore_serialized_ad_status")
    private var ignoredAdStatus = AdStatus.NONE      // 파싱에서 제외
    @SerializedName("ad_status")
    private var adStatusValue = AdStatus.NONE.value

    /**
     * Reads come only from the integer ad_status value, and the setter writes both backing fields
     * so they stay consistent.
     */
    var adStatus: AdStatus
        get() = AdStatus.fromValue(adStatusValue)
        set(value) {
            ignoredAdStatus = value
            adStatusValue = value.value
        }

    /**
     * Expanded on every read; null stays null.
     */
    var callToAction: String? = null
        get() = field?.let { replaceMacro(it) }

    var timers: Timer? = null

    var startAt: Date? = null
    var packageName: String? = ""

    @SerializedName("next_participate_time")
    var nextParticipateStr: String? = null

    /**
     * The getter ignores the backing field and parses nextParticipateStr, returning 0 when the
     * string is null or unparsable. The setter formats the value back into that string, so a later
     * get returns the value recovered from the string.
     */
    var nextParticipateAt: Long = 0
        get() {
            return try {
                adSimpleDataFormat.parse(nextParticipateStr!!).time
            } catch (e: Exception) {
                return 0
            }
        }

        set(value) {
            field = value

            nextParticipateStr = try {
                adSimpleDataFormat.format(field)
            } catch (e: Exception) {
                null
            }
        }

    @SerializedName("delay_complete_time")
    var delayCompleteStr: String? = null

    /**
     * Works like nextParticipateAt: reads parse delayCompleteStr, and writes reformat it, with 0
     * for a missing or bad string.
     */
    var delayCompleteAt: Long = 0
        get() {
            return try {
                adSimpleDataFormat.parse(delayCompleteStr!!).time
            } catch (e: Exception) {
                return 0
            }
        }

        set(value) {
            field = value

            delayCompleteStr = try {
                adSimpleDataFormat.format(field)
            } catch (e: Exception) {
                null
            }
        }

    // 보상 타입은 항상 rewardTypeId 로 조회한다
    var rewardType: RewardType? = null
        get() = RewardTypeRepository.INSTANCE.getRewardTypeWithId(rewardTypeId)

    @SerializedName("new_badge")
    private var newBadge: Int = 0

    fun setIsNew(value: Boolean) {
        newBadge = if (value) 1 else 0
    }

    /**
     * Only exactly 1 counts as new, so a badge value of 2 reads as false.
     */
    fun isNew() = newBadge == 1

    @JsonAdapter(RandomPriorityAdapter::class)
    var priority = 0f

    var callToActionEnabled = true
    /**
     * Both read-only flags mirror callToActionEnabled and cannot be set on their own.
     */
    val isCallToActionEnabled: Boolean
        get() = callToActionEnabled
    val isAttendable: Boolean
        get() = callToActionEnabled

    var tagIds = ArrayList<Int>()
    var adTypeCode: String? = null
    /**
     * Ignores its own field and expands rawRewardText in short mode, so a trailing
     * {REWARD_STR_MARK} is dropped, while rewardText keeps it.
     */
    var parsedRewardText: String? = null
        get() = replaceMacro(rawRewardText, true)

    var completed: Int = 0
    val isCompleted: Boolean
        get() = completed > 0

    var deeplink: String? = null

    var disableAllList: String? = null

    // disableAllList 가 0 이면 전체 탭에 노출
    fun showOnAllTab(): Boolean {
        // A null value counts as "0", which shows the ad, while "1" hides it. Text that is not an
        // integer makes parseInt throw.
        return Integer.parseInt(if (disableAllList != null) disableAllList else "0") == 0
    }

    var campaignId: Int = 0
    var reward: Int = 0
    @SerializedName("reward_text")
    private var rawRewardText: String? = null
    var rewardText: String?
        get() {
            return replaceMacro(rawRewardText, false)
        }
        set(value) {
            rawRewardText = value
        }

    var id: Int = 0

    // -1-관리테스터 일때만 노출
    //  0-정상 노출
    //  1-참여완료 이력 있으면 노출
    var showStatus: Int = 0

    var tabId: Int = 0

    var viewUrl: String? = null
    /**
     * A null viewUrl gives false.
     */
    val isNativeView: Boolean
        get() = viewUrl?.startsWith("vellezo://offerwall") == true

    var iconImage: String? = null
    var thumbImage: String? = null
    var thumbOriginImage: String? = null
    var titleBar: String? = null
    var title: String? = null
        get() = replaceMacro(field, false)

    var subtitle: String? = null

    /**
     * subtitle2, subtitle3 and subtitle4 ignore their own fields and derive from subtitle: short
     * expansion, full expansion, and full expansion through replaceMacro2.
     */
    var subtitle2: String? = null
        get() = replaceMacro(this.subtitle, true)

    var subtitle3: String? = null
        get() = replaceMacro(this.subtitle, false)

    var subtitle4: String? = null
        get() = replaceMacro2(this.subtitle, false)

    var rewardTypeId: Int = -1

    var progress: Progress? = null

    @JsonAdapter(LandingTypeDeserializer::class)
    val landingType: LandingType = LandingType.EXTERNAL

    val isVisible: Boolean
        get() {
            // Uses the gender and birth year stored in OfferwallManager.params.
            return isVisible(OfferwallManager.params.gender, OfferwallManager.params.birthYear)
        }

    fun isVisible(gender: Gender = Gender.UNKNOWN, birthYear: Int): Boolean {
        // showStatus 0 shows the ad when it passes the filters or is already completed.
        val result = (showStatus == 0)  &&  (isAvailable(gender, birthYear)  ||  isCompleted)
        // showStatus 1 shows the ad only once completed, so completed = 0 gives false.
        val onlyCompleted = (showStatus == 1  &&  isCompleted)
        // showStatus -1 requires a tester plus availability or completion. Any other showStatus
        // value is never visible.
        val onlyTestCase = (showStatus == -1  &&  OfferwallManager.isTester  &&  (isAvailable(gender, birthYear)  ||  isCompleted))

        return result || onlyCompleted || onlyTestCase
    }

    val isCostPerInstall: Boolean
        get() {
            // Case-insensitive match with ROOT locale, so "cpi" also counts.
            return adTypeCode?.uppercase(Locale.ROOT) == "CPI"
        }

    fun isAvailable(gender: Gender = Gender.UNKNOWN, birthYear: Int): Boolean = !isFiltered(gender, birthYear)

    /**
     * Short-circuits in order OS, packages, gender, age, and any single failing check filters the
     * ad out.
     */
    fun isFiltered(gender: Gender = Gender.UNKNOWN, birthYear: Int): Boolean {
        return (
                !isPassedTargetOsVer()
                || !isPassedTargetPackages()
                || !isPassedDeTargetGender(gender)
                || !isPassedTargetAge(birthYear)
            )
    }

    private fun isPassedTargetOsVer(): Boolean {
        // Passes when there is no filter or the minimum version is null or blank.
        var ret = true
        filter?.let {
            it.targetMinOsVer?.let { targetMinOsVer ->
                if (!targetMinOsVer.isBlank()) {
                    // When a minimum is set, params.osVersion must be non-null or the assertion
                    // throws.
                    val nowOsVersion = OfferwallManager.params.osVersion!!
                    ret = Version(nowOsVersion) >= Version(targetMinOsVer)
                }
            }
        }
        return ret
    }

    fun isPassedTargetPackages(): Boolean {
        // With no expression set the check passes. Otherwise every {package} token becomes 1.0 or
        // 0.0 depending on installation, and the resulting expression must evaluate to exactly
        // 1.0. For example, "{a.b}" with a.b installed becomes "1.0" and passes.
        var ret = true
        filter?.let { filterInfo ->
            filterInfo.targetPackages?.let {
                if (!it.isNullOrBlank())  {
                    // 정규식으로 {패키지명}은 모두 찾아서 OfferwallManager.isInstalled(패키지명)으로 체크후 replace

                    // 정규식을 사용하여 패키지명만 추출
                    val regex = "\\{[a-zA-Z0-9_]+([.a-zA-Z0-9_])*\\}" // {패키지명}만 찾기 위한 정규식
                    val pattern = Pattern.compile(regex)
                    val matcher = pattern.matcher(it)

                    var evaluateValue = it
                    try {
                        // The matcher scans the original string while replace rewrites every copy
                        // of the token, so a repeated package is resolved on its first match and
                        // later matches change nothing.
                        while (matcher.find()) {
                            val matchedPackage = matcher.group()
                            val removeBraces = matchedPackage.replace("{", "").replace("}", "")
                            evaluateValue = evaluateValue!!.replace(matchedPackage, if (OfferwallManager.isInstalled(removeBraces)) "1.0" else "0.0")
                        }
                        ret = (ExpressionEvaluator.eval(evaluateValue) == 1.0)
                    } catch (e: Exception) {
                        // Any evaluation or lookup error counts as not passing.
                        ret = false
                    }
                }
            }
        }
        return ret
    }

    private fun isPassedDeTargetGender(gender: Gender): Boolean {
        // Fails only when the detargeted list contains the given gender value. A null or empty
        // list passes.
        var ret = true
        try {
            filter?.let { filterInfo ->
                if (filterInfo.detargetGenders != null && !filterInfo.detargetGenders.isNullOrEmpty()) {
                    if (filterInfo.detargetGenders.contains(gender.value)) {
                        ret = false
                    }
                }
            }
        } catch (e: Exception) {

        }
        return ret
    }

    private fun isPassedTargetAge(yearOfBirth: Int): Boolean {
        // Starts false, so an exception while checking leaves the ad filtered out.
        var ret = false
        try {
            val filterList = filter?.targetAges ?: emptyArray()
            if (!filterList.isNullOrEmpty()) {
                // Age is the current calendar year minus the birth year, with no month or day
                // adjustment.
                val age = Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth
                // Ranges are inclusive on both ends. An age of 30 fails 20..29 and passes 30..39.
                filterList.forEach {
                    val from = it.from
                    val to = it.to
                    if (age in from..to) {
                        ret = true
                        // Returns from isPassedTargetAge itself on the first matching range.
                        return ret
                    }
                }
            } else {
                // With no age ranges configured every age passes.
                ret = true
            }
        } catch (e: Exception) {

        }
        return ret
    }

    /**
     * Performs the same expansion as replaceMacro with sequential String.replace calls. Unlike
     * replaceMacro, its {REWARD_STR_MARK} omits the reward name and shows only the amount and
     * unit. Null text yields "" and blank text is returned unchanged.
     */
    fun replaceMacro2(text: String?, isShort: Boolean = false) : String {
        var parsedText = ""

        text?.let {
            var parsingText = it
            var highLightTextColor = ""

            try {
                // Strips the alpha byte from an ARGB color, so 0xFFFF5500 gives "ffff5500" and
                // then "#ff5500".
                highLightTextColor = Integer.toHexString(OfferwallManager.highLightTextColor)
                if (highLightTextColor.length > 6) {
                    highLightTextColor = highLightTextColor.substring(2, 8)
                    highLightTextColor = "#$highLightTextColor"
                } else {
                    highLightTextColor = "#$highLightTextColor"
                }
            } catch (e: Exception) {

            }

            if (isShort && it.endsWith("{REWARD_STR_MARK}")) {
                parsingText = it.removeSuffix("{REWARD_STR_MARK}")
            }

            var rewardName = OfferwallManager.rewardTypeName
            var rewardUnit = OfferwallManager.rewardUnitName

            // The reward type found by rewardTypeId overrides the manager-wide name and unit.
            rewardTypeId.let {
                RewardTypeRepository.INSTANCE.getRewardTypeWithId(it)?.let {
                    rewardName = it.name
                    rewardUnit = it.unit
                }
            }

            if (it.isNotBlank()) {
                // %,d groups digits by the default locale, so reward 12345 becomes 12,345 in an
                // English locale.
                parsedText = parsingText.replace("{REWARD_STR_MARK}", String.format("<font color='" + highLightTextColor + "'>%,d" + rewardUnit + "</font>", reward))
                parsedText = parsedText.replace("{REWARD_STR_UNIT_ONLY_MARK}", String.format("<font color='" + highLightTextColor + "'>%,d" + rewardUnit + "</font>", reward))

                parsedText = parsedText.replace("<mark>", "<font color='" + highLightTextColor + "'>")
                parsedText = parsedText.replace("</mark>", "</font>")

                // When name and unit are equal the name is dropped: name and unit "P" with reward
                // 1000 gives " 1,000P", keeping the leading space.
                parsedText = parsedText.replace("{REWARD_STR}", String.format((if (rewardName == rewardUnit) "" else rewardName) + " %,d" + rewardUnit, reward))
                parsedText = parsedText.replace("{REWARD_STR_UNIT_ONLY}", String.format("%,d" + rewardUnit, reward))

                parsedText = parsedText.replace("<mark>", "<font color='" + highLightTextColor + "'>")
                parsedText = parsedText.replace("</mark>", "</font>")

                parsedText = parsedText.replace("{REWARD}", String.format("%,d", reward))

                parsedText = parsedText.replace("{REWARD_NAME}", rewardName)
                parsedText = parsedText.replace("{REWARD_UNIT}", rewardUnit)
                parsedText = parsedText.replace("{UNIT}", rewardName)
            } else {
                parsedText = parsingText
            }
        }
        return parsedText
    }

    /**
     * Returns "" for null or blank text. Reward name and unit come from rewardType, which is
     * looked up by rewardTypeId, with manager defaults as the fallback.
     */
    private fun replaceMacro(text: String?, isShort: Boolean = false) : String {
        text?.let {
            if (it.isNotBlank()) {
                val stringBuilder = StringBuilder(it)
                var highLightTextColor = ""
                var rewardName = OfferwallManager.rewardTypeName
                var rewardUnit = OfferwallManager.rewardUnitName

                try {
                    highLightTextColor = Integer.toHexString(OfferwallManager.highLightTextColor)
                    if (highLightTextColor.length > 6) {
                        highLightTextColor = highLightTextColor.substring(2, 8)
                        highLightTextColor = "#$highLightTextColor"
                    } else {
                        highLightTextColor = "#$highLightTextColor"
                    }
                } catch (e: Exception) {

                }

                rewardType?.let {
                    rewardName = it.name
                    rewardUnit = it.unit
                }

                // 끝에 붙은 {REWARD_STR_MARK} 제거
                if (isShort && it.endsWith("{REWARD_STR_MARK}")) {
                    // Short mode trims only a trailing {REWARD_STR_MARK}; occurrences earlier in
                    // the text are still expanded.
                    stringBuilder.setLength(stringBuilder.length - "{REWARD_STR_MARK}".length)
                }

                // LinkedHashMap fixes the replacement order to insertion order.
                val macroMap = LinkedHashMap<String, String>()
                macroMap["{REWARD_STR_MARK}"] = String.format("<font color='" + highLightTextColor + "'>" + (if (rewardName == rewardUnit) "" else rewardName) + " %,d" + rewardUnit + "</font>", reward)
                macroMap["{REWARD_STR_UNIT_ONLY_MARK}"] = String.format("<font color='" + highLightTextColor + "'>%,d" + rewardUnit + "</font>", reward)
                macroMap["{REWARD_STR}"] = String.format((if (rewardName == rewardUnit) "" else rewardName) + " %,d" + rewardUnit, reward)
                macroMap["{REWARD_STR_UNIT_ONLY}"] = String.format("%,d" + rewardUnit, reward)
                macroMap["{REWARD}"] =  String.format("%,d", reward)
                macroMap["{REWARD_NAME}"] = rewardName
                macroMap["{REWARD_UNIT}"] = rewardUnit
                macroMap["{UNIT}"] = rewardName
                macroMap["<mark>"] = "<font color='" + highLightTextColor + "'>"
                macroMap["</mark>"] = "</font>"

                macroMap.forEach {
                    var index = stringBuilder.indexOf(it.key)
                    while(index != -1) {
                        stringBuilder.replace(index, index + it.key.length, it.value)
                        // Searching resumes after the inserted value, so the replacement text is
                        // not rescanned for the same key.
                        index = stringBuilder.indexOf(it.key, index + it.value.length)
                    }
                }

                return stringBuilder.toString()
            }
        }
        return ""
    }

    /**
     * Identity is the id alone, matching hashCode, so two ads with the same id are equal in sets
     * and maps whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        return other != null  &&  other is Ad  &&  this.id == other.id
    }

    override fun hashCode(): Int = id

    companion object {
        /**
         * Ignores the ad's own reward type and always prefers the top-priority type from the
         * repository. Null or blank text is returned unchanged. The reward-amount macros read
         * ad?.reward, so they need an ad to show a number, while the name and unit macros do not.
         */
        fun replaceMacro(text: String?, ad: Ad? = null): String? {
            text?.let {
                if (it.isNotBlank()) {
                    var highLightTextColor = ""
                    var rewardName = OfferwallManager.rewardTypeName
                    var rewardUnit = OfferwallManager.rewardUnitName

                    try {
                        highLightTextColor = Integer.toHexString(OfferwallManager.highLightTextColor)
                        if (highLightTextColor.length > 6) {
                            highLightTextColor = highLightTextColor.substring(2, 8)
                            highLightTextColor = "#$highLightTextColor"
                        } else {
                            highLightTextColor = "#$highLightTextColor"
                        }
                    } catch (e: Exception) {

                    }

                    RewardTypeRepository.INSTANCE.getTopPriorityRewardType()?.let {
                        rewardName = it.name
                        rewardUnit = it.unit
                    }

                    // The <mark> pair is replaced twice, and the second pass finds nothing left to
                    // replace.
                    return it.replace("{REWARD_STR_MARK}", String.format("<font color='" + highLightTextColor + "'>" + (if (rewardName == rewardUnit) "" else rewardName) + " %,d" + rewardUnit + "</font>", ad?.reward))
                            .replace("{REWARD_STR_UNIT_ONLY_MARK}", String.format("<font color='" + highLightTextColor + "'>%,d" + rewardUnit + "</font>", ad?.reward))
                            .replace("<mark>", "<font color='" + highLightTextColor + "'>")
                            .replace("</mark>", "</font>")
                            .replace("{REWARD_STR}", String.format((if (rewardName == rewardUnit) "" else rewardName) + " %,d" + rewardUnit, ad?.reward))
                            .replace("{REWARD_STR_UNIT_ONLY}", String.format("%,d" + rewardUnit, ad?.reward))
                            .replace("<mark>", "<font color='" + highLightTextColor + "'>")
                            .replace("</mark>", "</font>")
                            .replace("{REWARD_NAME}", rewardName)
                            .replace("{REWARD_UNIT}", rewardUnit)
                            .replace("{UNIT}", rewardName)
                }
            }
            return text
        }
    }
}
