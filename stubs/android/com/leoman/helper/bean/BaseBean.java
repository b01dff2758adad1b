package com.leoman.helper.bean;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class BaseBean implements java.io.Serializable {
    public String id;
}
