/*
 * Swing component that draws one of two linked images, picked by the rotation flag, at a set
 * scale. The image is centred when it is smaller than the panel. The same image can be printed on
 * one page, scaled to fit the imageable area.
 */
package tortadex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

public class ImagePanel extends JComponent implements Printable {

	private BufferedImage image_a = null;
	private BufferedImage image_b = null;
	private boolean rotation = false;
	private double scale = 1.0;
	/**
	 * The object passed to setPreferredSize; paintComponent updates it in place to the scaled
	 * image size, or to 0x0 when there is no image.
	 */
	private Dimension dimension = new Dimension();
	
	public ImagePanel(){
		setPreferredSize(dimension);
	}
	
	public void link(BufferedImage image_a, BufferedImage image_b){
		this.image_a = image_a;
		this.image_b = image_b;
	}
	
	@Override
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		
		BufferedImage image = rotation ? image_b : image_a;
		if(image != null){
			double img_w = image.getWidth();
			double img_h = image.getHeight();
			double scaled_w = scale*img_w;
			double scaled_h = scale*img_h;
		
			dimension.width = (int)scaled_w;
			dimension.height = (int)scaled_h;	
			
			double panel_w = getWidth();
			double panel_h = getHeight();
			
			// Centres on any axis where the panel is larger and pins to 0 otherwise. Example: an
			// 800 px panel with a 600 px image gives x = 100.
			double x = panel_w > scaled_w ? (panel_w - scaled_w)/2.0 : 0;
			double y = panel_h > scaled_h ? (panel_h - scaled_h)/2.0 : 0;
			
			Graphics2D g2d = (Graphics2D)g;
			
			// Translating before scaling keeps the offset in unscaled panel pixels.
			g2d.translate(x, y);
			g2d.scale(scale, scale);
			g2d.drawImage(image, 0, 0, null);
		}else{
			dimension.width = 0;
			dimension.height = 0;	
		}
	}
	
	public void set_scale(double scale){
		this.scale = scale;
	}
	
	public void set_rotation(boolean rotation){
		this.rotation = rotation;
	}
	
	@Override
	public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
		// Prints a single page.
		if(page > 0){
			return(NO_SUCH_PAGE);
		}

		BufferedImage image = rotation ? image_b : image_a;
		if(image != null){
			double page_width = pf.getImageableWidth();
			double page_height = pf.getImageableHeight();
			
			double c = 0.72;
			double img_width = c*image.getWidth();
			double img_height = c*image.getHeight();
	
			
			// Fits the height first and switches to the width if the image would overflow.
			// Example: a 1000x500 image becomes 720x360; on a 468x648 area, 648/360 = 1.8 makes
			// the width 1296 > 468, so scale = 0.65 and off_y = (648-234)/2 = 207.
			double scale = page_height/img_height;
			if((img_width*scale) > page_width){
				scale = page_width/img_width;
			}
			double off_x = (page_width - (img_width*scale))/2.0;
			double off_y = (page_height - (img_height*scale))/2.0;
			
			Graphics2D g2d = (Graphics2D) g;
			
			g2d.translate((int)(pf.getImageableX() + off_x),(int)(pf.getImageableY() + off_y));
			
			// Combined factor scale*c (0.468 in the example above), so 1000 px land on 468 units.
			g2d.scale(scale*c, scale*c);
			
			g2d.drawImage(image, 0,0, null);
		}

		// Also reported with no image, which gives a blank page.
		return(PAGE_EXISTS);
	}
	
	public BufferedImage get_image(){
		return rotation ? image_b : image_a;
	}

}
