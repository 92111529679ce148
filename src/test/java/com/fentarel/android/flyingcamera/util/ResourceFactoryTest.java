/*
 * Plain JUnit test, without Robolectric, that serves a made-up HTML directory listing from a local
 * JDK HttpServer at the configured download URL and checks what ResourceFactory builds from it.
 * The expected list is sorted newest first, groups files by day with one header id per day, leaves
 * out the header row, the parent link and the .THM and .2nd files, and keeps these only as
 * thumbnail URIs of their files. The static block has to set the property when the class loads,
 * before any code reads the URL.
 */
package com.fentarel.android.flyingcamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.fentarel.android.flyingcamera.entity.ResourceInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ResourceFactoryTest {
    static {
        // the drone's address, unless a run has set it; read once by AppConfig
        if (System.getProperty("fentarel.drone.http") == null) {
            System.setProperty("fentarel.drone.http", "http://127.0.0.1:18641");
        }
    }

    @Test
    public void listingIsGroupedByDayWithOneHeaderIdPerDay() throws Exception {
        URL base = new URL(ResourceFields.PIC_DOWNLOAD_URL);
        // The test is skipped rather than failed when the configured host is not this machine,
        // since the server can bind only locally.
        assumeTrue("the drone address is not on this host", InetAddress.getByName(base.getHost()).isLoopbackAddress());
        // a header row and the parent folder, then files out of date order, with their .THM and .2nd
        final String page = "<table><tr><th>Name</th></tr><tr><td class=n><a href=../>..</a></td></tr>"
                + row("A.JPG", "2016-Jan-01 10:00:00") + row("A.THM", "2016-Jan-01 10:00:00")
                + row("B.MOV", "2016-Jan-02 11:00:00") + row("B.2nd", "2016-Jan-02 11:00:00")
                + row("C.JPG", "2016-Jan-01 12:00:00") + row("D.JPG", "2016-Jan-03 13:00:00") + "</table>";
        // A URL without a port gives -1, so the HTTP default 80 is used.
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort() < 0 ? 80 : base.getPort()), 0);
        // Every request under the base path gets the same listing.
        server.createContext(base.getPath(), exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // A stopped server still leaves the port to the finally block, so a failing parse
            // cannot keep it bound.
            List<ResourceInfo> list = ResourceFactory.getInstance().getResources(null);
            // newest row first; A and C share a day, every other day has its own id and header
            String[][] expected = { { "D", "2", "2016-Jan-03" }, { "C", "0", "2016-Jan-01" }, { "B", "1", "2016-Jan-02" },
                    { "A", "0", "2016-Jan-01" } };
            // Six file rows shrink to four entries once the thumbnail files are folded into their
            // files.
            assertEquals(expected.length, list.size());
            for (int i = 0; i < expected.length; i++) {
                assertEquals(expected[i][0], list.get(i).getFileName());
                assertEquals(Long.parseLong(expected[i][1]), list.get(i).getFileHeaderId());
                assertEquals(expected[i][2], list.get(i).getFileGroup());
            }
            // B's video thumbnail is its .2nd sibling under the same base URL.
            assertEquals(ResourceFields.PIC_DOWNLOAD_URL + "B.2nd", list.get(2).getThumbVideoUri());
            assertEquals(ResourceFields.PIC_DOWNLOAD_URL + "A.THM", list.get(3).getThumbImageUri());
        } finally {
            server.stop(0);
        }
    }

    /**
     * One listing row: the name link, the date and a size cell.
     */
    private static String row(String name, String date) {
        return "<tr><td class=n><a href=" + name + ">" + name + "</a></td><td class=m>" + date + "</td><td class=s>1.2M</td></tr>";
    }
}
