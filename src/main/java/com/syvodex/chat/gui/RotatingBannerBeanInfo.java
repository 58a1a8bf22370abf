/*
 * Describes RotatingBanner to bean builder tools as seven properties: background, defaultServer,
 * defaultPort, requestKey, timerDelay, bannerFile and displayFlag. Each descriptor binds the name
 * to its getX and setX pair, inherited from Component in the case of background, and is marked
 * bound. If any pair cannot be found, the constructor throws and the method returns null. Under
 * the SimpleBeanInfo contract, null tells tools to fall back to automatic introspection.
 */
package com.syvodex.chat.gui;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RotatingBannerBeanInfo extends SimpleBeanInfo
{
    public RotatingBannerBeanInfo()
    {
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            PropertyDescriptor background = new PropertyDescriptor("background", RotatingBanner.class);
            background.setBound( true );

            PropertyDescriptor defaultServer = new PropertyDescriptor("defaultServer", RotatingBanner.class);
            defaultServer.setBound( true );

            PropertyDescriptor defaultPort = new PropertyDescriptor("defaultPort", RotatingBanner.class);
            defaultPort.setBound( true );

            PropertyDescriptor requestKey = new PropertyDescriptor("requestKey", RotatingBanner.class);
            requestKey.setBound( true );

            PropertyDescriptor timerDelay = new PropertyDescriptor("timerDelay", RotatingBanner.class);
            timerDelay.setBound( true );

            PropertyDescriptor bannerFile = new PropertyDescriptor("bannerFile", RotatingBanner.class);
            bannerFile.setBound( true );

            PropertyDescriptor displayFlag = new PropertyDescriptor("displayFlag", RotatingBanner.class);
            displayFlag.setBound( true );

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
        return null;
    }
}
