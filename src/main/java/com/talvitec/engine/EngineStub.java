package com.talvitec.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The connection to the engine server: LOCAL starts the server program as a child process and
 * talks over its standard input and output, SERVER connects to a running server over TCP, BOTH
 * tries the local program first and the server when the program cannot be started.
 */
public class EngineStub {
	public static final int LOCAL = 0;
	public static final int SERVER = 1;
	public static final int BOTH = 2;

	String serverPath;
	String serverHost = "localhost";
	int serverPort = 2350;
	int mode = BOTH;
	private java.lang.Process process;
	private Socket socket;

	/** Opens a new connection, closing the old one. */
	synchronized void open() throws IOException {
		close();
		if (mode != SERVER) {
			try {
				process = new ProcessBuilder(serverPath).redirectError(ProcessBuilder.Redirect.INHERIT).start();
				return;
			} catch (IOException e) {
				if (mode == LOCAL) {
					throw e;
				}
			}
		}
		socket = new Socket(serverHost, serverPort);
	}

	synchronized InputStream getInputStream() throws IOException {
		return socket != null ? socket.getInputStream() : process.getInputStream();
	}

	synchronized OutputStream getOutputStream() throws IOException {
		return socket != null ? socket.getOutputStream() : process.getOutputStream();
	}

	/** Ends the connection: the child process is killed, the socket closed. */
	synchronized void close() {
		if (process != null) {
			process.destroy();
			process = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
			socket = null;
		}
	}

	public boolean isRemoteConnection() {
		return socket != null;
	}

	public String getServerHost() {
		return serverHost;
	}

	public int getConnectedPort() {
		return socket != null ? socket.getPort() : serverPort;
	}
}
