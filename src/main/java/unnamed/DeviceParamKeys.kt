package unnamed

/**
 * Field names of the device registration body posted to the apps host's /apps/devices.
 */
object DeviceParamKeys {
    val osVersionKey = "os_version"
    val platformKey = "platform"
    val appVersionKey = "app_version"
    val deviceIdKey = "device_id"
    val gcmTokenKey = "gcm_token"
    val emailKey = "email"
    val phoneNumberKey = "phone_number"
    val appKey = "app_key"
}
