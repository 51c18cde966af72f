/*
 * Holds the package name used to build the store links in the rating dialog.
 */
package net.wellemex.vpn.love;

public class appconfig {
      public final static String APP_PNAME = "net.wellemex.vpn";  // Package Name

    }
