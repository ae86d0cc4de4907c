/*
 * Menu bar with File, Window, Navigation and Image menus and a version label on the right. Every
 * item forwards to the owning frame: open, export and navigation call Frame methods, while print
 * and the image controls cast it to Window. set() updates the image controls to given values, and
 * the handlers skip their calls while reset_override is true during that update.
 */
package tortadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import daldanor.HardInfo;

public class Menubar extends JMenuBar {
	
	/**
	 * Declared as Frame, but print and the image handlers cast it to Window.
	 */
	private Frame frame;
	private JCheckBoxMenuItem mi_image_channels_red;
	private JCheckBoxMenuItem mi_image_channels_green;
	private JCheckBoxMenuItem mi_image_channels_blue;
	private JCheckBoxMenuItem mi_image_channels_alpha;
	private JRadioButtonMenuItem mi_image_mode_rgba;
	private JRadioButtonMenuItem mi_image_mode_grey;
	private JCheckBoxMenuItem mi_image_invert;
	/**
	 * True only while set() is running.
	 */
	private boolean reset_override = false;
	
	/**
	 * The call order gives the left-to-right menu order; the version label comes last so the glue
	 * can push it to the right edge.
	 */
	public Menubar(Frame frame){
		this.frame = frame;
		gen_file_menu();
		gen_window_menu();
		gen_navigation_menu();
		gen_image_menu();		
		build_version_label();
	}
	
	private void gen_file_menu(){
		JMenu m_file = new JMenu("File");

		JMenuItem mi_file_open = new JMenuItem("Open...");
		JMenuItem mi_file_export = new JMenuItem("Export as .png file...");
		JMenuItem mi_file_print = new JMenuItem("Print...");
		JMenuItem mi_file_exit = new JMenuItem("Exit program");
		
		mi_file_open.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				frame.open_file();
			}
		});
		
		mi_file_export.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				frame.export_image();
			}
		});
		
		mi_file_print.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				((Window)frame).send_to_physical_printer();
			}
		});
		
		mi_file_exit.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// Only raises the flag; the Manager loop performs the exit.
				frame.request_close = true;
			}
		});
		
		mi_file_open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK));
		mi_file_export.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
		mi_file_print.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK));
		// Ctrl+Escape.
		mi_file_exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, KeyEvent.CTRL_DOWN_MASK));
		
		m_file.add(mi_file_open);
		m_file.add(mi_file_export);
		m_file.add(mi_file_print);
		
		m_file.addSeparator();
		
		m_file.add(mi_file_exit);
		
		add(m_file);
	}
	
	private void gen_window_menu(){
		JMenu menu = new JMenu("Window");
		
		{
			final JCheckBoxMenuItem mi_fullscreen = new JCheckBoxMenuItem("Fullscreen");
			// Starts from the command-line setting stored by CoreRun.
			mi_fullscreen.setSelected(HardInfo.FULLSCREEN);
			mi_fullscreen.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					// Writes the global setting and raises request_fullscreen on the frame to act
					// on.
					HardInfo.FULLSCREEN = mi_fullscreen.getState();
					frame.request_fullscreen = true;
				}
			});
			mi_fullscreen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, KeyEvent.CTRL_DOWN_MASK));
			menu.add(mi_fullscreen);
		}
		
		add(menu);
	}
	
	private void gen_navigation_menu(){
		JMenu m_nav = new JMenu("Navigation");
		
		JMenuItem mi_nav_first = new JMenuItem("First");
		JMenuItem mi_nav_previous = new JMenuItem("Previous");
		JMenuItem mi_nav_next = new JMenuItem("Next");
		JMenuItem mi_nav_last = new JMenuItem("Last");
		
		// The four navigation items pass move_file codes 0 to 3: first, previous, next and last.
		mi_nav_first.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				frame.move_file(0);
			}
		});
		
		mi_nav_previous.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				frame.move_file(1);
			}
		});
		
		mi_nav_next.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				frame.move_file(2);
			}
		});
		
		mi_nav_last.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				frame.move_file(3);
			}
		});
		
		// Ctrl+A/S/D/F map to first, previous, next and last, in keyboard order.
		mi_nav_first.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK));
		mi_nav_previous.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
		mi_nav_next.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK));
		mi_nav_last.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK));

		m_nav.add(mi_nav_first);
		m_nav.add(mi_nav_previous);
		m_nav.add(mi_nav_next);
		m_nav.add(mi_nav_last);
		
		add(m_nav);
	}

	private void gen_image_menu(){
		JMenu m_image = new JMenu("Image");

		JMenu mi_image_channels = new JMenu("Enabled");
		mi_image_channels_red = new JCheckBoxMenuItem("Red");
		mi_image_channels_green = new JCheckBoxMenuItem("Green");
		mi_image_channels_blue = new JCheckBoxMenuItem("Blue");
		mi_image_channels_alpha = new JCheckBoxMenuItem("Alpha");
		// All four channels start enabled.
		mi_image_channels_red.setSelected(true);
		mi_image_channels_green.setSelected(true);
		mi_image_channels_blue.setSelected(true);
		mi_image_channels_alpha.setSelected(true);
		
		// One listener shared by all four boxes. It always sends the full state, with alpha first
		// and then red, green and blue.
		ActionListener action_mi_image_channels = new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				if(!reset_override){
					((Window)frame).set_channels(mi_image_channels_alpha.isSelected(), mi_image_channels_red.isSelected(), mi_image_channels_green.isSelected(), mi_image_channels_blue.isSelected());
				}
			}
		};
		
		mi_image_channels_red.addActionListener(action_mi_image_channels);
		mi_image_channels_green.addActionListener(action_mi_image_channels);
		mi_image_channels_blue.addActionListener(action_mi_image_channels);
		mi_image_channels_alpha.addActionListener(action_mi_image_channels);
		
		mi_image_channels_red.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_DOWN_MASK));
		mi_image_channels_green.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_DOWN_MASK));
		mi_image_channels_blue.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.CTRL_DOWN_MASK));
		mi_image_channels_alpha.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.CTRL_DOWN_MASK));
		
		mi_image_channels.add(mi_image_channels_red);
		mi_image_channels.add(mi_image_channels_green);
		mi_image_channels.add(mi_image_channels_blue);
		mi_image_channels.add(mi_image_channels_alpha);
		
		JMenu mi_image_mode = new JMenu("Mode");
		mi_image_mode_rgba = new JRadioButtonMenuItem("ARGB");
		mi_image_mode_grey = new JRadioButtonMenuItem("Greyscale");
		
		// The group keeps just one of ARGB and Greyscale selected.
		ButtonGroup mode_group = new ButtonGroup();
		mode_group.add(mi_image_mode_rgba);
		mode_group.add(mi_image_mode_grey);
		mi_image_mode_rgba.setSelected(true);
		
		ActionListener action_mi_image_mode = new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// Sends true for greyscale and false for ARGB.
				if(!reset_override){
					((Window)frame).set_mode(mi_image_mode_grey.isSelected());
				}
			}
		};
		
		mi_image_mode_rgba.addActionListener(action_mi_image_mode);
		mi_image_mode_grey.addActionListener(action_mi_image_mode);
		
		mi_image_mode_rgba.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_9, KeyEvent.CTRL_DOWN_MASK));
		mi_image_mode_grey.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.CTRL_DOWN_MASK));
		
		mi_image_mode.add(mi_image_mode_rgba);
		mi_image_mode.add(mi_image_mode_grey);
		
		mi_image_invert = new JCheckBoxMenuItem("Inverted values");
		mi_image_invert.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_8, KeyEvent.CTRL_DOWN_MASK));
		// Sends the checkbox state as the invert setting.
		mi_image_invert.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				if(!reset_override){
					((Window)frame).set_invert(mi_image_invert.isSelected());
				}
			}
		});
		
		m_image.add(mi_image_channels);
		m_image.add(mi_image_mode);
		m_image.add(mi_image_invert);
		
		add(m_image);
	}

	private void build_version_label(){
		// Horizontal glue takes the spare width, so the label sits at the far right.
		add(Box.createHorizontalGlue());
		JLabel version_lbl = new JLabel("Version " + HardInfo.VERSION_STR);
		version_lbl.setBorder(new EmptyBorder(0,10,0,10));
		add(version_lbl);
	}
	
	/**
	 * Argument order is red, green, blue, alpha, unlike the channel listener's alpha-first call. A
	 * mode of true selects Greyscale and false selects ARGB.
	 */
	public void set(boolean red, boolean green, boolean blue, boolean alpha, boolean mode, boolean invert){
		// Raised for the updates below, so the image handlers do not call back into the Window.
		reset_override = true;
		mi_image_channels_red.setSelected(red);
		mi_image_channels_green.setSelected(green);
		mi_image_channels_blue.setSelected(blue);
		mi_image_channels_alpha.setSelected(alpha);
		mi_image_mode_rgba.setSelected(!mode);
		mi_image_mode_grey.setSelected(mode);
		mi_image_invert.setSelected(invert);
		// Cleared again, so later user clicks reach the Window.
		reset_override = false;
	}
}
