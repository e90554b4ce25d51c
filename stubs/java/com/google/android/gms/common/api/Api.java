// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.common.api;

/** Stand-in for Play services' Api key (such as LocationServices.API); the stand-in client serves every API alike. */
public final class Api {
}
