/*
 * Example: one RotatingBanner in a Frame. The class Browser below stands in for the browser that
 * hosts the applet: its showStatus and showDocument print what they are asked to standard output.
 *
 *   java -cp target/classes examples/BannerExample.java HOST PORT KEY BANNER_FILE_URL BANNER_LIST_URL DELAY
 */
import com.syvodex.chat.gui.RotatingBanner;
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Both warnings come from the applet API, which is deprecated for removal, and from the raw Vector
 * and Enumeration types used by Browser.
 */
@SuppressWarnings({"removal", "unchecked"})
public class BannerExample
{
    // Six positional arguments are read in order: host, port, key, banner file URL, banner list
    // URL and delay. Fewer arguments end in ArrayIndexOutOfBoundsException, and a port or delay
    // that is not an integer ends in NumberFormatException.
    public static void main(String[] args)
    {
        RotatingBanner banner = new RotatingBanner();
        banner.setDefaultServer(args[0]);
        banner.setDefaultPort(Integer.parseInt(args[1]));
        banner.setRequestKey(args[2]);
        banner.setBannerFile(args[3]);
        banner.setBannerList(args[4]);
        banner.setTimerDelay(Integer.parseInt(args[5]));

        Applet applet = new Applet();
        // Applet.getAppletContext goes through its stub, and Browser returns itself as the
        // context, so any showStatus or showDocument made through this applet's context is
        // printed.
        applet.setStub(new Browser());
        banner.setApplet(applet);

        final Frame frame = new Frame("RotatingBanner");
        frame.add(banner);
        frame.addWindowListener(new WindowAdapter()
        {
            // System.exit ends the process even while other non-daemon threads, such as a banner
            // timer, are still running.
            public void windowClosing(WindowEvent e)
            {
                frame.dispose();
                System.exit(0);
            }
        });
        // pack gives the frame the banner's preferred size, plus the frame's insets.
        frame.pack();
        frame.setVisible(true);
    }
}

/**
 * One object serves as both stub and context, so getAppletContext can simply return this.
 */
@SuppressWarnings({"removal", "unchecked"})
class Browser
    implements AppletStub, AppletContext
{
    public void showStatus(String status)
    {
        System.out.println("showStatus: " + status);
    }

    public void showDocument(URL url, String target)
    {
        System.out.println("showDocument: " + url + " " + target);
    }

    public void showDocument(URL url)
    {
        // The one-argument form forwards with the "_self" target, so every printed request names a
        // target.
        showDocument(url, "_self");
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return null;
    }

    public URL getCodeBase()
    {
        return null;
    }

    // Every parameter name answers null, so the applet has no parameters; its settings come only
    // from the setters in main.
    public String getParameter(String name)
    {
        return null;
    }

    public void appletResize(int width, int height)
    {
    }

    public AudioClip getAudioClip(URL url)
    {
        return null;
    }

    public Image getImage(URL url)
    {
        return null;
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    // An empty enumeration rather than null lets callers loop over it without a check.
    public Enumeration getApplets()
    {
        return new Vector().elements();
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator getStreamKeys()
    {
        return new Vector().iterator();
    }
}
