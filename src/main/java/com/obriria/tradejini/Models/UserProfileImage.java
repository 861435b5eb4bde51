/*
 * Holds a username and its image bytes. The getter hands back the stored array itself, so writing
 * into that array changes the held image.
 */
package com.obriria.tradejini.Models;

public class UserProfileImage {
    private String Username;
    private byte[] UserImage;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public byte[] getUserImage() {
        return UserImage;
    }

    public void setUserImage(byte[] userImage) {
        UserImage = userImage;
    }
}
