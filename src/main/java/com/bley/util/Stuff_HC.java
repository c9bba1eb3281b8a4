package com.bley.util;

import java.util.UUID;

public class Stuff_HC {

    /**
     * A new unique id.
     */
    public static String createGUID() {
        return UUID.randomUUID().toString();
    }
}
