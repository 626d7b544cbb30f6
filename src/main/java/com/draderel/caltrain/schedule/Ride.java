/*
 * Pairs a boarding stop and an alighting stop with the train that serves both, as built by
 * Schedule.getRides. All three are set in the constructor and have no setters, so a ride only
 * reads them afterwards.
 */
package com.draderel.caltrain.schedule;

import java.io.Serializable;

public class Ride implements Serializable {
    
    private Stop from, to;
    private Train train;

    public Ride(Stop from, Stop to, Train train) {
        this.from = from;
        this.to = to;
        this.train = train;
    }
    
    public Train getTrain() {
        return train;
    }
    
    public String toString() {
        return from.getStation().name() + " (" + from.getDate().toString() + ") to " +
            to.getStation().name() + "(" + to.getDate().toString() + ")";
    }

    public Stop getFrom() {
        return from;
    }

    public Stop getTo() {
        return to;
    }
    
}
