package com.garrono.retrofit;

/**
 * APIClient forwards these calls only when it was built with a listener.
 */
public interface ProgressListener {

    /**
     *
     * @param progress  当前进度读/写字节数
     * @param total     总共字节数
     * @param done      是否完成写/读
     */
    void onProgress(long progress, long total, boolean done);

}
