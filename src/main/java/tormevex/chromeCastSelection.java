/*
 * Swing window for setting up a slideshow, with a folder button, a slide-delay combo and a device
 * list. The list starts disabled, and PickFolderListener enables it once a folder is chosen.
 * Choosing a device then reaches DeviceSelectionListener, which starts casting. Fields the
 * listeners read are package-private, and deviceModel is public so entries can be added from
 * outside.
 */
package tormevex;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

public class chromeCastSelection extends javax.swing.JFrame {

    /**
     * Backs deviceList: items added here appear in the list.
     */
    public DefaultListModel deviceModel;
    private JLabel instructionLabel;
    private JButton folderButton;
    private JScrollPane deviceScrollPane;
    private JLabel slideDelayLabel;
    JList deviceList;
    JComboBox slideDelayCombo;
    JLabel folderLabel;
    
    
    
    public chromeCastSelection() {
        this.instructionLabel = new JLabel();
        this.deviceScrollPane = new JScrollPane();
        this.deviceModel = new DefaultListModel();
        this.deviceList = new JList(this.deviceModel);
        this.folderButton = new JButton();
        this.folderLabel = new JLabel();
        this.slideDelayLabel = new JLabel();
        this.slideDelayCombo = new JComboBox();

        // Closing the window exits the JVM, which also stops the image server and slideshow loops.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        this.instructionLabel.setText("Choose the ChromeCast to Cast the Pictures to:");

        // Create the device list which is initially greyed out because we need a folder choice first
        this.deviceList.setEnabled(false);
        this.deviceList.addListSelectionListener(new DeviceSelectionListener(this));
        this.deviceScrollPane.setViewportView(this.deviceList);

        // Create the folder selection button
        this.folderButton.setText("Pick Folder");
        this.folderButton.addActionListener(new PickFolderListener(this)); 

        this.folderLabel.setText("No Folder Chosen Yet");

        this.slideDelayLabel.setText("Slide Delay:");
        
        // Create the slide delay combo
        this.slideDelayCombo.setModel(new DefaultComboBoxModel(new String[]{"1","2","5","10","30","60","120"}));
        // Index 3 is "10", matching the default of Tormevex.slideDelay; it is set before the item
        // listener is added, so no event fires here.
        this.slideDelayCombo.setSelectedIndex(3);
        this.slideDelayCombo.addItemListener(new SlideDelayListener(this));
        
        // The GroupLayout is built for the content pane and installed on it before any groups are
        // added.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the folder button sits above the slide-delay label, indented by 10, and
        // the folder label and combo stretch in the next column. The instruction label and the
        // 245-pixel-wide list pane run below.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.folderButton).addGroup(layout.createSequentialGroup().addGap(10, 10, 10).addComponent(this.slideDelayLabel))).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.folderLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.slideDelayCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.instructionLabel).addComponent(this.deviceScrollPane, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, Short.MAX_VALUE))).addContainerGap()));

        // Vertically, the rows are the button with the folder label, then the delay label with the
        // combo, each on a shared baseline. An 18-pixel gap and the instruction label follow, then
        // the list pane at 152 pixels high.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.folderButton).addComponent(this.folderLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.slideDelayLabel).addComponent(this.slideDelayCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addComponent(this.instructionLabel).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.deviceScrollPane, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Sizes the frame to the layout's preferred sizes.
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        
        // Switches to the Nimbus look and feel when installed; if it is absent the default stays,
        // and any failure is only logged. The window itself is then built on the event thread by
        // WindowLauncher.
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } 
        catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(chromeCastSelection.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(chromeCastSelection.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(chromeCastSelection.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(chromeCastSelection.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new WindowLauncher());
        
    }
}
