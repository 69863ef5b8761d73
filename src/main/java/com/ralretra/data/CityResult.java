/*
 * Holds one city search match and builds a comma-separated label from its name, region and
 * country.
 */
package com.ralretra.data;

public record CityResult(String name, String admin1, String country, double latitude, double longitude) {

    /** Human readable label, e.g. "Aarhus, Central Denmark, Denmark". */
    public String displayLabel() {
        StringBuilder sb = new StringBuilder(name);
        // A region equal to the name, ignoring case, is dropped, so "Berlin, Berlin, Germany"
        // becomes "Berlin, Germany".
        if (admin1 != null && !admin1.isBlank() && !admin1.equalsIgnoreCase(name)) {
            sb.append(", ").append(admin1);
        }
        if (country != null && !country.isBlank()) {
            sb.append(", ").append(country);
        }
        return sb.toString();
    }
}
