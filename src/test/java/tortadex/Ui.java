package tortadex;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Test helpers: find Swing parts by their text, answer modal dialogs as a user would, make small images
public class Ui {
	/**
	 * Opaque ARGB values, the form that getRGB returns.
	 */
	public static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;
	// top left, top right, bottom left, bottom right
	public static final int[] CORNERS = {RED, GREEN, BLUE, WHITE};
	
	// the first part of this type, with this text when text is not null, menus included
	public static <T extends Component> T find(Component c, Class<T> type, String text){
		// Depth first, with c itself checked before its parts; null when nothing matches.
		if(type.isInstance(c) && (text == null || text.equals(text_of(c)))) return type.cast(c);
		// A JMenu keeps its items in its popup, not among its own components, so they are reached
		// through getMenuComponents.
		Component[] parts = c instanceof JMenu ? ((JMenu)c).getMenuComponents() : c instanceof Container ? ((Container)c).getComponents() : new Component[0];
		for(Component part : parts){
			T found = find(part, type, text);
			if(found != null) return found;
		}
		return null;
	}
	
	private static String text_of(Component c){
		if(c instanceof AbstractButton) return ((AbstractButton)c).getText();
		if(c instanceof JLabel) return ((JLabel)c).getText();
		return null;
	}
	
	// clicks in a thread of its own, which a modal dialog holds until it is answered
	public static Thread click_later(AbstractButton button){
		// The caller joins this thread after answering the dialog, so the click has ended before
		// the test goes on.
		Thread thread = new Thread(button::doClick);
		thread.start();
		return thread;
	}
	
	public static void until(BooleanSupplier done) throws InterruptedException {
		// Up to 100 polls of 50 ms, about five seconds, then one last check before failing.
		for(int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
		if(!done.getAsBoolean()) throw new AssertionError("timed out");
	}
	
	public static JDialog dialog() throws InterruptedException {
		JDialog[] dialog = {null};
		until(() -> {
			// With several dialogs showing, the last one in getWindows order is taken.
			for(java.awt.Window w : java.awt.Window.getWindows())
				if(w instanceof JDialog && w.isShowing()) dialog[0] = (JDialog)w;
			return dialog[0] != null;
		});
		return dialog[0];
	}
	
	// picks the file in the chooser that shows up and approves it
	public static void choose(File file) throws Exception {
		JFileChooser chooser = find(dialog(), JFileChooser.class, null);
		// The chooser is changed on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
	
	// the message of the dialog that shows up, closed with its button
	public static String answer() throws Exception {
		JDialog dialog = dialog();
		String message = find(dialog, JOptionPane.class, null).getMessage().toString();
		// The first button is the one that closes a plain message dialog.
		SwingUtilities.invokeAndWait(find(dialog, JButton.class, null)::doClick);
		return message;
	}
	
	// a w by h png filled with corners[0], its corners set when four are given
	public static File image(File dir, String name, int w, int h, int... corners) throws Exception {
		// The corners need w and h of at least 1; with any count other than four, only corners[0]
		// is used, and none at all throws.
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for(int x = 0; x < w; x++)
			for(int y = 0; y < h; y++) image.setRGB(x, y, corners[0]);
		if(corners.length == 4){
			image.setRGB(w-1, 0, corners[1]);
			image.setRGB(0, h-1, corners[2]);
			image.setRGB(w-1, h-1, corners[3]);
		}
		File file = new File(dir, name);
		ImageIO.write(image, "png", file);
		return file;
	}
	
	public static int[] corners(BufferedImage image){
		// Here w and h are the last indices, not the size.
		int w = image.getWidth()-1, h = image.getHeight()-1;
		return new int[]{image.getRGB(0, 0), image.getRGB(w, 0), image.getRGB(0, h), image.getRGB(w, h)};
	}
}
