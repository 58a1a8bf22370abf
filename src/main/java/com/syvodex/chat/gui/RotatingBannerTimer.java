/*
 * Runs on its own thread, asking the banner for a new image and then sleeping timerDelay seconds,
 * for example 3 giving 3000 ms. The stop flag is checked once per cycle, so stopping waits out the
 * current sleep.
 */
package com.syvodex.chat.gui;

public class RotatingBannerTimer
	extends Thread
{
	private RotatingBanner banner = null;
    /**
     * Volatile, so the running thread sees the change.
     */
    private volatile boolean stopASAP = false;

	RotatingBannerTimer(RotatingBanner banner)
	{
		this.banner = banner;
	}

	public void run()
	{
		while( banner != null && !stopASAP ) {
		    banner.getNewBanner();

			try
			{
				Thread.sleep( banner.getTimerDelay() * 1000 );
			}
			catch (InterruptedException e)
			{
			}
		}
	}

    public void stopASAP()
    {
        this.stopASAP = true;
    }
}
