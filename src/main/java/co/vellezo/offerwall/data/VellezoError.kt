package co.vellezo.offerwall.data

/**
 * The error body of the logic host, {code, message, dialog?}.
 */
class VellezoError(
    val code: Int = 0,
    val message: String = ""
) {
    var dialog: CustomDialog? = null
}

/**
 * A dialog the server asks for instead of a plain error message.
 */
data class CustomDialog(
    val message: String?,
    val positiveButton: String?,
    val positiveCallbackUrl: String?
)
