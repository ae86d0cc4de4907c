/*
 * Shows error messages in modal dialogs centred over whatever component DialogWindow holds when
 * called.
 */
package teldara;

import java.awt.Component;

import javax.swing.JOptionPane;

// Modal messages shown over DialogWindow
public class IxeDialog {
	public static Component DialogWindow = null;
	
	public static void error(String message){
		JOptionPane.showMessageDialog(DialogWindow, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
