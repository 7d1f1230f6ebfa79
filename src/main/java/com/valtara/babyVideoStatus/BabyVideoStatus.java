/*
 * Contract for one baby video state: it maps a boy/girl flag to raw video and end-image resources,
 * says which states may follow, and drives a MediaPlayer.
 */
package com.valtara.babyVideoStatus;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceView;

public interface BabyVideoStatus {
    int getStatusId();
    int getVideoId(boolean isBoy);
    boolean canTransition(BabyVideoStatus st);
    void preparePlay(Activity act, int videoId, MediaPlayer.OnCompletionListener ocl);
    void play(SurfaceView sv);
    void unloading();
    void release();
    int getEndImageID(boolean isBoy);
}
