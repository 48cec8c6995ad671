package unnamed

/** The file-name ending by which ChatMessagesPresenterImpl.attachFile tells a PDF from an image. */
object AttachmentsConstants {
    const val PDF = ".pdf"
}
