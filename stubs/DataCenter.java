/*
 * Stand-in for the maker's DataCenter server, which cannot be had here. It is
 * not part of the framework: it lets the framework's DataCenter session run.
 *
 * It listens on the given port of this machine and accepts sessions; every
 * command number typed on its standard input, one a line, is sent to each
 * connected session as a text line. Ending its input (Ctrl-D) or stopping it
 * closes the sessions, which the application reports as a lost connection.
 *
 * Run: java stubs/DataCenter.java 55055
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataCenter {

	public static void main(String[] args) throws IOException {
		final ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		final List<Socket> sessions = new CopyOnWriteArrayList<Socket>();
		Thread acceptor = new Thread("Acceptor") {
			public void run() {
				try {
					while (true) {
						Socket session = server.accept();
						sessions.add(session);
						System.out.println("Session from " + session.getRemoteSocketAddress());
					}
				} catch (IOException e) {
					// the server is closed
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		System.out.println("DataCenter listening on port " + server.getLocalPort() + "; type command numbers");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (!line.matches("-?\\d+")) {
				System.out.println("Not a command number: " + line);
				continue;
			}
			for (Socket session : sessions) {
				try {
					Writer out = new OutputStreamWriter(session.getOutputStream(), "UTF-8");
					out.write(line + "\n");
					out.flush();
				} catch (IOException e) {
					sessions.remove(session);
					session.close();
				}
			}
			System.out.println("Sent " + line + " to " + sessions.size() + " session(s)");
		}
		for (Socket session : sessions)
			session.close();
		server.close();
	}
}
