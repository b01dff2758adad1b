package com.leoman.helper.bean;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class ImageBean extends BaseBean {
    public String url, imgsrc, picUrl;
}
