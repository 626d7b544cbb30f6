/*
 * Holds a public, mutable origin and destination station pair.
 */
package com.draderel.caltrain.schedule;

public class Route {

    public Station from;
    public Station to;
    
    public Route(Station from, Station to) {
        this.from = from;
        this.to = to;
    }
    
}
