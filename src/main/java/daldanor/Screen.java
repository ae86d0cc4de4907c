package daldanor;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

// The default screen and its size in pixels
public class Screen {
	public static final GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	/**
	 * Read once when the class loads, so a later change of display mode is not seen here.
	 */
	public static final int w = device.getDisplayMode().getWidth();
	public static final int h = device.getDisplayMode().getHeight();
}
