/*
 * Has no status code or message, unlike InMobi's class.
 */
package com.inmobi.ads;

/**
 * Stand-in for the InMobi load failure status (com.inmobi.ads.InMobiAdRequestStatus). The
 * stand-in interstitial never fails, so it is only a parameter type of the listener.
 */
public final class InMobiAdRequestStatus {

    private InMobiAdRequestStatus() {
    }
}
