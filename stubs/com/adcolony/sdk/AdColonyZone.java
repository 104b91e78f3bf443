// Stand-in for the AdColony SDK: the zone named in an unfilled request.
package com.adcolony.sdk;

public class AdColonyZone {
}
