/*
 * Copies the chosen slide delay into Tormevex.slideDelay, which SlideshowThread reads before each
 * sleep.
 */
package tormevex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SlideDelayListener implements ItemListener
{
    private chromeCastSelection window;
    
    SlideDelayListener(chromeCastSelection parent)
    {
        this.window = parent;
    }
        
    @Override
    public final void itemStateChanged(ItemEvent ie)
    {
        // We only care when an item becomes selected
        if (ie.getStateChange() == ItemEvent.SELECTED) {
            // Items are whole seconds as text, such as "30".
            Tormevex.slideDelay = Integer.parseInt(window.slideDelayCombo.getSelectedItem().toString());
        }
    }
}
