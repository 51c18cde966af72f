/*
 * Holds the parsed reply with its servers in JSON order until sortByType reorders them in place.
 */
package net.wellemex.vpn.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The server's answer: account type (info), CA and the servers; Gson fills the fields by their names.
 */
public class Vpnlist {
    private String info;
    private String ca;
    /**
     * Starts empty, so size and getVpns work when the JSON has no vpns key; Gson keeps
     * initializers here because the class has an implicit no-argument constructor.
     */
    private List<Vpn> vpns = new ArrayList<>();

    public List<Vpn> getVpns() {
        return vpns;
    }

    public int size() {
        return vpns.size();
    }

    public String getInfo() {
        return info;
    }

    public String getCa() {
        return ca;
    }

    /** Orders the servers by level, lowest first. */
    public void sortByType() {
        // List.sort is stable, so servers of equal level keep their JSON order; levels 2, 1, 3
        // come out as 1, 2, 3.
        vpns.sort(Comparator.comparingInt(Vpn::getLevel));
    }
}
