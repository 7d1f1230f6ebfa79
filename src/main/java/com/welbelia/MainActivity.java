/*
 * Drives a chain of baby clips. onCreate reads the child and the first status from the intent, and
 * playback starts only when the surface exists. Each completion comes back to onCompletion, which
 * frees the finished status and picks the next one, either the one requested through changeStatus
 * or a default. A single pending request is shared between changeStatus and onCompletion.
 */
package com.welbelia;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.valtara.babyVideoStatus.BabyVideoStatus;
import com.valtara.babyVideoStatus.V_BabyCry;
import com.valtara.babyVideoStatus.V_BabyCry_end;
import com.valtara.babyVideoStatus.V_BabyHappy_begin;
import com.valtara.babyVideoStatus.V_BabyMoreCry;
import com.valtara.babyVideoStatus.V_BabyMoreCry_end;
import com.valtara.babyVideoStatus.V_BabyPacify_begin;
import com.valtara.babyVideoStatus.V_BabySleep;
import com.valtara.babyVideoStatus.V_BabySleep_begin;
import com.valtara.babyVideoStatus.V_BabySleep_end;
import com.valtara.babyVideoStatus.V_BabyToy_begin;
import com.valtara.babyVideoStatus.V_BabyWetNappy_begin;
import com.valtara.babyVideoStatus.V_Idle_1;
import com.valtara.babyVideoStatus.V_Idle_2;
import com.valtara.babyVideoStatus.V_Idle_3;
import com.valtara.babyVideoStatus.V_Idle_Feeding_begin;

/**
 * The app's screen: creates every status once, plays the current one on the surface and, when its
 * clip completes, shows its end image and moves on to the requested or the first allowed status.
 */
public class MainActivity extends Activity
        implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

    /**
     * Order matters here: find returns the first matching id, and the fallback in onCompletion
     * takes the first allowed entry. Because V_Idle_1 comes first, it is both the start status and
     * the usual next idle.
     */
    final BabyVideoStatus[] statuses = {
            new V_Idle_1(), new V_Idle_2(), new V_Idle_3(), new V_BabyCry(), new V_BabyMoreCry(),
            new V_BabyCry_end(), new V_BabyMoreCry_end(), new V_Idle_Feeding_begin(),
            new V_BabyHappy_begin(), new V_BabyWetNappy_begin(), new V_BabyPacify_begin(),
            new V_BabySleep_begin(), new V_BabySleep(), new V_BabySleep_end(), new V_BabyToy_begin()
    };
    BabyVideoStatus current;
    /**
     * Set by changeStatus and used and cleared by the next onCompletion; a second accepted request
     * before the clip ends overwrites the first.
     */
    private BabyVideoStatus requested;
    private boolean isBoy;
    private SurfaceView surfaceView;
    private ImageView tempPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        surfaceView = findViewById(R.id.surfaceView_video);
        tempPic = findViewById(R.id.imageView_tempPic);
        // Defaults to the boy when the extra is missing.
        isBoy = getIntent().getBooleanExtra("isBoy", true);
        // A missing extra gives 0, and any id that no status reports makes find return null. In
        // both cases the screen starts on statuses[0]; for example, a statusId of 9999 starts
        // V_Idle_1.
        current = find(getIntent().getIntExtra("statusId", 0));
        if (current == null) {
            current = statuses[0];
        }
        // play() needs the surface holder, so the first clip waits for surfaceCreated.
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * Linear scan in array order; the first status reporting the id wins.
     */
    private BabyVideoStatus find(int statusId) {
        for (BabyVideoStatus st : statuses) {
            if (st.getStatusId() == statusId) {
                return st;
            }
        }
        return null;
    }

    /**
     * Asks for the status that plays after the current clip; taken only if the current status
     * allows it.
     */
    public boolean changeStatus(int statusId) {
        // The check uses the status current now, not the one playing after this clip, and a
        // refusal leaves any earlier request in place.
        BabyVideoStatus st = find(statusId);
        if (st == null || !current.canTransition(st)) {
            return false;
        }
        requested = st;
        return true;
    }

    private void playCurrent() {
        // The activity listens for completion on every status, so each finished clip returns to
        // onCompletion.
        current.preparePlay(this, current.getVideoId(isBoy), this);
        current.play(surfaceView);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The still of the clip that just ended is set before its player is freed and the next
        // clip is prepared.
        tempPic.setImageResource(current.getEndImageID(isBoy));
        current.unloading();
        current.release();
        if (requested == null) {
            // Fallback in array order: from V_BabyCry, which allows itself, the first allowed
            // entry is V_BabyCry again, so the cry repeats until something else is requested.
            for (BabyVideoStatus st : statuses) {
                if (current.canTransition(st)) {
                    requested = st;
                    break;
                }
            }
        }
        current = requested;
        // A request applies to one transition only.
        requested = null;
        playCurrent();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        playCurrent();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the display is detached; the player is kept.
        current.unloading();
    }

    @Override
    protected void onDestroy() {
        current.release();
        super.onDestroy();
    }
}
