/*
 * Returns two URL prefixes, the second ending in a random UUID so that it differs between calls.
 */
package net.wellemex.vpn.love.helper;

import java.util.ArrayList;
import java.util.UUID;

public class Helperfunc {
    public static ArrayList<String> urlPrefixs()
    {
        ArrayList<String> prefixes = new ArrayList<>();
        prefixes.add( "gift.asp");
        prefixes.add("gift400"+UUID.randomUUID());
        return prefixes;
    }
}
