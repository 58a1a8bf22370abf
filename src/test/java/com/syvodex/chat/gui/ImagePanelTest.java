/*
 * Checks ImagePanel through its constructors, its newImage overloads and its paint method, using
 * one-colour PNGs written to a temporary folder and, for the Referer form, a local HTTP server.
 * png is shared with RotatingBannerTest, which tells banners apart by the sizes of the PNGs it
 * writes. paintShown puts the panel in a Frame and paints it on the event thread into an image, so
 * the tests can read back single pixels.
 */
package com.syvodex.chat.gui;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImagePanelTest {

	/**
	 * The rule gives each test a fresh folder and deletes it afterwards, so file names such as
	 * red.png can repeat across tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a PNG of one colour and returns its file: URL. */
	static String png(File file, int width, int height, Color color) throws IOException {
		// TYPE_INT_RGB has no alpha, so a pixel read back equals the fill colour's getRGB value
		// exactly.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		ImageIO.write(image, "png", file);
		return file.toURI().toURL().toString();
	}

	@Test
	public void newImageLoadsTheImageAndAdoptsItsSize() throws Exception {
		String red = png(folder.newFile("red.png"), 12, 7, Color.red);
		// With a size of -1 by -1, the test expects the panel to take the image's 12x7 as its
		// preferred size.
		ImagePanel panel = new ImagePanel(-1, -1);
		panel.newImage(red);
		assertTrue(panel.hasImage());
		assertEquals(new Dimension(12, 7), panel.getImageDimension());
		assertEquals(new Dimension(12, 7), panel.getPreferredSize());

		// The image read before is kept for its URL, even when the file has changed since.
		png(new File(new URL(red).toURI()), 20, 20, Color.blue);
		// The file now holds a 20x20 image, so a reported 12x7 proves the image was not read
		// again.
		panel.newImage(red);
		assertEquals(new Dimension(12, 7), panel.getImageDimension());
	}

	@Test
	public void nullClearsMalformedKeepsMissingPaintsNothing() throws Exception {
		ImagePanel panel = new ImagePanel(30, 20);
		panel.newImage(png(folder.newFile("a.png"), 5, 5, Color.red));
		// A string with no scheme cannot be made into a URL; the test expects the previous image
		// to stay.
		panel.newImage("no scheme here");
		assertTrue(panel.hasImage());
		panel.newImage((String) null);
		assertFalse(panel.hasImage());
		// A file URL that cannot be read must leave no image at all, not an empty one that still
		// counts.
		panel.newImage(new File(folder.getRoot(), "missing.png").toURI().toURL().toString());
		assertFalse(panel.hasImage());
		assertNull(panel.getImageDimension());
	}

	@Test
	public void refererFormSendsTheRefererHeader() throws Exception {
		// The handler runs on the server's thread and can only capture final variables, so the
		// header is passed back through a one-element array.
		final String[] referer = new String[1];
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", bytes);
		// Port 0 asks the system for a free port, and a backlog of 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/banner.png", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				referer[0] = exchange.getRequestHeaders().getFirst("Referer");
				exchange.sendResponseHeaders(200, bytes.size());
				OutputStream out = exchange.getResponseBody();
				out.write(bytes.toByteArray());
				out.close();
			}
		});
		server.start();
		try {
			ImagePanel panel = new ImagePanel(10, 10);
			panel.newImage(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/banner.png"),
			    "http://chat.example/room");
			// These assertions run right after newImage returns, so the test expects the request
			// to have completed by then.
			assertEquals("http://chat.example/room", referer[0]);
			assertEquals(new Dimension(8, 6), panel.getImageDimension());
		} finally {
			server.stop(0);
		}
	}

	/** Paints the panel, shown in a Frame at 40x30, into an image and returns it. */
	static BufferedImage paintShown(final ImagePanel panel) throws Exception {
		final Frame frame = new Frame();
		// A FlowLayout with no gaps keeps the panel at its preferred size at the frame's inner
		// origin; the frame's default BorderLayout would stretch it instead.
		frame.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		final BufferedImage shot = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		try {
			// invokeAndWait runs the paint on the event thread and blocks until it ends, so shot
			// is complete when returned.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					panel.paint(shot.getGraphics());
				}
			});
		} finally {
			frame.dispose();
		}
		return shot;
	}

	@Test
	public void paintsSpreadCentredOrTheEmptyBox() throws Exception {
		String red = png(folder.newFile("red10.png"), 10, 10, Color.red);
		int r = Color.red.getRGB();

		// With FLAG_SPREAD, the 10x10 image is expected to reach both far corners of the 40x30
		// panel.
		ImagePanel spread = new ImagePanel(40, 30, ImagePanel.FLAG_SPREAD);
		spread.newImage(red);
		BufferedImage shot = paintShown(spread);
		assertEquals(r, shot.getRGB(0, 0));
		assertEquals(r, shot.getRGB(39, 29));

		ImagePanel centred = new ImagePanel(40, 30, ImagePanel.FLAG_NONE);
		centred.newImage(red);
		shot = paintShown(centred);
		// Centred, the offsets are (40-10)/2 = 15 and (30-10)/2 = 10, so red covers x 15 to 24 and
		// y 10 to 19; the pixels just outside are expected white.
		assertEquals(Color.white.getRGB(), shot.getRGB(14, 9));
		assertEquals(r, shot.getRGB(15, 10));
		assertEquals(r, shot.getRGB(24, 19));
		assertEquals(Color.white.getRGB(), shot.getRGB(25, 20));

		// With no image, the test expects a one-pixel black border around a light grey inside.
		shot = paintShown(new ImagePanel(40, 30));
		assertEquals(Color.black.getRGB(), shot.getRGB(0, 0));
		assertEquals(Color.black.getRGB(), shot.getRGB(39, 29));
		assertEquals(Color.lightGray.getRGB(), shot.getRGB(1, 1));
		assertEquals(Color.lightGray.getRGB(), shot.getRGB(38, 28));
	}
}
