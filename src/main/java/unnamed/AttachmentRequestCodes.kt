package unnamed

/** Request codes of the chat's pickers (MimeTypes): camera, gallery and documents. */
object AttachmentRequestCodes {
    const val CAMERA_REQUEST = 3101
    const val GALLERY_REQUEST = 3102
    const val DOCUMENT_REQUEST = 3103
}
