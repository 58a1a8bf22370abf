package com.syvodex.chat.gui;

import java.awt.Component;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

/*** Internal class. Keeps every image read so far, keyed by its URL. */

public class ImageCache
{
    /**
     * Shared by every caller and never emptied. A file changed later at the same URL is not read
     * again.
     */
    private static Hashtable images = new Hashtable();

    public static Image readImage(URL url, Component component)
    {
        return readImage(url, null, component);
    }

    /**
     * Sends refererURL as the Referer request header unless it is null. An address that cannot be
     * read gives an image that fails to load, and is not kept, so it is read again next time.
     */
    public static Image readImage(URL url, String refererURL, Component component)
    {
        // Keyed by the URL's text, so two spellings of one address are cached separately.
        Image image = (Image)images.get(url.toString());
        if (image != null)
            return image;

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try
        {
            URLConnection urlconnection = url.openConnection();
            if (refererURL != null)
                urlconnection.setRequestProperty("Referer", refererURL);
            InputStream in = urlconnection.getInputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0)
                data.write(buffer, 0, n);
            in.close();
        }
        catch(IOException IOE)
        {
            return component.getToolkit().createImage(new byte[0]);
        }
        image = component.getToolkit().createImage(data.toByteArray());
        images.put(url.toString(), image);
        return image;
    }
}
