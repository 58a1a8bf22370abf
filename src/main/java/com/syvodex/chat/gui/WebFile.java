/*
 * Opens a URL with caching turned off and reads it as text, line by line, in the platform's
 * default charset. The constructor passes on URL and I/O errors and turns any other failure into
 * an IOException. readLine returns null both at the end and on a read error, so callers treat the
 * two alike. close ignores errors.
 */
package com.syvodex.chat.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/*** Internal class. Works as BufferedReader class. */

public class WebFile
{
    private BufferedReader file;

    public WebFile(String s)
        throws MalformedURLException, IOException
    {
        try
        {
            URL url = new URL(s);
            URLConnection urlconnection = url.openConnection();
            urlconnection.setUseCaches(false);
            urlconnection.connect();
            file =
                new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
        }
        catch(MalformedURLException IOE)
        {
            throw IOE;
        }
        catch(IOException IOE)
        {
            throw IOE;
        }
        catch(Exception e)
        {
            throw new IOException();
        }
    }

    public String readLine()
    {
        String s = null;
		try {
        	s = file.readLine();
		} catch (IOException IOE) {
		}
        return s;
    }

    public void close()
    {
		try {
        	file.close();
		} catch (IOException IOE) {
		}
    }
}
