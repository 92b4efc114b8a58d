/*
 * Builds and shows a new selection window when run on the event queue.
 */
package tormevex;

final class WindowLauncher implements Runnable
{
    WindowLauncher()
    {
    }

    @Override
    public final void run()
    {
        new chromeCastSelection().setVisible(true);
    }
}
