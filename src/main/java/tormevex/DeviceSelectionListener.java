package tormevex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class DeviceSelectionListener implements ListSelectionListener
{
    private chromeCastSelection window;
    
    DeviceSelectionListener(chromeCastSelection parent)
    {
        this.window = parent;
    }

    @Override
    public final void valueChanged(ListSelectionEvent lse)
    {
        // A mouse click sends an adjusting event before the final one; a cleared selection has no device
        if (lse.getValueIsAdjusting() || window.deviceList.isSelectionEmpty())
        {
            return;
        }
        // The selected value's text is compared with CastConnection.getDeviceName(). Each final
        // selection starts a new session.
        String deviceName = window.deviceList.getSelectedValue().toString();
        
        // Let's start playing!
        Tormevex.discovery.startCasting(deviceName);
    }
}
