/*
 * Keeps the parent discovery's device list in step with mDNS events for cast services. An added
 * service gets a CastConnection entry with its name if none exists yet, and then resolve requests
 * go out. A resolved service fills in that entry's port and host once and adds its name to the
 * selection window's model. A removed service drops every entry with its name.
 */
package tormevex;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

final class CastServiceListener implements ServiceListener {

    /**
     * The devices list and jmdns instance read and changed by every callback.
     */
    private CastDiscovery parent;

    CastServiceListener(CastDiscovery that) {
        super();
        parent = that;
    }

    @Override
    public final void serviceAdded(ServiceEvent ev) {


        // Names match only on exact, case-sensitive equality, so a name already listed gets no
        // second entry.
        boolean found = false;

        for (CastConnection d : parent.devices) {
            if (d.getDeviceName().compareTo(ev.getName()) == 0) {
                found = true;
            }
        }

        if (!found) {
            CastConnection cc = new CastConnection();
            cc.setDeviceName(ev.getName());
            parent.devices.add(cc);
        }

        // the resolve request is sent several times in a row
        parent.jmdns.requestServiceInfo("_googlecast._tcp.local.", ev.getName());
        parent.jmdns.requestServiceInfo("_googlecast._tcp.local.", ev.getName());
        parent.jmdns.requestServiceInfo("_googlecast._tcp.local.", ev.getName());
        parent.jmdns.requestServiceInfo("_googlecast._tcp.local.", ev.getName());
        parent.jmdns.requestServiceInfo("_googlecast._tcp.local.", ev.getName());
    }

    @Override
    public final void serviceRemoved(ServiceEvent ev) {

        // Drops every entry whose name equals the removed service's name.
        parent.devices.removeIf(d -> d.getDeviceName().compareTo(ev.getName()) == 0);

    }

    @Override
    public final void serviceResolved(ServiceEvent ev) {

        for (CastConnection d : parent.devices) {
            if (d.getDeviceName().compareTo(ev.getName()) == 0) {
                // The connected flag applies resolution once per entry, so repeated resolve
                // answers do not add the name to the window twice.
                if (d.connected) {
                    return;
                }
                d.setPort(ev.getInfo().getPort());
                // Only the first IPv4 address is kept, stored as InetAddress.toString text.
                d.setHost(ev.getInfo().getInet4Addresses()[0].toString());

                d.connected = true;
                CastDiscovery.selectionWindow.deviceModel.addElement(d.getDeviceName());

            }
        }
    }
}
