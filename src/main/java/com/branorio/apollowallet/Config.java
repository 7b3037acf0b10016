package com.branorio.apollowallet;

/**
 * Klasa zawierajaca stale konfiguracyjne aplikacji
 */
public class Config {

    /**
     * Read by every ALog method; setting it to false turns all of their logging off.
     */
    public static final boolean LOGGING = true;
}
