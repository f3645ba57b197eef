package com.jalritix.de.lustige.weihnachtsspruche;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import adserver.AdServer;

/**
 * Test helper: the ad server stand-in on InPubli's URL_BASE port, serving a folder that the test
 * writes, and a way to wait for the threads that the ad code starts.
 */
class AdServerRule extends ExternalResource {
    final TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = AdServer.start(folder.getRoot(), new URL(InPubli.URL_BASE).getPort());
    }

    @Override
    protected void after() {
        stop();
        folder.delete();
    }

    void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    void write(String path, String content) throws Exception {
        write(path, content.getBytes("UTF-8"));
    }

    void write(String path, byte[] content) throws Exception {
        File f = new File(folder.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
    }

    /**
     * Runs the action, then waits for the threads that it started (InPubli's loader, the
     * IntelecAds threads) to end.
     */
    static void awaitThreads(Runnable action) throws InterruptedException {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
            }
        }
    }
}
