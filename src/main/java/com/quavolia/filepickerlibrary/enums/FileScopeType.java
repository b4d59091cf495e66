package com.quavolia.filepickerlibrary.enums;

/**
 * What the file picker lists
 */
public enum FileScopeType {
    /**
     * Folders and the files of the requested {@link FileType}
     */
    ALL
}
