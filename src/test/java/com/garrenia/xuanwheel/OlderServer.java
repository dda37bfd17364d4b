/*
 * JUnit rule that runs a helper server as a child JVM and routes this JVM's HTTP traffic through
 * it. before() makes a temp folder. start() picks a port and launches the process with the port,
 * the folder and an optional version. It also starts a daemon thread that echoes and records the
 * output. stop() and after() undo this. printed, count and smsCode read the recorded lines, which
 * the reader thread and the test share under a lock.
 */
package com.garrenia.xuanwheel;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The older screens' servers (stubs/servers/OlderServers.java) as a separate process on a free
 * loopback port, set as the JVM's HTTP proxy while it runs. The folder it serves is made before
 * each test, so a test can put files in it before start; what the server prints is kept until
 * the next start.
 */
public class OlderServer extends ExternalResource {

    private File mFolder;
    private Process mProcess;
    /**
     * Guarded by its own monitor, since the reader thread appends while tests search.
     */
    private final List<String> mPrinted = new ArrayList<>();

    @Override
    protected void before() throws IOException {
        mFolder = Files.createTempDirectory("older-servers").toFile();
    }

    @Override
    protected void after() {
        stop();
        try {
            // Reverse order deletes children before their folders, because a folder must be empty
            // before it can be deleted.
            Files.walk(mFolder.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
                    .forEach(File::delete);
        } catch (IOException ignored) {
            // a temp folder left behind
        }
    }

    public File folder() {
        return mFolder;
    }

    /** Starts the server; latestVersion is the version it offers, or null for none. */
    public OlderServer start(String latestVersion) throws IOException {
        int port;
        // Binding to port 0 lets the system pick a free port. The socket is closed at once so the
        // child process can bind that port.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Runs the source file directly with the same java binary as the tests. The path is
        // relative to the working directory.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "stubs/servers/OlderServers.java", String.valueOf(port), mFolder.getPath()));
        if (latestVersion != null) {
            command.add(latestVersion);
        }
        // Cleared before the process starts, so lines from an earlier run cannot satisfy printed.
        synchronized (mPrinted) {
            mPrinted.clear();
        }
        // Stderr is merged into stdout, so one reader sees all of the output.
        mProcess = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(mProcess.getInputStream(),
                    StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    System.out.println("[OlderServers] " + line);
                    synchronized (mPrinted) {
                        mPrinted.add(line);
                    }
                }
            } catch (IOException ignored) {
                // the process ended
            }
        });
        // Daemon, so a reader still blocked on output does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Blocks until the server prints its ready line, and only then are the proxy properties
        // set.
        printed("OlderServers as proxy");
        // Java's URL connections made after this go through the child process.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return this;
    }

    public void stop() {
        // The properties are cleared even when no process is running.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (mProcess != null) {
            mProcess.destroy();
            try {
                // Waiting for the process to end frees its port before any following start.
                mProcess.waitFor();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            mProcess = null;
        }
    }

    /** The last printed line that holds the text, waiting up to 30 s for one. */
    public String printed(String text) {
        // Polls 300 times, sleeping 100 ms outside the lock so the reader thread can keep
        // appending between checks.
        for (int i = 0; i < 300; i++) {
            synchronized (mPrinted) {
                for (int j = mPrinted.size() - 1; j >= 0; j--) {
                    if (mPrinted.get(j).contains(text)) {
                        return mPrinted.get(j);
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the server never printed \"" + text + "\"");
    }

    /** How many printed lines hold the text so far. */
    public int count(String text) {
        synchronized (mPrinted) {
            return (int) mPrinted.stream().filter(line -> line.contains(text)).count();
        }
    }

    /** The code the server printed for the phone in place of the text message. */
    public String smsCode(String phone) {
        String line = printed("SMS to " + phone + ": code ");
        // Takes the text after the last space. For example, "SMS to 555: code 4821" gives "4821".
        return line.substring(line.lastIndexOf(' ') + 1);
    }
}
