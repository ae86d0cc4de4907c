/*
 * Base window for the viewer. Its close button only raises request_close for an outside polling
 * loop to act on. A file chooser shared by all instances and filtered to .jpg, .jpeg and .png
 * picks files. Opening a file lists the image files of its folder and remembers the file's
 * position, so move_file can step through them; export writes the shown image as PNG. Image
 * loading and display go through casts to Window, so every instance must be a Window.
 */
package tortadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import daldanor.Screen;

import teldara.Ixe;
import teldara.IxeDialog;

public abstract class Frame extends JFrame {
	/**
	 * Static, so all frames share one chooser, and each constructor call reconfigures it through
	 * init_dialog.
	 */
	private static final JFileChooser fc = new JFileChooser();	
	public boolean request_close = false;
	public boolean request_fullscreen = true;
	/**
	 * Images of the opened file's folder, in the order listFiles returned them; null until a file
	 * is opened.
	 */
	protected File[] dir_array = null;
	/**
	 * Position of the current file in dir_array; -1 until an opened file is found in the listing.
	 */
	protected int dir_index = -1;
	
	public Frame(String title){
		init_dialog();
		// The window does not close itself; the listener below only sets the flag.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e){
				request_close = true;
			}
		});
		// Half the screen in each dimension, centred because the location is relative to null.
		setSize(Screen.w/2, Screen.h/2);
		setLocationRelativeTo(null);
		setTitle(title);
	}
	
	private void init_dialog(){
		fc.setCurrentDirectory(new File("."));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new javax.swing.filechooser.FileFilter(){
			@Override
		    public String getDescription() {
		        return ".jpg and .png images";
		    }
		    @Override
		    public boolean accept(File f) {
		        // Directories pass so the user can browse into them.
		        if (f.isDirectory()) {
		            return true;
		        } else {
		            String filename = f.getName().toLowerCase();
		            return filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png");
		        }
		    }
		});
	}
	
	public void open_file(){
		int returnVal = fc.showOpenDialog(this);
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			
			try{
				File parent = file.getParentFile();
				if(parent != null){
					// Uses ff, so the list holds only image files, matched by extension.
					dir_array = parent.listFiles(ff);
					for(int i = 0; i < dir_array.length; i++){
						// Matches by File.equals; the loop stops at the first hit.
						if(dir_array[i].equals(file)){
							dir_index = i;
							break;
						}
					}
				}else{
					// With no parent folder, the list holds just this file, and move_file then
					// does nothing.
					dir_array = new File[]{file};
				}
				
				((Window)this).replace_image(file);
			}catch(Exception e){
				IxeDialog.error("Cannot load " + file + "\n" + e.getMessage());
			}
		}
	}
	
	private final FileFilter ff = new FileFilter(){
		@Override
	    public boolean accept(File file) {
			// Lowercased first, so "A.PNG" matches as well.
			String name = file.getName().toLowerCase();
			if(!name.endsWith(".png") && !name.endsWith(".jpg") && !name.endsWith(".jpeg"))
				return false;
			return true;
	    }
	};
	
	// 0 first, 1 previous, 2 next, 3 last
	public void move_file(int type){
		// Returns when there is nothing to step through, or when the index is already at the edge
		// in the requested direction. Example: with 5 files and dir_index 4, next (2) and last (3)
		// return here.
		if(dir_array == null || dir_array.length == 1 || (dir_index == 0 && (type == 0 || type == 1)) || (dir_index == dir_array.length-1 && (type == 2 || type == 3)))
			return;
		// Bounds dir_index by 0 and length-1 before stepping, since it can still be -1 when the
		// opened file was not found.
		dir_index = Ixe.clamp(dir_index, 0, dir_array.length-1);
		// Any other type value leaves the index unchanged but still reloads the current file.
		switch(type){
			case 0:
				dir_index = 0;
				break;
			case 1:
				dir_index--;
				break;
			case 2:
				dir_index++;
				break;
			case 3:
				dir_index = dir_array.length-1;
				break;
		}
		try{
			((Window)this).replace_image(dir_array[dir_index]);
		}catch(Exception e){
			IxeDialog.error("Cannot load " + dir_array[dir_index] + "\n" + e.getMessage());
		}
	}
	
	public abstract void update();
	
	public void export_image(){
		BufferedImage image = ((Window)this).image_panel.get_image();
		if(image == null){
			IxeDialog.error("Image does not exist.");
			return;
		}
		// Reuses the open dialog's chooser, so it starts in the last folder used.
		int returnVal = fc.showSaveDialog(this);
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// Appends .png unless the last dot-separated part is "png" in any case. Example:
			// "a.PNG" is kept, "a.jpg" becomes "a.jpg.png" and "a" becomes "a.png".
			String[] split = file.getName().split("\\.");
			if(!split[split.length-1].equalsIgnoreCase("png"))
				file = new File(file.getPath() + ".png");
					
			try{
				// Always PNG-encoded, whatever name the user gave.
				ImageIO.write(image, "png", file);
			}catch(Exception e){
				IxeDialog.error("Cannot save " + file + "\n" + e.getMessage());
			}
		}
	}
}
