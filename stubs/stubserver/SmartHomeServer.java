/*
 * A stand-in for the app's cloud server, which can't be had here. It speaks the app's framed
 * protocol (api/MinaEncoder, api/MinaDecoder) on one TCP port and answers every function code
 * from in-memory state; nothing is stored. Typed lines on standard input (or command()) play the
 * part of the devices and make the pushes:
 *   alarm DEVICEID | online CENTERID | offline CENTERID | switch DEVICEID 0|1
 * Run: java -cp gson.jar:. stubserver.SmartHomeServer [port]   (or -Dsmarthome.port=N; 10100)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SmartHomeServer {

	static final long START_MARK = 0xAAAAAAAAAAAAAAAAL;
	static final long END_MARK = 0xABABABABABABABABL;
	static final String MAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	static final String PASSWORD = "[a-zA-Z0-9]{6,18}";
	static final String DATE = "yyyy-MM-dd HH:mm:ss";
	/** Device code prefixes, at the index of their deviceType: master switch, light, socket, alarm. */
	static final List<String> PREFIXES = Arrays.asList("50", "10", "30", "20");

	/** Group kinds (3000018): groupType, groupName, groupUrl. */
	static final String[][] KINDS = {
		{"1", "\u5ba2\u5385", ""},       // living room
		{"2", "\u5367\u5ba4", ""},       // bedroom
		{"3", "\u53a8\u623f", ""},       // kitchen
		{"4", "\u4e66\u623f", ""},       // study
		{"5", "\u536b\u751f\u95f4", ""}, // bathroom
		{"6", "\u9910\u5385", ""},       // dining room
	};

	// ---- state ----

	static class Account {
		String id, mail, password, name = "", contact = "", pushToken;
		Account main;                        // null for a main account
		List<Account> subs = new ArrayList<>();
		List<Center> centers = new ArrayList<>();
		Account owner() { return main == null ? this : main; }
	}

	static class Center {
		String id, mac, name, status = "1";
		Account owner;
		List<Group> groups = new ArrayList<>();
		Center(String id, String mac, String name, Account owner) {
			this.id = id; this.mac = mac; this.name = name; this.owner = owner;
		}
	}

	static class Group {
		String id, type, name, url;
		Center center;
		List<Device> devices = new ArrayList<>();
		Group(String id, String[] kind, Center center) {
			this.id = id; type = kind[0]; name = kind[1]; url = kind[2]; this.center = center;
		}
	}

	static class Device {
		String id, mark, name, type, status = "0";
		Group group;
		List<Task> tasks = new ArrayList<>();
		List<String[]> messages = new ArrayList<>();           // {date, status}, newest last
		Map<String, Integer> links = new LinkedHashMap<>();    // master switch: light id -> 1 on, 2 off, 3 both
		Device(String id, String mark, String name, String type, Group group) {
			this.id = id; this.mark = mark; this.name = name; this.type = type; this.group = group;
		}
	}

	static class Task {
		String id, date, type, status = "0";
		Device device;
		Task(String id, String date, String type, Device device) {
			this.id = id; this.date = date; this.type = type; this.device = device;
		}
	}

	/** One open connection. */
	class Conn implements Runnable {
		final Socket socket;
		final OutputStream out;
		Account account;                     // who last logged in (or used a token) here

		Conn(Socket s) throws IOException {
			socket = s;
			out = s.getOutputStream();
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					if (in.readLong() != START_MARK)
						break;
					long len = in.readLong();
					if (len < 32 || len > 32 + (1 << 24))
						break;
					long fun = in.readLong(), token = in.readLong();
					in.readLong();               // returnCode, unused on requests
					long clientId = in.readLong();
					byte[] data = new byte[(int) (len - 32)];
					in.readFully(data);
					if (in.readLong() != END_MARK)
						break;
					JsonObject reply = request(this, fun, token, new String(data, StandardCharsets.UTF_8));
					send(fun, 0, clientId, reply.toString());
				}
			} catch (IOException e) {
				// closed
			} finally {
				close();
			}
		}

		void send(long fun, long token, long clientId, String payload) {
			byte[] b = payload.getBytes(StandardCharsets.UTF_8);
			ByteBuffer frame = ByteBuffer.allocate(56 + b.length);   // big-endian
			frame.putLong(START_MARK).putLong(32 + b.length).putLong(fun).putLong(token).putLong(0)
					.putLong(clientId).put(b).putLong(END_MARK);
			synchronized (out) {
				try {
					out.write(frame.array());
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			synchronized (SmartHomeServer.this) {
				conns.remove(this);
			}
			try { socket.close(); } catch (IOException e) { /* ignore */ }
		}
	}

	private final ServerSocket server;
	private final List<Conn> conns = new ArrayList<>();
	private final Map<String, Account> accounts = new HashMap<>();   // by mail
	private final Map<Long, Account> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();       // mail -> last code mailed
	private final Map<String, Center> centers = new HashMap<>();
	private final Map<String, Group> groups = new HashMap<>();
	private final Map<String, Device> devices = new HashMap<>();
	private final Map<String, Task> tasks = new HashMap<>();
	private final Random random = new Random();
	private long nextToken = 7000000001L;
	private int nextAccount = 1, nextCenter = 1, nextGroup = 1, nextDevice = 1, nextTask = 1;

	private SmartHomeServer(ServerSocket server) { this.server = server; }

	// ---- public API ----

	/** Binds 127.0.0.1:port, serves on daemon threads and returns at once. */
	public static SmartHomeServer start(int port) throws IOException {
		// The server listens on the loopback address only, so only a client on the same machine
		// can connect. This differs from the app's cloud server, which phones reach over the
		// network.
		SmartHomeServer srv = new SmartHomeServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
		Thread t = new Thread(srv::accept, "smarthome-accept");
		t.setDaemon(true);
		t.start();
		return srv;
	}

	/** The port actually bound (useful after start(0)). */
	public int port() { return server.getLocalPort(); }

	public void stop() {
		try { server.close(); } catch (IOException e) { /* ignore */ }
		List<Conn> open;
		synchronized (this) {
			open = new ArrayList<>(conns);
		}
		for (Conn c : open)
			c.close();
	}

	/** The last verification code mailed to this address, or null. */
	public synchronized String mailedCode(String mail) { return codes.get(mail); }

	/** A typed device line: alarm ID | online ID | offline ID | switch ID 0|1. */
	public void command(String line) {
		String[] w = line.trim().split("\\s+");
		List<Conn> to = new ArrayList<>();
		JsonObject push;
		long fun;
		synchronized (this) {
			String cmd = w[0];
			Device d = w.length > 1 ? devices.get(w[1]) : null;
			Center c = w.length > 1 ? centers.get(w[1]) : null;
			if (cmd.equals("alarm") && w.length == 2 && d != null && d.type.equals("3")) {
				d.status = "1";
				d.messages.add(new String[] {now(), "1"});
				c = d.group.center;
				fun = 900003;
				push = obj("centerName", c.name, "deviceName", d.name, "centeId", c.id, "deviceId", d.id);
			} else if ((cmd.equals("online") || cmd.equals("offline")) && w.length == 2 && c != null) {
				c.status = cmd.equals("online") ? "1" : "0";
				fun = 900001;
				push = obj("centerId", c.id, "centerName", c.name, "centerStatus", c.status);
			} else if (cmd.equals("switch") && w.length == 3 && d != null && w[2].matches("[0-3]")) {
				d.status = w[2];
				c = d.group.center;
				fun = 900002;
				push = obj("deviceId", d.id, "deviceStatus", d.status);
			} else {
				System.out.println("? " + line.trim() + "  (alarm DEVICEID | online CENTERID | offline CENTERID"
						+ " | switch DEVICEID 0|1; alarm needs an alarm device)");
				return;
			}
			for (Conn k : conns)
				if (k.account != null && k.account.owner() == c.owner)
					to.add(k);
		}
		for (Conn k : to)
			k.send(fun, 0, 0, push.toString());
		System.out.println("push " + fun + " " + push + " to " + to.size() + " session(s)");
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("smarthome.port", "10100"));
		SmartHomeServer srv = start(port);
		System.out.println("smart-home stand-in listening on 127.0.0.1:" + srv.port());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null)
			if (!line.trim().isEmpty())
				srv.command(line);
		// stdin closed: keep serving
		Thread.currentThread().join();
	}

	// ---- requests ----

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Conn c = new Conn(s);
				synchronized (this) {
					conns.add(c);
				}
				Thread t = new Thread(c, "smarthome-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed or failed accept
			}
		}
	}

	private synchronized JsonObject request(Conn conn, long fun, long token, String data) {
		try {
			JsonElement e = data.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(data);
			JsonObject in = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			// Timed tasks that are due are settled here, and only when some request arrives, not
			// at their set time. If no client sends anything, a task stays pending and its device
			// keeps its old status past the due time.
			runDueTasks();
			Account acc = tokens.get(token);
			if (acc != null)
				conn.account = acc;
			int f = (int) fun;
			switch (f) {
			case 100001: return register(in);
			case 100002: return login(conn, in);
			case 100003: return sendCode(in);
			case 100004: return resetPassword(in);
			case 100006:
				tokens.remove(token);
				if (acc != null && conn.account == acc)
					conn.account = null;
				return code(0);
			case 400004:
				System.out.println("feedback from " + str(in, "name") + " <" + str(in, "address") + ">: "
						+ str(in, "content"));
				return code(0);
			}
			return acc == null ? code(-2) : handle(f, acc, in);
		} catch (RuntimeException e) {
			System.out.println("request " + fun + " failed: " + e);
			return code(-1);
		}
	}

	private JsonObject handle(int f, Account acc, JsonObject in) {
		Account owner = acc.owner();
		switch (f) {
		// accounts
		case 100005: {
			String np = str(in, "newPass");
			if (acc.main != null) return code(10000503);
			if (np == null || !np.matches(PASSWORD)) return code(10000501);
			if (!acc.password.equals(str(in, "oldPass"))) return code(10000502);
			acc.password = np;
			return code(0);
		}
		case 100007: {
			String name = str(in, "name");
			if (blank(name) || name.length() > 18) return code(10000701);
			acc.name = name;
			return code(0);
		}
		case 100008: {
			String contact = str(in, "contact");
			if (blank(contact) || contact.length() > 18) return code(10000801);
			acc.contact = contact;
			return code(0);
		}
		case 100009: {
			JsonArray list = new JsonArray();
			if (acc.main == null)
				for (Account s : acc.subs)
					list.add(obj("subAccId", s.id, "mail", s.mail, "password", s.password));
			return ok("subAccList", list);
		}
		case 1000010: {
			if (acc.main != null) return code(100001002);
			Account s = sub(acc, str(in, "subAccId"));
			if (s == null) return code(100001001);
			acc.subs.remove(s);
			accounts.remove(s.mail);
			tokens.values().removeIf(a -> a == s);
			for (Conn c : conns)
				if (c.account == s)
					c.account = null;
			return code(0);
		}
		case 1000011: {
			if (acc.main != null) return code(100001102);
			String mail = str(in, "mail"), pass = str(in, "password"), id = str(in, "subAccId");
			Account s = blank(id) ? null : sub(acc, id);
			if (mail == null || !mail.matches(MAIL) || pass == null || !pass.matches(PASSWORD)
					|| (!blank(id) && s == null))
				return code(100001101);
			Account other = accounts.get(mail);
			if (other != null && other != s) return code(100001103);
			if (s == null) {
				s = new Account();
				s.id = String.valueOf(nextAccount++);
				s.main = acc;
				acc.subs.add(s);
			} else {
				accounts.remove(s.mail);
			}
			s.mail = mail;
			s.password = pass;
			accounts.put(mail, s);
			return code(0);
		}
		case 500002:
			acc.pushToken = str(in, "pushToken");
			return code(0);

		// centres
		case 200001: {
			String mac = str(in, "centerMac"), name = str(in, "centerName");
			if (blank(name) || name.length() > 8) return code(20000101);
			if (blank(mac)) return code(20000102);
			for (Center c : centers.values())
				if (c.mac.equalsIgnoreCase(mac)) return code(20000103);
			Center c = new Center(String.valueOf(nextCenter++), mac, name, owner);
			owner.centers.add(c);
			centers.put(c.id, c);
			return code(0);
		}
		case 200002: {
			JsonArray list = new JsonArray();
			for (Center c : owner.centers)
				list.add(obj("centerId", c.id, "centerName", c.name, "centerStatus", c.status));
			return ok("centerList", list);
		}
		case 200003: {
			Center c = center(owner, str(in, "centerId"));
			String name = str(in, "centerName");
			if (blank(name) || name.length() > 8) return code(20000301);
			if (c == null) return code(20000302);
			c.name = name;
			return code(0);
		}
		case 200004: {
			Center c = center(owner, str(in, "centerId"));
			if (c == null) return code(20000401);
			for (Group g : new ArrayList<>(c.groups))
				removeGroup(g);
			owner.centers.remove(c);
			centers.remove(c.id);
			return code(0);
		}
		case 200005: {
			Center c = center(owner, str(in, "centerId"));
			return code(c == null ? 20000501 : 0);
		}
		case 200006: {
			Center c = center(owner, str(in, "centerId"));
			if (c == null) return code(-1);
			top(owner.centers, c);
			return code(0);
		}

		// groups
		case 3000017: {
			Center c = center(owner, str(in, "centerId"));
			if (c == null) return code(-1);
			JsonArray list = new JsonArray();
			for (Group g : c.groups)
				list.add(obj("groupId", g.id, "groupName", g.name, "groupUrl", g.url,
						"deviceCount", String.valueOf(g.devices.size())));
			return ok("groupList", list);
		}
		case 3000018: {
			JsonArray list = new JsonArray();
			for (String[] k : KINDS)
				list.add(obj("groupType", k[0], "groupName", k[1], "groupUrl", k[2]));
			return ok("groupList", list);
		}
		case 3000011: {
			Center c = center(owner, str(in, "centerId"));
			String type = str(in, "groupType");
			String[] kind = null;
			for (String[] k : KINDS)
				if (k[0].equals(type)) kind = k;
			if (c == null || kind == null) return code(300001101);
			for (Group g : c.groups)
				if (g.type.equals(type)) return code(300001102);
			Group g = new Group(String.valueOf(nextGroup++), kind, c);
			c.groups.add(g);
			groups.put(g.id, g);
			return code(0);
		}
		case 3000012: {
			Group g = group(owner, str(in, "groupId"));
			if (g == null) return code(300001202);
			if (!g.devices.isEmpty()) return code(300001201);
			removeGroup(g);
			return code(0);
		}
		case 3000015: {
			Group g = group(owner, str(in, "groupId"));
			if (g == null) return code(300001301);
			top(g.center.groups, g);
			return code(0);
		}

		// devices
		case 300001: {
			Group g = group(owner, str(in, "groupId"));
			if (g == null) return code(-1);
			JsonArray list = new JsonArray();
			for (Device d : g.devices)
				list.add(obj("deviceId", d.id, "deviceName", d.name, "deviceType", d.type,
						"deviceStatus", d.status));
			return ok("deviceList", list);
		}
		case 300002: {
			String mark = str(in, "deviceMark"), name = str(in, "deviceName");
			Group g = group(owner, str(in, "groupId"));
			if (blank(name) || name.length() > 18) return code(30000201);
			String type = typeOf(mark);
			if (type == null) return code(30000202);
			if (g == null) return code(30000205);
			if (!g.center.status.equals("1")) return code(30000206);
			for (Device d : devices.values())
				if (d.mark.equals(mark)) return code(30000204);
			Device d = new Device(String.valueOf(nextDevice++), mark, name, type, g);
			g.devices.add(d);
			devices.put(d.id, d);
			return code(0);
		}
		case 300003: {
			Device d = device(owner, str(in, "deviceId"));
			String op = str(in, "operate");
			if (d == null) return code(300001001);
			if (!d.group.center.status.equals("1")) return code(300001002);
			if (d.type.equals("3") || op == null || !op.matches("[012]")) return code(30000701);
			if ("1".equals(str(in, "isClock"))) {
				String date = str(in, "date");
				if (op.equals("2") || parse(date) == null) return code(30000701);
				Task t = new Task(String.valueOf(nextTask++), date, op, d);
				d.tasks.add(t);
				tasks.put(t.id, t);
			} else {
				// Switching at once only changes the stored status, and the lights linked to a
				// master switch, in memory. No centre or device is contacted, whereas the cloud
				// server has real hardware behind each device id.
				operate(d, op);
			}
			return code(0);
		}
		case 300004: {
			Device d = device(owner, str(in, "deviceId"));
			String name = str(in, "deviceName");
			if (blank(name) || name.length() > 18) return code(30000401);
			if (d == null) return code(-1);
			d.name = name;
			return code(0);
		}
		case 300005: {
			Device d = device(owner, str(in, "deviceId"));
			if (d == null) return code(30000501);
			removeDevice(d);
			return code(0);
		}
		case 300006: {
			Device d = device(owner, str(in, "deviceId"));
			if (d == null) return code(-1);
			JsonArray list = new JsonArray();
			for (Task t : d.tasks)
				list.add(obj("timeId", t.id, "date", t.date, "type", t.type, "status", t.status));
			return ok("clockList", list);
		}
		case 300009: {
			Task t = tasks.get(str(in, "timeId"));
			if (t == null || device(owner, t.device.id) == null || !t.status.equals("0")) return code(-1);
			t.device.tasks.remove(t);
			tasks.remove(t.id);
			return code(0);
		}
		case 300007: {
			Device m = device(owner, str(in, "switchId"));
			if (m == null || !m.type.equals("0")) return code(30000801);
			JsonArray list = new JsonArray();
			for (Group g : m.group.center.groups)
				for (Device d : g.devices)
					if (d.type.equals("1")) {
						Integer bits = m.links.get(d.id);
						list.add(obj("deviceId", d.id, "deviceName", d.name,
								"openStatus", String.valueOf(bits == null ? 0 : bits)));
					}
			return ok("deviceList", list);
		}
		case 300008: {
			Device m = device(owner, str(in, "switchId"));
			Device d = device(owner, str(in, "deviceId"));
			String perm = str(in, "confPerm"), oper = str(in, "operType");
			if (m == null || !m.type.equals("0")) return code(30000801);
			if (d == null || !d.type.equals("1") || d.group.center != m.group.center) return code(30000802);
			if (!"1".equals(perm) && !"2".equals(perm) || !"1".equals(oper) && !"2".equals(oper))
				return code(30000801);
			int bit = perm.equals("1") ? 1 : 2;
			Integer old = m.links.get(d.id);
			int bits = old == null ? 0 : old;
			bits = oper.equals("1") ? bits | bit : bits & ~bit;
			if (bits == 0)
				m.links.remove(d.id);
			else
				m.links.put(d.id, bits);
			return code(0);
		}
		case 3000010:
			return code(device(owner, str(in, "deviceId")) == null ? -1 : 0);
		case 3000013: {
			Device d = device(owner, str(in, "deviceId"));
			if (d == null) return code(300001501);
			top(d.group.devices, d);
			return code(0);
		}

		// alarms
		case 3000019: {
			JsonArray list = new JsonArray();
			for (Device d : alarms(owner))
				list.add(obj("deviceId", d.id, "deviceName", d.name, "centerName", d.group.center.name,
						"groupName", d.group.name, "status", d.status));
			return ok("deviceList", list);
		}
		case 3000020:
			for (Device d : alarms(owner))
				if (d.status.equals("1"))
					setAlarm(d, "3");
			return code(0);
		case 3000021: {
			Device d = device(owner, str(in, "deviceId"));
			if (d == null || !d.type.equals("3") || !d.status.equals("3")) return code(300002101);
			setAlarm(d, "0");
			return code(0);
		}
		case 400001: {
			Device d = device(owner, str(in, "deviceId"));
			if (d == null) return code(-1);
			JsonArray list = new JsonArray();
			for (int i = d.messages.size() - 1; i >= 0; i--)
				list.add(obj("date", d.messages.get(i)[0], "status", d.messages.get(i)[1]));
			return ok("alertList", list);
		}
		}
		return code(-1);
	}

	private JsonObject register(JsonObject in) {
		String mail = str(in, "mail"), pass = str(in, "password");
		if (mail == null || !mail.matches(MAIL)) return code(10000102);
		if (pass == null || !pass.matches(PASSWORD)) return code(10000101);
		if (accounts.containsKey(mail)) return code(10000103);
		if (!useCode(mail, str(in, "vCode"))) return code(10000404);
		Account a = new Account();
		a.id = String.valueOf(nextAccount++);
		a.mail = mail;
		a.password = pass;
		accounts.put(mail, a);
		return code(0);
	}

	private JsonObject login(Conn conn, JsonObject in) {
		Account a = accounts.get(str(in, "mail"));
		if (a == null) return code(10000201);
		if (!a.password.equals(str(in, "password"))) return code(10000202);
		long token = nextToken++;
		tokens.put(token, a);
		conn.account = a;
		JsonObject r = obj("token", String.valueOf(token), "account", a.mail, "name", a.name,
				"contact", a.contact, "isSubAcc", a.main == null ? "0" : "1");
		r.addProperty("code", 0);
		return r;
	}

	private JsonObject sendCode(JsonObject in) {
		String mail = str(in, "mail"), type = str(in, "type");
		if (mail == null || !mail.matches(MAIL)) return code(10000303);
		Account a = accounts.get(mail);
		if ("1".equals(type)) {
			if (a != null) return code(10000302);
		} else if ("2".equals(type)) {
			if (a == null) return code(10000301);
			if (a.main != null) return code(10000304);
		} else {
			return code(-1);
		}
		// The six-digit code is printed to standard output instead of being mailed to the address,
		// unlike the cloud server, whose codes reach the user by mail. Tests can read the code
		// back through mailedCode().
		String c = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mail, c);
		System.out.println("mail to " + mail + ": verification code " + c);
		return code(0);
	}

	private JsonObject resetPassword(JsonObject in) {
		String mail = str(in, "mail"), pass = str(in, "password");
		if (mail == null || !mail.matches(MAIL)) return code(10000402);
		Account a = accounts.get(mail);
		if (a == null) return code(10000401);
		if (a.main != null) return code(10000405);
		if (pass == null || !pass.matches(PASSWORD)) return code(10000403);
		if (!useCode(mail, str(in, "vCode"))) return code(10000404);
		a.password = pass;
		return code(0);
	}

	// ---- helpers ----

	private boolean useCode(String mail, String vCode) {
		String c = codes.get(mail);
		if (c == null || !c.equals(vCode))
			return false;
		codes.remove(mail);
		return true;
	}

	/** Switches a device now; a master switch also switches the lights linked to it. */
	private void operate(Device d, String op) {
		if (op.equals("2"))
			return;                          // query: nothing changes
		d.status = op;
		if (d.type.equals("0"))
			for (Map.Entry<String, Integer> e : d.links.entrySet()) {
				Device light = devices.get(e.getKey());
				int need = op.equals("1") ? 1 : 2;
				if (light != null && (e.getValue() & need) != 0)
					light.status = op;
			}
	}

	/** Timed tasks whose time has come run now: done if the centre is online, else failed. */
	private void runDueTasks() {
		Date now = new Date();
		for (Task t : tasks.values())
			if (t.status.equals("0") && !parse(t.date).after(now)) {
				boolean online = t.device.group.center.status.equals("1");
				t.status = online ? "1" : "2";
				if (online)
					operate(t.device, t.type);
			}
	}

	private void setAlarm(Device d, String status) {
		String from = status.equals("3") ? "1" : "3";
		d.status = status;
		for (String[] m : d.messages)
			if (m[1].equals(from))
				m[1] = status;
	}

	private List<Device> alarms(Account owner) {
		List<Device> list = new ArrayList<>();
		for (Center c : owner.centers)
			for (Group g : c.groups)
				for (Device d : g.devices)
					if (d.type.equals("3"))
						list.add(d);
		return list;
	}

	private void removeGroup(Group g) {
		for (Device d : new ArrayList<>(g.devices))
			removeDevice(d);
		g.center.groups.remove(g);
		groups.remove(g.id);
	}

	private void removeDevice(Device d) {
		for (Task t : d.tasks)
			tasks.remove(t.id);
		for (Device m : devices.values())
			m.links.remove(d.id);
		d.group.devices.remove(d);
		devices.remove(d.id);
	}

	private Account sub(Account main, String id) {
		for (Account s : main.subs)
			if (s.id.equals(id))
				return s;
		return null;
	}

	private Center center(Account owner, String id) {
		Center c = id == null ? null : centers.get(id);
		return c != null && c.owner == owner ? c : null;
	}

	private Group group(Account owner, String id) {
		Group g = id == null ? null : groups.get(id);
		return g != null && g.center.owner == owner ? g : null;
	}

	private Device device(Account owner, String id) {
		Device d = id == null ? null : devices.get(id);
		return d != null && d.group.center.owner == owner ? d : null;
	}

	/** deviceType from the device code's first two digits, or null. */
	private static String typeOf(String mark) {
		int i = mark == null || mark.length() < 2 ? -1 : PREFIXES.indexOf(mark.substring(0, 2));
		return i < 0 ? null : String.valueOf(i);
	}

	private static <T> void top(List<T> list, T item) {
		list.remove(item);
		list.add(0, item);
	}

	private static Date parse(String date) {
		if (date == null) return null;
		SimpleDateFormat f = new SimpleDateFormat(DATE);
		f.setLenient(false);
		try {
			return f.parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static String now() { return new SimpleDateFormat(DATE).format(new Date()); }

	private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static JsonObject code(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		return o;
	}

	private static JsonObject ok(String key, JsonArray list) {
		JsonObject o = code(0);
		o.add(key, list);
		return o;
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}
}
