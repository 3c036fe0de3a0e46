package com.drabefen.nativeapi.adaptor;

/**
 * Stand-in for the native conference engine's file list item: fileType 0 is a folder.
 */
public class FileListItem {
    public String fileDisplayName;
    public int fileType;
    public String fileExName;
    public String filePath;
}
