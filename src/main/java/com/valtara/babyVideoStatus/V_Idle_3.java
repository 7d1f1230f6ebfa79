/*
 * Plays the third idle video for a boy or a girl in one MediaPlayer and lists the states allowed
 * next. preparePlay sets the player up once: it creates the player, loads the raw resource,
 * prepares it and attaches the completion listener, then marks the instance prepared. play shows
 * the clip on the SurfaceView and starts it. unloading only detaches the display, and release
 * leaves the player in place.
 */
package com.valtara.babyVideoStatus;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.welbelia.R;

import java.io.IOException;

public class V_Idle_3 implements BabyVideoStatus {

    private MediaPlayer mPlayer;
    private boolean prepared;

    @Override
    public int getStatusId() {
        return 4099;
    }

    @Override
    public int getVideoId(boolean isBoy) {
        return isBoy ? R.raw.boy_idle3 : R.raw.girl_idle3;
    }

    @Override
    public boolean canTransition(BabyVideoStatus st) {
        // Same follow-up list as V_Idle_1 and V_Idle_2, so the three idle clips can follow each
        // other in any order.
        return (st instanceof V_Idle_1
                || st instanceof V_Idle_2
                || st instanceof V_Idle_3
                || st instanceof V_Idle_Feeding_begin
                || st instanceof V_BabyHappy_begin
                || st instanceof V_BabyWetNappy_begin
                || st instanceof V_BabyPacify_begin
                || st instanceof V_BabySleep_begin
                || st instanceof V_BabyToy_begin);
    }

    @Override
    public void preparePlay(Activity act, int videoId, MediaPlayer.OnCompletionListener ocl) {
        if (!prepared) {
            try {
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    AssetFileDescriptor afd  = act.getResources().openRawResourceFd(videoId);
                    mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mPlayer.setLooping(false);
                    mPlayer.prepare();
                    // Since looping is off, this listener fires each time the clip plays to its
                    // end.
                    mPlayer.setOnCompletionListener(ocl);
                    prepared = true;
                }
            } catch (IOException e) {

            }
        }
    }

    @Override
    public void play(SurfaceView sv) {
        mPlayer.setDisplay(sv.getHolder());
        mPlayer.start();
    }

    @Override
    public void unloading() {
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }

    @Override
    public void release() {
    }

    public boolean isPrepared() {
        // True once preparePlay has loaded the clip; a caught IOException leaves it false.
        return prepared;
    }

    public MediaPlayer getMp() {
        return mPlayer;
    }

    @Override
    public int getEndImageID(boolean isBoy) {
        return isBoy ? R.drawable.boy_idle : R.drawable.girl_idle;
    }
}
