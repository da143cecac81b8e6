/*
 * Tests the network-stream path. A link typed into the drawer dialog starts Activity_LinkPlayer,
 * which looks up the link's video id in a feed and plays that id's format 1 URL, or the link
 * itself when the lookup fails. A local HttpServer serves the feed, and its base URL reaches the
 * app through the linkplayer.feed system property.
 */
package com.elnelor.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LinkPlayerTest {

    HttpServer feed;

    @After
    public void stopFeed() {
        System.clearProperty("linkplayer.feed");
        // Clearing the property keeps one test's server address out of the next; feed is null when
        // a test has already stopped its server.
        if (feed != null) feed.stop(0);
    }

    /** Types the link into the drawer's Network stream dialog and returns what the started player plays. */
    private String play(Activity_Home home, String link) {
        Phone.open(home, R.id.nav_network);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = Phone.find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(link);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity_LinkPlayer player = Robolectric.buildActivity(Activity_LinkPlayer.class, started).setup().get();
        // The VideoView's shadow reports the URI the player handed it.
        return shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString();
    }

    private void serveFeed() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the property.
        feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        feed.createContext("/videos/", exchange -> {
            // The id is whatever follows /videos/ in the request path; /videos/abc gives abc.
            String id = exchange.getRequestURI().getPath().substring("/videos/".length());
            // Format 6 is listed before format 1, so the player must pick by format rather than
            // take the first entry.
            byte[] body = ("<feed xmlns:media='m' xmlns:yt='y'><entry>"
                    + "<media:content url='rtsp://127.0.0.1/" + id + "-6.3gp' yt:format='6'/>"
                    + "<media:content url='rtsp://127.0.0.1/" + id + "-1.3gp' yt:format='1'/>"
                    + "</entry></feed>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        feed.start();
        System.setProperty("linkplayer.feed", "http://127.0.0.1:" + feed.getAddress().getPort() + "/videos/");
    }

    @Test
    public void typedLinkPlaysTheFeedsFormatOneUrlOrElseTheLinkItself() throws Exception {
        serveFeed();
        Activity_Home home = new Phone().startHome().get();

        // The id comes from the v parameter, with t ignored, or from the path segment after embed.
        assertEquals("rtsp://127.0.0.1/abc-1.3gp", play(home, "http://video.example/watch?v=abc&t=3"));
        assertEquals("rtsp://127.0.0.1/xyz-1.3gp", play(home, "http://video.example/embed/xyz"));

        feed.stop(0);
        feed = null;
        // With the server gone, the lookup fails and the typed link is played unchanged.
        assertEquals("http://video.example/watch?v=abc", play(home, "http://video.example/watch?v=abc"));
    }

    @Test
    public void linkIsLookedUpInTheBackgroundNotWhileThePlayerStarts() throws Exception {
        serveFeed();
        Phone phone = new Phone();
        // With work held, setup leaves the VideoView without a URI, so the lookup does not run
        // while the player starts. The URI appears only after the held work runs and the main
        // thread settles.
        phone.holdTasks();
        Activity_LinkPlayer player = Robolectric.buildActivity(Activity_LinkPlayer.class,
                new Intent().putExtra("videoURL", "http://video.example/watch?v=abc")).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertNull(shadowOf(video).getVideoURIString());

        phone.runHeldTasks();
        Phone.settle();
        assertEquals("rtsp://127.0.0.1/abc-1.3gp", shadowOf(video).getVideoURIString());
    }
}
