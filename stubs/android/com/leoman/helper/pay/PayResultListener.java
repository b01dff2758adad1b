package com.leoman.helper.pay;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public interface PayResultListener {
    void resultCode(String code);
}
