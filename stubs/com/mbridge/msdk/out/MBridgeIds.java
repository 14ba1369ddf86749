// Stand-in for the Mintegral ad network SDK (com.mbridge.msdk): the ids an event is about.
package com.mbridge.msdk.out;

public class MBridgeIds {
}
