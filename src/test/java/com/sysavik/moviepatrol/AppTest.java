/*
 * Each test's @Before sets the app's URLs to the shared server before the test builds any
 * activity; waitFor then pumps the main looper until a condition holds.
 */
package com.sysavik.moviepatrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;

import tmdb.TmdbStandIn;

/** What the tests share: the TMDB stand-in the app is pointed at, and waiting for its replies. */
public abstract class AppTest {

    /**
     * Static, so the first test to run starts the server and all later tests, across classes,
     * reuse it; it is never stopped.
     */
    private static TmdbStandIn tmdb;

    @Before
    public void pointAppAtStandIn() throws Exception {
        if (tmdb == null) {
            tmdb = TmdbStandIn.start(0);
        }
        // Set again before each test, since serverDown may have left tmdb.api pointing at a dead
        // port.
        System.setProperty("tmdb.api", tmdb.apiUrl());
        System.setProperty("tmdb.images", tmdb.imagesUrl());
        // The host's part: Robolectric doesn't create the manifest's providers.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Points the app at a port where nothing answers. */
    static void serverDown() {
        System.setProperty("tmdb.api", "http://127.0.0.1:1/3/%s");
    }

    /**
     * Runs the main looper until the condition holds, while the app's threads fetch. The clock
     * moves on too, as a host's does, so that delayed work (Picasso's batches) comes due.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms looper time plus a 10 ms sleep, so a wait gives up after at
        // least 10 s.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
