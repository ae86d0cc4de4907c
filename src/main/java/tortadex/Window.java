package tortadex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import daldanor.Screen;

/**
 * The Window which is displayed to the User controlling the display and contents
 * of {@link ImagePanel}
 */
public class Window extends Frame {
	
	/** {@link Byte} matrix storing the base {@link Image} */
	private byte[][][] data;
	
	/** Base {@link Image} */
	private BufferedImage image_a = null;
	/** {@link Image} drawn to when the image is turned by an odd number of quarter turns */
	private BufferedImage image_b = null;
	/** Panel for displaying {@link Image} {@link #image_a} or {@link #image_b}*/
	protected ImagePanel image_panel = new ImagePanel();
	
	/** Show and hide various color channels */
	private boolean[] channels = new boolean[4];
	/** Displays the {@link Image} {@link Boolean#FALSE} = 24 bit color and {@link Boolean#TRUE} = 8 bit grey */
	private boolean color_mode;
	/** Amount of quarter turns applied to the image */
	private int rotation;
	/** The {@link Image} has been flipped vertically */
	private boolean flip_v;
	/** The {@link Image} has been flipped horizontally */
	private boolean flip_h;
	
	/** {@link JButton} used for navigating through the images of the current directory */
	private JButton[] nav_btn = new JButton[4];
	/** {@link JButton} used for transforming the image without information loss */
	private JButton[] lossless_transform_btn = new JButton[4];
	/** {@link JButton} controlling the current {@link Image} */
	private JButton[] fix_btn = new JButton[3];
	/** {@link JScrollPane} storing {@link #image_panel} */
	private JScrollPane scroller;
	
	/** The {@link Image} is displayed with inverted colors */
	private boolean inverted;
	/** Displays information about the current {@link Image} */
	private JTextArea file_info = new JTextArea();
	/** {@link JSlider} to change scale of {@link #image_panel} */
	private JSlider zoom = new JSlider();
	/** The displayed {@link Image} has to be redrawn */
	private boolean update_image = false;
	
	/** {@link Menubar} */
	private Menubar menu;

	public Window(String name) {
		super(name);
		
		setLayout(new BorderLayout());
		
		menu = new Menubar(this);
		setJMenuBar(menu);
		
		scroller = new JScrollPane(image_panel);
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		file_info.setLineWrap(true);
		file_info.setWrapStyleWord(false);
		file_info.setOpaque(false);
		file_info.setEditable(false);
		file_info.setFocusable(false);
		file_info.setBackground(UIManager.getColor("Label.background"));
		file_info.setFont(UIManager.getFont("Label.font"));
		file_info.setBorder(UIManager.getBorder("Label.border"));
		
		add(scroller, BorderLayout.CENTER);
		
		// Buttons must exist before update_nav_buttons enables them, and reset_image needs menu
		// and the zoom slider already built.
		build_navigation();
		update_nav_buttons();
		
		reset_image();
		fullscreen();
		setVisible(true);
	}
	
	/**
	 * Makes this window the fullscreen window of {@link Screen#device} when
	 * fullscreen is enabled, otherwise leaves fullscreen
	 */
	private void fullscreen() {
		// Passing null leaves fullscreen mode.
		Screen.device.setFullScreenWindow(daldanor.HardInfo.FULLSCREEN ? this : null);
	}
	
	/** 
	 * Initializes the south {@link #setLayout} panel, and populates it with
	 * file navigation, transform buttons, file information and controls
	 */
	private void build_navigation() {
		final JPanel pnl_south = new JPanel(new GridLayout(1, 3));
		
		final JPanel pnl_mid = new JPanel(new GridLayout(2, 4));
		final Font font = new Font(UIManager.getFont("Label.font").getFontName(), Font.PLAIN, 36);
		
		lossless_transform_btn[0] = new JButton("⮦");
		lossless_transform_btn[1] = new JButton("⮧");
		lossless_transform_btn[2] = new JButton("⭤");
		lossless_transform_btn[3] = new JButton("⭥");
		
		for (int i = 0; i < lossless_transform_btn.length; ++i) {
			lossless_transform_btn[i].setMargin(new Insets(0, 0, 0, 0));
			lossless_transform_btn[i].setFont(font);
			pnl_mid.add(lossless_transform_btn[i]);
		}
		
		lossless_transform_btn[0].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// +1 and +3 keep rotation in 0..3; subtracting 1 instead could give -1, since
				// Java's % keeps the sign.
				rotation((rotation + 1) % 4);  // rotate CounterClockwise
			}
		});
		
		lossless_transform_btn[1].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				rotation((rotation + 3) % 4);  // rotate Clockwise
			}
		});
		
		lossless_transform_btn[2].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				flip(false);
				
				// These toggles mirror the axis choice inside flip(), keeping flip_v tied to the x
				// index and flip_h to the y index.
				if ((rotation % 2) == 1) {
					flip_h = !flip_h;
				}
				else {
					flip_v = !flip_v;
				}
			}
		});
		
		lossless_transform_btn[3].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				flip(true);
				
				if ((rotation % 2) == 1) {
					flip_v = !flip_v;
				}
				else {
					flip_h = !flip_h;
				}
			}
		});
		
		nav_btn[0] = new JButton("⇤");  // first
		nav_btn[1] = new JButton("←");  // back
		nav_btn[2] = new JButton("→");  // forward
		nav_btn[3] = new JButton("⇥");  // last
		
		for (int i = 0; i < nav_btn.length; ++i) {
			// A per-iteration copy is needed because the anonymous listener can only capture an
			// effectively final local.
			int type = i;
			
			nav_btn[i].setMargin(new Insets(0, 0, 0, 0));
			nav_btn[i].setFont(font);
			nav_btn[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					move_file(type);
					update_nav_buttons();
				}
			});
			
			pnl_mid.add(nav_btn[i]);
		}
		
		final JScrollPane scroller = new JScrollPane(file_info);
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		final JPanel panel_right = new JPanel(new GridLayout(2, 1));
		final JPanel panel_fix_buttons = new JPanel(new GridLayout(1, 6));
		
		panel_fix_buttons.add(new JLabel());
		panel_fix_buttons.add(new JLabel());
		panel_fix_buttons.add(new JLabel());
		
		fix_btn[0] = new JButton("!");
		fix_btn[1] = new JButton("?");
		fix_btn[2] = new JButton("†");
		
		fix_btn[0].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				clear_image();
			}
		});
		
		fix_btn[1].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				random_image();
			}
		});
		
		fix_btn[2].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				reset_image();
			}
		});
		
		for (int i = 0; i < fix_btn.length; ++i) {
			fix_btn[i].setMargin(new Insets(0, 0, 0, 0));
			fix_btn[i].setFont(font);
			panel_fix_buttons.add(fix_btn[i]);
		}
		
		panel_right.add(build_zoom_slider());
		panel_right.add(panel_fix_buttons);
		
		pnl_south.add(scroller);
		pnl_south.add(pnl_mid);
		pnl_south.add(panel_right);
		
		add(pnl_south, BorderLayout.SOUTH);
	}
	
	/**
	 * {@link #image_panel} can be zoomed from a quarter up to four times its size.
	 * The slider middle is the original size.
	 * 
	 * @return {@link JSlider} which changes the zoom of {@link #image_panel}
	 */
	private JSlider build_zoom_slider() {
		zoom.setMajorTickSpacing(25);
		zoom.setMinorTickSpacing(5);
		
		Hashtable<Integer, JLabel> labels = new Hashtable<>();
		labels.put(0, new JLabel("⨯¼"));
		labels.put(25, new JLabel("⨯½")); 
		labels.put(50, new JLabel("⨯1"));
		labels.put(75, new JLabel("⨯2"));
		labels.put(100, new JLabel("⨯4"));
		
		zoom.setLabelTable(labels);
		zoom.setPaintLabels(true);
		zoom.setPaintTicks(true);
		zoom.setSnapToTicks(true);
		
		zoom.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				// JSlider defaults to 0..100. Each 25-step segment is linear and doubles the
				// scale: 0 → 0.25, 50 → 1.0, 60 → 1.4, 100 → 4.0.
				double scale = zoom.getValue();
				
				if (scale < 25.0) {
					scale = 0.25 + ((0.25 * scale) / 25.0);
				}
				else if (scale < 50.0) {
					scale = 0.5 + ((0.5 * (scale - 25.0)) / 25.0);
				}
				else if (scale < 75.0) {
					scale = 1.0 + ((1.0 * (scale - 50.0)) / 25.0);
				}
				else {
					scale = 2.0 + ((2.0 * (scale - 75.0)) / 25.0);
				}
				
				image_panel.set_scale(scale);
				image_panel.repaint();
			}
		});
		return zoom;
	}
	
	/**
	 * {@link #scroller} must be validated and repainted as soon as the {@link Image}
	 * has changed!
	 * 
	 * @see ImagePanel
	 */
	public void refresh_scroller() {
		// Revalidation lets the scroll bars follow the panel's new size after a rotation or zoom.
		scroller.revalidate();
		scroller.repaint(); 
	}
	
	/**
	 * Grays out {@link JButton} based on if there is actually anything to navigate
	 * to or an image to transform
	 */
	private void update_nav_buttons() {
		// A dir_index of -1 means no current file. In a one-file directory, index 0 is also the
		// last index, so all four buttons are disabled.
		if ((dir_index >= 0) && (dir_array != null)) {
			nav_btn[0].setEnabled(dir_index != 0);
			nav_btn[1].setEnabled(dir_index != 0);
			nav_btn[2].setEnabled(dir_index != (dir_array.length - 1));
			nav_btn[3].setEnabled(dir_index != (dir_array.length - 1));
		}
		else {
			for (int i = 0; i < nav_btn.length; ++i) {
				nav_btn[i].setEnabled(false);
			}
		}
		
		for (int i = 0; i < lossless_transform_btn.length; ++i) {
			// Transforms and fixes require loaded pixel data, so they stay disabled while image_a
			// is null.
			lossless_transform_btn[i].setEnabled(image_a != null);
		}
		
		for (int i = 0; i < fix_btn.length; ++i) {
			fix_btn[i].setEnabled(image_a != null);
		}
	}
	
	/**
	 * Setters only raise flags; the redraw and fullscreen switch happen here, so several changes
	 * cost one redraw.
	 */
	public void update() {
		if (request_fullscreen) {
			fullscreen();
			request_fullscreen = false;
		}
		if (update_image) {
			update_image();
		}
		
		refresh_scroller();
	}
	
	/**
	 * Show and hide color channels of {@link #image_a}
	 * 
	 * @param a - alpha channel
	 * @param r - red channel
	 * @param g - green channel
	 * @param b - blue channel
	 */
	public void set_channels(boolean a, boolean r, boolean g, boolean b) {
		// The redraw is only requested when something actually changes; the parameter order a, r,
		// g, b matches the channels indices.
		if (	(channels[0] != a) ||
				(channels[1] != r) ||
				(channels[2] != g) ||
				(channels[3] != b)) {
			channels[0] = a;
			channels[1] = r;
			channels[2] = g;
			channels[3] = b;
			
			update_image = true;
		}
	}
	
	/**
	 * Sets the rotation of the {@link #image_a image}
	 * 
	 * @param rotation - amount of quarter turns
	 */
	private void rotation(int rotation) {
		this.rotation = rotation;
		
		image_panel.set_rotation((rotation % 2) == 1);
		
		update_image = true;
	}
	
	/**
	 * Flips the {@link #image_a image}
	 * 
	 * @param horizontal - {@link Boolean#TRUE} to flip horizontally, {@link Boolean#FALSE} to flip vertically
	 * @see Image
	 */
	private void flip(boolean horizontal) {
		// Screen-based flips are swapped while the view is turned a quarter, so the same button
		// always mirrors the same screen axis; data itself stays in the unrotated image_a
		// orientation.
		if ((rotation % 2) == 1) {
			horizontal = !horizontal;
		}
		
		byte swap;
		
		// true reverses the second index (y, rows of image_a) and false reverses the first index
		// (x, columns); loops stop at half the length so each pair swaps once and an odd middle
		// line stays put.
		if (horizontal) {
			for (int i = 0; i < data[0].length; ++i) {
				for (int j = 0; j < (data[0][0].length / 2); ++j) {
					for (int k = 0; k < data.length; ++k) {
						swap = data[k][i][j];
						data[k][i][j] = data[k][i][(data[0][0].length - j) - 1];
						data[k][i][(data[0][0].length - j) - 1] = swap;
					}
				}
			}
		}
		else {
			for (int j = 0; j < data[0][0].length; ++j) {
				for (int i = 0; i < (data[0].length / 2); ++i) {
					for (int k = 0; k < data.length; ++k) {
						swap = data[k][i][j];
						data[k][i][j] = data[k][(data[0].length - i) - 1][j];
						data[k][(data[0].length - i) - 1][j] = swap;
					}
				}
			}
		}
		
		update_image = true;
	}
	
	/** Redraws the displayed {@link Image} from {@link #data} in accordance with all image changes */
	public void update_image() {
		update_image = false;
		
		if (data != null) {
			int alpha, red, green, blue, x, y, grey;
			BufferedImage image;
			
			for (int i = 0; i < data[0].length; ++i) {
				for (int j = 0; j < data[0][0].length; ++j) {
					// Channels are stored as value - 128, so adding 128 restores 0..255. A hidden
					// alpha channel is drawn fully opaque, while hidden colours become 0.
					alpha = 	channels[0] ? (((data[3][i][j] + 128) << 24) & 0xFF000000) : 0xFF000000;
					red = 		channels[1] ? data[0][i][j] + 128 : 0;
					green = 	channels[2] ? data[1][i][j] + 128 : 0;
					blue = 		channels[3] ? data[2][i][j] + 128 : 0;
						
					// Inversion happens before the grey average, so both settings commute; pure
					// red (255, 0, 0) inverted gives (0, 255, 255) and grey 170.
					if (inverted) {
						red = 255 - red;
						green = 255 - green;
						blue = 255 - blue;
					}
					if (color_mode) {
						grey = (red + green + blue) / 3;
						red = grey;
						green = grey;
						blue = grey;
					}
						
					red = 		(red << 16) & 0x00FF0000;
					green = 	(green << 8) & 0x0000FF00;
					blue = 		blue & 0x000000FF;
						
					x = i;
					y = j;
					// data is never rotated: odd turns draw into image_b, whose width and height
					// are swapped, so image_a and image_b always hold the drawn result rather than
					// the file's pixels.
					image = (((rotation % 2) == 1) ? image_b : image_a);
					switch (rotation) {
						// For a 4×3 image (data[0].length = 4, data[0][0].length = 3), pixel (0,
						// 0) goes to (0, 3) in the 3×4 image_b.
						case 1:	 /* one quarter turn counterclockwise */
							x = j;
							y = (data[0].length - i) - 1;
							break;
						case 2:	 /* half turn */
							x = (data[0].length - i) - 1;
							y = (data[0][0].length - j) - 1;
							break;
						case 3:	 /* three quarter turns counterclockwise */
							x = (data[0][0].length - j) - 1;
							y = i;
							break;
					}
					image.setRGB(x, y, alpha | red | green | blue);
				}
			}
		}
		
		image_panel.revalidate();
		image_panel.repaint();
	}
	
	/**
	 * Needed to move forward, backwards, and set {@link #image_a} when using {@link Menubar}!
	 * 
	 * @param file - new image file
	 * @throws Exception needed for {@link ImageIO}
	 * @see Menubar
	 */
	public void replace_image(File file) throws Exception {
		image_a = ImageIO.read(file);
		ColorModel model = image_a.getColorModel();  // TYPE_CUSTOM gives no type to build image_b from
		// image_b is sized height × width to hold quarter-turned drawings.
		image_b = (image_a.getType() == BufferedImage.TYPE_CUSTOM)
				? new BufferedImage(model, model.createCompatibleWritableRaster(image_a.getHeight(), image_a.getWidth()), model.isAlphaPremultiplied(), null)
				: new BufferedImage(image_a.getHeight(), image_a.getWidth(), image_a.getType());
		
		// Layout is data[channel][x][y] with channel 0 = red, 1 = green, 2 = blue, 3 = alpha,
		// unlike channels[], where index 0 is alpha.
		data = new byte[4][image_a.getWidth()][image_a.getHeight()];
		
		int rgb;
		for (int i = 0; i < data[0].length; ++i) {
			for (int j = 0; j < data[0][0].length; ++j) {
				rgb = image_a.getRGB(i, j);
				
				data[0][i][j] = (byte)(((rgb >> 16) & 0xFF) - 128);
				data[1][i][j] = (byte)(((rgb >> 8) & 0xFF) - 128);
				data[2][i][j] = (byte)((rgb & 0xFF) - 128);
				data[3][i][j] = (byte)(((rgb >> 24) & 0xFF) - 128);
			}
		}
		
		// Rotation, flips, channels and modes survive loading a new file, so the fresh pixels are
		// flipped to match the flags. flip_v always means the x index is reversed and flip_h the y
		// index, whatever the rotation.
		if (flip_v) {
			flip((rotation % 2) == 1);  // flip() swaps its axis while turned
		}
		
		if (flip_h) {
			flip((rotation % 2) == 0);
		}
		
		update_info(file);
		update_nav_buttons();
		
		// Drawing must happen before linking so the panel never shows a half-filled image_b.
		update_image();
		image_panel.link(image_a, image_b);
	}
	
	/**
	 * Gives information about the current {@link Image} and its file to {@link JTextArea} {@link #file_info}
	 * 
	 * @param file
	 * @throws IOException
	 */
	private void update_info(File file) throws IOException {
		String info = file.getAbsolutePath();
		info += "\n" + teldara.Ixe.to_radix(image_a.getWidth());
		info += " • " + teldara.Ixe.to_radix(image_a.getHeight());
		// The cast to long avoids int overflow: 50000 × 50000 = 2.5e9 exceeds Integer.MAX_VALUE.
		info += " ⁚ " + teldara.Ixe.to_radix(((long)image_a.getWidth() * image_a.getHeight()));
		info += " (pixels)";
		
		final BasicFileAttributes attr = Files.readAttributes(file.toPath(), BasicFileAttributes.class);	
		info += "\n" + teldara.Ixe.to_radix(attr.size()) + " (bytes)";
		
		file_info.setText(info);
	}
	
	/**
	 * Mangles the {@link Image} into greyscale.
	 * This means that RGB is scaled to intensity.
	 * 
	 * @param grey - {@link Boolean#TRUE} for greyscale 8 bit color, and {@link Boolean#FALSE} for color 24 bit color
	 */
	public void set_mode(boolean grey) {
		if (color_mode != grey) {
			color_mode = grey;
			
			update_image = true;
		}
	}
	
	/** Send {@link #image_panel} to a physical printing device */ 
	public void send_to_physical_printer() {
		final PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(image_panel);
		
		final boolean accept = job.printDialog();
		
		if (accept) {
			try {
				job.print();
			} catch (Exception e) {
				teldara.IxeDialog.error("Printer error");
			}
		}
	}
	
	/**
	 * Inverts the {@link Image} colors
	 * 
	 * @param inverted - Inverts {@link Image} colors!
	 */
	public void set_invert(boolean inverted) {
		this.inverted = inverted;
		
		update_image = true;
	}
	
	/** Removes the current image so that nothing is displayed */
	private void clear_image() {
		image_a = null;
		image_b = null;
		
		data = null;
		
		// -1 disables all navigation buttons through update_nav_buttons.
		dir_index = -1;
		
		image_panel.link(null, null);
		
		update_nav_buttons();
		file_info.setText("");
		menu.set(true, true, true, true, false, false);
		
		update_image = true;
	}
	
	/**
	 * Randomly create new {@link Image} changes
	 * 
	 * @see teldara.IxeConst#ixe_RANDOM
	 */
	private void random_image() {
		color_mode = teldara.IxeConst.ixe_RANDOM.nextBoolean();
		inverted = teldara.IxeConst.ixe_RANDOM.nextBoolean();
		
		for (int i = 0; i < channels.length; ++i) {
			channels[i] = teldara.IxeConst.ixe_RANDOM.nextBoolean();
		}
		
		if (teldara.IxeConst.ixe_RANDOM.nextBoolean()) {
			// The flag toggled depends on the rotation at the moment of the flip, so the flips
			// must be recorded before rotation() changes it.
			flip(false);
			
			if ((rotation % 2) == 1) {
				flip_h = !flip_h;
			}
			else {
				flip_v = !flip_v;
			}
		}
		
		if (teldara.IxeConst.ixe_RANDOM.nextBoolean()) {
			flip(true);
			
			if ((rotation % 2) == 1) {
				flip_v = !flip_v;
			}
			else {
				flip_h = !flip_h;
			}
		}
		
		rotation(teldara.IxeConst.ixe_RANDOM.nextInt(4));
		
		// menu.set takes red, green, blue, alpha, then grey mode and inversion, which is a
		// different order from channels[].
		menu.set(channels[1], channels[2], channels[3], channels[0], color_mode, inverted);
		
		update_image = true;
	}
	
	/** Go back to starting point of {@link Image} {@link #image_a} */
	private void reset_image() {
		// Rotation must be reset first: at rotation 0, flip(false) undoes flip_v and flip(true)
		// undoes flip_h exactly as the flags record them.
		rotation(0);
		
		color_mode = false;
		inverted = false;
		
		for (int i = 0; i < channels.length; ++i) {
			channels[i] = true;
		}
		
		if (flip_v) {
			flip(false);
		}
		if (flip_h) {
			flip(true);
		}
		
		flip_v = false;
		flip_h = false;
		
		// 50 is the ×1 mark of the zoom slider.
		zoom.setValue(50);
		
		menu.set(true, true, true, true, false, false);
		
		update_image = true;
	}
}
