/*
 * Shows one clickable banner image that a background timer replaces at intervals. Each fetch
 * alternates between a default server and the next entry of a server list read from a URL. Each
 * fetch sends requestKey as one line and reads back one line holding an image name, a space and a
 * link. A server that fails is dropped, and a line from a fallback banner file is used instead,
 * reopening the file when it runs out. The image goes to an ImagePanel. The link is kept for the
 * mouse handlers, and the timer runs between addNotify and removeNotify.
 */
package com.syvodex.chat.gui;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

public class RotatingBanner
    extends Panel
    implements Serializable,
               MouseListener
{
    /**
     * These are parallel vectors: the host and the port of one server share an index.
     * readBannerList appends to both, and getBanner removes from both together.
     */
    private Vector bannerServerAddress = new Vector();
    private Vector bannerServerPortNumber = new Vector();
    /**
     * bannerFile is an open reader over the fallback list. bannerFileName is kept so the file can
     * be reopened from the start.
     */
    private WebFile bannerFile = null;
    private String bannerFileName = "bannerFileName";
    private ImagePanel logo = null;
    /**
     * Holds the link of the banner on display, read by the mouse handlers. Each fetch resets it to
     * null first.
     */
    private URL urlBannerAddress = null;
    /**
     * An empty host or a port of 0 marks the default server as unusable. getBanner then goes
     * straight to the fallback file.
     */
    private String defaultServer = "";
    private int defaultPort = 0;
    private Applet applet = null;
    private String requestKey = "requestKey";
    /**
     * bannerIndex is the next list entry to try. alternate true means the next fetch uses the list
     * rather than the default.
     */
    private int bannerIndex = 0;
    private boolean alternate = false;
    private transient RotatingBannerTimer aTimer = null;
    /**
     * The delay is in seconds.
     */
    private int timerDelay = 3;
    private transient Cursor logoCursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
    private transient Cursor defaultCursor = Cursor.getDefaultCursor();
    /**
     * Reported as both minimum and preferred size, independent of the logo's own size.
     */
    private Dimension fixedDimension = new Dimension( 150, 40 );

    public RotatingBanner()
    {
        logo = new ImagePanel( 400, 50, ImagePanel.FLAG_SPREAD );
        logo.addMouseListener( this );
        // Starts with no image, so the panel shows the grey placeholder.
        logo.newImage( (String) null );

        setLayout( new BorderLayout() );
        add( "Center", logo );

        // The timer is created here but only started in addNotify, once the panel joins a
        // displayable hierarchy.
        aTimer = new RotatingBannerTimer( this );
    }

    public void setApplet( Applet newApplet )
    {
        applet = newApplet;
    }

    public Applet getApplet()
    {
        return applet;
    }

    public void setBackground( Color c )
    {
        super.setBackground( c );
        // Passed on to the logo so the margins around a centred image match the panel.
        logo.setBackground( c );
    }

    public void setDimensions( Dimension d )
    {
        fixedDimension = d;
        if( getParent() != null )
            getParent().doLayout();
    }

    public Dimension getMinimumSize()
    {
        return fixedDimension;
    }

    public Dimension getPreferredSize()
    {
        return fixedDimension;
    }

    public void setTimerDelay( int val )
    {
        timerDelay = val;
    }

    public int getTimerDelay()
    {
        return timerDelay;
    }

    public void setRequestKey( String val )
    {
        requestKey = val;
    }

    public String getRequestKey()
    {
        return requestKey;
    }

    public void setDefaultServer( String val )
    {
        defaultServer = val;
    }

    public String getDefaultServer()
    {
        return defaultServer;
    }

    public void setDefaultPort( int val )
    {
        defaultPort = val;
    }

    public int getDefaultPort()
    {
        return defaultPort;
    }

    public void addNotify()
    {
        super.addNotify();
        aTimer.start();
    }

    public void removeNotify()
    {
        super.removeNotify();
        aTimer.stopASAP();
    }

    public void setBannerFile(String s)
    {
        bannerFileName = s;

        try
        {
            // If opening fails, the name is still stored but bannerFile stays null, so a failed
            // server fetch then yields no banner.
            bannerFile = new WebFile( s );
        }
        catch( Exception e )
        {
            bannerFile = null;
        }
    }

    public String getBannerFile()
    {
        return bannerFileName;
    }

    public void setDisplayFlag(int newFlag)
    {
        logo.setImgFlag( newFlag );
    }

    public int getDisplayFlag()
    {
        return logo.getImgFlag();
    }

    public void setBannerList(String file)
    {
        // Replaces the list, whereas addToBannerList appends to it.
        bannerServerAddress.removeAllElements();
        bannerServerPortNumber.removeAllElements();
        readBannerList( file );
    }


    public void addToBannerList(String file)
    {
        readBannerList( file );
    }


    private void readBannerList(String file)
    {
        String line;
        int space;
        WebFile f = null;

        try
        {
            f = new WebFile( file );

            while( (line = f.readLine()) != null )
            {
                // Each line reads "host port", for example "hostA 7000", giving host "hostA" and
                // port 7000. Lines without a space are skipped. A port that does not parse throws
                // NumberFormatException out of this method, keeping the entries added before it.
                if( (space = line.indexOf(' ')) >= 0 )
                {
                    bannerServerAddress.addElement(line.substring(0, space));
                    bannerServerPortNumber.addElement(new Integer(Integer.parseInt(line.substring(space + 1))));
                }
            }
        }
        catch(MalformedURLException IOE)
        {
        }
        catch(IOException IOE)
        {
        }
        finally
        {
            if(f != null)
                f.close();
        }
    }


    private String getBanner()
    {
        String line, imageName;
        Socket socket = null;
        BufferedReader reader = null;
        int failed;

        imageName = null;
        urlBannerAddress = null;
        String host;
        int port;
        // With two list servers and a usable default, fetches go default, list 0, default, list 1,
        // default, list 0. With an empty list every fetch uses the default.
        if( alternate && bannerIndex < bannerServerAddress.size() )
        {
            host = (String)bannerServerAddress.elementAt( bannerIndex );
            port = ((Integer)bannerServerPortNumber.elementAt( bannerIndex )).intValue();
            bannerIndex++;
            if(bannerIndex == bannerServerAddress.size())
                bannerIndex = 0;
            alternate = false;
        }
        else
        {
            host = defaultServer;
            port = defaultPort;
            alternate = true;
        }
        
        try {
            // This throw sends an unusable default straight to the fallback path without opening a
            // connection.
            if(host.length() == 0 || port == 0)
                throw new IllegalArgumentException();

            socket = new Socket(host, port);
            reader =
                new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintStream printstream =
               new PrintStream(socket.getOutputStream());
            printstream.println(requestKey);
            line = reader.readLine();
        }
        catch(Exception IOE)
        {
            try
            {
                socket.close();
            }
            catch(Exception e)
            {
            }
            // alternate is true here only if this fetch used the default server, which is then
            // disabled for good. Otherwise the entry just used is removed.
            if(alternate)
            {
                defaultServer = "";
                defaultPort = 0;
            }
            else
            {
                // The entry just used sits one before bannerIndex, or is the last entry if the
                // index wrapped. Example: with 3 entries, using index 1 leaves bannerIndex 2, so
                // failed is 1 and the list restarts at 0. Using index 2 wraps bannerIndex to 0, so
                // failed is 2.
                if(bannerIndex == 0)
                    failed = bannerServerAddress.size() - 1;
                else
                {
                    failed = bannerIndex - 1;
                    bannerIndex = 0;
                }
                bannerServerAddress.removeElementAt(failed);
                bannerServerPortNumber.removeElementAt(failed);
            }
            if(bannerFile == null)
                return null;
            // Lines come from the fallback file in order. At its end the file is reopened and its
            // first line used. If reopening fails, line stays null and no banner is shown.
            line = bannerFile.readLine();
            if (line == null) {
    			try
                {
                    bannerFile.close();
                    bannerFile = new WebFile(bannerFileName);
                    line = bannerFile.readLine();
                }
                catch(Exception e)
                {
                }
            }
        }

        try
        {
            if (line != null) {
                int space = line.indexOf(' ');
                // A line without a space gives -1 here, so substring throws and the method
                // returns null.
                imageName = line.substring(0, space);
                try
                {
                    urlBannerAddress = new URL(line.substring(space + 1));
                }
                catch(MalformedURLException IOE)
                {
                    urlBannerAddress = null;
                }
            }
        }
        catch(Exception e)
        {
            imageName = null;
        }
        try
        {
            // On the fallback path the socket is null or already closed, so this close throws or
            // does nothing.
            socket.close();
        }
        catch(Exception e)
        {
        }
        return imageName;
    }

    public synchronized void getNewBanner()
    {
        String imageName = null;
        try
        {
            imageName = getBanner();
            System.out.println(imageName);
            logo.newImage(imageName);
			// When no image loads, getImageDimension returns null and setDimensions throws. The
			// catch absorbs this and the logo keeps its previous size.
			logo.setDimensions(logo.getImageDimension());
        }
        catch(Exception e)
        {
        }
    }

    public void mouseEntered(MouseEvent e)
    {
        // The cursor and status text change only when the current banner has a link.
        URL url = urlBannerAddress;
        if(url != null)
        {
            setCursor( logoCursor );
            if( applet != null)
                applet.showStatus( url.toString() );
        }
    }


    public void mouseExited(MouseEvent e)
    {
        setCursor( defaultCursor );
        if (applet != null) {
            applet.showStatus("");
        }
    }


    public void mousePressed(MouseEvent e)
    {
    }


    public void mouseReleased(MouseEvent e)
    {
        try
        {
            // Opens the banner's link in a new browser window and then moves on to the next banner
            // at once, fetching it on its own thread so the event thread does not wait for it.
            if (applet != null)
                applet.getAppletContext()
			            .showDocument(urlBannerAddress, "_blank");
            new Thread()
            {
                public void run()
                {
                    getNewBanner();
                }
            }.start();
        }
        catch (Exception e2)
        {
        }
    }


    public void mouseClicked(MouseEvent e)
    {
    }
}
