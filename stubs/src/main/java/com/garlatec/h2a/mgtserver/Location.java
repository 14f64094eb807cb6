// Stand-in for the management server's element model (host program): a site and the elements located there.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

import java.util.ArrayList;
import java.util.List;

public class Location extends KeyedElement {
    public static final Location DEFAULT = new Location("Default");
    private String city;
    private String countryCode;
    private float latitude;
    private float longitude;
    private List<?> locatedElements = new ArrayList<Object>();

    public Location() {
        this(null);
    }

    public Location(String name) {
        super(name, 996);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLocatedElements(List<?> locatedElements) {
        this.locatedElements = locatedElements;
    }
}
