package com.dralatec.traceback.webview;

import com.dralatec.tracebackserver.TracebackServer;

import java.io.IOException;

/** Starts the server stand-in with the SDK's keys and points LogConfig at it. */
public final class ServerSupport {
    private ServerSupport() {
    }

    public static TracebackServer startServer() throws IOException {
        TracebackServer server = new TracebackServer(LogConfig.getInstance().getSecret(), ValueFetcher.sharedKey);
        server.start();
        LogConfig.getInstance().setTag(server.url());
        LogConfig.getInstance().setBaseUrl(server.url());
        return server;
    }
}
