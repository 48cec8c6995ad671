package unnamed

/**
 * Keys of a push message's extras and of the intent that a tapped notification sends to the
 * splash screen. The two pass-through keys are the doctor-option and deep-link keys, so that
 * NavigationHelper.handleNotificationExtras finds them after the tap.
 */
object NotificationKeys {
    const val SENDER_ID = "doctors-app-sender"
    val pushKey = "push_notification"
    val doctorOptionKey = "doctor_option"
    val deepLinkKey = "deep_link"

    fun titleKey() = "title"
    fun bodyKey() = "body"
    fun imageUrlKey() = "image_url"
    fun inboxLineKey() = "inbox_line"
    fun fromNotificationKey() = "from_notification"
    fun firstPassThroughKey() = doctorOptionKey
    fun secondPassThroughKey() = deepLinkKey
}
