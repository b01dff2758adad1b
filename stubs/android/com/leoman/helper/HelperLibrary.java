package com.leoman.helper;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class HelperLibrary {
    private static HelperLibrary instance;

    public int themeColor;
    public String imageUrl;

    public static HelperLibrary getInstance() {
        if (instance == null) {
            instance = new HelperLibrary();
        }
        return instance;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
