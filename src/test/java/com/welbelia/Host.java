package com.welbelia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, as a phone would do it: tells Robolectric's media player each clip's duration
 * and which packaged clip a player was given, fires the surface's callbacks and moves the clock.
 */
final class Host {
    /**
     * Each clip is reported with this duration, so idling the looper for the same time ends
     * exactly one clip.
     */
    static final int CLIP_MS = 1000;
    /**
     * Every MediaPlayer created since the last start; the create listener adds to it and
     * playingClip scans it.
     */
    private static final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Keyed by each raw clip's start offset in the package, the only value that distinguishes
     * clips once MainActivity passes a file descriptor.
     */
    private static final Map<Long, String> clipsByOffset = new HashMap<>();

    private Host() {
    }

    /** Starts the screen with the given extras (statusId 0 leaves it out) and creates its surface. */
    static MainActivity start(boolean isBoy, int statusId) {
        // Static state from an earlier test would otherwise leak into this one.
        players.clear();
        clipsByOffset.clear();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Walks every id in R.raw by reflection and records the offset at which each clip is
        // stored.
        for (Field f : R.raw.class.getFields()) {
            try (AssetFileDescriptor afd = res.openRawResourceFd(f.getInt(null))) {
                clipsByOffset.put(afd.getStartOffset(), f.getName());
            } catch (Resources.NotFoundException | ReflectiveOperationException | java.io.IOException e) {
                // an id that R.java names but the app does not ship
            }
        }
        // Maps the descriptor and offset that a status passes to setDataSource to the clip's name,
        // so a shadow's data source equals DataSource.toDataSource(name).
        DataSource.setFileDescriptorTransform((fd, offset) -> clipsByOffset.get(offset));
        // Every clip is reported as CLIP_MS long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        // Registered before the activity is built, so the players made by the first preparePlay
        // are recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent intent = new Intent().putExtra("isBoy", isBoy);
        if (statusId != 0) {
            intent.putExtra("statusId", statusId);
        }
        // The fake surface holder does not call surfaceCreated by itself, so the loop below fires
        // the callbacks the activity registered.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        SurfaceView sv = activity.findViewById(R.id.surfaceView_video);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(sv).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that changes the callback list cannot disturb the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** Lets the playing clip run to its end. */
    static void finishClip() {
        // The shadow player posts its completion at the end of its duration, and onCompletion then
        // starts the next clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CLIP_MS));
    }

    /** The name of the clip that a player was loaded with. */
    static String clipOf(MediaPlayer player) {
        for (String name : clipsByOffset.values()) {
            // Works because the transform in start turned the descriptor into this same name.
            if (shadowOf(player).getDataSource().equals(DataSource.toDataSource(name))) {
                return name;
            }
        }
        return null;
    }

    /** The name of the clip that plays now, or null when no player plays. */
    static String playingClip() {
        for (MediaPlayer player : players) {
            // The first started player found is taken as the one playing.
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return clipOf(player);
            }
        }
        return null;
    }

    /** The name of the image that the screen's still image shows. */
    static String stillImage(MainActivity activity) {
        ImageView still = activity.findViewById(R.id.imageView_tempPic);
        if (still.getDrawable() == null) {
            return null;
        }
        // getCreatedFromResId gives back the id that setImageResource was called with.
        return activity.getResources().getResourceEntryName(
                shadowOf(still.getDrawable()).getCreatedFromResId());
    }
}
