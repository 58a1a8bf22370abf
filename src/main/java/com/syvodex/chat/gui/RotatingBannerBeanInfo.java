package com.syvodex.chat.gui;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Declares the seven bound bean properties of RotatingBanner; each one needs matching get and set
 * methods on that class.
 */
public class RotatingBannerBeanInfo extends SimpleBeanInfo
{
    /**
     * Loaded lazily on first use and then reused by every descriptor.
     */
    static Class rotatingBannerClass; /* class com.syvodex.chat.gui.RotatingBanner */

    public RotatingBannerBeanInfo()
    {
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // The PropertyDescriptor constructor throws IntrospectionException when the property's
            // accessor methods cannot be found.
            PropertyDescriptor background = new PropertyDescriptor("background", rotatingBannerClass == null ? rotatingBannerClass = classForName("com.syvodex.chat.gui.RotatingBanner") : rotatingBannerClass);
            background.setBound( true );

            PropertyDescriptor defaultServer = new PropertyDescriptor("defaultServer", rotatingBannerClass == null ? rotatingBannerClass = classForName("com.syvodex.chat.gui.RotatingBanner") : rotatingBannerClass);
            defaultServer.setBound( true );

            PropertyDescriptor defaultPort = new PropertyDescriptor("defaultPort", rotatingBannerClass == null ? rotatingBannerClass = classForName("com.syvodex.chat.gui.RotatingBanner") : rotatingBannerClass);
            defaultPort.setBound( true );

            PropertyDescriptor requestKey = new PropertyDescriptor("requestKey", rotatingBannerClass == null ? rotatingBannerClass = classForName("com.syvodex.chat.gui.RotatingBanner") : rotatingBannerClass);
            requestKey.setBound( true );

            PropertyDescriptor timerDelay = new PropertyDescriptor("timerDelay", rotatingBannerClass == null ? rotatingBannerClass = classForName("com.syvodex.chat.gui.RotatingBanner") : rotatingBannerClass);
            timerDelay.setBound( true );

            PropertyDescriptor bannerFile = new PropertyDescriptor("bannerFile", rotatingBannerClass == null ? rotatingBannerClass = classForName("com.syvodex.chat.gui.RotatingBanner") : rotatingBannerClass);
            bannerFile.setBound( true );

            PropertyDescriptor displayFlag = new PropertyDescriptor("displayFlag", rotatingBannerClass == null ? rotatingBannerClass = classForName("com.syvodex.chat.gui.RotatingBanner") : rotatingBannerClass);
            displayFlag.setBound( true );

            // The order here is the order of properties given to bean tools.
            PropertyDescriptor[] properties = new PropertyDescriptor[7];
            properties[0] = background;
            properties[1] = defaultServer;
            properties[2] = defaultPort;
            properties[3] = requestKey;
            properties[4] = timerDelay;
            properties[5] = bannerFile;
            properties[6] = displayFlag;
            return properties;
        }
        catch ( Exception e )
        {
        }
        // Returning null makes the introspector fall back to its automatic analysis of the class.
        return null;
    }

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Turns the checked lookup failure into an error, so it is not caught by the Exception
            // handler in getPropertyDescriptors.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
