package cz.obrirel.sbrowser.download

/**
 * The file types downloads are saved as: each MIME type with the file extension it is stored under.
 * Downloader refines a generic application/octet-stream by the file name's extension, BlobDownloader
 * reads the type of a data: URL, and FileManager names and files the saved file by it.
 */
enum class MimeType(@JvmField val mimeType: String, @JvmField val extension: String) {
    PDF("application/pdf", "pdf"),
    ZIP("application/zip", "zip"),
    APK("application/vnd.android.package-archive", "apk"),
    DOC("application/msword", "doc"),
    DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
    XLS("application/vnd.ms-excel", "xls"),
    XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx"),
    TXT("text/plain", "txt"),
    CSV("text/csv", "csv"),
    HTML("text/html", "html"),
    PNG("image/png", "png"),
    JPEG("image/jpeg", "jpg"),
    GIF("image/gif", "gif"),
    WEBP("image/webp", "webp"),
    SVG("image/svg+xml", "svg"),
    MP3("audio/mpeg", "mp3"),
    MP4("video/mp4", "mp4");

    fun isImageMimeType(): Boolean = mimeType.startsWith("image/")

    companion object {
        /** The type stored under the given file extension (any case), or null when none is. */
        @JvmStatic
        fun getMimeType(extension: String): MimeType? =
            values().find { it.extension.equals(extension, ignoreCase = true) }
    }
}
