/*
 * Part of the SQL Server stand-in (see SqlServerStub): one client connection, served on its
 * own thread with its own H2 connection. It speaks TDS 7.1 as jTDS 1.3.1 does (LOGIN7, SQL
 * batches, RPC sp_executesql and the sp_prepare jTDS tries first, ATTENTION). The few T-SQL
 * forms H2 lacks (DECLARE @x type = .., IF [NOT] EXISTS(..) .. ELSE .., session SET options)
 * are carried out here; everything else goes to H2 as written.
 */
package sqlserverstub;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_16LE;

final class TdsSession {
    /**
     * Replies are always cut into packets of this size. The login reply carries no packet-size
     * change, so a size the client asked for is never taken up, whereas SQL Server confirms the
     * negotiated size.
     */
    private static final int PACKET = 4096;
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    private static final Charset CP1252 = Charset.forName("windows-1252");
    private static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    private static final int MORE = 0x01, ERROR = 0x02, COUNT = 0x10, ATTN = 0x20;
    private static final int STR = 0, INT = 1, BIGINT = 2, FLOAT = 3, BIT = 4;

    private static final Pattern DECLARE = Pattern.compile(
            "(?i)\\s*DECLARE\\s+@(\\w+)\\s+(\\w+(?:\\s*\\([^)]*\\))?)\\s*(?:=(.*?))?\\s*;?\\s*");
    private static final Pattern SET_OPTION = Pattern.compile("(?i)\\s*SET\\s+\\w[^=]*");
    private static final Pattern IMPLICIT_TX = Pattern.compile("(?i)\\s*SET\\s+IMPLICIT_TRANSACTIONS\\s+(ON|OFF)\\b.*");
    private static final Pattern UNPREPARE = Pattern.compile("(?i)\\s*EXEC(UTE)?\\s+sp_(cursor)?unprepare\\b.*");
    private static final Pattern TRANCOUNT = Pattern.compile("(?i)\\s*IF\\s+@@TRANCOUNT\\s*>\\s*0\\s+(COMMIT|ROLLBACK)\\b");
    private static final Pattern IF_EXISTS = Pattern.compile("(?i)\\s*IF\\s+(NOT\\s+)?EXISTS\\s*\\(");
    private static final Pattern BLOCK_WORD = Pattern.compile("(?i)\\b(CASE|END|ELSE)\\b|[()]");
    private static final Pattern VARIABLE = Pattern.compile("@@?\\w+");
    private static final Pattern GROUPED_SELECT = Pattern.compile(
            "(?is)\\bSELECT\\s+(?:DISTINCT\\s+|TOP\\s+\\d+\\s+)?(.*?)\\bFROM\\b.*?\\bGROUP\\s+BY\\b(.*?)(?=\\bHAVING\\b|\\bORDER\\s+BY\\b|$)");
    private static final Pattern ALIASED = Pattern.compile("(?is)(.*?[\\w)'\"\\]])\\s+(?:AS\\s+)?(\\w+)\\s*");

    private final Socket socket;
    private final String url;
    private Connection db;
    private final Out out = new Out();
    private int lastDone;     // offset in out of the last DONE-type token
    private int doneToken;    // DONE in a batch, DONEINPROC inside an RPC

    TdsSession(Socket socket, String url) {
        this.socket = socket;
        this.url = url;
    }

    void run() {
        try (socket; DataInputStream in = new DataInputStream(socket.getInputStream())) {
            socket.setTcpNoDelay(true);
            OutputStream os = new BufferedOutputStream(socket.getOutputStream(), PACKET);
            Out msg = new Out();
            for (;;) {
                msg.len = 0;
                int type = readMessage(in, msg);
                respond(type, Arrays.copyOf(msg.buf, msg.len));
                send(os);
            }
        } catch (IOException endOfConnection) {
            // client went away
        } finally {
            try { if (db != null) db.close(); } catch (SQLException ignored) { }
        }
    }

    private static int readMessage(DataInputStream in, Out msg) throws IOException {
        byte[] header = new byte[8];
        do {
            in.readFully(header);
            byte[] payload = new byte[(((header[2] & 0xFF) << 8) | (header[3] & 0xFF)) - 8];
            in.readFully(payload);
            msg.bytes(payload);
        } while ((header[1] & 1) == 0);
        return header[0] & 0xFF;
    }

    private void respond(int type, byte[] data) {
        out.len = 0;
        lastDone = -1;
        doneToken = DONE;
        try {
            switch (type) {
                case 0x10 -> login(data);
                case 0x01 -> runText(new String(data, UTF_16LE), new HashMap<>());
                case 0x03 -> rpc(new In(data));
                // An ATTENTION is acknowledged at once with a DONE carrying the attention flag.
                // Each request has already been answered in full before the next message is read,
                // so there is nothing to cancel.
                case 0x06 -> done(ATTN, 0);
                default -> throw new SQLException("Unsupported TDS packet type 0x" + Integer.toHexString(type));
            }
        } catch (Exception e) {
            doneToken = DONE;
            error(e);
            done(ERROR, 0);
        }
        if (lastDone < 0) done(0, 0);
        out.buf[lastDone + 1] &= ~MORE;
    }

    private void send(OutputStream os) throws IOException {
        int id = 1;
        for (int off = 0; off < out.len || off == 0; off += PACKET - 8) {
            int n = Math.min(PACKET - 8, out.len - off);
            boolean last = off + n >= out.len;
            byte[] header = {4, (byte) (last ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, (byte) id++, 0};
            os.write(header);
            os.write(out.buf, off, n);
            if (last) break;
        }
        os.flush();
    }

    // ---- login ----

    private void login(byte[] data) throws SQLException, IOException {
        In in = new In(data);
        in.pos = 68;
        int offset = in.u16(), chars = in.u16();
        String database = chars > 0 ? new String(data, offset, chars * 2, UTF_16LE) : "master";
        // Every login gets a connection to the one shared H2 database as sa, whatever user,
        // password and database the client sent. SQL Server checks the credentials and opens the
        // named database.
        db = DriverManager.getConnection(url, "sa", "");

        out.u8(0xE3);
        int len = out.hole16();
        out.u8(1);
        out.bvarchar(database);
        out.bvarchar("master");
        out.fill16(len);

        out.u8(0xE3);
        out.u16(1 + 1 + COLLATION.length + 1);
        out.u8(7);
        out.u8(COLLATION.length);
        out.bytes(COLLATION);
        out.u8(0);

        out.u8(0xAD);
        len = out.hole16();
        out.u8(1);
        out.bytes(new byte[] {0x71, 0, 0, 1});
        out.bvarchar("Microsoft SQL Server");
        out.bytes(new byte[] {8, 0, 0x07, (byte) 0xF7});
        out.fill16(len);
        done(0, 0);
    }

    // ---- RPC ----

    private void rpc(In in) throws Exception {
        while (in.pos < in.data.length) {
            int nameLen = in.u16(), id = nameLen == 0xFFFF ? in.u16() : -1;
            String proc = switch (id) {
                case -1 -> in.ucs2(nameLen);
                case 10 -> "sp_executesql";
                case 11 -> "sp_prepare";
                case 15 -> "sp_unprepare";
                default -> "procedure id " + id;
            };
            in.u16(); // option flags
            List<Object> values = new ArrayList<>();
            while (in.pos < in.data.length && in.peek() != 0x80 && in.peek() != 0xFF) {
                in.take(in.u8() * 2); // parameter name
                in.u8();               // status flags
                values.add(readValue(in));
            }
            if (in.pos < in.data.length) in.u8(); // separator before the next RPC
            int status = 0;
            doneToken = DONEINPROC;
            try {
                if (proc.equalsIgnoreCase("sp_executesql")) {
                    executeSql(values);
                } else if (!proc.matches("(?i)sp_(prepare|unprepare)")) {
                    throw new SQLException("Could not find stored procedure '" + proc + "'.", "42000", 2812);
                }
            } catch (SQLException e) {
                error(e);
                done(ERROR, 0);
                status = ERROR;
            }
            doneToken = DONEPROC;
            out.u8(0x79); // RETURNSTATUS
            // The return status is always 0, even after an error.
            out.i32(0);
            done(status, 0);
        }
    }

    /** sp_executesql: statement, parameter declarations (@P0 nvarchar(4000),..), then the values in that order. */
    private void executeSql(List<Object> values) throws SQLException {
        Map<String, Object> vars = new HashMap<>();
        if (values.size() > 1 && values.get(1) != null) {
            Matcher m = Pattern.compile("@(\\w+)").matcher(values.get(1).toString());
            for (int i = 2; i < values.size() && m.find(); i++) vars.put(m.group(1).toLowerCase(), values.get(i));
        }
        runText(String.valueOf(values.get(0)), vars);
    }

    private static Object readValue(In in) throws IOException {
        int type = in.u8();
        switch (type) {
            case 0x30: return in.u8();
            case 0x32: return in.u8() != 0;
            case 0x34: return (short) in.u16();
            case 0x38: return in.i32();
            case 0x7F: return in.i64();
            case 0x3B: return Float.intBitsToFloat(in.i32());
            case 0x3E: return Double.longBitsToDouble(in.i64());
            case 0x3D: return dateTime(in.i32(), in.i32());
            case 0x26, 0x68, 0x6D, 0x6F, 0x27, 0x2F, 0x25, 0x2D: { // 1-byte lengths
                in.u8();
                int len = in.u8();
                if (len == 0) return null;
                switch (type) {
                    case 0x26: return len == 8 ? (Object) in.i64() : len == 4 ? in.i32() : len == 2 ? (short) in.u16() : in.u8();
                    case 0x68: return in.u8() != 0;
                    case 0x6D: return len == 8 ? Double.longBitsToDouble(in.i64()) : (double) Float.intBitsToFloat(in.i32());
                    case 0x6F: return len == 8 ? dateTime(in.i32(), in.i32()) : dateTime(in.u16(), in.u16() * 60 * 300);
                    case 0x27, 0x2F: return new String(in.take(len), CP1252);
                    default: return in.take(len);
                }
            }
            case 0x6A, 0x6C: { // DECIMAL/NUMERIC: max length, precision, scale, length, sign, magnitude (little-endian)
                in.u8();
                in.u8();
                int scale = in.u8(), len = in.u8();
                if (len == 0) return null;
                boolean positive = in.u8() == 1;
                byte[] mag = in.take(len - 1);
                for (int i = 0; i < mag.length / 2; i++) {
                    byte t = mag[i]; mag[i] = mag[mag.length - 1 - i]; mag[mag.length - 1 - i] = t;
                }
                BigInteger v = new BigInteger(1, mag);
                return new BigDecimal(positive ? v : v.negate(), scale);
            }
            case 0xE7, 0xEF, 0xA7, 0xAF, 0xA5, 0xAD: { // 2-byte lengths
                in.u16();
                boolean text = type != 0xA5 && type != 0xAD;
                if (text) in.pos += 5; // collation
                int len = in.u16();
                if (len == 0xFFFF) return null;
                byte[] b = in.take(len);
                return !text ? b : new String(b, type == 0xE7 || type == 0xEF ? UTF_16LE : CP1252);
            }
            case 0x63, 0x23, 0x22: { // NTEXT, TEXT, IMAGE
                in.i32();
                if (type != 0x22) in.pos += 5;
                int len = in.i32();
                if (len == -1) return null;
                byte[] b = in.take(len);
                return type == 0x22 ? b : new String(b, type == 0x63 ? UTF_16LE : CP1252);
            }
            default:
                throw new IOException("Unsupported RPC parameter type 0x" + Integer.toHexString(type));
        }
    }

    /** DATETIME: days since 1900-01-01 and 1/300 seconds since midnight. */
    private static Timestamp dateTime(int days, int ticks) {
        long millis = Math.round(ticks * 10 / 3.0);
        return Timestamp.valueOf(LocalDateTime.of(1900, 1, 1, 0, 0).plusDays(days).plusNanos(millis * 1_000_000L));
    }

    // ---- T-SQL ----

    /** Runs a batch: statements separated by ';', each with its DECLARE and SET lines taken out first. */
    private void runText(String sql, Map<String, Object> vars) throws SQLException {
        String mask = mask(sql);
        int from = 0;
        for (int i = 0; i <= mask.length(); i++) {
            // Statements end only at semicolons outside quotes, brackets and comments. SQL Server
            // needs no semicolons, so statements on separate lines without ';' reach H2 as one.
            if (i == mask.length() || mask.charAt(i) == ';') {
                runStatement(sql.substring(from, i), mask.substring(from, i), vars);
                from = i + 1;
            }
        }
    }

    private void runStatement(String sql, String mask, Map<String, Object> vars) throws SQLException {
        StringBuilder text = new StringBuilder(), textMask = new StringBuilder();
        for (int a = 0; a <= mask.length(); ) {
            int b = mask.indexOf('\n', a);
            if (b < 0) b = mask.length();
            String line = mask.substring(a, b);
            Matcher m;
            // A DECLARE is recognised only when it fills one line and declares one variable, while
            // SQL Server also allows several. Its value is cast and computed once through H2, and
            // later uses bind it as a parameter.
            if ((m = DECLARE.matcher(line)).matches()) {
                Object value = null;
                if (m.group(3) != null) {
                    String expr = sql.substring(a + m.start(3), a + m.end(3));
                    try (PreparedStatement ps = prepare("SELECT CAST((" + expr + ") AS " + m.group(2) + ")", vars);
                         ResultSet rs = ps.executeQuery()) {
                        rs.next();
                        value = rs.getObject(1);
                    }
                }
                vars.put(m.group(1).toLowerCase(), value);
            } else if ((m = IMPLICIT_TX.matcher(line)).matches()) {
                db.setAutoCommit(m.group(1).equalsIgnoreCase("OFF"));
            } else if (!SET_OPTION.matcher(line).matches() && !UNPREPARE.matcher(line).matches()) {
                text.append(sql, a, b).append('\n');
                textMask.append(line).append('\n');
            }
            a = b + 1;
        }
        String mk = textMask.toString();
        if (mk.isBlank()) return;
        Matcher m;
        // IF @@TRANCOUNT > 0 COMMIT or ROLLBACK acts only when autocommit is off, and anything
        // after that word in the statement is not run.
        if ((m = TRANCOUNT.matcher(mk)).lookingAt()) {
            if (!db.getAutoCommit()) {
                if (m.group(1).equalsIgnoreCase("COMMIT")) db.commit(); else db.rollback();
            }
        } else if ((m = IF_EXISTS.matcher(mk)).lookingAt()) {
            ifExists(text.toString(), mk, m, vars);
        } else {
            execute(text.toString(), vars);
        }
    }

    /** IF [NOT] EXISTS(query) statement [ELSE statement]: runs the query, then the chosen branch. */
    private void ifExists(String sql, String mask, Matcher m, Map<String, Object> vars) throws SQLException {
        int open = m.end() - 1, close = open, depth = 0;
        do {
            char c = mask.charAt(close++);
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
        } while (depth > 0);
        int elseAt = -1, blocks = 0;
        depth = 0;
        // The ELSE taken is the first one outside parentheses and CASE..END pairs. The chosen
        // branch then runs as a batch of its own.
        for (Matcher w = BLOCK_WORD.matcher(mask).region(close, mask.length()); w.find() && elseAt < 0; ) {
            String word = w.group().toUpperCase();
            switch (word) {
                case "(" -> depth++;
                case ")" -> depth--;
                case "CASE" -> blocks++;
                case "END" -> blocks--;
                default -> { if (depth == 0 && blocks == 0) elseAt = w.start(); }
            }
        }
        boolean found;
        try (PreparedStatement ps = prepare(sql.substring(open + 1, close - 1), vars); ResultSet rs = ps.executeQuery()) {
            found = rs.next() != (m.group(1) != null);
        }
        String branch = found ? sql.substring(close, elseAt < 0 ? sql.length() : elseAt)
                : elseAt < 0 ? "" : sql.substring(elseAt + 4);
        runText(branch, vars);
    }

    private void execute(String sql, Map<String, Object> vars) throws SQLException {
        try (PreparedStatement ps = prepare(groupByColumns(sql), vars)) {
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    sendResultSet(rs);
                }
            } else {
                done(COUNT, Math.max(0, ps.getUpdateCount()));
            }
        }
    }

    /** Turns known @variables (declared ones, sp_executesql parameters) into bound '?' and @@MAX_PRECISION into 38. */
    private PreparedStatement prepare(String sql, Map<String, Object> vars) throws SQLException {
        StringBuilder text = new StringBuilder();
        List<Object> binds = new ArrayList<>();
        Matcher m = VARIABLE.matcher(mask(sql));
        int last = 0;
        while (m.find()) {
            String name = m.group().substring(1).toLowerCase(), replacement = null;
            // @@MAX_PRECISION becomes SQL Server's default 38. Other @@ names go to H2 unchanged,
            // as do @ names that were neither declared nor passed as parameters.
            if (name.equals("@max_precision")) {
                replacement = "38";
            } else if (vars.containsKey(name)) {
                replacement = "?";
                binds.add(vars.get(name));
            }
            if (replacement != null) {
                text.append(sql, last, m.start()).append(replacement);
                last = m.end();
            }
        }
        text.append(sql, last, sql.length());
        PreparedStatement ps = db.prepareStatement(text.toString());
        for (int i = 0; i < binds.size(); i++) ps.setObject(i + 1, binds.get(i));
        return ps;
    }

    /**
     * In T-SQL a GROUP BY name is always a column, never a select-list alias; H2 takes the alias first
     * (GROUP BY Contractor with MAX(..) Contractor). Such names are wrapped so that H2 groups by the column.
     */
    private static String groupByColumns(String sql) {
        String top = topLevel(mask(sql));
        Matcher m = GROUPED_SELECT.matcher(top);
        if (!m.find()) return sql;
        List<String> aliases = new ArrayList<>();
        for (String item : top.substring(m.start(1), m.end(1)).split(",")) {
            Matcher a = ALIASED.matcher(item);
            if (a.matches() && !a.group(1).trim().matches("[\\w.]+")) aliases.add(a.group(2).toLowerCase());
        }
        StringBuilder out = new StringBuilder(sql.substring(0, m.start(2)));
        int at = m.start(2);
        for (String item : top.substring(m.start(2), m.end(2)).split(",", -1)) {
            String name = item.trim();
            out.append(aliases.contains(name.toLowerCase()) ? item.replace(name, "COALESCE(" + name + ", " + name + ")")
                    : sql.substring(at, at + item.length()));
            at += item.length();
            if (at < m.end(2)) out.append(',');
            at++;
        }
        return out.append(sql.substring(m.end(2))).toString();
    }

    /** The masked text with everything inside parentheses blanked as well. */
    private static String topLevel(String mask) {
        char[] c = mask.toCharArray();
        for (int i = 0, depth = 0; i < c.length; i++) {
            if (c[i] == ')') depth--;
            if (depth > 0) c[i] = ' ';
            if (c[i] == '(') depth++;
        }
        return new String(c);
    }

    /** The text with the inside of quotes, brackets and comments blanked, so that it can be scanned for syntax. */
    private static String mask(String sql) {
        char[] c = sql.toCharArray();
        for (int i = 0; i < c.length; i++) {
            char ch = c[i];
            if (ch == '\'' || ch == '"' || ch == '[') {
                char end = ch == '[' ? ']' : ch;
                int j = i + 1;
                for (; j < c.length; j++) {
                    if (c[j] == end && (j + 1 >= c.length || c[j + 1] != end)) break;
                    if (c[j] == end) c[j++] = '_';
                    c[j] = '_';
                }
                i = j;
            } else if (ch == '-' && i + 1 < c.length && c[i + 1] == '-') {
                while (i < c.length && c[i] != '\n') c[i++] = ' ';
            } else if (ch == '/' && i + 1 < c.length && c[i + 1] == '*') {
                int j = sql.indexOf("*/", i + 2);
                j = j < 0 ? c.length : j + 2;
                Arrays.fill(c, i, j, ' ');
                i = j - 1;
            }
        }
        return new String(c);
    }

    // ---- tokens ----

    private void sendResultSet(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        int[] kind = new int[n];
        boolean[] ntext = new boolean[n];
        for (int i = 0; i < n; i++) {
            kind[i] = switch (md.getColumnType(i + 1)) {
                case Types.INTEGER, Types.SMALLINT, Types.TINYINT -> INT;
                case Types.BIGINT -> BIGINT;
                // DECIMAL and NUMERIC columns go out as 8-byte floats, so their exact scale is
                // lost, whereas SQL Server sends decimal values.
                case Types.DOUBLE, Types.FLOAT, Types.REAL, Types.DECIMAL, Types.NUMERIC -> FLOAT;
                case Types.BOOLEAN, Types.BIT -> BIT;
                // Every other column type, dates and times included, goes out as text read with
                // getString.
                default -> STR;
            };
        }
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++) {
                row[i] = switch (kind[i]) {
                    case INT -> rs.getInt(i + 1);
                    case BIGINT -> rs.getLong(i + 1);
                    case FLOAT -> rs.getDouble(i + 1);
                    case BIT -> rs.getBoolean(i + 1);
                    default -> rs.getString(i + 1);
                };
                if (rs.wasNull()) row[i] = null;
                else if (kind[i] == STR && ((String) row[i]).length() > 4000) ntext[i] = true;
            }
            rows.add(row);
        }
        out.u8(0x81); // COLMETADATA
        out.u16(n);
        for (int i = 0; i < n; i++) {
            out.u16(0);  // user type
            // Every column is declared nullable, whatever H2 reports.
            out.u16(1);  // flags: nullable
            switch (kind[i]) {
                case INT -> { out.u8(0x26); out.u8(4); }
                case BIGINT -> { out.u8(0x26); out.u8(8); }
                case FLOAT -> { out.u8(0x6D); out.u8(8); }
                case BIT -> { out.u8(0x68); out.u8(1); }
                default -> {
                    if (ntext[i]) { out.u8(0x63); out.i32(0x7FFFFFFF); out.bytes(COLLATION); out.u16(0); }
                    else { out.u8(0xE7); out.u16(8000); out.bytes(COLLATION); }
                }
            }
            String name = md.getColumnLabel(i + 1);
            out.bvarchar(name.length() > 128 ? name.substring(0, 128) : name);
        }
        for (Object[] row : rows) {
            out.u8(0xD1); // ROW
            for (int i = 0; i < n; i++) {
                Object v = row[i];
                if (v == null) {
                    if (kind[i] == STR && !ntext[i]) out.u16(0xFFFF); else out.u8(0);
                    continue;
                }
                switch (kind[i]) {
                    case INT -> { out.u8(4); out.i32((Integer) v); }
                    case BIGINT -> { out.u8(8); out.i64((Long) v); }
                    case FLOAT -> { out.u8(8); out.i64(Double.doubleToLongBits((Double) v)); }
                    case BIT -> { out.u8(1); out.u8((Boolean) v ? 1 : 0); }
                    default -> {
                        byte[] b = ((String) v).getBytes(UTF_16LE);
                        if (ntext[i]) { out.u8(16); out.bytes(new byte[24]); out.i32(b.length); }
                        else out.u16(b.length);
                        out.bytes(b);
                    }
                }
            }
        }
        done(COUNT, rows.size());
    }

    private void done(int status, int count) {
        lastDone = out.len;
        out.u8(doneToken);
        out.u16(status | MORE);
        out.u16(0);
        out.i32(count);
    }

    private void error(Exception e) {
        // Errors without an SQL error code take number 50000, and every error gets state 1 and
        // severity 16, where SQL Server sets these per error.
        int number = e instanceof SQLException s && s.getErrorCode() != 0 ? s.getErrorCode() : 50000;
        String message = String.valueOf(e.getMessage());
        out.u8(0xAA);
        int len = out.hole16();
        out.i32(number);
        out.u8(1);   // state
        out.u8(16);  // severity
        String text = message.length() > 4000 ? message.substring(0, 4000) : message;
        out.u16(text.length());
        out.bytes(text.getBytes(UTF_16LE));
        out.bvarchar("SqlServerStub");
        out.bvarchar("");
        out.u16(1);  // line
        out.fill16(len);
    }

    /** Little-endian writer. */
    private static final class Out {
        byte[] buf = new byte[8192];
        int len;

        void u8(int v) {
            if (len == buf.length) buf = Arrays.copyOf(buf, buf.length * 2);
            buf[len++] = (byte) v;
        }
        void u16(int v) { u8(v); u8(v >> 8); }
        void i32(int v) { u16(v); u16(v >> 16); }
        void i64(long v) { i32((int) v); i32((int) (v >> 32)); }
        void bytes(byte[] b) {
            if (len + b.length > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, len + b.length));
            System.arraycopy(b, 0, buf, len, b.length);
            len += b.length;
        }
        void bvarchar(String s) { u8(s.length()); bytes(s.getBytes(UTF_16LE)); }
        int hole16() { u16(0); return len - 2; }
        void fill16(int at) { int v = len - at - 2; buf[at] = (byte) v; buf[at + 1] = (byte) (v >> 8); }
    }

    /** Little-endian reader. */
    private static final class In {
        final byte[] data;
        int pos;

        In(byte[] data) { this.data = data; }
        int peek() { return data[pos] & 0xFF; }
        int u8() throws IOException {
            if (pos >= data.length) throw new IOException("Truncated TDS message");
            return data[pos++] & 0xFF;
        }
        int u16() throws IOException { return u8() | u8() << 8; }
        int i32() throws IOException { return u16() | u16() << 16; }
        long i64() throws IOException { return (i32() & 0xFFFFFFFFL) | (long) i32() << 32; }
        byte[] take(int n) throws IOException {
            if (n < 0 || pos + n > data.length) throw new IOException("Truncated TDS message");
            pos += n;
            return Arrays.copyOfRange(data, pos - n, pos);
        }
        String ucs2(int chars) throws IOException { return new String(take(chars * 2), UTF_16LE); }
    }
}
