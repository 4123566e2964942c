/*
 * Parses a dotted version string into integer parts and orders versions part by part. Anything
 * after the first hyphen is dropped, so 1.2.3-beta parses as [1, 2, 3]. Missing trailing parts
 * count as zero, so 1.2 equals 1.2.0; compareVersions returns only -1, 0 or 1, which the boolean
 * helpers test directly.
 */
package com.helpshift.util;

public class Version implements Comparable {
    public final int[] versionParts;

    public Version(String versionString) {
        String[] parts = versionString.split("-");
        String version = parts[0];
        String[] versionNumbers = version.split("\\.");

        versionParts = new int[versionNumbers.length];
        for (int i = 0; i < versionNumbers.length; i++) {
            // A non-numeric or empty part throws NumberFormatException.
            versionParts[i] = Integer.valueOf(versionNumbers[i]);
        }
    }

    @Override
    public int compareTo(Object o) {
        Version other = (Version) o;
        return this.compareVersions(other);
    }

    public final boolean isGreaterOrEqual(Version other) {
        int comparison = this.compareVersions(other);
        return comparison == 1 || comparison == 0;
    }

    public final int compareVersions(Version other) {
        int maxLength = Math.max(this.versionParts.length, other.versionParts.length);
        for (int i = 0; i < maxLength; i++) {
            int partA = this.versionParts.length > i ? this.versionParts[i] : 0;
            int partB = other.versionParts.length > i ? other.versionParts[i] : 0;
            if (partA != partB) {
                // For example 1.10 against 1.9 compares 10 with 9 at index 1 and gives 1, unlike a
                // string comparison.
                return partA < partB ? -1 : 1;
            }
        }
        return 0;
    }

    public final boolean isLessOrEqual(Version other) {
        int comparison = this.compareVersions(other);
        return comparison == -1 || comparison == 0;
    }

    public final boolean isLessThan(Version other) {
        return this.compareVersions(other) == -1;
    }
}
