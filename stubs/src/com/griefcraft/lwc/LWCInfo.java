// Stand-in for LWC's LWCInfo (LWC, the protection plug-in, is outside code not served here): the version it reports.
package com.griefcraft.lwc;

public class LWCInfo {
    public static final String FULL_VERSION = "4.5.0 (stand-in)";
}
