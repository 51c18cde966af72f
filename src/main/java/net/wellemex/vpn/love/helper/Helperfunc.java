package net.wellemex.vpn.love.helper;

import java.util.ArrayList;
import java.util.UUID;

public class Helperfunc {
    /**
     * Returns two entries. The second one differs on every call because of the random UUID.
     */
    public static ArrayList<String> urlPrefixs()
    {
        ArrayList<String> list1 = new ArrayList<>();
        list1.add( "gift.asp");
        String uuid = UUID.randomUUID().toString();
        list1.add("gift400"+uuid);
        return list1;
    }
}
