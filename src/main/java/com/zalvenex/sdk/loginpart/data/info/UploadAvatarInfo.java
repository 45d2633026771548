/*
 * Reply of the avatar upload: the URL the new avatar is served from. Gson fills it from the
 * reply's data object.
 */
package com.zalvenex.sdk.loginpart.data.info;

public class UploadAvatarInfo {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
