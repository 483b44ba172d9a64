/*
 * A stand-in for the central Microsoft SQL Server, for tests and the demo run.
 * It listens on loopback, speaks TDS 7.1 to the real jTDS 1.3.1 driver and hands every
 * statement to an in-memory H2 database (MODE=MSSQLServer) that the given SQL scripts fill.
 * Nothing is canned: every answer comes from H2. The protocol side is in TdsSession.
 */
package sqlserverstub;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.h2.tools.RunScript;

public final class SqlServerStub implements AutoCloseable {
    private static final AtomicInteger DB_COUNTER = new AtomicInteger();

    private final ServerSocket server;
    private final String url;
    private final Connection keeper;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private volatile boolean closed;

    private SqlServerStub(ServerSocket server, String url, Connection keeper) {
        this.server = server;
        this.url = url;
        this.keeper = keeper;
    }

    /** Starts on 127.0.0.1:port (0 = any free port), runs each SQL script file (path) in order into a fresh in-memory H2 db. */
    public static SqlServerStub start(int port, String... scriptPaths) throws Exception {
        // IGNORECASE: text compares as under SQL Server's default collation (CI_AS), 'Re-open' = 'Re-Open'.
        String url = "jdbc:h2:mem:sqlserverstub" + DB_COUNTER.incrementAndGet() + "_" + ProcessHandle.current().pid()
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
        Connection keeper = DriverManager.getConnection(url, "sa", "");
        ServerSocket ss;
        try {
            for (String path : scriptPaths) {
                try (Reader r = Files.newBufferedReader(Path.of(path), StandardCharsets.UTF_8)) {
                    RunScript.execute(keeper, r);
                }
            }
            ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            keeper.close();
            throw e;
        }
        SqlServerStub stub = new SqlServerStub(ss, url, keeper);
        Thread t = new Thread(stub::acceptLoop, "sqlserverstub-accept-" + ss.getLocalPort());
        t.setDaemon(true);
        t.start();
        return stub;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** A direct JDBC connection to the same H2 database, for tests to set up/check rows. */
    public Connection h2() throws SQLException {
        return DriverManager.getConnection(url, "sa", "");
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        try { server.close(); } catch (IOException ignored) { }
        for (Socket s : clients) {
            try { s.close(); } catch (IOException ignored) { }
        }
        try (var st = keeper.createStatement()) {
            st.execute("SHUTDOWN");
        } catch (SQLException ignored) { }
        try { keeper.close(); } catch (SQLException ignored) { }
    }

    private void acceptLoop() {
        while (!closed) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                if (closed) return;
                continue;
            }
            clients.add(s);
            Thread t = new Thread(() -> {
                try {
                    new TdsSession(s, url).run();
                } finally {
                    clients.remove(s);
                }
            }, "sqlserverstub-client-" + s.getPort());
            t.setDaemon(true);
            t.start();
        }
    }

    /** main(args): args[0]=port, rest = script paths; runs until killed, prints "SQL Server stand-in listening on PORT". */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1433;
        String[] scripts = new String[Math.max(0, args.length - 1)];
        System.arraycopy(args, Math.min(1, args.length), scripts, 0, scripts.length);
        SqlServerStub stub = start(port, scripts);
        System.out.println("SQL Server stand-in listening on " + stub.port());
        System.out.flush();
        Thread.currentThread().join();
    }
}
