package com.leoman.helper.luban;

import java.io.File;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public interface OnCompressListener {
    void onCompressStart(int tag);

    void onCompressSuccess(File file, int tag);

    void onCompressError(Throwable e, int tag);
}
