/*
 * Plays the pacify clip for a boy or girl once on its own MediaPlayer, then returns to an idle
 * status. MainActivity drives it in a fixed order: preparePlay and play when it becomes current,
 * then unloading and release once the clip completes. Nothing is kept between visits, so the next
 * visit reloads from scratch.
 */
package com.valtara.babyVideoStatus;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.welbelia.R;

import java.io.IOException;

/**
 * Status that reloads its clip on every preparePlay and frees its player in release().
 */
public class V_BabyPacify_begin implements BabyVideoStatus {

    /**
     * Null until preparePlay creates it and null again after release(); no other status shares it.
     */
    private MediaPlayer mPlayer;

    @Override
    public int getStatusId() {
        // The id that the statusId extra and changeStatus look up through MainActivity.find.
        return 4105;
    }

    @Override
    public int getVideoId(boolean isBoy) {
        return isBoy ? R.raw.boy_idle_pacify : R.raw.girl_idle_pacify;
    }

    /**
     * If no status was requested, the first allowed entry in MainActivity's array follows, which
     * is V_Idle_1.
     */
    @Override
    public boolean canTransition(BabyVideoStatus st) {
        // Hands back to the idle statuses; it does not list itself.
        return (st instanceof V_Idle_1
                || st instanceof V_Idle_2
                || st instanceof V_Idle_3);
    }

    @Override
    public void preparePlay(Activity act, int videoId, MediaPlayer.OnCompletionListener ocl) {
        // There is no prepared flag, so every call resets and reloads, and the latest videoId and
        // listener take effect.
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            } else {
                // A player that is being reused must be reset() before setDataSource is called
                // again.
                mPlayer.reset();
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The descriptor covers the app package, and its offset and length mark where this raw
            // clip lies inside it.
            AssetFileDescriptor afd  = act.getResources().openRawResourceFd(videoId);
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // A non-looping clip completes, and the completion listener is what advances
            // MainActivity to the next status.
            mPlayer.setLooping(false);
            // Blocks until the clip is ready, which lets play() start it without waiting for a
            // callback.
            mPlayer.prepare();
            mPlayer.setOnCompletionListener(ocl);
        } catch (IOException e) {

        }
    }

    @Override
    public void play(SurfaceView sv) {
        // Needs preparePlay first, because mPlayer is null after release().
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
        // Calls stop() only while the player is playing, then frees the player with release().
        if( mPlayer!=null){
            if(mPlayer.isPlaying()){
                mPlayer.stop();
            }
            mPlayer.release();
            // Nulling the field makes the next preparePlay create a new player and keeps
            // unloading() away from the released one.
            mPlayer = null;
        }
    }

    public MediaPlayer getMp() {
        return mPlayer;
    }

    @Override
    public int getEndImageID(boolean isBoy) {
        // Shown by MainActivity once this clip has completed.
        return isBoy ? R.drawable.boy_pacify : R.drawable.girl_pacify;
    }
}
