/*
 * Lists the stations from south to north, each with a display name. toString returns that display
 * name, while name() still gives the constant name, which Ride.toString uses. getZone maps each
 * station to a fare zone that Schedule.getPrice compares. getMarkerOptionIcon colours a map marker
 * by the station's role in a ride.
 */
package com.draderel.caltrain.schedule;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public enum Station {
    GILROY("Gilroy"),
    SAN_MARTIN("San Martin"),
    MORGAN_HILL("Morgan Hill"),
    BLOSSOM_HILL("Blossom Hill"),
    CAPITOL("Capitol"),
    TAMIEN("Tamien"),
    SAN_JOSE("San Jose"),
    COLLEGE_PARK("College Park"),
    SANTA_CLARA("Santa Clara"),
    LAWRENCE("Lawrence"),
    SUNNYVALE("Sunnyvale"),
    MOUNTAIN_VIEW("Mountain View"),
    SAN_ANTONIO("San Antonio"),
    CALIFORNIA_AVE("California Ave"),
    PALO_ALTO("Palo Alto"),
    MENLO_PARK("Menlo Park"),
    REDWOOD_CITY("Redwood City"),
    SAN_CARLOS("San Carlos"),
    BELMONT("Belmont"),
    HILLSDALE("Hillsdale"),
    HAYWARD_PARK("Hayward Park"),
    SAN_MATEO("San Mateo"),
    BURLINGAME("Burlingame"),
    MILLBRAE("Millbrae"),
    SAN_BRUNO("San Bruno"),
    SO_SAN_FRANCISCO("So. San Francisco"),
    BAYSHORE("Bayshore"),
    TWENTY_SECOND_ST("22nd Street"),
    SAN_FRANCISCO("San Francisco");

    /**
     * Display text shown through toString.
     */
    private String name;
    
    private Station(String name) {
        this.name = name;
    }
    
    public String toString() {
        return name;
    }
    
    /**
     * Zones run from 6 in the south to 1 in the north. The starting value of 6 is what the three
     * southernmost stations keep, because their cases only break. The default also lands in zone
     * 1.
     */
    public int getZone() {
        int zone = 6;
        switch(this) {
        case GILROY:
        case SAN_MARTIN:
        case MORGAN_HILL:
            break;
        case BLOSSOM_HILL:
        case CAPITOL:
            zone = 5;
            break;
        case TAMIEN:
        case SAN_JOSE:
        case COLLEGE_PARK:
        case SANTA_CLARA:
        case LAWRENCE:
            zone = 4;
            break;
        case SUNNYVALE:
        case MOUNTAIN_VIEW:
        case SAN_ANTONIO:
        case CALIFORNIA_AVE:
        case PALO_ALTO:
        case MENLO_PARK:
            zone = 3;
            break;
        case REDWOOD_CITY:
        case SAN_CARLOS:
        case BELMONT:
        case HILLSDALE:
        case HAYWARD_PARK:
        case SAN_MATEO:
        case BURLINGAME:
        case MILLBRAE:
            zone = 2;
            break;
        case SAN_BRUNO:
        case SO_SAN_FRANCISCO:
        case BAYSHORE:
        case TWENTY_SECOND_ST:
        case SAN_FRANCISCO:
        default:
            zone = 1;
            break;
        }
        
        return zone;
    }
    
    /**
     * Green marks the ride's boarding station and red its destination; every other station gets
     * blue. The boarding check comes first, so a ride whose two stops share a station shows green.
     */
    public BitmapDescriptor getMarkerOptionIcon(Ride ride) {
        float color;
        if (ride.getFrom().getStation() == this) {
            color = BitmapDescriptorFactory.HUE_GREEN;
        } else if (ride.getTo().getStation() == this){
            color = BitmapDescriptorFactory.HUE_RED;
        } else {
            color = BitmapDescriptorFactory.HUE_BLUE;
        }
        
        return BitmapDescriptorFactory.defaultMarker(color);
    }
    
}
