/*
 * Drives one Window directly through its buttons and menu items, using small images written to a
 * per-test temporary folder. Every action is followed by update(), so each assertion sees the
 * state that update() applied. Items that open a modal chooser or message are clicked on their own
 * thread. The test thread then answers the dialog and joins that thread. The expected colours
 * follow from the four distinct corner colours of Ui.CORNERS, or from a single semi-transparent
 * pixel colour.
 */
package tortadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tortadex.Ui.BLUE;
import static tortadex.Ui.CORNERS;
import static tortadex.Ui.GREEN;
import static tortadex.Ui.RED;
import static tortadex.Ui.WHITE;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import daldanor.HardInfo;
import teldara.IxeDialog;

public class WindowTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Root of the temporary folder, which the rule removes after each test.
	 */
	private File dir;
	private Window window;
	
	// the window as Manager makes it; the test calls update() in Manager's place
	@Before
	public void open_window(){
		dir = folder.getRoot();
		window = new Window(HardInfo.NAME);
		// Error dialogs are parented to this window, so Ui.dialog() finds them among the showing
		// JDialogs.
		IxeDialog.DialogWindow = window;
	}
	
	@After
	public void close_window(){
		window.dispose();
	}
	
	/**
	 * Ui.find returns the first match in depth order, so a text used by two buttons resolves to
	 * the first one; an unknown text gives null.
	 */
	private AbstractButton button(String text){
		return Ui.find(window, AbstractButton.class, text);
	}
	
	private void click(String text){
		button(text).doClick();
		window.update();
	}
	
	// picks the file in the chooser that the menu item shows
	private void choose(String item, File file) throws Exception {
		// The chooser is modal, so the click blocks its own thread; join waits until the action
		// returns after the file is approved.
		Thread click = Ui.click_later(button(item));
		Ui.choose(file);
		click.join();
		window.update();
	}
	
	private void open(File file) throws Exception {
		choose("Open...", file);
	}
	
	// opens one of two copies of an image with distinct corners
	private void open_copies() throws Exception {
		// b.png is written but not opened, giving navigation a second image with the same corners.
		Ui.image(dir, "b.png", 3, 2, CORNERS);
		open(Ui.image(dir, "a.png", 3, 2, CORNERS));
	}
	
	// the error message that the menu item shows, after the file is picked where one is given
	private String error(String item, File file) throws Exception {
		// file is null for errors raised before any chooser opens, such as exporting with nothing
		// loaded.
		Thread click = Ui.click_later(button(item));
		if(file != null) Ui.choose(file);
		String message = Ui.answer();
		click.join();
		return message;
	}
	
	private BufferedImage shown(){
		// null when no image is shown, as after "!".
		return window.image_panel.get_image();
	}
	
	private boolean[] enabled(String... texts){
		boolean[] enabled = new boolean[texts.length];
		for(int i = 0; i < texts.length; i++) enabled[i] = button(texts[i]).isEnabled();
		return enabled;
	}
	
	@Test
	public void open_shows_the_image_and_its_info() throws Exception {
		File file = Ui.image(dir, "a.png", 60, 40, CORNERS);
		Thread click = Ui.click_later(button("Open..."));
		// The filter accepts folders and png, jpg and jpeg names in any letter case.
		FileFilter filter = Ui.find(Ui.dialog(), JFileChooser.class, null).getFileFilter();
		assertTrue(filter.accept(dir) && filter.accept(new File("b.PNG")) && filter.accept(new File("c.jpg")) && filter.accept(new File("d.jpeg")));
		assertFalse(filter.accept(new File("e.txt")));
		Ui.choose(file);
		click.join();
		window.update();
		
		assertArrayEquals(CORNERS, Ui.corners(shown()));
		String size = Long.toHexString(file.length()).toUpperCase();
		// The size is shown in hex: 60 by 40 gives 3C • 28, 60·40 = 2400 gives 960, and the byte
		// count is in uppercase hex.
		assertEquals(file.getAbsolutePath() + "\n3C • 28 ⁚ 960 (pixels)\n" + size + " (bytes)", Ui.find(window, JTextArea.class, null).getText());
		assertArrayEquals(new boolean[]{true, true, true, true, true, true, true}, enabled("⮦", "⮧", "⭤", "⭥", "!", "?", "†"));
		
		File broken = new File(dir, "broken.png");
		Files.writeString(broken.toPath(), "not an image");
		// Only the start of the message is checked: the prefix and the path.
		assertTrue(error("Open...", broken).startsWith("Cannot load " + broken));
		
		// a grey png with alpha, which ImageIO reads with no standard image type
		ColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		BufferedImage grey = new ColorConvertOp(null).filter(ImageIO.read(file), new BufferedImage(model, model.createCompatibleWritableRaster(60, 40), false, null));
		ImageIO.write(grey, "png", file);
		// The expected corners are read back from the grey file, because the conversion changes
		// the colour values.
		int[] corners = Ui.corners(ImageIO.read(file));
		window.replace_image(file);
		assertArrayEquals(corners, Ui.corners(shown()));
		click("⮦");
		// ⮦ is a counter-clockwise quarter turn: the old top right becomes the top left, and so
		// on. It also works on an image with no standard type.
		assertArrayEquals(new int[]{corners[1], corners[3], corners[0], corners[2]}, Ui.corners(shown()));
	}
	
	@Test
	public void navigation_moves_through_the_images_of_the_folder() throws Exception {
		// Widths 2, 3 and 4 tell the images apart; the mixed-case name and the text file check
		// which files count as images.
		File middle = Ui.image(dir, "b.PNG", 3, 1, RED);
		Ui.image(dir, "a.png", 2, 1, RED);
		Ui.image(dir, "c.png", 4, 1, RED);
		Files.writeString(new File(dir, "notes.txt").toPath(), "not an image");
		open(middle);
		
		click("⇤");
		int first = shown().getWidth();
		// On the first image, only the forward buttons stay enabled.
		assertArrayEquals(new boolean[]{false, false, true, true}, enabled("⇤", "←", "→", "⇥"));
		click("→");
		int second = shown().getWidth();
		// The Next menu item moves the same way as the → button.
		click("Next");
		int last = shown().getWidth();
		assertArrayEquals(new boolean[]{true, true, false, false}, enabled("⇤", "←", "→", "⇥"));
		// The comparison uses a set, so the test does not depend on the order in which names are
		// sorted.
		assertEquals(new HashSet<>(Arrays.asList(2, 3, 4)), new HashSet<>(Arrays.asList(first, second, last)));
		
		click("Previous");
		assertEquals(second, shown().getWidth());
		click("First");
		assertEquals(first, shown().getWidth());
		click("⇥");
		assertEquals(last, shown().getWidth());
	}
	
	@Test
	public void transforms_turn_and_mirror_and_carry_over() throws Exception {
		open_copies();
		
		click("⮦");
		// Counter-clockwise turn of {RED, GREEN, BLUE, WHITE}: GREEN moves to the top left and
		// BLUE to the bottom right.
		assertArrayEquals(new int[]{GREEN, WHITE, RED, BLUE}, Ui.corners(shown()));
		click("⮧");
		// ⮧ turns the other way, undoing the previous turn.
		assertArrayEquals(CORNERS, Ui.corners(shown()));
		click("⭤");
		// ⭤ swaps left and right; ⭥ below then swaps top and bottom, which together make a half
		// turn of the original.
		assertArrayEquals(new int[]{GREEN, RED, WHITE, BLUE}, Ui.corners(shown()));
		click("⭥");
		assertArrayEquals(new int[]{WHITE, BLUE, GREEN, RED}, Ui.corners(shown()));
		
		// to the other image, whichever comes first in the folder
		click("⇤");
		// The other copy shows the same half turn, so transforms stay in effect across navigation.
		click("→");
		assertArrayEquals(new int[]{WHITE, BLUE, GREEN, RED}, Ui.corners(shown()));
	}
	
	@Test
	public void turns_add_up_and_mirrors_follow_the_turned_image() throws Exception {
		open_copies();
		
		click("⮦");
		click("⮦");
		// Two left turns make a half turn; three make a clockwise quarter turn; four give back the
		// original.
		assertArrayEquals(new int[]{WHITE, BLUE, GREEN, RED}, Ui.corners(shown()));
		click("⮦");
		assertArrayEquals(new int[]{BLUE, RED, WHITE, GREEN}, Ui.corners(shown()));
		click("⮦");
		assertArrayEquals(CORNERS, Ui.corners(shown()));
		
		// a mirror of a turned image, carried over to the other image, then undone
		String[] mirrors = {"⭤", "⭥"};
		// After ⮦ the corners are {GREEN, WHITE, RED, BLUE}; swapping left and right gives the
		// first row, and swapping top and bottom gives the second.
		int[][] mirrored = {{WHITE, GREEN, BLUE, RED}, {RED, BLUE, GREEN, WHITE}};
		for(int i = 0; i < mirrors.length; i++){
			click("⮦");
			click(mirrors[i]);
			assertArrayEquals(mirrored[i], Ui.corners(shown()));
			// Moving to another image checks that the combined turn and mirror carry over.
			click("First");
			click("Next");
			assertArrayEquals(mirrored[i], Ui.corners(shown()));
			// † drops all transforms, leaving the original corners for the next round.
			click("†");
			assertArrayEquals(CORNERS, Ui.corners(shown()));
		}
	}
	
	@Test
	public void channels_and_modes_redraw_the_image() throws Exception {
		// Every pixel has alpha 0x80, red 0x20, green 0x60 and blue 0xC0.
		open(Ui.image(dir, "a.png", 2, 2, 0x802060C0));
		
		click("Red");
		// Unticking Red zeroes that channel only.
		assertEquals(0x800060C0, shown().getRGB(1, 1));
		click("Greyscale");
		// Greyscale averages the channels: (0 + 0x60 + 0xC0)/3 = 288/3 = 96 = 0x60.
		assertEquals(0x80606060, shown().getRGB(1, 1));
		click("Inverted values");
		// Inversion gives 255 − 0x60 = 0x9F.
		assertEquals(0x809F9F9F, shown().getRGB(1, 1));
		click("Alpha");
		// Unticking Alpha makes the pixel fully opaque.
		assertEquals(0xFF9F9F9F, shown().getRGB(1, 1));
		click("ARGB");
		// ARGB leaves greyscale but keeps red and alpha off and the inversion on: 255 − 0, 255 −
		// 0x60 and 255 − 0xC0 give FF, 9F and 3F.
		assertEquals(0xFFFF9F3F, shown().getRGB(1, 1));
	}
	
	@Test
	public void zoom_scales_the_centred_image() throws Exception {
		open(Ui.image(dir, "a.png", 8, 4, CORNERS));
		JSlider zoom = Ui.find(window, JSlider.class, null);
		ImagePanel panel = window.image_panel;
		
		// Slider value and preferred width for an 8-pixel-wide image; the pairs fit 8·2^((v −
		// 50)/25), so 62 gives about 11.2, shown as 11.
		int[][] widths = {{0, 2}, {25, 4}, {50, 8}, {62, 11}, {75, 16}, {100, 32}};
		BufferedImage page = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		// on the event thread, so that no layout resizes the panel in between
		SwingUtilities.invokeAndWait(() -> {
			for(int[] width : widths){
				zoom.setValue(width[0]);
				// The size is set right before each paint so that the centring is computed in a
				// 100 by 100 panel.
				panel.setSize(100, 100);
				panel.paint(page.createGraphics());
				assertEquals(width[1], panel.getPreferredSize().width);
			}
		});
		// 32 by 16 in the middle of 100 by 100
		assertEquals(RED, page.getRGB(34, 42));
		// Left = (100 − 32)/2 = 34, top = (100 − 16)/2 = 42, so the last pixel is at (65, 57);
		// column 33 and row 58 stay transparent.
		assertEquals(WHITE, page.getRGB(65, 57));
		assertEquals(0, page.getRGB(33, 42));
		assertEquals(0, page.getRGB(65, 58));
	}
	
	@Test
	public void random_shows_what_the_menu_shows_and_reset_undoes_it() throws Exception {
		File file = Ui.image(dir, "a.png", 3, 2, 0x802060C0);
		open(file);
		// "!" removes the image, clears the info text and disables the actions.
		click("!");
		assertNull(shown());
		assertEquals("", Ui.find(window, JTextArea.class, null).getText());
		assertArrayEquals(new boolean[]{false, false, false}, enabled("!", "?", "⮦"));
		
		open(file);
		for(int i = 0; i < 20; i++){
			click("?");
			// The expected pixel is rebuilt from the ticked boxes in a fixed order: channels,
			// inversion, greyscale with a truncating average, then alpha. Twenty rounds cover many
			// random choices.
			int r = button("Red").isSelected() ? 0x20 : 0, g = button("Green").isSelected() ? 0x60 : 0, b = button("Blue").isSelected() ? 0xC0 : 0;
			if(button("Inverted values").isSelected()){
				r = 255-r;
				g = 255-g;
				b = 255-b;
			}
			if(button("Greyscale").isSelected()) r = g = b = (r+g+b)/3;
			int a = button("Alpha").isSelected() ? 0x80 : 0xFF;
			assertEquals(a << 24 | r << 16 | g << 8 | b, shown().getRGB(0, 0));
		}
		// † restores the pixel and the default boxes: all channels and ARGB ticked, inversion off.
		click("†");
		assertEquals(0x802060C0, shown().getRGB(0, 0));
		for(String text : new String[]{"Red", "Green", "Blue", "Alpha", "ARGB"})
			assertTrue(text, button(text).isSelected());
		assertFalse(button("Inverted values").isSelected());
	}
	
	@Test
	public void export_saves_the_shown_image_as_png() throws Exception {
		// With nothing open, the message appears without any chooser.
		assertEquals("Image does not exist.", error("Export as .png file...", null));
		
		open(Ui.image(dir, "a.png", 3, 2, CORNERS));
		click("⮦");
		// A name without an extension is saved with .png added.
		choose("Export as .png file...", new File(dir, "out"));
		assertArrayEquals(new int[]{GREEN, WHITE, RED, BLUE}, Ui.corners(ImageIO.read(new File(dir, "out.png"))));
		
		// The parent folder does not exist, so the save fails with a message.
		File missing = new File(dir, "missing/out.png");
		assertTrue(error("Export as .png file...", missing).startsWith("Cannot save " + missing));
	}
	
	@Test
	public void print_fits_the_shown_image_on_one_page() throws Exception {
		open(Ui.image(dir, "a.png", 3, 2, CORNERS));
		PageFormat format = new PageFormat();
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_ARGB);
		
		assertEquals(Printable.PAGE_EXISTS, window.image_panel.print(page.createGraphics(), format, 0));
		// A single page is printed: index 1 does not exist.
		assertEquals(Printable.NO_SUCH_PAGE, window.image_panel.print(page.createGraphics(), format, 1));
		// 468 by 312 across the printable width of a letter page, in its middle
		assertEquals(RED, page.getRGB(72, 240));
		// A letter page with one-inch margins is 468 points wide. Scaling 3 by 2 at 156 per pixel
		// gives 468 by 312, with the top at (792 − 312)/2 = 240. The image spans columns 72 to 539
		// and rows 240 to 551.
		assertEquals(WHITE, page.getRGB(539, 551));
		assertEquals(0, page.getRGB(72, 239));
		assertEquals(0, page.getRGB(539, 552));
	}
	
	@Test
	public void exit_and_closing_request_the_end() {
		assertFalse(window.request_close);
		click("Exit program");
		assertTrue(window.request_close);
		
		// The flag is reset so that the closing event is checked on its own.
		window.request_close = false;
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		assertTrue(window.request_close);
	}
}
