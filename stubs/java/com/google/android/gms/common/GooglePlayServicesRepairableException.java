/*
 * Stand-in for Google Play services' "repairable" error; the stand-ins never throw it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
