/*
 * Option enums for HTML plugin requests and parsers that turn request strings into them. Every
 * parser falls back to a default, All or Photo, for null or unknown text, so none of them returns
 * null.
 */
package com.obvizo.v2.core.html;

public class PluginConstants {

    public enum GBAuthenticateService {
        GBAuthenticateServiceAll,
        GBAuthenticateServiceFacebook,
        GBAuthenticateServiceTwitter
    }

    public enum GBGetMediaSource {
        GBGetMediaSourceAll,
        GBGetMediaSourceCamera,
        GBGetMediaSourceLibrary
    }

    public enum GBGetMediaType {
        GBGetMediaTypePhoto,
        GBGetMediaTypeVideo
    }

    /**
     * The match is case-sensitive: "facebook" gives Facebook, but "Facebook" and null give All.
     */
    public static GBAuthenticateService GBAuthenticateServiceWithString(String service) {
        if ("facebook".equals(service))
            return GBAuthenticateService.GBAuthenticateServiceFacebook;
        if ("twitter".equals(service))
            return GBAuthenticateService.GBAuthenticateServiceTwitter;
        return GBAuthenticateService.GBAuthenticateServiceAll;
    }

    /**
     * Case-insensitive: "CAMERA" gives Camera, "Library" gives Library, and null or any other text
     * gives All.
     */
    public static GBGetMediaSource GBGetMediaSourceWithString(String source) {
        if ("camera".equalsIgnoreCase(source))
            return GBGetMediaSource.GBGetMediaSourceCamera;
        if ("library".equalsIgnoreCase(source))
            return GBGetMediaSource.GBGetMediaSourceLibrary;
        return GBGetMediaSource.GBGetMediaSourceAll;
    }

    /**
     * Only "video", in any case, gives Video; null and every other value give Photo.
     */
    public static GBGetMediaType GBGetMediaTypeWithString(String type) {
        if ("video".equalsIgnoreCase(type))
            return GBGetMediaType.GBGetMediaTypeVideo;
        return GBGetMediaType.GBGetMediaTypePhoto;
    }
}
