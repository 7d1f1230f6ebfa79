/*
 * Loads one raw video resource for a boy or a girl into a single MediaPlayer, plays it on a
 * SurfaceView and reports which states may follow. The caller picks the resource with getVideoId,
 * passes it to preparePlay, then calls play. A completion listener set during preparation tells
 * the caller that the clip has ended. Once prepared, the player is kept, since release does
 * nothing here.
 */
package com.valtara.babyVideoStatus;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.welbelia.R;

import java.io.IOException;

public class V_BabyCry implements BabyVideoStatus {

    private MediaPlayer mPlayer;
    /**
     * Set only after a full successful load; while true, preparePlay returns at once, even for a
     * different videoId.
     */
    private boolean prepared;

    @Override
    public int getStatusId() {
        return 4100;
    }

    @Override
    public int getVideoId(boolean isBoy) {
        return isBoy ? R.raw.boy_crylooping : R.raw.girl_crylooping;
    }

    @Override
    public boolean canTransition(BabyVideoStatus st) {
        // Uses instanceof, so subclasses of the listed states are accepted too; this state may
        // also follow itself.
        return (st instanceof V_BabyCry_end
                || st instanceof V_BabyMoreCry
                || st instanceof V_BabyCry
                || st instanceof V_BabyHappy_begin
                || st instanceof V_BabyToy_begin
                || st instanceof V_BabyPacify_begin
                || st instanceof V_BabySleep_begin);
    }

    @Override
    public void preparePlay(Activity act, int videoId, MediaPlayer.OnCompletionListener ocl) {
        if (!prepared) {
            try {
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();
                } else {
                    // A player left over from an earlier failed attempt is reset to idle before a
                    // new data source is set.
                    mPlayer.reset();
                }
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                AssetFileDescriptor afd  = act.getResources().openRawResourceFd(videoId);
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mPlayer.setLooping(false);
                mPlayer.prepare();
                mPlayer.setOnCompletionListener(ocl);
                prepared = true;
            } catch (IOException e) {

            }
        }
    }

    @Override
    public void play(SurfaceView sv) {
        // Needs preparePlay to have run; if it never created the player, mPlayer is null here.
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

    public MediaPlayer getMp() {
        return mPlayer;
    }

    @Override
    public int getEndImageID(boolean isBoy) {
        return isBoy ? R.drawable.boy_lesscry : R.drawable.girl_lesscry;
    }
}
