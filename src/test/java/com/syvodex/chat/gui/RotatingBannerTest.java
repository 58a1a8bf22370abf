/*
 * Drives RotatingBanner against loopback Server threads and against banner files and lists written
 * to a temporary folder. Each Server records every request key and answers with one "imageURL
 * linkURL" line. Each test image has its own size, so shown can tell which banner is displayed by
 * reading the dimension of the banner's first child ImagePanel. The tests cover the order in which
 * servers are asked, dropping failed sources, the timer while the banner is shown and after
 * removal, hover and click through a proxy applet context, and the bean properties.
 */
package com.syvodex.chat.gui;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RotatingBannerTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A banner server on 127.0.0.1 that records each request key and answers with one line. */
    static class Server extends Thread
    {
        ServerSocket socket;
        String reply;
        /**
         * Vector's methods are synchronized, so the test thread can read keys while the server
         * thread appends to it.
         */
        Vector keys = new Vector();

        Server(String reply) throws IOException
        {
            this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            this.reply = reply;
            setDaemon(true);
            start();
        }

        public void run()
        {
            try
            {
                while (true)
                {
                    Socket s = socket.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Only the first line is recorded; it is null when a client closes without
                    // sending one.
                    keys.addElement(in.readLine());
                    // Autoflush sends the reply before the socket is closed on the next line.
                    new PrintStream(s.getOutputStream(), true).println(reply);
                    s.close();
                }
            }
            catch (IOException e)
            {
            }
        }

        int port()
        {
            return socket.getLocalPort();
        }
    }

    String image(String name, int width, int height) throws IOException
    {
        return ImagePanelTest.png(folder.newFile(name), width, height, Color.red);
    }

    String file(String text) throws IOException
    {
        File f = folder.newFile();
        FileWriter out = new FileWriter(f);
        out.write(text);
        out.close();
        return f.toURI().toURL().toString();
    }

    /**
     * Binding and then closing gives a loopback port with no listener, so connecting to it is
     * refused.
     */
    static int deadPort() throws IOException
    {
        ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        s.close();
        return s.getLocalPort();
    }

    static Dimension shown(RotatingBanner banner)
    {
        return ((ImagePanel)banner.getComponent(0)).getImageDimension();
    }

    static RotatingBanner banner(int defaultPort)
    {
        RotatingBanner banner = new RotatingBanner();
        banner.setDefaultServer("127.0.0.1");
        banner.setDefaultPort(defaultPort);
        banner.setRequestKey("chat-key");
        return banner;
    }

    @Test
    public void asksTheDefaultServerThenTheListedOne() throws Exception
    {
        Server byDefault = new Server(image("a.png", 10, 10) + " http://example.org/a");
        Server listed = new Server(image("b.png", 20, 5) + " http://example.org/b");
        RotatingBanner banner = banner(byDefault.port());
        banner.setBannerList(file("127.0.0.1 " + listed.port() + "\n"));

        // The first fetch goes to the default server and the second to the listed one, and each
        // receives the key exactly once.
        banner.getNewBanner();
        assertEquals(Arrays.asList("chat-key"), byDefault.keys);
        assertEquals(new Dimension(10, 10), shown(banner));

        banner.getNewBanner();
        assertEquals(Arrays.asList("chat-key"), listed.keys);
        assertEquals(new Dimension(20, 5), shown(banner));
    }

    @Test
    public void dropsFailedServersAndCyclesTheBannerFile() throws Exception
    {
        Dimension a = new Dimension(3, 3), b = new Dimension(4, 4), c = new Dimension(5, 5);
        Server replaced = new Server(image("r.png", 9, 9) + " http://example.org/r");
        Server live = new Server(image("c.png", 5, 5) + " http://example.org/c");
        RotatingBanner banner = banner(deadPort());
        // Each of the two lines of the banner file is an "imageURL linkURL" pair, sized 3x3 and
        // 4x4.
        banner.setBannerFile(file(image("a.png", 3, 3) + " http://example.org/a\n"
            + image("b.png", 4, 4) + " http://example.org/b\n"));
        banner.setBannerList(file("127.0.0.1 " + replaced.port() + "\n"));
        // This replaces the earlier list, since the replaced server is never asked, and adds a
        // dead port and a line with no space.
        banner.setBannerList(file("127.0.0.1 " + deadPort() + "\nno-space-line\n"));
        banner.addToBannerList(file("127.0.0.1 " + live.port() + "\n"));

        Vector seen = new Vector();
        for (int i = 0; i < 6; i++)
        {
            banner.getNewBanner();
            seen.addElement(shown(banner));
        }
        // Trace: the dead default, the dead listed port and the spaceless line each fail and give
        // the next banner-file line in turn: a, b, a. After that only the live server remains; it
        // answers twice (c), with the file's b between.
        assertEquals(Arrays.asList(a, b, a, c, b, c), seen);
        // After it fails, the default server is expected to be cleared to the empty string.
        assertEquals("", banner.getDefaultServer());
        assertEquals(2, live.keys.size());
        assertEquals(0, replaced.keys.size());
    }

    @Test
    public void timerFetchesWhileShownAndStopsWhenRemoved() throws Exception
    {
        Server server = new Server(image("a.png", 10, 10) + " http://example.org/a");
        RotatingBanner banner = banner(server.port());
        // The test expects 2 to 4 fetches in 2500 ms with this delay of 1.
        banner.setTimerDelay(1);
        Frame frame = new Frame();
        frame.add(banner);
        frame.pack();
        frame.setVisible(true);
        try
        {
            Thread.sleep(2500);
            int fetched = server.keys.size();
            assertTrue("fetched " + fetched, fetched >= 2 && fetched <= 4);
            frame.remove(banner);
            // The 1500 ms pause lets a fetch already under way finish before the count is taken;
            // the count must then stay the same for 2000 ms.
            Thread.sleep(1500);
            fetched = server.keys.size();
            Thread.sleep(2000);
            assertEquals(fetched, server.keys.size());
        }
        finally
        {
            frame.dispose();
        }
    }

    @Test
    public void hoverShowsTheLinkAndClickOpensItAndMovesOn() throws Exception
    {
        final Vector asked = new Vector();
        // The proxy is both stub and context. getAppletContext returns the proxy, so context calls
        // come back here; every other call is logged as its name and arguments and answers null.
        Object browser = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { AppletStub.class, AppletContext.class }, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    if (method.getName().equals("getAppletContext"))
                        return proxy;
                    asked.addElement(method.getName() + " " + Arrays.asList(args));
                    return null;
                }
            });
        Applet applet = new Applet();
        applet.setStub((AppletStub)browser);
        Server server = new Server(image("a.png", 10, 10) + " http://example.org/a");
        RotatingBanner banner = banner(server.port());
        banner.setApplet(applet);
        ImagePanel logo = (ImagePanel)banner.getComponent(0);

        logo.dispatchEvent(new MouseEvent(logo, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        // With no banner fetched yet, hovering must not ask the context for anything.
        assertEquals(0, asked.size());

        banner.getNewBanner();
        logo.dispatchEvent(new MouseEvent(logo, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        // While the timer is in the middle of a fetch, a click returns without waiting for it.
        synchronized (banner)
        {
            logo.dispatchEvent(new MouseEvent(logo, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
            assertEquals(1, server.keys.size());
        }
        // Hover shows the link in the status line; the click opens it in a new window ("_blank").
        assertEquals(Arrays.asList("showStatus [http://example.org/a]",
            "showDocument [http://example.org/a, _blank]"), asked);
        // Polls for up to 50 x 100 ms = 5 s for the fetch that follows the click once the monitor
        // is released.
        for (int i = 0; i < 50 && server.keys.size() < 2; i++)
            Thread.sleep(100);
        assertEquals(2, server.keys.size());
    }

    @Test
    public void beanToolsSeeTheSevenBoundProperties() throws Exception
    {
        // The test expects exactly these seven properties, each bound and each with both a getter
        // and a setter.
        PropertyDescriptor[] properties =
            Introspector.getBeanInfo(RotatingBanner.class).getPropertyDescriptors();
        Vector names = new Vector();
        for (int i = 0; i < properties.length; i++)
        {
            names.addElement(properties[i].getName());
            assertTrue(properties[i].isBound());
            assertNotNull(properties[i].getReadMethod());
            assertNotNull(properties[i].getWriteMethod());
        }
        assertEquals(Arrays.asList("background", "bannerFile", "defaultPort", "defaultServer",
            "displayFlag", "requestKey", "timerDelay"), names);
    }
}
