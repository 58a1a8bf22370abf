/*
 * Shows one image on an AWT canvas through an offscreen buffer. In FLAG_NONE mode the image is
 * centred at its natural size, and in FLAG_SPREAD mode it is stretched over the whole component.
 * The source image sits in backupImage. paint rebuilds the buffer lazily whenever offscreen is
 * null, which refresh, setBounds, clearImage and both URL and Image newImage calls arrange. The
 * size reported to layout comes from width and height. newImage sets these from the image itself
 * when the constructor was given -1 for that side.
 */
package com.syvodex.chat.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class ImagePanel
        extends Canvas
        implements Serializable {

	/**
	 * image is what paint derived: a scaled copy in spread mode, otherwise the same reference as
	 * backupImage. Both fields are transient, so after deserialization they are null and the panel
	 * paints the grey placeholder until a new image is set.
	 */
	private transient Image image = null;
	private transient Image backupImage = null;
	/**
	 * width and height are what getMinimumSize and getPreferredSize report. initWidth and
	 * initHeight keep the constructor values, where -1 means "use the loaded image's own size for
	 * this side".
	 */
	private int height = 0;
	private int width = 0;
	private int initHeight = 0;
	private int initWidth = 0;
	/**
	 * Only FLAG_NONE and FLAG_SPREAD draw the image. Any other value leaves just the background
	 * fill once an image is valid.
	 */
	private int imgFlag;
	public static final int FLAG_NONE = 0;
    public static final int FLAG_SPREAD = 1;
	/**
	 * A null offscreen means the buffer must be recreated at the current size on the next paint.
	 */
	private transient Image offscreen = null;
	private transient Graphics offscreenGraphics = null;

	public ImagePanel(int width, int height) {
		super();
		this.initWidth = width;
		this.width = width;
		this.initHeight = height;
		this.height = height;
		this.imgFlag = FLAG_NONE;
		backupImage = null;
		offscreen = null;
		offscreenGraphics = null;
		setForeground(Color.black);        
		setBackground(Color.white);	      
        
    }
	    
	public ImagePanel(int width, int height, int imgFlag) {
		this(width, height);
		this.imgFlag = imgFlag;
	}

	/**
	 * Image.getWidth and getHeight return -1 while the size is still unknown, so an image that is
	 * still loading counts as invalid here.
	 */
	public static boolean isImageValid(Image _image, Component observer) {
		return  _image != null  &&  _image.getWidth(observer) > 0  &&  _image.getHeight(observer) > 0;
	}


	private synchronized void clearImage() {
		// offscreen is skipped through image so the buffer is not flushed twice. All buffer state
		// is dropped so the next paint starts fresh.
		if (image != offscreen)
			if (image != null) {
				image.flush();
			}
		if (backupImage != null) {
			backupImage.flush();
		}
		if (offscreen != null) {
			offscreen.flush();
		}
		offscreen = null;
		offscreenGraphics = null;
	}


	public void setDimensions(Dimension d) {
		// d must not be null. The parent is laid out again because the minimum and preferred sizes
		// come straight from these two fields.
		this.width = d.width;
		this.height = d.height;
		if (getParent() != null) {
			getParent().doLayout();
		}
	}


	/* Canvas method override */
	public Dimension getMinimumSize() {
		return new Dimension(width, height);
	}


	/* Canvas method override */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}


	/* Canvas method override */
	public void update(Graphics g) {
		// Skips AWT's default clear-then-paint, since the buffer copy covers the whole area
		// anyway.
		paint(g);
	}


	public boolean hasImage() {
		return isImageValid(backupImage, this);
	}

    /* Canvas method override */
	public synchronized void paint(Graphics g) {
		if (offscreen == null) {
			// Create offscreen image
			offscreen = createImage(getSize().width, getSize().height);
			offscreenGraphics = offscreen.getGraphics();

			// Scaling happens once per buffer rebuild, not on every paint, so a resize or refresh
			// is what brings a new scaled copy.
			if (imgFlag == FLAG_SPREAD  &&  isImageValid(backupImage, this)) {
				// Scale the image to current size
				if (isImageValid(image, this))
				  image.flush(); // temporary image not needed any longer

				int w = getSize().width;
				int h = getSize().height;

				// getScaledInstance produces its pixels asynchronously. The tracker blocks the
				// painting thread until they are complete. An interrupt just continues with
				// whatever is ready.
				image = backupImage.getScaledInstance(w, h, Image.SCALE_FAST);
				MediaTracker tracker = new MediaTracker(this); // ensure valid scaling results
				tracker.addImage(image, 6); 
				try {
					tracker.waitForID(6); 
				} catch( InterruptedException e ) { /* never mind */ }

                prepareImage(image, this);
				
			} else {
				// In centred mode, or with no valid source, image is just backupImage, possibly
				// null. drawBackground then chooses between the picture and the placeholder.
				image = backupImage;
			}
		}

		// Every paint redraws the whole buffer and then copies it to the screen in one call.
		drawBackground();

		try {
			g.drawImage(offscreen, 0, 0, this);
		} catch (NullPointerException nullEx) {
        }
	}


	private void drawBackground() {
		// Centring example: a 400x50 panel and a 300x30 image give the offset ((400-300)/2,
		// (50-30)/2) = (50,10). An image larger than the panel gets negative offsets and is
		// clipped equally on both sides.
		if (isImageValid(image, this)) {
			offscreenGraphics.setColor(getBackground());
			offscreenGraphics.fillRect(0, 0, getSize().width, getSize().height);

            try {
				// NULL image draw may cause exceptions !
				if (imgFlag == FLAG_NONE) {
					offscreenGraphics.drawImage(backupImage,
					    (getSize().width - backupImage.getWidth(this)) / 2,
					    (getSize().height - backupImage.getHeight(this)) / 2, this);
				} else if (imgFlag == FLAG_SPREAD) {
					offscreenGraphics.drawImage(backupImage, 0, 0, getSize().width, getSize().height, this);
				}
			} catch (NullPointerException ex) {
            	drawZeroBackground();
            }
		} else {
			drawZeroBackground();
        }
	}        


	public void setImgFlag(int imgFlag) {
		this.imgFlag = imgFlag;
	}


	public int getImgFlag() {
		return this.imgFlag;
	}


	/**
	 * The border uses size minus 1 so that its right and bottom edges stay inside the component.
	 */
	private void drawZeroBackground() {
	    if (offscreenGraphics != null) {
			offscreenGraphics.setColor(Color.lightGray);
			offscreenGraphics.fillRect(0, 0, getSize().width, getSize().height);
			offscreenGraphics.setColor(Color.black);
			offscreenGraphics.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
		}
	}


	public void backup(Image backupImage) {
		// Replaces the source without clearing the buffer or changing the size. It only shows once
		// something drops the buffer, such as refresh.
		this.backupImage = backupImage;
	}


	public Dimension getImageDimension() {
		// Returns null while no image has finished loading far enough to report both sides.
		if (isImageValid(backupImage, this))
			return new Dimension(backupImage.getWidth(this), backupImage.getHeight(this));
		else
			return null;
    }


	public void newImage(Image image) {
		// This overload does not wait for loading. If the image's size is not known yet, width and
		// height stay as they were, and the repaint shows the placeholder.
		clearImage();
		backupImage = image;
		prepareImage(backupImage, getParent()); // start loading image
		offscreen = null;
		if (isImageValid(backupImage, this)) {
			if (initWidth == -1) {
				width = backupImage.getWidth(this);
			} else {
				width = initWidth;
        	}
            if (initHeight == -1) {
              	height = backupImage.getHeight(this);
            } else {
              	height = initHeight;
            }
			offscreen = null; // simple fix for double-buffering
			repaint();
		} else {
           repaint(); // paint zero size
        }
	}


	/**
	 * A null name yields a null URL and so clears the panel to the placeholder. A malformed name
	 * returns early and keeps the current image.
	 */
	public void newImage(String name) {
		URL url = null;
		try {
			if( name == null ) {
				url = null;
            } else {
				url = new URL(name);
			}
		} catch (MalformedURLException e) {
			return;
        }
		newImage(url, null);
	}


	public void newImage(URL url, String refererURL) {
		// Unlike the Image overload, this blocks the caller until the tracker reports the image
		// loaded or failed. That is why the size is known by the check below.
		clearImage();

        if (url != null) {
			if (refererURL == null) {
				backupImage = ImageCache.readImage(url, this);
            } else {
				backupImage = ImageCache.readImage(url, refererURL, this);
			}
			
			// Wait for the logo to arrive
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(backupImage, MediaTracker.LOADING); // start loading now!!
			try {
				tracker.waitForID(MediaTracker.LOADING);
			} catch (InterruptedException e) { /* never mind */
			}
			
			prepareImage(backupImage, this);
		} else {
			backupImage = null;
		}

		// Example: with initWidth -1, initHeight 50 and a 468x60 image, the result is width 468
		// and height 50.
		if (isImageValid(backupImage, this)) {
			if (initWidth == -1) {
				width = backupImage.getWidth(this);
			} else {
				width = initWidth;
			}
			if (initHeight == -1) {
				height = backupImage.getHeight(this);
			} else {
				height = initHeight;
			}
			offscreen = null; // simple fix for double-buffering
			repaint();
		} else {
			repaint(); // paint zeroed image
		}
	}


	public void refresh() {
	    offscreen = null; // simple fix for double-buffering
		repaint();
    }


    public void setBounds( int x, int y, int width, int height ) {
        // A new size makes the old buffer the wrong size, so it is dropped and rebuilt on the next
        // paint.
        super.setBounds( x, y, width, height );
        refresh();
    }
}
