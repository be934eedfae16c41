package com.obvizo.migrantes;

import java.io.File;

import server.StandInServer;

/** Starts the stand-in server once per test JVM and points the app at it (before the app reads its address). */
public class TestServer {

    public static String start() throws Exception {
        String url = System.getProperty("obvizo.baseUrl");
        return url != null ? url : new StandInServer(new File("stubs/server/data")).start();
    }
}
