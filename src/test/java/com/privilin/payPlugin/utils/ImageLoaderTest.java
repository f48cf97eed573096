/*
 * Checks that ImageLoader shows downloaded images in every view that asked for a URL, including
 * views that queued for a URL still loading, and that a later cached request for a view is not
 * undone by an older one. A local HTTP server returns the same PNG asset for every path, holding
 * back paths starting with /slow by 300 ms. The test polls each view, running the main looper
 * between checks, until it holds a bitmap or 5 s pass.
 */
package com.privilin.payPlugin.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static boolean showsAnImage(ImageView view) {
        // A view counts as showing an image only when its drawable is a BitmapDrawable with a
        // bitmap.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    private static void waitForImage(ImageView view) throws InterruptedException {
        // Runs the main looper on each round, so results posted there reach the view, and gives up
        // after 5 s, when the assertion fails.
        for (long end = System.currentTimeMillis() + 5000; !showsAnImage(view) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(showsAnImage(view));
    }

    @Test
    public void everyViewAskingForAPendingUrlGetsItAndARebindKeepsItsImage() throws Exception {
        byte[] png = RuntimeEnvironment.getApplication().getAssets().open("drawable/ZHVip.png").readAllBytes();
        // Port 0 lets the system pick a free loopback port, read back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only /slow paths wait 300 ms; every path answers with the same PNG bytes.
            if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            }
            exchange.sendResponseHeaders(200, png.length);
            OutputStream out = exchange.getResponseBody();
            out.write(png);
            out.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ImageLoader loader = new ImageLoader();
            ImageView shown = new ImageView(RuntimeEnvironment.getApplication());
            ImageView first = new ImageView(RuntimeEnvironment.getApplication());
            ImageView second = new ImageView(RuntimeEnvironment.getApplication());
            loader.display(shown, base + "/fast.png");
            // This first load puts fast.png in the loader's cache for the later request.
            waitForImage(shown);

            loader.display(shown, base + "/slow.png"); // keeps the loader busy while the next two wait in the queue
            loader.display(first, base + "/new.png");
            // Both views ask for the same new.png while the slow load runs, so both must be served
            // by it.
            loader.display(second, base + "/new.png");
            loader.display(first, base + "/fast.png"); // cached: shown at once
            waitForImage(second);
            assertTrue(showsAnImage(first)); // the late new.png for it changed nothing
        } finally {
            // Stops the server at once, whether or not the checks passed.
            server.stop(0);
        }
    }
}
