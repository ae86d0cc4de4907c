/*
 * Starts the program through CoreRun.main with three command lines and checks what appears. With
 * no tags it shows the window, its menus and its disabled buttons. With --meta it prints the
 * metadata and opens no frame. With --fullscreen it takes the default screen, and the Fullscreen
 * item toggles it. started() finds the shown window and stores it in the window field, and
 * close_window resets the full-screen state after every test.
 */
package daldanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Test;

import tortadex.Ui;
import tortadex.Window;

public class CoreRunTest {
	private Window window;
	
	// the window that CoreRun has just shown; its Manager stays, as it ends the process on a close
	private void started(){
		// Every frame is scanned, so if several Windows are showing, the last one listed is kept.
		for(Frame frame : Frame.getFrames())
			if(frame instanceof Window && frame.isShowing()) window = (Window)frame;
		assertNotNull(window);
	}
	
	@After
	public void close_window(){
		// The flag and the device's full-screen window are static and outlive a test, so both are
		// reset before the window is disposed.
		HardInfo.FULLSCREEN = false;
		Screen.device.setFullScreenWindow(null);
		// window stays null when started() never ran, as in the --meta test.
		if(window != null) window.dispose();
	}
	
	@Test
	public void start_shows_the_window_centred_at_half_the_screen(){
		CoreRun.main(new String[0]);
		started();
		assertEquals("✴Viewer", window.getTitle());
		// Half the screen in each direction: on a 1920 by 1080 screen the window is 960 by 540 at
		// (480, 270).
		assertEquals(Screen.w/2, window.getWidth());
		assertEquals(Screen.h/2, window.getHeight());
		assertEquals(new Point((Screen.w - window.getWidth())/2, (Screen.h - window.getHeight())/2), window.getLocation());
		
		JMenuBar bar = window.getJMenuBar();
		List<String> menus = new ArrayList<>();
		// Only JMenu parts are collected, so the version label in the same bar does not enter the
		// list.
		for(Component part : bar.getComponents())
			if(part instanceof JMenu) menus.add(((JMenu)part).getText());
		assertEquals(Arrays.asList("File", "Window", "Navigation", "Image"), menus);
		assertNotNull(Ui.find(bar, JLabel.class, "Version 1.2"));
		// With no image loaded, every transform, navigation and action button starts disabled.
		for(String text : new String[]{"⮦", "⮧", "⭤", "⭥", "⇤", "←", "→", "⇥", "!", "?", "†"})
			assertFalse(text, Ui.find(window, AbstractButton.class, text).isEnabled());
	}
	
	@Test
	public void meta_prints_the_metadata_and_opens_no_window() throws Exception {
		// The frame count is taken before the call, so any frame opened by --meta would raise it.
		int frames = Frame.getFrames().length;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured as UTF-8 with autoflush, and the finally block restores the console
		// even if main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try{
			CoreRun.main(new String[]{"--meta"});
		}finally{
			System.setOut(out);
		}
		String[] lines = {"name: " + HardInfo.NAME, "description: " + HardInfo.DESCRIPTION, "time: " + HardInfo.TIME,
			"time-modified: " + HardInfo.TIME_MODIFIED, "version-major: " + HardInfo.VERSION_MAJOR, "version-minor: " + HardInfo.VERSION_MINOR};
		// The six lines are joined with \n, but the text ends with the platform line separator.
		assertEquals(String.join("\n", lines) + System.lineSeparator(), printed.toString("UTF-8"));
		assertEquals(frames, Frame.getFrames().length);
	}
	
	@Test
	public void fullscreen_starts_full_and_the_menu_turns_it_off_and_on() throws Exception {
		CoreRun.main(new String[]{"--fullscreen"});
		started();
		assertSame(window, Screen.device.getFullScreenWindow());
		
		AbstractButton item = Ui.find(window, AbstractButton.class, "Fullscreen");
		assertTrue(item.isSelected());
		// Each click toggles full screen; Ui.until polls every 50 ms for up to about 5 seconds for
		// the device to follow.
		item.doClick();
		Ui.until(() -> Screen.device.getFullScreenWindow() == null);
		item.doClick();
		Ui.until(() -> Screen.device.getFullScreenWindow() == window);
	}
}
