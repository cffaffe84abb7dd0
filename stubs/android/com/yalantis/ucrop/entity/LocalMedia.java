// Stand-in for com.yalantis.ucrop.entity.LocalMedia: a picked media file and its compressed copy (null if none).
package com.yalantis.ucrop.entity;

public class LocalMedia {
    private final String path, compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() { return path; }
    public String getCompressPath() { return compressPath; }
}
