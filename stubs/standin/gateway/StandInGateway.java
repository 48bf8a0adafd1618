/*
 * Stand-in for the home gateway device (a device stand-in, no part of the app): a small UDP and
 * TCP server on 127.0.0.1 that answers the app's "hd" frames in the layouts the app's own code
 * builds and parses (CmdManage, ZCLBase, TableManagementReq, MinaClientHandler, ReadTablesAction).
 * Plain Java 17. The app reaches it only through the gateway address setting (app.UserStorage).
 *
 * Use: new StandInGateway(id24hex, password[, udpPort, tcpPort]).start(); announceJoin, raiseAlarm,
 * deviceOffline, reportAttribute and push send unsolicited frames to every client seen so far;
 * getReceived, getRows and getVersion tell what it holds; stop(). main() runs it (see there).
 *
 * Frames: "hd", length (2 bytes, high byte first, whole frame), command (2 chars), then the body.
 * Over TCP one frame follows another, each delimited by its length; over UDP one frame a datagram.
 * Replies go to the sender (UDP) or back on the same connection (TCP). LE = low byte first.
 * qa: 57 bytes, [6] 0, [7-18] id, [31-36] model "WTTT01", [37-52] name (GBK), [53-56] time LE
 * (seconds since 1900). qg (answered only for our own id at [6-17]): 33 bytes, [6] 0, [7-12]
 * model, [13-28] name, [29-32] time LE. tm, rd, rv, ms, hb, cs, us, zn, ic: the request echoed
 * with [6] and [7] set to 0 (ms selector 1 also renames the gateway); after a tm, rd or rv each
 * table it changed is announced to every client with "tu" (9 bytes: [6] 0, [7-8] tableNo LE).
 * rs: hd 00 08 rs 00 00.
 * am: 21 bytes, [7] 0, [8-19] id, [20] arm type. sa: 29 bytes, [7] 0, [8-15] addr, [28] type.
 *
 * Layouts this stand-in fixes (the app's parsers/builders for them are written to match):
 *
 * rt request (util.SendUtil.sendReadTable(callbackId, tableNo, version, mode, packetNo, time)),
 *   21 bytes: [6] timeout 0, [7] callbackId, [8-9] tableNo LE, [10-13] version LE, [14] mode
 *   (0 whole table, 1 one packet, 2 whole since time, 3 one packet since time), [15-16] packetNo
 *   LE (from 1; 0 = whole), [17-20] time LE (low 32 bits; -1 = none).
 * rt reply, one frame a packet: [6] 0, [7-8] tableNo LE, [9-10] packetNo LE (from 1), [11]
 *   endFlag (0 = last packet, 1 = more follow), rows from 12 (at most 1024 bytes a frame). An
 *   empty table is one 12-byte frame, packet 1, endFlag 0. The whole table is always sent (the
 *   app empties its copy before reading); with mode 2/3 only records newer than the time are
 *   sent for tables 17, 19 and 20 (record time, 4 bytes high first, at record offset 6, 8, 6).
 *   ROW = exactly the bytes of the tm add/modify frame from offset 11 to its end: the 2-byte LE
 *   length field, then the record as TableManagementReq writes it. A record's key is its own
 *   index, the record's first 2 bytes (LE), i.e. tm frame bytes 13-14; a tm delete frame carries
 *   the index at 11-12. The tables below that the gateway keeps itself use the same ROW form.
 * Table 14 (versions): one ROW per table that has ever changed: 06 00, tableNo (2, LE), version
 *   (4, LE). A table absent from it is empty. Every tm add/modify/delete on a table, and every
 *   change the gateway makes, adds 1 to that table's version (starting from 0).
 * Table 15 (deviceStatus), kept by the gateway, one ROW per deviceInfo (table 3) record:
 *   09 00, deviceInfoNo (2, LE), status (2, LE; last on/off or level value), saturation (1),
 *   hue (1), online (1; 1 = online, 0 = offline: the app's "offline" column), linkQuality (1),
 *   batteryValue (1).
 * Table 22 (sensorArmStatus), kept by the gateway, one ROW per deviceJoinIn (table 1) record:
 *   0B 00, sensorArmStatusNo (2, LE; = deviceJoinInNo), extAddr (8), armStatus (1).
 * dj (a device joined; also stored as a table 1 record): [6] 0, [7-23] the deviceJoinIn record as
 *   TableManagementReq writes it (deviceJoinInNo 2 LE, extAddr 8, capabilities, activeType,
 *   endpointNum, actualNum, deviceVersion, 0, 0), then endpointNum entries of 3 bytes: endPoint
 *   (1), appDeviceId (2, LE). Length 24 + 3 * endpointNum.
 * cd (IAS alarm), 48 bytes: [6] 0, [7-8] deviceInfoNo LE, [9-16] extAddr, [17] endPoint, [47]
 *   zone status, the rest 0.
 * do (device offline), 15 bytes: [6] 0, [7-14] extAddr.
 * cl reply, 8 bytes: [6] and [7] = 0 on success, 1 on a wrong password.
 * dc: an acknowledgement in the ZCL receive layout (26 bytes: [6] callbackId, [7] addrType, [8-15]
 *   addr, [16] ep, [17] txOpt, [18] defResp, [19-20] profile, [21-22] cluster, [24] 0x0b,
 *   [25] 0), then for a device address (addrType 0) on clusters 0x0006, 0x0008 and 0x0300 a "pr"
 *   report in the same layout with [24] 0x0a and payload attrId (2, LE), data type, value.
 *   For the door-lock cluster 0x0120 (ZCLBase.getSecondLockControlZCL) the acknowledgement is
 *   followed by the lock's answer, 32 bytes: [6-24] the request's [7-25], payload [25-28] 0,
 *   [29] action (payload [1] of the 2-3 byte payloads, else [4]), [30] result 0, [31] user id
 *   (the request's for actions 4, 5, 17, 19, 20, 21; the new user's for 3; else 0).
 * Table 28 (lock_user), kept by the lock: action 3 adds ROW 23 00, index (2, LE), deviceNo (2,
 *   LE; the lock's table 3 record, by extAddr and endPoint; 0 if none), user id (2, LE; the
 *   lock's next free one from 1), create time (4, high first, seconds since 1900), user type 2,
 *   phone id (16) 0, add auth 0, set auth 0, end time (4, high first), remain time (2, LE; the
 *   uses); action 20 sets a user's end time and remain time.
 */
package standin.gateway;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class StandInGateway {

	/** The ports Constat names: UDPPORT and PORT. */
	public static final int UDP_PORT = 8086;
	public static final int TCP_PORT = 10001;
	public static final String MODEL = "WTTT01";
	private static final Charset GBK = Charset.forName("GBK");
	private static final int MAX_FRAME = 1024;
	/** Record offset of the 4-byte time in the tables that are read "since time". */
	private static final Map<Integer, Integer> TIME_OFFSET = Map.of(17, 6, 19, 8, 20, 6);
	/** The door-lock actions whose byte after the action is a user id. */
	private static final Set<Integer> USER_ACTIONS = Set.of(4, 5, 17, 19, 20, 21);

	/** Where a reply goes: the sender's address (UDP) or the connection (TCP). */
	private interface Sink {
		void send(byte[] frame) throws IOException;
	}

	/** What the gateway knows of one device endpoint. */
	private static class DeviceState {
		int status;
		int hue;
		int saturation;
	}

	private final byte[] id;
	private final String password;
	private String name = "Home gateway";
	private final int udpPortWanted;
	private final int tcpPortWanted;
	private DatagramSocket udp;
	private ServerSocket tcp;
	private volatile boolean running;
	private volatile boolean verbose;

	private final Map<Integer, TreeMap<Integer, byte[]>> tables = new HashMap<>();
	private final Map<Integer, Integer> versions = new TreeMap<>();
	/** Tables changed while handling the current frame. */
	private final Set<Integer> updated = new TreeSet<>();
	/** Keyed by extAddr (hex) + "/" + endPoint. */
	private final Map<String, DeviceState> states = new HashMap<>();
	/** Keyed by extAddr (hex). */
	private final Map<String, Integer> armStatus = new HashMap<>();
	private final Set<String> offline = new HashSet<>();
	private final List<byte[]> received = new ArrayList<>();
	private final Set<SocketAddress> udpClients = new LinkedHashSet<>();
	private final List<Sink> tcpClients = new ArrayList<>();

	/** id12hex: the gateway id, 12 bytes as 24 hex digits. */
	public StandInGateway(String id12hex, String password) {
		this(id12hex, password, UDP_PORT, TCP_PORT);
	}

	/** Ports 0 take any free port; getUdpPort()/getTcpPort() tell which after start(). */
	public StandInGateway(String id12hex, String password, int udpPort, int tcpPort) {
		if (id12hex == null || !id12hex.matches("[0-9A-Fa-f]{24}")) {
			throw new IllegalArgumentException("gateway id must be 24 hex digits: " + id12hex);
		}
		if (password == null) {
			throw new IllegalArgumentException("no password");
		}
		this.id = hex(id12hex);
		this.password = password;
		this.udpPortWanted = udpPort;
		this.tcpPortWanted = tcpPort;
	}

	// ------------------------------------------------------------------ servers

	public synchronized void start() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		udp = new DatagramSocket(new InetSocketAddress(lo, udpPortWanted));
		tcp = new ServerSocket(tcpPortWanted, 50, lo);
		running = true;
		thread("udp", this::udpLoop);
		thread("tcp-accept", this::acceptLoop);
	}

	public void stop() {
		running = false;
		if (udp != null) {
			udp.close();
		}
		try {
			if (tcp != null) {
				tcp.close();
			}
		} catch (IOException ignored) {
		}
		synchronized (this) {
			for (Sink s : tcpClients) {
				((TcpSink) s).close();
			}
			tcpClients.clear();
		}
	}

	public int getUdpPort() {
		return udp.getLocalPort();
	}

	public int getTcpPort() {
		return tcp.getLocalPort();
	}

	public String getId() {
		return hexString(id);
	}

	private void thread(String name, Runnable r) {
		Thread t = new Thread(r, "standin-gateway-" + name);
		t.setDaemon(true);
		t.start();
	}

	private void udpLoop() {
		byte[] buf = new byte[65535];
		while (running) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				byte[] frame = Arrays.copyOf(p.getData(), p.getLength());
				SocketAddress from = p.getSocketAddress();
				synchronized (this) {
					udpClients.add(from);
				}
				handle(frame, f -> udp.send(new DatagramPacket(f, f.length, from)));
			} catch (IOException e) {
				if (running) {
					log("udp: " + e);
				}
			}
		}
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket s = tcp.accept();
				TcpSink sink = new TcpSink(s);
				synchronized (this) {
					tcpClients.add(sink);
				}
				thread("tcp-" + s.getPort(), () -> tcpLoop(s, sink));
			} catch (IOException e) {
				if (running) {
					log("tcp: " + e);
				}
			}
		}
	}

	private void tcpLoop(Socket s, TcpSink sink) {
		try (DataInputStream in = new DataInputStream(s.getInputStream())) {
			while (running) {
				byte[] head = new byte[4];
				in.readFully(head);
				int len = u16be(head, 2);
				if (head[0] != 'h' || head[1] != 'd' || len < 6) {
					log("tcp: not a frame, closing");
					break;
				}
				byte[] frame = Arrays.copyOf(head, len);
				in.readFully(frame, 4, len - 4);
				handle(frame, sink);
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			synchronized (this) {
				tcpClients.remove(sink);
			}
			sink.close();
		}
	}

	private static class TcpSink implements Sink {
		private final Socket socket;

		TcpSink(Socket socket) {
			this.socket = socket;
		}

		public synchronized void send(byte[] frame) throws IOException {
			OutputStream out = socket.getOutputStream();
			out.write(frame);
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	// ------------------------------------------------------------------ frames

	private void handle(byte[] f, Sink to) throws IOException {
		if (f.length < 6 || f[0] != 'h' || f[1] != 'd') {
			log("dropped a datagram that is not a frame");
			return;
		}
		String cmd = new String(f, 4, 2, StandardCharsets.ISO_8859_1);
		log("<- " + cmd + " " + hexString(f));
		List<byte[]> replies = new ArrayList<>();
		List<Integer> tables = new ArrayList<>();
		synchronized (this) {
			received.add(f.clone());
			updated.clear();
			try {
				reply(cmd, f, replies);
			} catch (IndexOutOfBoundsException e) {
				log("frame too short for " + cmd + ", no reply");
				return;
			}
			if (cmd.equals("tm") || cmd.equals("rd") || cmd.equals("rv")) {
				tables.addAll(updated);
			}
		}
		for (byte[] r : replies) {
			log("-> " + new String(r, 4, 2, StandardCharsets.ISO_8859_1) + " " + hexString(r));
			to.send(r);
		}
		for (int table : tables) {
			byte[] tu = frame("tu", 9);
			tu[7] = (byte) table;
			tu[8] = (byte) (table >> 8);
			push(tu);
		}
	}

	private void reply(String cmd, byte[] f, List<byte[]> replies) {
		switch (cmd) {
			case "qa": replies.add(qaReply()); break;
			case "qg": if (Arrays.equals(Arrays.copyOfRange(f, 6, 18), id)) replies.add(qgReply()); break;
			case "cl": replies.add(login(f)); break;
			case "tm": replies.add(tableManage(f)); break;
			case "rt": replies.addAll(readTable(f)); break;
			case "dc": replies.addAll(control(f)); break;
			case "rs": replies.add(reset(f)); break;
			case "rd": replies.add(removeDevice(f)); break;
			case "rv": replies.add(removeVirtual(f)); break;
			case "am": replies.add(armAll(f)); break;
			case "sa": replies.add(armOne(f)); break;
			case "ms": replies.add(modifySettings(f)); break;
			case "hb": case "cs": case "us": case "zn": case "ic": replies.add(ok(f)); break;
			default: log("no reply to " + cmd);
		}
	}

	/** The request with [6] and [7] (when present) set to 0: "done". */
	private static byte[] ok(byte[] f) {
		byte[] r = f.clone();
		for (int i = 6; i < 8 && i < r.length; i++) {
			r[i] = 0;
		}
		return r;
	}

	private static byte[] frame(String cmd, int len) {
		byte[] r = new byte[len];
		r[0] = 'h';
		r[1] = 'd';
		r[2] = (byte) (len >> 8);
		r[3] = (byte) len;
		r[4] = (byte) cmd.charAt(0);
		r[5] = (byte) cmd.charAt(1);
		return r;
	}

	private byte[] qaReply() {
		byte[] r = frame("qa", 57);
		System.arraycopy(id, 0, r, 7, 12);
		put(r, 31, text(MODEL, 6));
		put(r, 37, text(name, 16));
		le(r, 53, now(), 4);
		return r;
	}

	private byte[] qgReply() {
		byte[] r = frame("qg", 33);
		put(r, 7, text(MODEL, 6));
		put(r, 13, text(name, 16));
		le(r, 29, now(), 4);
		return r;
	}

	/** Seconds since 1900, as the app stores times. */
	private static long now() {
		return System.currentTimeMillis() / 1000 + 2208988800L;
	}

	/**
	 * The password field is bytes 19-30 in every login layout CmdManage builds (hex-decoded in
	 * getUdpLoginCmd, text in getLoginCmd and getTcpLoginCmd); either form of our password passes.
	 */
	private byte[] login(byte[] f) {
		byte[] field = Arrays.copyOfRange(f, 19, 31);
		boolean good = Arrays.equals(field, text(password, 12))
				|| password.matches("([0-9A-Fa-f]{2}){1,12}") && Arrays.equals(field, Arrays.copyOf(hex(password), 12));
		byte[] r = frame("cl", 8);
		r[6] = r[7] = (byte) (good ? 0 : 1);
		log("login " + (good ? "accepted" : "refused"));
		return r;
	}

	private byte[] tableManage(byte[] f) {
		byte[] r = ok(f);
		int table = u16le(f, 8);
		int type = f[10] & 0xff;
		if (type == 2) {
			records(table).remove(u16le(f, 11));
		} else if (type == 0 || type == 1) {
			records(table).put(u16le(f, 13), Arrays.copyOfRange(f, 11, f.length));
		} else {
			r[7] = 1;
			return r;
		}
		changed(table);
		if (table == 3) {
			changed(15);
		} else if (table == 1) {
			changed(22);
		}
		return r;
	}

	private void changed(int table) {
		versions.merge(table, 1, Integer::sum);
		updated.add(table);
	}

	private List<byte[]> readTable(byte[] f) {
		List<byte[]> out = new ArrayList<>();
		int table = u16le(f, 8);
		int mode = f[14] & 0xff;
		int packetNo = u16le(f, 15);
		long since = u32le(f, 17);
		List<byte[]> rows = rows(table);
		Integer at = TIME_OFFSET.get(table);
		if ((mode == 2 || mode == 3) && at != null && since != 0xffffffffL) {
			rows.removeIf(row -> row.length < 2 + at + 4 || u32be(row, 2 + at) <= since);
		}
		List<ByteArrayOutputStream> packets = new ArrayList<>();
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		packets.add(p);
		for (byte[] row : rows) {
			if (p.size() > 0 && 12 + p.size() + row.length > MAX_FRAME) {
				p = new ByteArrayOutputStream();
				packets.add(p);
			}
			p.writeBytes(row);
		}
		for (int i = 1; i <= packets.size(); i++) {
			if ((mode == 1 || mode == 3) && packetNo != 0 && i != packetNo) {
				continue;
			}
			byte[] body = packets.get(i - 1).toByteArray();
			byte[] r = frame("rt", 12 + body.length);
			le(r, 7, table, 2);
			le(r, 9, i, 2);
			r[11] = (byte) (i == packets.size() ? 0 : 1);
			put(r, 12, body);
			out.add(r);
		}
		return out;
	}

	/** The rows served for a table: what tm wrote, or what the gateway keeps itself. */
	private List<byte[]> rows(int table) {
		List<byte[]> rows = new ArrayList<>();
		if (table == 14) {
			for (Map.Entry<Integer, Integer> v : versions.entrySet()) {
				byte[] row = new byte[8];
				le(row, 0, 6, 2);
				le(row, 2, v.getKey(), 2);
				le(row, 4, v.getValue(), 4);
				rows.add(row);
			}
		} else if (table == 15) {
			for (byte[] info : records(3).values()) {
				String addr = hexString(Arrays.copyOfRange(info, 4, 12));
				DeviceState s = state(addr, info[12] & 0xff);
				byte[] row = new byte[11];
				le(row, 0, 9, 2);
				row[2] = info[2];
				row[3] = info[3];
				le(row, 4, s.status, 2);
				row[6] = (byte) s.saturation;
				row[7] = (byte) s.hue;
				row[8] = (byte) (offline.contains(addr) ? 0 : 1);
				rows.add(row);
			}
		} else if (table == 22) {
			for (byte[] join : records(1).values()) {
				byte[] row = new byte[13];
				le(row, 0, 11, 2);
				System.arraycopy(join, 2, row, 2, 10);
				row[12] = (byte) (int) armStatus.getOrDefault(hexString(Arrays.copyOfRange(join, 4, 12)), 0);
				rows.add(row);
			}
		} else {
			rows.addAll(records(table).values());
		}
		return rows;
	}

	private TreeMap<Integer, byte[]> records(int table) {
		return tables.computeIfAbsent(table, k -> new TreeMap<>());
	}

	private DeviceState state(String addr, int ep) {
		return states.computeIfAbsent(addr + "/" + ep, k -> new DeviceState());
	}

	/** dc, in ZCLBase.getZCL's send layout: the acknowledgement, then the device's new state. */
	private List<byte[]> control(byte[] f) {
		List<byte[]> out = new ArrayList<>();
		byte[] ack = frame("dc", 26);
		System.arraycopy(f, 7, ack, 6, 17);
		ack[24] = 0x0b;
		ack[25] = 0;
		out.add(ack);
		int addrType = f[8] & 0xff;
		String addr = hexString(Arrays.copyOfRange(f, 9, 17));
		int ep = f[17] & 0xff;
		int cluster = u16le(f, 22);
		int cmdId = f[25] & 0xff;
		byte[] payload = Arrays.copyOfRange(f, 26, f.length);
		if (cluster == 0x0120) {
			out.add(lockAnswer(f, payload));
			return out;
		}
		if (addrType != 0) {
			return out;
		}
		DeviceState s = state(addr, ep);
		if (cluster == 0x0006 && cmdId <= 2) {
			s.status = cmdId == 2 ? (s.status == 0 ? 1 : 0) : cmdId;
			out.add(report(addr, ep, cluster, attribute(0x0000, 0x10, s.status)));
		} else if (cluster == 0x0008 && (cmdId == 0x00 || cmdId == 0x04) && payload.length > 0) {
			s.status = payload[0] & 0xff;
			out.add(report(addr, ep, cluster, attribute(0x0000, 0x20, s.status)));
		} else if (cluster == 0x0300 && (cmdId == 0x00 || cmdId == 0x03 || cmdId == 0x06) && payload.length > 0) {
			if (cmdId == 0x03) {
				s.saturation = payload[0] & 0xff;
			} else {
				s.hue = payload[0] & 0xff;
			}
			byte[] attrs = Arrays.copyOf(attribute(0x0000, 0x20, s.hue), 8);
			put(attrs, 4, attribute(0x0001, 0x20, s.saturation));
			out.add(report(addr, ep, cluster, attrs));
		} else {
			return out;
		}
		offline.remove(addr);
		changed(15);
		return out;
	}

	/**
	 * A door lock's answer to a cluster 0x0120 command (see the header): always done. Action 3
	 * adds a temporary user under the next free user id of that lock, 20 sets a user's end time
	 * and uses; both are kept in lock_user (table 28).
	 */
	private byte[] lockAnswer(byte[] f, byte[] p) {
		int at = p.length < 5 ? 1 : 4;
		int action = p[at] & 0xff;
		int user = USER_ACTIONS.contains(action) ? p[at + 1] & 0xff : 0;
		int deviceNo = 0;
		for (byte[] info : records(3).values()) {
			if (Arrays.equals(Arrays.copyOfRange(info, 4, 13), Arrays.copyOfRange(f, 9, 18))) {
				deviceNo = u16le(info, 2);
			}
		}
		byte[] row = null;
		Set<Integer> ids = new HashSet<>();
		for (byte[] r : records(28).values()) {
			if (u16le(r, 4) == deviceNo) {
				ids.add(u16le(r, 6));
				row = u16le(r, 6) == user ? r : row;
			}
		}
		if (action == 3) {
			int index = 1;
			while (records(28).containsKey(index)) {
				index++;
			}
			user = 1;
			while (ids.contains(user)) {
				user++;
			}
			row = new byte[37];
			le(row, 0, 35, 2);
			le(row, 2, index, 2);
			le(row, 4, deviceNo, 2);
			le(row, 6, user, 2);
			be(row, 8, now(), 4);
			row[12] = 2;
			records(28).put(index, row);
		}
		if ((action == 3 || action == 20) && row != null) {
			int t = action == 3 ? 11 : 6;
			be(row, 31, LocalDateTime.of(2000 + p[t + 5], p[t + 4], p[t + 3], p[t + 2], p[t + 1], p[t])
					.atZone(ZoneId.systemDefault()).toEpochSecond() + 2208988800L, 4);
			le(row, 35, p[t + 6] & 0xff, 2);
			changed(28);
		}
		byte[] r = frame("dc", 32);
		System.arraycopy(f, 7, r, 6, 19);
		r[29] = (byte) action;
		r[31] = (byte) user;
		return r;
	}

	/** One attribute record of a report: attrId (2, LE), data type, a one-byte value. */
	private static byte[] attribute(int attrId, int dataType, int value) {
		return new byte[] { (byte) attrId, (byte) (attrId >> 8), (byte) dataType, (byte) value };
	}

	/** A "pr" attribute report in the ZCL receive layout (ZCLBase.reverseZCL). */
	private static byte[] report(String addr, int ep, int cluster, byte[] attributes) {
		byte[] r = frame("pr", 25 + attributes.length);
		put(r, 8, hex(addr));
		r[16] = (byte) ep;
		le(r, 19, 0x0104, 2);
		le(r, 21, cluster, 2);
		r[24] = 0x0a;
		put(r, 25, attributes);
		return r;
	}

	/** rs (ResetReq, operate type at [8]): 0 clears what the app wrote, 1 also the joined devices. */
	private byte[] reset(byte[] f) {
		boolean depth = f[8] == 1;
		for (Map.Entry<Integer, TreeMap<Integer, byte[]>> t : tables.entrySet()) {
			if ((depth || t.getKey() != 1) && !t.getValue().isEmpty()) {
				t.getValue().clear();
				changed(t.getKey());
			}
		}
		states.clear();
		changed(15);
		if (depth) {
			armStatus.clear();
			offline.clear();
			changed(22);
		}
		return frame("rs", 8);
	}

	/** rd: the device at [8-15] leaves; its deviceJoinIn and deviceInfo records go. */
	private byte[] removeDevice(byte[] f) {
		byte[] addr = Arrays.copyOfRange(f, 8, 16);
		for (int table : new int[] { 1, 3 }) {
			if (records(table).values().removeIf(row -> Arrays.equals(Arrays.copyOfRange(row, 4, 12), addr))) {
				changed(table);
			}
		}
		String a = hexString(addr);
		states.keySet().removeIf(k -> k.startsWith(a + "/"));
		armStatus.remove(a);
		offline.remove(a);
		changed(15);
		changed(22);
		return ok(f);
	}

	/** rv (CmdManage.getDeleteVirtualTableReq): type [8-9], deviceInfo index [10-11], high byte first. */
	private byte[] removeVirtual(byte[] f) {
		if (records(3).remove(u16be(f, 10)) != null) {
			changed(3);
			changed(15);
		}
		return ok(f);
	}

	/** am: arm type [8] for every sensor. Reply [7] result, [8-19] gateway id, [20] arm type. */
	private byte[] armAll(byte[] f) {
		int type = f[8] & 0xff;
		for (byte[] join : records(1).values()) {
			armStatus.put(hexString(Arrays.copyOfRange(join, 4, 12)), type);
		}
		changed(22);
		byte[] r = frame("am", 21);
		System.arraycopy(id, 0, r, 8, 12);
		r[20] = (byte) type;
		return r;
	}

	/** sa: arm type [16] for the sensor at [8-15]. Reply [7] result, [8-15] addr, [28] type. */
	private byte[] armOne(byte[] f) {
		byte[] r = frame("sa", 29);
		System.arraycopy(f, 8, r, 8, 8);
		r[28] = f[16];
		armStatus.put(hexString(Arrays.copyOfRange(f, 8, 16)), f[16] & 0xff);
		changed(22);
		return r;
	}

	/** ms: selector [8]; 1 renames the gateway (name at 9-24, GBK). Other selectors are taken as they come. */
	private byte[] modifySettings(byte[] f) {
		if (f[8] == 1) {
			name = fromText(Arrays.copyOfRange(f, 9, 25));
		}
		return ok(f);
	}

	// ------------------------------------------------------------------ unsolicited frames

	/**
	 * A device joins: it is stored as a deviceJoinIn (table 1) record and announced with "dj".
	 * endPoints[i] has the ZigBee device id appDeviceIds[i].
	 */
	public void announceJoin(int deviceJoinInNo, String extAddr, int[] endPoints, int[] appDeviceIds) {
		int n = endPoints.length;
		byte[] record = new byte[19];
		le(record, 0, 17, 2);
		le(record, 2, deviceJoinInNo, 2);
		put(record, 4, hex(extAddr));
		record[12] = (byte) 0x8e;
		record[13] = 3;
		record[14] = (byte) n;
		record[15] = (byte) n;
		record[16] = 1;
		byte[] dj = frame("dj", 24 + 3 * n);
		System.arraycopy(record, 2, dj, 7, 17);
		for (int i = 0; i < n; i++) {
			dj[24 + 3 * i] = (byte) endPoints[i];
			le(dj, 25 + 3 * i, appDeviceIds[i], 2);
		}
		synchronized (this) {
			records(1).put(deviceJoinInNo, record);
			changed(1);
			changed(22);
		}
		push(dj);
	}

	/** A sensor alarm ("cd") from the device deviceInfoNo at extAddr/endPoint 1. */
	public void raiseAlarm(int deviceInfoNo, String extAddr, int zoneStatus) {
		byte[] cd = frame("cd", 48);
		le(cd, 7, deviceInfoNo, 2);
		put(cd, 9, hex(extAddr));
		cd[17] = 1;
		cd[47] = (byte) zoneStatus;
		push(cd);
	}

	/** The device at extAddr stops answering ("do"); table 15 shows it offline. */
	public void deviceOffline(String extAddr) {
		byte[] f = frame("do", 15);
		put(f, 7, hex(extAddr));
		synchronized (this) {
			offline.add(hexString(hex(extAddr)));
			changed(15);
		}
		push(f);
	}

	/** A device reports an attribute by itself ("pr"), e.g. a sensor value or a door-station call. */
	public void reportAttribute(String extAddr, int endPoint, int cluster, int attrId, int dataType, int value) {
		push(report(extAddr, endPoint, cluster, attribute(attrId, dataType, value)));
	}

	/** Sends a frame to every client: each UDP sender seen so far and each open TCP connection. */
	public void push(byte[] frame) {
		List<Sink> sinks = new ArrayList<>();
		synchronized (this) {
			for (SocketAddress a : udpClients) {
				sinks.add(f -> udp.send(new DatagramPacket(f, f.length, a)));
			}
			sinks.addAll(tcpClients);
		}
		log("=> " + new String(frame, 4, 2, StandardCharsets.ISO_8859_1) + " " + hexString(frame)
				+ " to " + sinks.size() + " client(s)");
		for (Sink s : sinks) {
			try {
				s.send(frame);
			} catch (IOException e) {
				log("push: " + e);
			}
		}
	}

	// ------------------------------------------------------------------ what it holds (for tests)

	/** Copies of every frame received, oldest first. */
	public synchronized List<byte[]> getReceived() {
		List<byte[]> out = new ArrayList<>();
		for (byte[] f : received) {
			out.add(f.clone());
		}
		return out;
	}

	/** The rows rt serves for a table, keyed by record index (the version table by table number). */
	public synchronized Map<Integer, byte[]> getRows(int table) {
		Map<Integer, byte[]> out = new TreeMap<>();
		for (byte[] row : rows(table)) {
			out.put(u16le(row, 2), row.clone());
		}
		return out;
	}

	public synchronized int getVersion(int table) {
		return versions.getOrDefault(table, 0);
	}

	// ------------------------------------------------------------------ bytes

	private static void put(byte[] dst, int off, byte[] src) {
		System.arraycopy(src, 0, dst, off, src.length);
	}

	/** n bytes of v at off, low byte first. */
	private static void le(byte[] b, int off, long v, int n) {
		for (int i = 0; i < n; i++) {
			b[off + i] = (byte) (v >> (8 * i));
		}
	}

	/** n bytes of v at off, high byte first. */
	private static void be(byte[] b, int off, long v, int n) {
		for (int i = 0; i < n; i++) {
			b[off + i] = (byte) (v >> (8 * (n - 1 - i)));
		}
	}

	private static int u16le(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
	}

	private static int u16be(byte[] b, int off) {
		return (b[off] & 0xff) << 8 | (b[off + 1] & 0xff);
	}

	private static long u32le(byte[] b, int off) {
		return (u16le(b, off) & 0xffffL) | (long) u16le(b, off + 2) << 16;
	}

	private static long u32be(byte[] b, int off) {
		return (long) u16be(b, off) << 16 | u16be(b, off + 2);
	}

	/** GBK text, cut or zero-padded to n bytes (as StringUtil.StringToBytes). */
	private static byte[] text(String s, int n) {
		return Arrays.copyOf(s.getBytes(GBK), n);
	}

	private static String fromText(byte[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0) {
			n++;
		}
		return new String(b, 0, n, GBK).trim();
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static String hexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}

	private void log(String s) {
		if (verbose) {
			System.out.println("[gateway] " + s);
		}
	}

	// ------------------------------------------------------------------ main

	/**
	 * Starts the gateway and keeps it running. Arguments (or system properties): id
	 * (standin.gateway.id, 24 hex digits), password (standin.gateway.password), UDP port
	 * (standin.gateway.udpPort), TCP port (standin.gateway.tcpPort). Lines on standard input send
	 * unsolicited frames: "join NO ADDR EP APPID", "alarm DEVICEINFONO ADDR ZONESTATUS",
	 * "offline ADDR", "quit".
	 */
	public static void main(String[] args) throws Exception {
		String id = arg(args, 0, "standin.gateway.id", "0102030405060708090A0B0C");
		String pwd = arg(args, 1, "standin.gateway.password", "123456");
		int udpPort = Integer.parseInt(arg(args, 2, "standin.gateway.udpPort", "" + UDP_PORT));
		int tcpPort = Integer.parseInt(arg(args, 3, "standin.gateway.tcpPort", "" + TCP_PORT));
		StandInGateway gw = new StandInGateway(id, pwd, udpPort, tcpPort);
		gw.verbose = true;
		gw.start();
		System.out.println("stand-in gateway " + gw.getId() + " model " + MODEL + " on 127.0.0.1, udp "
				+ gw.getUdpPort() + ", tcp " + gw.getTcpPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			try {
				if (w[0].equals("join") && w.length == 5) {
					gw.announceJoin(Integer.parseInt(w[1]), w[2], new int[] { Integer.parseInt(w[3]) },
							new int[] { Integer.parseInt(w[4]) });
				} else if (w[0].equals("alarm") && w.length == 4) {
					gw.raiseAlarm(Integer.parseInt(w[1]), w[2], Integer.parseInt(w[3]));
				} else if (w[0].equals("offline") && w.length == 2) {
					gw.deviceOffline(w[1]);
				} else if (w[0].equals("quit")) {
					gw.stop();
					return;
				} else if (!w[0].isEmpty()) {
					System.out.println("commands: join NO ADDR EP APPID | alarm DEVICEINFONO ADDR ZONESTATUS | offline ADDR | quit");
				}
			} catch (RuntimeException e) {
				System.out.println("bad command: " + e);
			}
		}
		Thread.currentThread().join();
	}

	private static String arg(String[] args, int i, String property, String fallback) {
		return args.length > i ? args[i] : System.getProperty(property, fallback);
	}
}
