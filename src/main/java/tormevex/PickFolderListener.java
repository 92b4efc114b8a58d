package tormevex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/**
 * The chosen folder is where SlideshowThread lists pictures and where ImageRequestHandler serves
 * them from. Cancelling leaves the earlier choice and UI state untouched.
 */
final class PickFolderListener implements ActionListener
{
    private chromeCastSelection window;
    
    PickFolderListener(chromeCastSelection parentWindow)
    {
        this.window = parentWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        JFileChooser fc = new JFileChooser();
        // Only folders can be picked, never single files.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        Integer result = fc.showSaveDialog( window );
        
        // Success! We have a folder!
        if(result == JFileChooser.APPROVE_OPTION ) {
            
            // Enable next step in the UI
            this.window.deviceList.setEnabled(true);
            
            // Change the folder label's text to the folder
            this.window.folderLabel.setText(fc.getSelectedFile().toString());
            
            // Store the folder path so we know where we're supposed to get images from
            Tormevex.folderPath = fc.getSelectedFile().toString();
        }
    }
}
