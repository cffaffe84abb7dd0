/*
 * Builds RequestEngine services bound to the static upload base URL.
 */
package com.qualevio.appbase.http;

public class UploadImgEngine {
    public static String uploadUrl;

    public static <T> T createService(Class<T> service) {
        return RequestEngine.create(uploadUrl, service);
    }
}
