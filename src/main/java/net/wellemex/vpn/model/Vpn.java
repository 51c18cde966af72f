/*
 * Holds one server's country code, load, capacity and level behind getters; being Serializable
 * lets it travel as an Intent extra.
 */
package net.wellemex.vpn.model;

import java.io.Serializable;

/**
 * One VPN server as the server's JSON gives it; Gson fills the fields by their names.
 */
public class Vpn implements Serializable {
    private String countryShort;
    /**
     * An Integer, so a missing or null load stays null, while max and level fall back to 0.
     */
    private Integer now;  // current load, may be missing
    private int max;      // capacity
    private int level;    // 1 for free servers

    public Integer getNow() {
        return now;
    }

    public int getMax() {
        return max;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public int getLevel() {
        return level;
    }
}
