package com.google.android.gms.internal.games_v2;

/**
 * Stand-in for the marker annotation zzal of play-services-games-v2
 * (com.google.android.gms:play-services-games-v2, which no registry serves). It carries nothing.
 */
public @interface zzal {
}
