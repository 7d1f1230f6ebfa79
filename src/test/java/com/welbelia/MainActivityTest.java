/*
 * Runs MainActivity under Robolectric through Host and checks which clip plays, which still shows
 * and which status follows after each completion. The statuses are addressed by their ids: 4100 is
 * the cry status, 4108 is V_BabyCry_end and 4112 is V_BabySleep_begin, as the casts and asserts
 * below show.
 */
package com.welbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.valtara.babyVideoStatus.V_BabyCry_end;
import com.valtara.babyVideoStatus.V_BabySleep;
import com.valtara.babyVideoStatus.V_BabySleep_begin;
import com.valtara.babyVideoStatus.V_Idle_1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void playsTheClipAndTheNextWhenItCompletes() {
        // V_BabyCry_end with nothing requested falls through to the first allowed status,
        // V_Idle_1, which then keeps following itself.
        Host.start(true, 4108);
        assertEquals("boy_lesscry_idle", Host.playingClip());
        Host.finishClip();
        assertEquals("boy_idle1", Host.playingClip());
        Host.finishClip();
        assertEquals("boy_idle1", Host.playingClip());
    }

    @Test
    public void takesOnlyTheRequestsThatTheCurrentStatusLists() {
        MainActivity activity = Host.start(false, 0);
        // Both ids are refused from V_Idle_1, so requested stays null and the default idle
        // follows.
        assertFalse(activity.changeStatus(4113));
        assertFalse(activity.changeStatus(1));
        Host.finishClip();
        assertTrue(activity.current instanceof V_Idle_1);
        assertEquals("girl_idle1", Host.playingClip());

        // The idle allows the falling-asleep status, and that status can only move on to the sleep
        // loop.
        assertTrue(activity.changeStatus(4112));
        Host.finishClip();
        assertTrue(activity.current instanceof V_BabySleep_begin);
        assertEquals("girl_idle_sleeping", Host.playingClip());
        Host.finishClip();
        assertTrue(activity.current instanceof V_BabySleep);
        assertEquals("girl_sleepingloop", Host.playingClip());
    }

    @Test
    public void showsTheEndImageOfTheClipThatCompleted() {
        MainActivity activity = Host.start(true, 4100);
        // No still is shown before the first completion.
        assertNull(Host.stillImage(activity));
        Host.finishClip();
        assertEquals("boy_lesscry", Host.stillImage(activity));
        // The first completion went from the cry back to the cry, because it is its own first
        // allowed entry, so this request is checked against the cry.
        assertTrue(activity.changeStatus(4108));
        Host.finishClip();
        // The still still belongs to the cry, which is the clip that just ended.
        assertEquals("boy_lesscry", Host.stillImage(activity));
        Host.finishClip();
        assertEquals("boy_idle", Host.stillImage(activity));
    }

    @Test
    public void oneShotStatusesFreeTheirPlayersAndIdlesKeepTheirs() {
        MainActivity activity = Host.start(true, 4108);
        V_BabyCry_end end = (V_BabyCry_end) activity.current;
        Host.finishClip();
        // The one-shot status dropped its player on completion.
        assertNull(end.getMp());
        V_Idle_1 idle = (V_Idle_1) activity.current;
        MediaPlayer idlePlayer = idle.getMp();
        Host.finishClip();
        // The idle reuses the same player across repeats.
        assertSame(idlePlayer, idle.getMp());
        assertEquals("boy_idle1", Host.playingClip());
    }

    @Test
    public void startsAsTheGirlOnTheGivenStatusOrIdle() {
        MainActivity activity = Host.start(false, 4100);
        assertEquals(4100, activity.current.getStatusId());
        assertEquals("girl_crylooping", Host.playingClip());
        // 9999 matches no status, so the activity falls back to statuses[0].
        Host.start(false, 9999);
        assertEquals("girl_idle1", Host.playingClip());
    }
}
