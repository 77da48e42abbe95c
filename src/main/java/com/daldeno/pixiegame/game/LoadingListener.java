/*
 * Callbacks for asset loading: numbered progress with status text, then completion.
 */
package com.daldeno.pixiegame.game;

public interface LoadingListener {
    void onProgress(int step, String info);
    void onFinished();
}
