/*
 * Starts ReaderStandIn in a child JVM on a free loopback port and blocks until the child's first
 * output line says it is listening. After that, a daemon thread drains the rest of the child's
 * output. Tests connect to port and must call close to end the child process.
 */
package com.norlenor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts stubs/ReaderStandIn.java as the README does, on a free loopback port, and waits for its
 * line.
 */
public class StandIn implements AutoCloseable {

	public final int port;

	private final Process process;

	public StandIn(String... tags) throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Uses the java launcher of the running JDK. The script path is relative to the working
		// directory, so tests must run from the project root.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "stubs/ReaderStandIn.java", String.valueOf(port)));
		cmd.addAll(Arrays.asList(tags));
		// The child's stderr is merged into the stream read here, so a startup error becomes the
		// line reported in the exception.
		process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = out.readLine();
		if (line == null || !line.contains("listening")) {
			process.destroy();
			throw new IOException("stand-in did not start: " + line);
		}
		// The child prints two lines for every frame; without this drain its output pipe could
		// fill and block it. The thread is a daemon, so it never keeps the test JVM alive.
		Thread drain = new Thread(() -> out.lines().count());
		drain.setDaemon(true);
		drain.start();
	}

	@Override
	public void close() {
		process.destroy();
	}
}
