/*
 * Checks the transition table of every status against the expected lists, then checks player
 * handling on a status that loads once and on one that reloads. The second test shows that the
 * sleep loop keeps the first clip it managed to load and keeps its player through release, while a
 * one-shot status loads the latest clip and drops its player.
 */
package com.welbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.media.MediaPlayer;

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

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StatusRulesTest {

    /**
     * The statuses allowed from an idle; three of the end statuses use the same list.
     */
    private static final String FROM_IDLE = "V_Idle_1 V_Idle_2 V_Idle_3 V_Idle_Feeding_begin"
            + " V_BabyHappy_begin V_BabyWetNappy_begin V_BabyPacify_begin V_BabySleep_begin V_BabyToy_begin";
    /**
     * The statuses allowed from the one-shot begin statuses.
     */
    private static final String TO_IDLE = "V_Idle_1 V_Idle_2 V_Idle_3";

    @Test
    public void eachStatusAllowsExactlyTheStatusesItLists() {
        // Same order as MainActivity's statuses array, so lists[i] describes all[i].
        BabyVideoStatus[] all = {
                new V_Idle_1(), new V_Idle_2(), new V_Idle_3(), new V_BabyCry(), new V_BabyMoreCry(),
                new V_BabyCry_end(), new V_BabyMoreCry_end(), new V_Idle_Feeding_begin(),
                new V_BabyHappy_begin(), new V_BabyWetNappy_begin(), new V_BabyPacify_begin(),
                new V_BabySleep_begin(), new V_BabySleep(), new V_BabySleep_end(), new V_BabyToy_begin()
        };
        String[] lists = {
                FROM_IDLE, FROM_IDLE, FROM_IDLE,
                "V_BabyCry_end V_BabyMoreCry V_BabyCry V_BabyHappy_begin V_BabyToy_begin V_BabyPacify_begin V_BabySleep_begin",
                "V_BabyMoreCry V_BabyMoreCry_end V_BabyHappy_begin V_BabyToy_begin V_BabyPacify_begin V_BabySleep_begin",
                FROM_IDLE, FROM_IDLE, TO_IDLE, TO_IDLE, TO_IDLE, TO_IDLE,
                "V_BabySleep", "V_BabySleep V_BabySleep_end", FROM_IDLE, TO_IDLE
        };
        for (int i = 0; i < all.length; i++) {
            for (BabyVideoStatus next : all) {
                String name = next.getClass().getSimpleName();
                // Both directions are checked: canTransition must be true for every listed name
                // and false for every other one, and the message names the failing pair.
                assertEquals(all[i].getClass().getSimpleName() + " -> " + name,
                        Arrays.asList(lists[i].split(" ")).contains(name), all[i].canTransition(next));
            }
        }
    }

    @Test
    public void loadOnceKeepsItsFirstClipAndOneShotReloadsAndFrees() {
        MainActivity activity = Host.start(true, 0);
        V_BabySleep loop = new V_BabySleep();
        // Makes setDataSource fail for the girl's loop, so the first preparePlay loads nothing and
        // the second is the first load to succeed.
        ShadowMediaPlayer.addException(DataSource.toDataSource("girl_sleepingloop"), new IOException());
        loop.preparePlay(activity, R.raw.girl_sleepingloop, activity);
        loop.preparePlay(activity, R.raw.boy_sleepingloop, activity);
        MediaPlayer player = loop.getMp();
        assertEquals("boy_sleepingloop", Host.clipOf(player));
        // Once a clip has loaded, a later call with another clip leaves it in place.
        loop.preparePlay(activity, R.raw.boy_sleeping_idle, activity);
        loop.release();
        // release() keeps this status's player.
        assertSame(player, loop.getMp());
        assertEquals("boy_sleepingloop", Host.clipOf(player));

        V_BabyToy_begin oneShot = new V_BabyToy_begin();
        oneShot.preparePlay(activity, R.raw.boy_idle_toy, activity);
        // The latest call wins, because every call resets and reloads.
        oneShot.preparePlay(activity, R.raw.girl_idle_toy, activity);
        assertEquals("girl_idle_toy", Host.clipOf(oneShot.getMp()));
        // Started before release, so release takes its stop branch.
        oneShot.play(activity.findViewById(R.id.surfaceView_video));
        oneShot.release();
        // The one-shot status nulls its field after freeing the player.
        assertNull(oneShot.getMp());
    }
}
