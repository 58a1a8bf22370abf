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

/**
 * Panel that periodically fetches a banner image name and link from banner servers and shows it in
 * an ImagePanel.
 */
public class RotatingBanner
    extends Panel
    implements Serializable,
               MouseListener
{
    /**
     * The address and port lists are parallel: the same index in both describes one server, so
     * they must always be changed together.
     */
    private Vector bannerServerAddress = new Vector();
    private Vector bannerServerPortNumber = new Vector();
    private WebFile bannerFile = null;
    /**
     * Without a valid URL, creating the WebFile fails and bannerFile stays null, so there is no
     * fallback source.
     */
    private String bannerFileName = "bannerFileName";
    private ImagePanel logo = null;
    private URL urlBannerAddress = null;
    private String defaultServer = "";
    private int defaultPort = 0;
    private Applet applet = null;
    private String requestKey = "requestKey";
    private int bannerIndex = 0;
    private boolean alternate = false;
    private transient RotatingBannerTimer aTimer = null;
    /**
     * Delay between banner changes in seconds; the timer multiplies it by 1000.
     */
    private int timerDelay = 3;
    private transient Cursor logoCursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
    private transient Cursor defaultCursor = Cursor.getDefaultCursor();
    private Dimension fixedDimension = new Dimension( 150, 40 );

    public RotatingBanner()
    {
        logo = new ImagePanel( 400, 50, ImagePanel.FLAG_SPREAD );
        logo.addMouseListener( this );
        // Starts with no image, which paints the empty gray box.
        logo.newImage( (String) null );

        setLayout( new BorderLayout() );
        add( "Center", logo );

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
        // Thread.start throws IllegalThreadStateException on a second call, so the timer runs only
        // the first time the banner gets a peer.
        aTimer.start();
    }

    public void removeNotify()
    {
        super.removeNotify();
        // The stop request takes effect only after the timer's current sleep ends.
        aTimer.stopASAP();
    }

    public void setBannerFile(String s)
    {
        bannerFileName = s;

        try
        {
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
        bannerServerAddress.removeAllElements();
        bannerServerPortNumber.removeAllElements();
        readBannerList( file );
    }


    public void addToBannerList(String file)
    {
        readBannerList( file );
    }


    /**
     * Each line is "host port", split at the first space; lines with no space are skipped, and a
     * non-numeric port throws NumberFormatException, which neither catch handles.
     */
    private void readBannerList(String file)
    {
        String s;
        int i;
        WebFile f = null;

        try
        {
            f = new WebFile( file );

            while( (s = f.readLine()) != null )
            {
                if( (i = s.indexOf(' ')) >= 0 )
                {
                    bannerServerAddress.addElement(s.substring(0, i));
                    bannerServerPortNumber.addElement(new Integer(Integer.parseInt(s.substring(i + 1))));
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


    /**
     * Alternates between the default server and the next listed server. The reply line is "name
     * url", split at the first space; the part before it is returned as the image name and the
     * rest becomes urlBannerAddress.
     */
    private String getBanner()
    {
        String s2, s3;
        Socket socket = null;
        BufferedReader reader = null;
        int i;

        s3 = null;
        urlBannerAddress = null;
        String s;
        int j;
        // Once the list is empty, every call goes to the default server.
        if( alternate && bannerIndex < bannerServerAddress.size() )
        {
            s = (String)bannerServerAddress.elementAt( bannerIndex );
            j = ((Integer)bannerServerPortNumber.elementAt( bannerIndex )).intValue();
            bannerIndex++;
            if(bannerIndex == bannerServerAddress.size())
                bannerIndex = 0;
            alternate = false;
        }
        else
        {
            s = defaultServer;
            j = defaultPort;
            alternate = true;
        }
        
        try {
            // An empty host or zero port counts as failure, which routes to the fallback handling
            // below.
            if(s.length() == 0 || j == 0)
                throw new IllegalArgumentException();

            socket = new Socket(s, j);
            reader =
                new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintStream printstream =
               new PrintStream(socket.getOutputStream());
            printstream.println(requestKey);
            s2 = reader.readLine();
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
            // A failed server is dropped for good. For the default that means blanking it, which
            // makes every later attempt on it fail at once; for a list entry it means removing the
            // entry just used. For example, with index already advanced to 2 the entry at 1 is
            // removed, and the index restarts at 0.
            if(alternate)
            {
                defaultServer = "";
                defaultPort = 0;
            }
            else
            {
                if(bannerIndex == 0)
                    i = bannerServerAddress.size() - 1;
                else
                {
                    i = bannerIndex - 1;
                    bannerIndex = 0;
                }
                bannerServerAddress.removeElementAt(i);
                bannerServerPortNumber.removeElementAt(i);
            }
            if(bannerFile == null)
                return null;
            // Fallback reads the next line of the banner file; at end of file the file is reopened
            // so its lines cycle.
            s2 = bannerFile.readLine();
            if (s2 == null) {
    			try
                {
                    bannerFile.close();
                    bannerFile = new WebFile(bannerFileName);
                    s2 = bannerFile.readLine();
                }
                catch(Exception e)
                {
                }
            }
        }

        try
        {
            if (s2 != null) {
                int k = s2.indexOf(' ');
                // A line without a space makes k equal -1, so substring throws and the method
                // returns null.
                s3 = s2.substring(0, k);
                try
                {
                    urlBannerAddress = new URL(s2.substring(k + 1));
                }
                catch(MalformedURLException IOE)
                {
                    urlBannerAddress = null;
                }
            }
        }
        catch(Exception e)
        {
            s3 = null;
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
        return s3;
    }

    /**
     * Synchronized so the timer and a mouse click cannot run a fetch at the same time.
     */
    public synchronized void getNewBanner()
    {
        String s = null;
        try
        {
            s = getBanner();
            System.out.println(s);
            logo.newImage(s);
			// When the new image is not valid the dimension is null, setDimensions throws, and the
			// exception is swallowed, so the old size stays.
			logo.setDimensions(logo.getImageDimension());
        }
        catch(Exception e)
        {
        }
    }

    public void mouseEntered(MouseEvent e)
    {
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
