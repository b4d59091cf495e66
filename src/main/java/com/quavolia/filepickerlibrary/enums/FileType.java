package com.quavolia.filepickerlibrary.enums;

/**
 * Type of files that can be picked by FilePicker
 */
public enum FileType {
    /**
     * Picks only Images
     */
    IMAGE(".jpeg.jpg.png"),
    /**
     * Picks only videos
     */
    VIDEO(".mkv.flv.vob.avi.mov.wmv.mp4.mpg.mp2.mpeg.mpe.mpv.3gp"),
    /**
     * Picks documents
     */
    DOCUMENT(".txt.pdf.apk.doc.docx.db.html.css.rtf.zip.rar.mp3.aac.amr.m4a.m4p.mpc.ogg.raw.wav.wma.wv.xml.xls");

    /**
     * Holds dot-prefixed extensions joined with no separator; for IMAGE, ".jpeg.jpg.png" lists
     * three extensions in one string.
     */
    private String mimeType;

    /**
     * Creates file types
     * @param mimeType mime type that needs to be supported
     */
    FileType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Get set of mime types of specific file type
     * @return {@link String} of mime types
     */
    public String getMimeType() {
        return mimeType;
    }
}
