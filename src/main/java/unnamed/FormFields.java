package unnamed;

/**
 * Field names of the multipart attachment upload and of the message that carries the uploaded
 * attachment.
 */
public final class FormFields {
    public static final FormFields FILE = new FormFields();
    public static final FormFields fields = FILE;

    public final String getFieldName() {
        return "file";
    }

    public final String getUrlField() {
        return "url";
    }

    public final String getMimeTypeField() {
        return "mime_type";
    }
}
