/*
 * Each update overwrites the stored list with the array's JSON text under the key "reservations";
 * reservations must be non-null.
 */
package sow.reservation;

import org.json.JSONArray;

import sow.cl.SharedSettings;
import sow.offerwall.AppContext;

/**
 * Keeps the ad server's latest "update_reservation" list (ads booked for placements ahead of
 * time) in the prefs file "mads_reservation".
 */
public class ReservationManager {
    public static void updateReservations(JSONArray reservations) {
        new SharedSettings(AppContext.get(), "mads_reservation").putString("reservations", reservations.toString());
    }
}
