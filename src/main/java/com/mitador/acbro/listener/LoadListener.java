package com.mitador.acbro.listener;

/**
 * Reports loading progress as an int, and then its completion.
 */
public interface LoadListener {
    void onProgress(int progress);

    void onComplete();
}
