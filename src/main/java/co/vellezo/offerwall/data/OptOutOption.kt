/*
 * Holds the texts of an opt-out dialog. Each getter returns the value set through its setter or a
 * fixed Korean default, so callers always get a non-null string, and passing null to a setter
 * restores the default.
 */
package co.vellezo.offerwall.data

class OptOutOption {
    var startButtonText: String? = null

    private var title: String? = null
    private var actionText: String? = null
    private var message: String? = null
    private var positiveButtonText: String? = null
    private var negativeButtonText: String? = null
    private var actionButtonText: String? = null

    /**
     * Also fills the {ACTION_TEXT} slot of the default title, so changing it changes that title
     * whenever no title is set.
     */
    fun getActionText(): String {
        return actionText ?: "참여"
    }

    fun setActionText(actionText: String?) {
        this.actionText = actionText
    }

    fun getTitle(): String {
        // 지정된 제목이 없을 때만 기본 문구에 참여 문구를 넣는다
        return title ?: "이미 {ACTION_TEXT}한 적이 있나요?\n새로운 미션으로 바꿀 수 있어요"
            .replace("{ACTION_TEXT}", getActionText())
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getMessage(): String {
        return message ?: "미션 바꾸기를 누르면 다른 미션으로 바뀌고, 이 미션은 다시 나오지 않아요."
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    /**
     * Tries actionButtonText, then startButtonText, then the default; with only startButtonText
     * set, that text is shown.
     */
    fun getActionButtonText(): String {
        return actionButtonText
            ?: startButtonText
            ?: "처음이 아니에요"
    }

    fun setActionButtonText(actionButtonText: String?) {
        this.actionButtonText = actionButtonText
    }

    fun getPositiveButtonText(): String {
        return positiveButtonText ?: "미션 바꾸기"
    }

    fun setPositiveButtonText(positiveButtonText: String?) {
        this.positiveButtonText = positiveButtonText
    }

    fun getNegativeButtonText(): String {
        return negativeButtonText ?: "안 바꿀래요"
    }

    fun setNegativeButtonText(negativeButtonText: String?) {
        this.negativeButtonText = negativeButtonText
    }
}
