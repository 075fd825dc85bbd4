/*
 * Reacts to connectivity changes of one subchannel owned by a first-ready balancer. Stale events
 * are dropped first; then the balancer's state, picker and subchannel map are updated. The first
 * subchannel to become ready wins and all others are shut down, a failure moves on to the next
 * address, and once every address has failed the balancer reports the error and may refresh name
 * resolution. The listener reads and writes the balancer's map, cursor, state and failure counters
 * directly.
 */
package unnamed;

import java.net.SocketAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SubchannelStateListener implements StateChangeListener {
    public final FirstReadyBalancer manager;
    public final ServiceRequest subchannel;

    public SubchannelStateListener(FirstReadyBalancer firstReadyBalancer, ServiceRequest serviceRequest) {
        this.manager = firstReadyBalancer;
        this.subchannel = serviceRequest;
    }

    @Override
    public final void onStateChange(ConnectionResult connectionResult) {
        FirstReadyBalancer balancer = this.manager;
        BalancerHelper helper = balancer.helper;
        Envelope newState = connectionResult.state;
        HashMap hashMap = balancer.subchannels;
        ServiceRequest serviceRequest = this.subchannel;
        // Subchannels are keyed by the first address of their address group. A missing key means
        // the subchannel was already removed, so the event is dropped.
        SubchannelData data = (SubchannelData) hashMap.get((SocketAddress) serviceRequest.getAddressGroup().addresses.get(0));
        if (data == null) {
            return;
        }
        ServiceRequest dataSubchannel = data.subchannel;
        // The event is also ignored when the map entry now belongs to a different subchannel, or
        // when the new state is SHUTDOWN, so a replaced or closing subchannel cannot change the
        // balancer's state.
        if (dataSubchannel != serviceRequest || newState == Envelope.SHUTDOWN) {
            return;
        }
        Envelope idle = Envelope.IDLE;
        if (newState == idle) {
            // An IDLE subchannel triggers name re-resolution before its state is recorded.
            helper.refreshNameResolution();
        }
        SubchannelData.updateState(data, newState);
        Envelope currentState = balancer.currentState;
        Envelope connecting = Envelope.CONNECTING;
        Envelope transientFailure = Envelope.TRANSIENT_FAILURE;
        // While the balancer is in, or has reported, TRANSIENT_FAILURE, it stays there. A
        // CONNECTING update is only recorded, and an IDLE update triggers a new connection request
        // instead of a switch to idle.
        if (currentState == transientFailure || balancer.reportedState == transientFailure) {
            if (newState == connecting) {
                return;
            }
            if (newState == idle) {
                balancer.requestConnection();
                return;
            }
        }
        int ordinal = newState.ordinal();
        // Ordinal 0 moves the balancer to CONNECTING with a picker that yields no result.
        if (ordinal == 0) {
            balancer.currentState = connecting;
            balancer.updateBalancingState(connecting, new FixedResultPicker(PickOutcome.NO_RESULT, 0));
            return;
        } else if (ordinal == 1) {
            // Ordinal 1 is the winner: the pending task is cancelled, every other subchannel is
            // shut down, and the map is rebuilt to hold only this one. Later events from the
            // losers are then dropped at the lookup above.
            balancer.cancelScheduledTask();
            for (SubchannelData other : (Collection<SubchannelData>) hashMap.values()) {
                if (!other.subchannel.equals(dataSubchannel)) {
                    other.subchannel.shutdown();
                }
            }
            hashMap.clear();
            Envelope ready = Envelope.READY;
            SubchannelData.updateState(data, ready);
            hashMap.put((SocketAddress) dataSubchannel.getAddressGroup().addresses.get(0), data);
            balancer.addressCursor.seekTo((SocketAddress) serviceRequest.getAddressGroup().addresses.get(0));
            balancer.currentState = ready;
            balancer.updateHealthCheckedState(data);
            return;
        } else {
            if (ordinal != 2) {
                // Ordinal 3 rewinds the cursor to the first group and address and moves the
                // balancer to IDLE with a RequestConnectionPicker.
                if (ordinal == 3) {
                    AddressCursor cursor = balancer.addressCursor;
                    cursor.groupIndex = 0;
                    cursor.addressIndex = 0;
                    balancer.currentState = idle;
                    balancer.updateBalancingState(idle, new RequestConnectionPicker(balancer, balancer));
                    return;
                }
                throw new IllegalArgumentException("Unsupported state:" + newState);
            }
            // A failure of the subchannel at the cursor's current address advances the cursor. If
            // another address remains, the scheduled task is cancelled and a connection to that
            // address starts at once.
            if (balancer.addressCursor.isValid() && ((SubchannelData) hashMap.get(balancer.addressCursor.getCurrentAddress())).subchannel == serviceRequest && balancer.addressCursor.increment()) {
                balancer.cancelScheduledTask();
                balancer.requestConnection();
            }
            AddressCursor cursor = balancer.addressCursor;
            // Nothing is reported while more tries remain: the cursor still points at an address,
            // some address group has no subchannel yet, or any attempt is unfinished.
            if (cursor == null || cursor.isValid()) {
                return;
            }
            int size = hashMap.size();
            List addressGroups = balancer.addressCursor.addressGroups;
            if (size < (addressGroups != null ? addressGroups.size() : 0)) {
                return;
            }
            Iterator it = hashMap.values().iterator();
            while (it.hasNext()) {
                if (!((SubchannelData) it.next()).attemptCompleted) {
                    return;
                }
            }
            balancer.currentState = transientFailure;
            balancer.updateBalancingState(transientFailure, new FixedResultPicker(PickOutcome.withError(connectionResult.status), 0));
            // Each full failure round counts toward re-resolution. With 3 address groups and
            // firstPass false, failures 1 and 2 return here, and the third resets the count and
            // refreshes resolution. On the first pass the refresh happens at once.
            int failures = ++balancer.failureCount;
            List addressGroups2 = balancer.addressCursor.addressGroups;
            if (failures < (addressGroups2 != null ? addressGroups2.size() : 0) && !balancer.firstPass) {
                return;
            }
            balancer.firstPass = false;
            balancer.failureCount = 0;
            helper.refreshNameResolution();
        }
    }
}
