/*
 * Maps ISO country codes to fixed latitude/longitude pairs. The static table is built once when
 * the class loads, and lookups ignore case by upper-casing the code.
 */
package sow.location;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A test location for a country: the coordinates of its capital, by ISO country code.
 */
public class CountryLocation {
    /**
     * Keyed by two-letter upper-case codes. Only the static block fills it, through the private
     * put, so the table does not change afterwards.
     */
    private static final Map<String, CountryLocation> CAPITALS = new HashMap<>();

    static {
        put("US", 38.9072, -77.0369);
        put("GB", 51.5074, -0.1278);
        put("DE", 52.5200, 13.4050);
        put("FR", 48.8566, 2.3522);
        put("ES", 40.4168, -3.7038);
        put("IT", 41.9028, 12.4964);
        put("RU", 55.7558, 37.6173);
        put("TR", 39.9334, 32.8597);
        put("IN", 28.6139, 77.2090);
        put("ID", -6.2088, 106.8456);
        put("PH", 14.5995, 120.9842);
        put("TH", 13.7563, 100.5018);
        put("VN", 21.0278, 105.8342);
        put("MY", 3.1390, 101.6869);
        put("PK", 33.6844, 73.0479);
        put("BD", 23.8103, 90.4125);
        put("JP", 35.6762, 139.6503);
        put("KR", 37.5665, 126.9780);
        put("CN", 39.9042, 116.4074);
        put("BR", -15.7975, -47.8919);
        put("MX", 19.4326, -99.1332);
        put("EG", 30.0444, 31.2357);
        put("SA", 24.7136, 46.6753);
        put("AE", 24.4539, 54.3773);
        put("NG", 9.0765, 7.3986);
        put("ZA", -25.7479, 28.2293);
    }

    /**
     * Decimal degrees, negative for south and west; for example, BR holds -15.7975 and -47.8919.
     */
    public final double lat;
    public final double lng;

    public CountryLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    private static void put(String code, double lat, double lng) {
        CAPITALS.put(code, new CountryLocation(lat, lng));
    }

    /**
     * Null for an unknown or empty code.
     */
    public static CountryLocation getCountryCode(String countryCode) {
        // Locale.US keeps upper-casing stable: in a Turkish locale "id" would become "İD" and miss
        // the ID entry. An empty code matches no key.
        return countryCode == null ? null : CAPITALS.get(countryCode.toUpperCase(Locale.US));
    }
}
