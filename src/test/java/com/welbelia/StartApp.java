/*
 * Runs the app once under Robolectric from system properties and prints one line per clip, giving
 * its status, its clip, any request with its outcome, and the still shown afterwards.
 */
package com.welbelia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints each clip that plays. Run it as the
 * README says: -Dboy=true|false, -Dstatus=first status id (idle when left out), -Dask=ids to ask for
 * in turn through changeStatus, one before each clip ends, -Dclips=how many clips to play.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        String[] asks = System.getProperty("ask", "").isEmpty()
                ? new String[0] : System.getProperty("ask").split(",");
        // By default, one clip for each request plus two, so the effect of the last request is
        // printed too.
        int clips = Integer.getInteger("clips", asks.length + 2);
        MainActivity activity = Host.start(Boolean.parseBoolean(System.getProperty("boy", "true")),
                Integer.getInteger("status", 0));
        for (int i = 0; i < clips; i++) {
            String line = activity.current.getClass().getSimpleName() + " plays " + Host.playingClip();
            if (i < asks.length) {
                int ask = Integer.parseInt(asks[i].trim());
                // Asked while the clip is still playing, so a taken request decides the next clip.
                line += ", ask " + ask + (activity.changeStatus(ask) ? " taken" : " refused");
            }
            Host.finishClip();
            // The still is read after the clip finishes, so it belongs to the clip named on this
            // line.
            System.out.println(line + ", then shows " + Host.stillImage(activity));
        }
    }
}
