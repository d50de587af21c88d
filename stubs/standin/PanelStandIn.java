/*
 * Simulates a panel behind four loopback listeners (a port of 0 or less is skipped), with one
 * daemon thread per connection. Each read is cut into frames by handle, using the first bytes and,
 * on an unlinked connection that was given an XOR number, the masked relay packets. Every frame
 * goes to process while the instance and the Panel are locked. process dispatches on command bytes
 * to receiver linking, relay token and name bookkeeping, and V1 or V2 panel commands, which need a
 * linked or local connection. Replies are rebuilt from the shared Panel state each time, through
 * frame, reply, ack, nak or wrapE7.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the alarm panel and for the relay servers. The panel is a device and the relays
 * (port 9009 for the 8000 family, port 9016 for the other models) are servers that drive other
 * machines; neither is rebuilt here. This one class plays all of them on loopback so that the app
 * can be run and tested: the relays, an IP receiver and a panel on the local network, all in front
 * of one simulated panel whose state (model, firmware, partitions, zones, PGMs, problems, battery,
 * passwords, event buffer, names) lives in {@link Panel}. Every reply is computed from that state,
 * and commands change it.
 *
 * It speaks the frames exactly as the app's protocolo.ProtocoloReceptorIP, ProtocoloServidorAMT and
 * ProtocoloServidorAmt8000 (and paineis/*) build them, and answers the way the app parses replies:
 * one write per reply, only after a request, nothing for the commands the app sends without
 * waiting (F0 F1 and the receiver disconnect).
 *
 * Frames ([n] = byte n; CK = XOR of all earlier bytes of the frame, then ^ 0xFF):
 * <pre>
 *  command frame (V1 panel, IP receiver, AMT relay): [L][cmd][data..][CK], L = 1 + data length
 *  V2 frame (8000 family):  [dst0][dst1][src0][src1][LEN hi][LEN lo][c1][c2][payload..][CK]
 *                           LEN = 2 + payload length; a reply's dst is the request's src
 *  8000 frame behind an IP receiver: [N][E7][V2 frame][CK], N = V2 frame length + 1
 *  V1 panel command:  [L][E9][password, 6 bytes: '0'=0A, digit=value, pad 00][data..][CK]
 *       reply:        [L][E9][payload..][CK]; short answer [02][E9][code][CK] (FE ok, E1 password,
 *                     E2 invalid, E4 zone open, E5 use 5B, E7 no permission)
 *  AMT relay reply:   [code][data..] (no length)
 * </pre>
 *
 * Run alone: {@code java stubs/standin/PanelStandIn.java [--model AMT8000] [--relay-host 127.0.0.2]
 * [--panel-host 127.0.0.1] [--relay8000 9009] [--relayamt 9016] [--receiver 9010] [--local 9009]
 * [--mac AABBCCDDEE01] [--password 1234] [--download-password 878787] [--account 1234] [-v]}.
 * The relay host names of the app must resolve to the relay host (JDK hosts file), e.g.
 * {@code 127.0.0.2 amt8000.server.example global.amt8000.server.example cloud-server.example}.
 * The relays bind to their own loopback address because the 8000 relay and the local panel share
 * port 9009.
 */
public class PanelStandIn {

    // Model ids, as the app's util.Constantes.PanelModelId.
    public static final int AMT2018 = 30;
    public static final int AMT2018_E_SMART = 52;
    public static final int AMT1000_SMART = 54;
    public static final int AMT4010 = 65;
    public static final int ANM24NET = 0x24;
    public static final int ANM24NET_G2 = 0x25;
    public static final int AMT8000 = 0x01;
    public static final int AMT8000_PRO = 0x8A;
    public static final int AMT8000_LITE = 0x8B;
    public static final int ELC6012NET = 0x35;

    // Problem names for Panel.problems; numbered ones take the device number, e.g. "KEYPAD_2".
    public static final String MAINS = "MAINS";
    public static final String LOW_BATTERY = "LOW_BATTERY";
    public static final String BATTERY_MISSING = "BATTERY_MISSING";
    public static final String BATTERY_SHORT = "BATTERY_SHORT";
    public static final String AUX_OVERLOAD = "AUX_OVERLOAD";
    public static final String PHONE_LINE = "PHONE_LINE";
    public static final String EVENT_COMM = "EVENT_COMM";
    public static final String PANEL_TAMPER = "PANEL_TAMPER";
    public static final String GPRS = "GPRS";
    public static final String SIREN_CUT = "SIREN_CUT";
    public static final String SIREN_SHORT = "SIREN_SHORT";
    // numbered: KEYPAD_n, RECEIVER_n, KEYPAD_TAMPER_n, PGM_EXPANDER_n, ZONE_EXPANDER_n (V1);
    // COMM_KEYPAD_n, COMM_SIREN_n, COMM_REPEATER_n, COMM_PGM_n, TAMPER_KEYPAD_n, TAMPER_SIREN_n,
    // TAMPER_REPEATER_n, TAMPER_PGM_n, LOW_BATTERY_KEYPAD_n, LOW_BATTERY_SIREN_n,
    // LOW_BATTERY_REPEATER_n, LOW_BATTERY_PGM_n, LOW_BATTERY_REMOTE_n (8000 family).
    // Zone problems are the Panel.zone* arrays.

    /** One entry of the panel's event buffer. */
    public static class Event {
        /** 8000 family, ELC and 24 Net: the 4-digit event code ("1401"); other V1 models: the event index (0-254). */
        public final String code;
        public final int zoneUser;
        public final int partition;
        public final LocalDateTime time;
        /** Pictures of the event (8000 family), or null. */
        public byte[][] photos;

        public Event(String code, int zoneUser, int partition, LocalDateTime time) {
            this.code = code;
            this.zoneUser = zoneUser;
            this.partition = partition;
            this.time = time;
        }
    }

    /** State of the simulated panel. Lock the object while changing it from another thread. */
    public static class Panel {
        public final int model;
        public int firmware;
        public String mac = "AABBCCDDEE01";
        public String password = "1234";
        public String downloadPassword = "878787";
        public String account = "1234";
        public String name = "Central";
        public boolean online = true;
        public boolean blockedByProgramming = false;
        public int maxConnections = 2;
        public boolean partitioned;
        public final int zoneCount, partitionCount, pgmCount, userCount;
        public final boolean[] zoneOpen, zoneAlarm, zoneBypass, zoneTamper, zoneShort, zoneLowBattery,
                zoneFailure, zoneEnabled, zoneStay, zoneWireless;
        /** Partition of each zone, 0-based. */
        public final int[] zonePartition;
        public final boolean[] partitionArmed, partitionStay, partitionAccess;
        public final boolean[] pgmOn, pgmAllowed;
        public boolean siren;
        /** Last panic asked (8000: 0 silent, 1 audible, 2 fire, 3 medical; V1: 0 silent, 1 audible), -1 none. */
        public int panic = -1;
        /** Battery level 0 (flat) to 4 (full). */
        public int battery = 4;
        /** Model byte the V2 status reports when not 0 (a model the app does not know). */
        public int reportedModel;
        public int messagesHash = 1;
        public final Set<String> problems = new HashSet<>();
        public final String[] zoneNames, userNames, partitionNames, pgmNames, keypadNames, sirenNames;
        /** Oldest first. */
        public final List<Event> events = new ArrayList<>();
        // Network status (ESmart / 1000 Smart).
        public int[] ip = {127, 0, 0, 1}, mask = {255, 0, 0, 0}, gateway = {127, 0, 0, 1}, dns1 = {127, 0, 0, 1}, dns2 = {127, 0, 0, 1};
        public int networkType = 2, linkBits = 0x05, cellSignal = 80, carrier = 1;
        public String chipId = "89550000000000000001", imei = "350000000000001";
        final Set<Conn> links = new HashSet<>();

        public Panel(int model) {
            this.model = model;
            int zones, parts, pgms, users;
            switch (model) {
                case AMT8000: case AMT8000_PRO: case AMT8000_LITE:
                    zones = 64; parts = 16; pgms = 16; users = 100; firmware = 210; partitioned = true; break;
                case ELC6012NET:
                    zones = 8; parts = 2; pgms = 2; users = 21; firmware = 110; partitioned = true; break;
                case AMT4010:
                    zones = 64; parts = 4; pgms = 19; users = 64; firmware = 90; partitioned = true; break;
                case ANM24NET: case ANM24NET_G2:
                    zones = 24; parts = 2; pgms = 1; users = 30; firmware = 97; break;
                case AMT2018_E_SMART: case AMT1000_SMART:
                    zones = 48; parts = 2; pgms = 2; users = 64; firmware = 0x30; break;
                default:
                    zones = 48; parts = 2; pgms = 2; users = 64; firmware = 120; break;
            }
            zoneCount = zones; partitionCount = parts; pgmCount = pgms; userCount = users;
            zoneOpen = new boolean[zones]; zoneAlarm = new boolean[zones]; zoneBypass = new boolean[zones];
            zoneTamper = new boolean[zones]; zoneShort = new boolean[zones]; zoneLowBattery = new boolean[zones];
            zoneFailure = new boolean[zones]; zoneEnabled = new boolean[zones]; zoneStay = new boolean[zones];
            zoneWireless = new boolean[zones]; zonePartition = new int[zones];
            partitionArmed = new boolean[parts]; partitionStay = new boolean[parts]; partitionAccess = new boolean[parts];
            pgmOn = new boolean[pgms]; pgmAllowed = new boolean[pgms];
            zoneNames = new String[zones]; userNames = new String[users]; partitionNames = new String[parts];
            pgmNames = new String[pgms]; keypadNames = new String[16]; sirenNames = new String[16];
            Arrays.fill(zoneEnabled, true);
            Arrays.fill(partitionAccess, true);
            Arrays.fill(pgmAllowed, true);
            for (int i = 0; i < zones; i++) {
                zoneNames[i] = "Zona " + (i + 1);
                zoneWireless[i] = i >= 24;
                if (model != AMT8000 && model != AMT8000_PRO && model != AMT8000_LITE) {
                    zonePartition[i] = i * parts / zones;
                }
            }
            for (int i = 0; i < users; i++) userNames[i] = "Usuario " + i;
            for (int i = 0; i < parts; i++) partitionNames[i] = "Particao " + (i + 1);
            for (int i = 0; i < pgms; i++) pgmNames[i] = "PGM " + (i + 1);
            for (int i = 0; i < 16; i++) {
                keypadNames[i] = "Teclado " + (i + 1);
                sirenNames[i] = "Sirene " + (i + 1);
            }
        }

        public boolean isV2() {
            return model == AMT8000 || model == AMT8000_PRO || model == AMT8000_LITE || model == ELC6012NET;
        }

        public synchronized void setProblem(String problem, boolean on) {
            if (on) problems.add(problem); else problems.remove(problem);
        }

        public synchronized Event addEvent(String code, int zoneUser, int partition) {
            Event e = new Event(code, zoneUser, partition, LocalDateTime.now().withNano(0));
            events.add(e);
            return e;
        }

        public synchronized boolean isArmed(int partition) {
            return partitionArmed[partition];
        }

        /** Arms (stay or not) or disarms; partition -1 means every partition the user reaches. Returns false when an open zone stops the arming. */
        public synchronized boolean arm(int partition, boolean on, boolean stay) {
            List<Integer> targets = new ArrayList<>();
            if (partition >= 0) {
                targets.add(partition);
            } else if (!partitioned) {
                for (int i = 0; i < partitionCount; i++) targets.add(i);
            } else {
                for (int i = 0; i < partitionCount; i++) if (partitionAccess[i]) targets.add(i);
            }
            if (on) {
                for (int z = 0; z < zoneCount; z++) {
                    boolean inTarget = !partitioned || targets.contains(zonePartition[z]);
                    if (inTarget && zoneEnabled[z] && zoneOpen[z] && !zoneBypass[z] && !(stay && zoneStay[z])) {
                        return false;
                    }
                }
            }
            for (int p : targets) {
                partitionArmed[p] = on;
                partitionStay[p] = on && stay;
            }
            if (!on) {
                siren = false;
                panic = -1;
                for (int z = 0; z < zoneCount; z++) {
                    if (!partitioned || targets.contains(zonePartition[z])) zoneAlarm[z] = false;
                }
            }
            return true;
        }
    }

    /** One client connection and what it has been granted. */
    static class Conn {
        final String role;
        final Socket socket;
        int xor = -1;
        boolean linked;
        boolean identified;
        String androidId = "";
        Conn(String role, Socket socket) {
            this.role = role;
            this.socket = socket;
        }
    }

    public static final String ROLE_RELAY_8000 = "relay8000";
    public static final String ROLE_RELAY_AMT = "relayAmt";
    public static final String ROLE_RECEIVER = "receiver";
    public static final String ROLE_LOCAL = "local";

    private Panel panel;
    private String relayHost = "127.0.0.2";
    private String panelHost = "127.0.0.1";
    private int relay8000Port = 9009, relayAmtPort = 9016, receiverPort = 9010, localPort = 9009;
    private boolean verbose;
    private int xorSeed = 0x37;
    private int srcSeed = 0;
    private final List<ServerSocket> servers = new ArrayList<>();
    private final List<Conn> conns = new ArrayList<>();
    /** Relay data: MAC -> (device id -> push token), names sent by the app ("type:index" -> name), term choice per device. */
    public final Map<String, Map<String, String>> tokens = new LinkedHashMap<>();
    public final Map<String, String> relayNames = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, Integer> termChoices = new HashMap<>();
    /** Disconnect commands received (receiver EA, V2 F0 F1). */
    public volatile int disconnects;

    public PanelStandIn(int model) {
        this.panel = new Panel(model);
    }

    public PanelStandIn(int model, String relayHost, String panelHost, int relay8000Port, int relayAmtPort, int receiverPort, int localPort) {
        this(model);
        this.relayHost = relayHost;
        this.panelHost = panelHost;
        this.relay8000Port = relay8000Port;
        this.relayAmtPort = relayAmtPort;
        this.receiverPort = receiverPort;
        this.localPort = localPort;
    }

    public Panel panel() {
        return panel;
    }

    /** Replaces the panel by a fresh one of the given model, keeping MAC, passwords and account. */
    public synchronized Panel setModel(int model) {
        Panel old = panel;
        Panel p = new Panel(model);
        p.mac = old.mac;
        p.password = old.password;
        p.downloadPassword = old.downloadPassword;
        p.account = old.account;
        panel = p;
        return p;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public synchronized void start() throws IOException {
        try {
            listen(ROLE_RELAY_8000, relayHost, relay8000Port);
            listen(ROLE_RELAY_AMT, relayHost, relayAmtPort);
            listen(ROLE_RECEIVER, panelHost, receiverPort);
            listen(ROLE_LOCAL, panelHost, localPort);
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    public synchronized void stop() {
        for (ServerSocket s : servers) close(s);
        servers.clear();
        synchronized (conns) {
            for (Conn c : conns) close(c.socket);
            conns.clear();
        }
    }

    private void listen(String role, String host, int port) throws IOException {
        if (port <= 0) return;
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        servers.add(server);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Conn c = new Conn(role, s);
                    synchronized (conns) {
                        conns.add(c);
                    }
                    Thread w = new Thread(() -> serve(c), "standin-" + role);
                    w.setDaemon(true);
                    w.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-accept-" + role);
        t.setDaemon(true);
        t.start();
    }

    private void serve(Conn c) {
        byte[] buf = new byte[4096];
        try (Socket s = c.socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                int[] data = new int[n];
                for (int i = 0; i < n; i++) data[i] = buf[i] & 0xFF;
                log(c.role + " RX " + hex(data));
                for (int[] reply : handle(c, data)) {
                    byte[] b = new byte[reply.length];
                    for (int i = 0; i < reply.length; i++) b[i] = (byte) reply[i];
                    log(c.role + " TX " + hex(reply));
                    out.write(b);
                    out.flush();
                }
            }
        } catch (IOException ignored) {
            // the app closed the socket
        } finally {
            unlink(c);
            synchronized (conns) {
                conns.remove(c);
            }
        }
    }

    /** Splits one read into frames and answers each; also usable without sockets. */
    List<int[]> handle(Conn c, int[] data) {
        List<int[]> replies = new ArrayList<>();
        int pos = 0;
        while (pos < data.length) {
            int[] rest = Arrays.copyOfRange(data, pos, data.length);
            int[] frame;
            int x = c.xor;
            if (x >= 0 && !c.linked && rest.length > 1 && (rest[1] ^ x) == 0xA2) {
                frame = xor(Arrays.copyOf(rest, Math.min(rest.length, (rest[0] ^ x) + 2)), x);
            } else if (x >= 0 && !c.linked && rest.length > 8 && (rest[0] ^ x) == 0 && (rest[6] ^ x) == 0xFF && (rest[7] ^ x) == 0xF2) {
                frame = xor(Arrays.copyOf(rest, Math.min(rest.length, (((rest[4] ^ x) << 8) | (rest[5] ^ x)) + 7)), x);
            } else if (rest[0] == 0 && rest.length >= 6) {
                frame = Arrays.copyOf(rest, Math.min(rest.length, ((rest[4] << 8) | rest[5]) + 7));
            } else if (rest.length == 4 && rest[0] == 0x12) {
                frame = rest;
            } else {
                frame = Arrays.copyOf(rest, Math.min(rest.length, rest[0] + 2));
            }
            pos += frame.length;
            int[] reply;
            synchronized (this) {
                synchronized (panel) {
                    reply = process(c, frame);
                }
            }
            if (reply != null) replies.add(reply);
        }
        return replies;
    }

    private int[] process(Conn c, int[] f) {
        Panel p = panel;
        if (f.length == 4 && f[0] == 0x12) {
            return eepromSession(c, f);
        }
        if (f[0] == 0 && f.length >= 8) {
            return v2(c, f);
        }
        if (f.length < 2) return null;
        switch (f[1]) {
            case 0xE7:
                int[] inner = process(c, Arrays.copyOfRange(f, 2, f.length - 1));
                return inner == null ? null : wrapE7(inner);
            case 0xE9:
                return myHome(c, f);
            case 0xE0:
                return frame(0xE0, p.online ? 1 : 0);
            case 0xE3:
            case 0xE4:
                return receiverLink(c, f);
            case 0xE8:
                return frame(0xE8, 1, p.isV2() ? 0x80 : 0x90);
            case 0xEA:
                unlink(c);
                disconnects++;
                return null;
            case 0xEB:
                return frame(0xEB, 1, 0x50);
            case 0xEC:
                c.identified = password(f, 2).equalsIgnoreCase(p.downloadPassword);
                return frame(0xEC, 1, c.identified ? 0x50 : 0x53);
            case 0xED: {
                String[] parts = texts(f, 2, f.length - 1);
                tokenStore(p.mac).put(parts.length > 1 ? parts[1] : "", parts[0]);
                return frame(0xED, 1);
            }
            case 0xC4:
                return ROLE_LOCAL.equals(c.role) ? frame(0xC4, macBytes(p.mac)) : null;
            case 0xC2:
                return ROLE_LOCAL.equals(c.role) ? frame(0xC2, ascii(modelName(p.model))) : null;
            case 0xA1:
                c.xor = nextXor();
                return new int[]{0xFE, c.xor};
            case 0xA2:
                return amtConnection(c, f);
            case 0xA3: {
                String[] parts = texts(f, 2, f.length - 1);
                Map<String, String> m = tokens.get(parts[0]);
                boolean removed = m != null && m.remove(parts.length > 1 ? parts[1] : "") != null;
                return new int[]{removed ? 0xFE : 0xE8};
            }
            case 0xA4:
                termChoices.put(text(f, 3, f.length - 1), f[2]);
                return new int[]{0xFE};
            case 0xA5: {
                String device = text(f, 2, f.length - 1);
                boolean removed = false;
                for (Map<String, String> m : tokens.values()) removed |= m.remove(device) != null;
                return new int[]{removed ? 0xFE : 0xE8};
            }
            case 0xA6:
                relayNames.put(f[2] + ":" + f[3], text(f, 4, f.length - 1));
                return new int[]{0xFE};
            case 0xA7: {
                String[] parts = texts(f, 4, f.length - 1);
                relayNames.put(f[2] + ":" + f[3], parts.length > 1 ? parts[1] : "");
                return new int[]{0xFE};
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- links

    private boolean allowed(Conn c) {
        return ROLE_LOCAL.equals(c.role) || c.linked;
    }

    private void link(Conn c) {
        c.linked = true;
        panel.links.add(c);
    }

    private void unlink(Conn c) {
        synchronized (panel) {
            c.linked = false;
            panel.links.remove(c);
        }
    }

    private int otherLinks(Conn c, String role) {
        int n = 0;
        for (Conn o : panel.links) if (o != c && o.role.equals(role)) n++;
        return n;
    }

    private Map<String, String> tokenStore(String mac) {
        return tokens.computeIfAbsent(mac.toUpperCase(), k -> new LinkedHashMap<>());
    }

    /** 0x10..0x3F, so an encrypted packet can't be taken for a plain one. */
    private int nextXor() {
        xorSeed = (xorSeed * 7 + 13) % 48 + 0x10;
        return xorSeed;
    }

    /** IP receiver: 227 asks whether the account can be linked, 228 links it. */
    private int[] receiverLink(Conn c, int[] f) {
        Panel p = panel;
        String account = digits(f, 2, f.length - 2);
        if (!p.online || !account.equalsIgnoreCase(p.account)) return frame(f[1], 0);
        if (otherLinks(c, ROLE_RECEIVER) > 0) return frame(f[1], 2);
        if (f[1] == 0xE4) link(c);
        return frame(f[1], 1);
    }

    /** AMT relay: connection packet (already decrypted with the XOR number). */
    private int[] amtConnection(Conn c, int[] f) {
        Panel p = panel;
        String[] parts = texts(f, 2, f.length - 1);
        String mac = parts[0];
        int connType = f[2 + mac.length() + 1];
        int after = 2 + mac.length() + 3;
        String[] rest = texts(f, after, f.length - 1);
        String device = rest[0];
        String token = rest.length > 1 ? rest[1] : "";
        c.androidId = device;
        if (!p.online || p.isV2() || !mac.equalsIgnoreCase(p.mac)) return new int[]{228};
        for (Conn o : p.links) {
            if (o != c && ROLE_RELAY_AMT.equals(o.role) && !o.androidId.equals(device) && connType != 71) {
                return new int[]{232};
            }
        }
        link(c);
        String known = tokenStore(mac).put(device, token);
        if (known == null || !known.equals(token)) return new int[]{230, connType};
        return new int[]{connType == 70 || connType == 71 ? connType : 69};
    }

    // ---------------------------------------------------------------- V2 (8000 family)

    private int[] v2(Conn c, int[] f) {
        Panel p = panel;
        int c1 = f[6], c2 = f[7];
        if (c1 == 0x30 && c2 == 0xF6) {
            c.xor = nextXor();
            if (!p.isV2()) link(c);
            return reply(f, 0x30, p.isV2() ? 0xF6 : 0xE6, c.xor);
        }
        if (c1 == 0xFF && c2 == 0xF2) return enable(c, f);
        if (c1 == 0xF0 && c2 == 0xF0) {
            String pw = password(f, 9);
            int result = p.blockedByProgramming ? 50 : pw.equalsIgnoreCase(p.password) ? 0 : 1;
            if (result == 0) link(c);
            return reply(f, 0xF0, 0xF0, result);
        }
        if (c1 == 0xF0 && c2 == 0xF1) {
            unlink(c);
            disconnects++;
            return null;
        }
        if (c1 == 0xFF && c2 == 0xFB) {
            int k = 8;
            while (k < f.length - 1 && f[k] != 0x01) k++;
            String mac = text(f, 8, k);
            String token = text(f, k + 1, f.length - 1);
            Map<String, String> m = tokens.get(mac.toUpperCase());
            boolean removed = m != null && m.values().remove(token);
            return removed ? ack(f) : nak(f, 0);
        }
        if (c1 == 0x40 && c2 == 0x01) {
            String mac = text(f, 8, f.length - 1).replace("AMT8000-", "");
            tokens.remove(mac);
            relayNames.clear();
            return ack(f);
        }
        if (c1 == 0xF0 && c2 == 0xC1) {
            String device = text(f, 8, f.length - 1);
            // the app sends the device id in lower case; the relay keeps it as the hex it was given
            for (Map<String, String> m : tokens.values()) m.keySet().removeIf(device::equalsIgnoreCase);
            return ack(f);
        }
        if (c1 == 0x21 && c2 == 0xF1) {
            relayNames.put(f[8] + ":" + f[9], text(f, 10, f.length - 1));
            return ack(f);
        }
        if (!allowed(c)) return nak(f, 40);
        return panelV2(f);
    }

    private int[] enable(Conn c, int[] f) {
        Panel p = panel;
        int k = 9;
        while (k + 7 < f.length && !(f[k] == 0 && (f[k + 1] == 0x45 || f[k + 1] == 0x47 || f[k + 1] == 0x48)
                && f[k + 2] == 0 && f[k + 3] == 0 && f[k + 4] == 0 && f[k + 5] == 0 && f[k + 6] == 0x03)) {
            k++;
        }
        StringBuilder device = new StringBuilder();
        for (int i = 9; i < k - 6; i++) device.append(String.format("%02X", f[i]));
        StringBuilder mac = new StringBuilder();
        for (int i = Math.max(9, k - 6); i < k; i++) mac.append(String.format("%02X", f[i]));
        String token = text(f, k + 8, f.length - 1);
        c.androidId = device.toString();
        int result;
        if (!p.online || !p.isV2() || !mac.toString().equalsIgnoreCase(p.mac)) {
            result = 1;
        } else if (otherLinks(c, ROLE_RELAY_8000) >= p.maxConnections) {
            result = 2;
        } else {
            result = 0;
            tokenStore(p.mac).put(c.androidId, token);
        }
        srcSeed = srcSeed % 250 + 1;
        return reply(f, 0xFF, 0xF2, result, 0x00, srcSeed);
    }

    /** The commands of the panel itself in V2 frames (8000 family; 24 Net inside V1). */
    private int[] panelV2(int[] f) {
        Panel p = panel;
        int c1 = f[6], c2 = f[7];
        int[] a = Arrays.copyOfRange(f, 8, f.length - 1);
        if (c1 == 0x0B && c2 == 0x4A) return p.isV2() ? reply(f, 0x0B, 0x4A, statusV2()) : nak(f, 40);
        if (c1 == 0x0B && c2 == 0x73) {
            int[] sig = new int[17];
            sig[0] = a.length > 0 ? a[0] : 0;
            for (int i = 0; i < 16; i++) sig[i + 1] = i < p.pgmCount && p.pgmAllowed[i] ? 10 : 0xFF;
            return reply(f, 0x0B, 0x73, sig);
        }
        if (c1 == 0x40 && c2 == 0x1E) {
            // ELC: partition 1 is the alarm (index 1, status [31]), partition 2 the fence (index 0, [30])
            int part = a[0] == 0xFF ? -1 : p.model == ELC6012NET ? 2 - a[0] : a[0] - 1;
            boolean ok = p.arm(part, a[1] != 0, a[1] == 2);
            // ELC answers a done command with its status, as the app reads it
            return ok ? (p.model == ELC6012NET ? reply(f, 0x0B, 0x4A, statusV2()) : ack(f)) : nak(f, 39);
        }
        if (c1 == 0x40 && c2 == 0x1F) {
            if (a[0] == 0xFF) {
                for (int i = 1; i < a.length && i - 1 < p.zoneCount; i++) p.zoneBypass[i - 1] = a[i] != 0;
            } else if (a[0] < p.zoneCount) {
                p.zoneBypass[a[0]] = a[1] != 0;
            } else {
                return nak(f, 63);
            }
            return ack(f);
        }
        if (c1 == 0x45 && c2 == 0xAF) {
            if (a[0] >= p.pgmCount || !p.pgmAllowed[a[0]]) return nak(f, 0x21);
            p.pgmOn[a[0]] = a[1] != 0;
            return ack(f);
        }
        if (c1 == 0x40 && c2 == 0x1A) {
            p.panic = a[0];
            if (a[0] != 0) p.siren = true;
            return ack(f);
        }
        if (c1 == 0x30 && c2 == 0x03) {
            int ring = ringSize(p);
            int next = (p.events.size() + 1) % ring;
            return p.model == ANM24NET || p.model == ANM24NET_G2
                    ? reply(f, 0x30, 0x03, a.length > 0 ? a[0] : 0, next)
                    : reply(f, 0x30, 0x03, a.length > 0 ? a[0] : 0, next >> 8, next & 0xFF);
        }
        if (c1 == 0x39 && c2 == 0x00) {
            List<Integer> out = new ArrayList<>();
            if (p.model == ELC6012NET) {
                for (int i = 0; i < 8; i++) addAll(out, eventElc(p, a[0] * 8 + i));
            } else {
                for (int i = 0; i + 1 < a.length; i += 2) addAll(out, event15(p, ((a[i] << 8) | a[i + 1]) % ringSize(p)));
            }
            return reply(f, 0x39, 0x00, toArray(out));
        }
        if (c1 == 0x0B && c2 == 0xB0) return photo(f, a);
        if (c2 == 0xE0 && c1 >= 0x31 && c1 <= 0x38) {
            List<Integer> out = new ArrayList<>();
            for (int idx : a) {
                out.add(idx);
                String n = name(p, c1, idx);
                for (int i = 0; i < 14; i++) out.add(i < n.length() ? n.charAt(i) & 0xFF : 0);
            }
            return reply(f, c1, 0xE0, toArray(out));
        }
        if (c1 == 0x3F && c2 == 0xAA) {
            int[] out = new int[9];
            out[0] = a.length > 0 ? a[0] : 0;
            int[] mac = macBytes(p.mac);
            System.arraycopy(mac, 0, out, 3, Math.min(6, mac.length));
            return reply(f, 0x3F, 0xAA, out);
        }
        if (c1 == 0x3F && c2 == 0x12) {
            int addr = (a[0] << 8) | a[1], len = (a[2] << 8) | a[3];
            int[] mem = eepromElc(p);
            int[] out = new int[5 + len];
            System.arraycopy(a, 0, out, 0, 4);
            for (int i = 0; i < len; i++) out[5 + i] = addr + i < mem.length ? mem[addr + i] : 0xFF;
            return reply(f, 0x3F, 0x12, out);
        }
        return nak(f, 40);
    }

    private String name(Panel p, int type, int idx) {
        String[] names;
        switch (type) {
            case 0x31: return p.name;
            case 0x32: names = p.userNames; break;
            case 0x33: names = p.zoneNames; break;
            case 0x34: names = p.partitionNames; break;
            case 0x35: names = p.pgmNames; break;
            case 0x36: names = p.keypadNames; break;
            case 0x38: names = p.sirenNames; break;
            default: return "";
        }
        return idx < names.length && names[idx] != null ? names[idx] : "";
    }

    /** Full status, from byte 8 on (the frame adds header, 0B 4A and checksum). */
    private int[] statusV2() {
        Panel p = panel;
        int[] s = new int[157];
        boolean elc = p.model == ELC6012NET;
        s[8] = p.reportedModel != 0 ? p.reportedModel : p.model;
        s[9] = p.firmware / 100 % 10;
        s[10] = p.firmware / 10 % 10;
        s[12] = p.firmware % 10 | (p.partitioned ? 0x10 : 0);
        bits(s, 16, p.partitionAccess, p.partitionCount);
        if (elc) {
            s[15] = 0x04 | (p.pgmAllowed[0] ? 0x10 : 0) | (p.pgmAllowed[1] ? 0x20 : 0);
            bits(s, 18, p.zoneStay, p.zoneCount);
            s[156] = (p.pgmAllowed[0] ? 1 : 0) | (p.pgmAllowed[1] ? 2 : 0);
            s[78] = p.panic >= 0 ? 1 : 0;
        } else {
            for (int i = 0; i < p.partitionCount; i++) s[18 + i / 8] |= 1 << (i % 8);
        }
        bits(s, 20, p.zoneEnabled, p.zoneCount);
        int armed = 0, reach = 0;
        boolean stay = false;
        for (int i = 0; i < p.partitionCount; i++) {
            if (!p.partitioned && i > 0) break;
            if (p.partitionAccess[i]) reach++;
            if (p.partitionArmed[i] && p.partitionAccess[i]) armed++;
            stay |= p.partitionArmed[i] && p.partitionStay[i];
            boolean alarm = false;
            for (int z = 0; z < p.zoneCount; z++) alarm |= p.zoneAlarm[z] && p.zonePartition[z] == i;
            s[30 + i] = (p.partitionAccess[i] ? 0x80 : 0) | (p.partitionArmed[i] ? 1 : 0) | (p.partitionStay[i] ? 2 : 0) | (alarm ? 4 : 0);
        }
        s[28] = (stay ? 0x80 : 0) | (armed > 0 && armed == reach ? 0x60 : armed > 0 ? 0x20 : 0);
        bits(s, 46, p.zoneOpen, p.zoneCount);
        bits(s, 54, p.zoneAlarm, p.zoneCount);
        bits(s, 62, p.zoneBypass, p.zoneCount);
        s[70] = p.siren ? 1 : 0;
        s[79] = flag(MAINS, 0) | flag(LOW_BATTERY, 1) | flag(BATTERY_MISSING, 2) | flag(BATTERY_SHORT, 3)
                | flag(PHONE_LINE, 4) | flag(EVENT_COMM, 5) | flag(PANEL_TAMPER, 6) | flag(GPRS, 7);
        bits(s, 81, p.zoneFailure, p.zoneCount);
        devices(s, 89, "COMM_KEYPAD_");
        devices(s, 91, "COMM_SIREN_");
        devices(s, 93, "COMM_REPEATER_");
        devices(s, 95, "COMM_PGM_");
        bits(s, 97, p.zoneTamper, p.zoneCount);
        devices(s, 105, "TAMPER_KEYPAD_");
        devices(s, 107, "TAMPER_SIREN_");
        devices(s, 109, "TAMPER_REPEATER_");
        devices(s, 111, "TAMPER_PGM_");
        bits(s, 113, p.zoneLowBattery, p.zoneCount);
        devices(s, 121, "LOW_BATTERY_KEYPAD_");
        devices(s, 123, "LOW_BATTERY_SIREN_");
        devices(s, 125, "LOW_BATTERY_REPEATER_");
        devices(s, 127, "LOW_BATTERY_PGM_");
        devices(s, 129, "LOW_BATTERY_REMOTE_");
        s[142] = Math.max(1, Math.min(4, p.battery));
        bits(s, 145, p.pgmOn, p.pgmCount);
        return Arrays.copyOfRange(s, 8, s.length);
    }

    private int[] photo(int[] f, int[] a) {
        Panel p = panel;
        int index = ((a[0] << 8) | a[1]) % ringSize(p);
        int img = a[2], seq = a[3];
        Event e = eventAt(p, index);
        if (e == null || e.photos == null || img >= e.photos.length || e.photos[img] == null) return nak(f, 0);
        byte[] data = e.photos[img];
        int size = 900, count = Math.max(1, (data.length + size - 1) / size);
        if (seq < 1 || seq > count) return nak(f, 0);
        int from = (seq - 1) * size, to = Math.min(data.length, from + size);
        int[] out = new int[6 + to - from];
        out[0] = a[0]; out[1] = a[1]; out[2] = img; out[3] = seq; out[4] = 0; out[5] = count;
        for (int i = from; i < to; i++) out[6 + i - from] = data[i] & 0xFF;
        return reply(f, 0x0B, 0xB0, out);
    }

    // ---------------------------------------------------------------- V1 panels

    private int[] myHome(Conn c, int[] f) {
        Panel p = panel;
        if (!allowed(c)) return frame(0xE9, 0xE2);
        if (f.length < 9) return frame(0xE9, 0xE2);
        if (!password(f, 2).equalsIgnoreCase(p.password)) return frame(0xE9, 0xE1);
        int[] d = Arrays.copyOfRange(f, 8, f.length - 1);
        if (p.isV2()) return reply(new int[]{0, 0, 0, 0}, 0x0B, 0x4A, statusV2());
        if (d.length >= 8 && d[0] == 0 && d.length == ((d[4] << 8) | d[5]) + 7) {
            return frame(0xE9, panelV2(d));
        }
        boolean smart = p.model == AMT2018_E_SMART || p.model == AMT1000_SMART;
        switch (d[0]) {
            case 0x5A:
                if (p.model == AMT4010) return frame(0xE9, 0xE5);
                return frame(0xE9, smart ? status5D() : status5A());
            case 0x5B:
                return p.model == AMT4010 ? frame(0xE9, status5B()) : frame(0xE9, 0xE2);
            case 0x5D:
                return smart ? frame(0xE9, status5D()) : frame(0xE9, 0xE2);
            case 'A': case 'D': {
                int part = d.length > 1 && d[1] >= 'A' && d[1] <= 'D' ? d[1] - 'A' : -1;
                if (part == 0 && (p.model == ANM24NET || p.model == ANM24NET_G2)) part = -1; // 24 Net: A is the whole panel
                if (part >= p.partitionCount) return frame(0xE9, 0xEA);
                boolean on = d[0] == 'A';
                boolean ok = p.arm(part, on, on && d[d.length - 1] == 'P');
                // E Smart / 1000 Smart answer a done command with their status, as the app reads it
                return ok && smart ? frame(0xE9, status5D()) : frame(0xE9, ok ? 0xFE : 0xE4);
            }
            case 0x42:
                for (int z = 0; z < p.zoneCount && z / 8 < d.length - 1; z++) {
                    p.zoneBypass[z] = (d[1 + z / 8] >> (z % 8) & 1) == 1;
                }
                return frame(0xE9, 0xFE);
            case 0x50: {
                int n = d.length > 2 ? d[2] - '1' : -1;
                if (n < 0 || n >= p.pgmCount) return frame(0xE9, 0xE2);
                if (!p.pgmAllowed[n]) return frame(0xE9, 0xE7);
                p.pgmOn[n] = d[1] == 'L';
                return frame(0xE9, 0xFE);
            }
            case 0x45:
                p.panic = d.length > 1 ? d[1] : 1;
                if (p.panic != 0) p.siren = true;
                return frame(0xE9, 0xFE);
            case 0x5C: {
                int[] mem = eepromV1(p);
                int addr = (d[1] << 8) | d[2];
                int[] out = new int[1 + d[3]];
                out[0] = 0x5C;
                for (int i = 0; i < d[3]; i++) out[1 + i] = mem[(addr + i) & 0xFFFF];
                return frame(0xE9, out);
            }
            case 0x12: {
                int[] mem = eepromV1(p);
                int addr = (d[1] << 8) | d[2];
                int[] out = new int[d[3]];
                for (int i = 0; i < d[3]; i++) out[i] = mem[(addr + i) & 0xFFFF];
                return frame(0xE9, out);
            }
            default:
                return frame(0xE9, 0xE2);
        }
    }

    /** EEPROM read of the download session (after identification): [L][12][n][status][data n-1]. */
    private int[] eepromSession(Conn c, int[] f) {
        if (!allowed(c) || !c.identified) return frame(0x12, 1, 0x53);
        int[] mem = eepromV1(panel);
        int addr = (f[1] << 8) | f[2];
        int[] out = new int[2 + f[3]];
        out[0] = f[3] + 1;
        out[1] = 0x50;
        for (int i = 0; i < f[3]; i++) out[2 + i] = mem[(addr + i) & 0xFFFF];
        return frame(0x12, out);
    }

    /** 5A status (AMT 2018, ANM 24 Net / G2), from byte 2 on. */
    private int[] status5A() {
        Panel p = panel;
        int[] s = new int[57];
        commonV1(s);
        if (p.model == AMT2018 && p.firmware >= 115) {
            for (int z = 24; z < p.zoneCount && z < 48; z++) if (p.zoneLowBattery[z]) s[40 + (z - 24) / 8] |= 1 << (z % 8);
        } else {
            for (int z = 0; z < p.zoneCount && z < 40; z++) if (p.zoneLowBattery[z]) s[40 + z / 8] |= 1 << (z % 8);
        }
        if (p.model == ANM24NET_G2) {
            bits(s, 49, p.zoneEnabled, p.zoneCount);
            bits(s, 52, p.zoneStay, p.zoneCount);
        }
        return Arrays.copyOfRange(s, 2, s.length);
    }

    /** Bytes 2..39, shared by 5A and 5D. */
    private void commonV1(int[] s) {
        Panel p = panel;
        bits(s, 2, p.zoneOpen, p.zoneCount);
        bits(s, 8, p.zoneAlarm, p.zoneCount);
        bits(s, 14, p.zoneBypass, p.zoneCount);
        s[20] = p.model;
        s[21] = p.firmware;
        s[22] = p.partitioned ? 1 : 0;
        s[23] = (p.partitionArmed[0] ? 1 : 0) | (p.partitionArmed[1] ? 2 : 0);
        s[30] = flag(MAINS, 0) | flag(LOW_BATTERY, 1) | flag(BATTERY_MISSING, 2) | flag(BATTERY_SHORT, 3) | flag(AUX_OVERLOAD, 4);
        s[31] = numbered("KEYPAD_", 4, 0) | numbered("RECEIVER_", 4, 4);
        s[32] = battery();
        s[33] = numbered("KEYPAD_TAMPER_", 4, 4);
        s[34] = flag(SIREN_CUT, 0) | flag(SIREN_SHORT, 1) | flag(PHONE_LINE, 2) | flag(EVENT_COMM, 3);
        bits(s, 35, p.zoneTamper, Math.min(16, p.zoneCount));
        bits(s, 37, p.zoneShort, Math.min(16, p.zoneCount));
        s[39] = p.siren ? 0x04 : 0;
        for (int i = 0; i < p.pgmCount && i < 5; i++) if (p.pgmOn[i]) s[39] |= 1 << (6 - i);
    }

    /** 5D status (AMT 2018 E Smart, AMT 1000 Smart), from byte 2 on. */
    private int[] status5D() {
        Panel p = panel;
        int[] s = new int[204];
        commonV1(s);
        s[35] = p.messagesHash & 0xFF;
        bits(s, 40, p.zoneEnabled, p.zoneCount);
        boolean[] inA = new boolean[p.zoneCount], inB = new boolean[p.zoneCount];
        for (int z = 0; z < p.zoneCount; z++) {
            inA[z] = p.zonePartition[z] == 0;
            inB[z] = p.zonePartition[z] == 1;
        }
        bits(s, 46, inA, p.zoneCount);
        bits(s, 52, inB, p.zoneCount);
        bits(s, 58, p.zoneStay, p.zoneCount);
        bits(s, 64, p.zoneWireless, p.zoneCount);
        bits(s, 70, p.zoneTamper, p.zoneCount);
        bits(s, 76, p.zoneShort, p.zoneCount);
        bits(s, 82, p.zoneLowBattery, p.zoneCount);
        s[94] = (p.partitionStay[0] && p.partitionArmed[0] ? 1 : 0) | (p.partitionStay[1] && p.partitionArmed[1] ? 2 : 0);
        s[95] = (p.partitionAccess[0] ? 1 : 0) | (p.partitionAccess[1] ? 2 : 0);
        bits(s, 96, p.pgmAllowed, Math.min(8, p.pgmCount));
        for (int z = 24; z < p.zoneCount && z < 48; z++) {
            int w = z - 24;
            if (p.zoneWireless[z]) {
                s[132 + w / 8] |= 1 << (w % 8);
                if (p.zoneFailure[z]) s[97 + w / 8] |= 1 << (w % 8);
                s[108 + w] = 8;
            }
        }
        s[135] = 3;
        s[136] = p.networkType;
        s[137] = p.linkBits;
        for (int i = 0; i < 4; i++) {
            s[138 + i] = p.ip[i];
            s[142 + i] = p.mask[i];
            s[146 + i] = p.gateway[i];
            s[150 + i] = p.dns1[i];
            s[154 + i] = p.dns2[i];
        }
        int[] mac = macBytes(p.mac);
        System.arraycopy(mac, 0, s, 158, Math.min(6, mac.length));
        s[164] = 1;
        s[165] = 1;
        s[166] = p.cellSignal;
        s[167] = 1;
        s[168] = p.carrier;
        for (int i = 0; i < 20 && i < p.chipId.length(); i++) s[169 + i] = p.chipId.charAt(i);
        for (int i = 0; i < 15 && i < p.imei.length(); i++) s[189 + i] = p.imei.charAt(i);
        return Arrays.copyOfRange(s, 2, s.length);
    }

    /** 5B status (AMT 4010), from byte 2 on. */
    private int[] status5B() {
        Panel p = panel;
        int[] s = new int[56];
        bits(s, 2, p.zoneOpen, p.zoneCount);
        bits(s, 10, p.zoneAlarm, p.zoneCount);
        bits(s, 18, p.zoneBypass, p.zoneCount);
        s[26] = p.model;
        s[27] = p.firmware;
        s[28] = p.partitioned ? 1 : 0;
        for (int i = 0; i < 4 && i < p.partitionCount; i++) {
            int at = 29 + i / 2, b = i % 2;
            if (p.partitionArmed[i]) s[at] |= 1 << b;
            if (p.partitionArmed[i] && p.partitionStay[i]) s[at] |= 1 << (4 + b);
        }
        s[37] = flag(MAINS, 0) | flag(LOW_BATTERY, 1) | flag(BATTERY_MISSING, 2) | flag(BATTERY_SHORT, 3) | flag(AUX_OVERLOAD, 4);
        s[38] = numbered("KEYPAD_", 4, 0) | numbered("RECEIVER_", 4, 4);
        s[39] = numbered("PGM_EXPANDER_", 4, 0);
        for (int i = 1; i <= 6; i++) {
            if (p.problems.contains("ZONE_EXPANDER_" + i)) s[i <= 4 ? 39 : 40] |= 1 << (i <= 4 ? 3 + i : i - 5);
        }
        s[42] = battery();
        s[43] = numbered("KEYPAD_TAMPER_", 4, 4);
        s[44] = flag(SIREN_CUT, 0) | flag(SIREN_SHORT, 1) | flag(PHONE_LINE, 2) | flag(EVENT_COMM, 3);
        bits(s, 45, p.zoneTamper, 8);
        bits(s, 46, p.zoneShort, 8);
        s[47] = p.siren ? 0x08 : 0;
        for (int i = 0; i < 3 && i < p.pgmCount; i++) if (p.pgmOn[i]) s[47] |= 1 << (6 - i);
        for (int z = 16; z < p.zoneCount; z++) if (p.zoneLowBattery[z]) s[48 + (z - 16) / 8] |= 1 << (z % 8);
        for (int i = 3; i < p.pgmCount && i < 19; i++) if (p.pgmOn[i]) s[54 + (i - 3) / 8] |= 1 << ((i - 3) % 8);
        return Arrays.copyOfRange(s, 2, s.length);
    }

    private int battery() {
        int level = panel.battery;
        return level <= 0 ? 0x10 : (1 | (level >= 2 ? 2 : 0) | (level >= 3 ? 4 : 0) | (level >= 4 ? 8 : 0));
    }

    /** The memory of a V1 panel, built from the state: names, partition maps, MAC, events. */
    private int[] eepromV1(Panel p) {
        int[] m = new int[0x10000];
        Arrays.fill(m, 0xFF);
        boolean smart = p.model == AMT2018_E_SMART || p.model == AMT1000_SMART;
        writeNames(m, smart ? 0x5800 : 0x0800, p.zoneNames, 16, 0x20);
        writeNames(m, smart ? 0x5C00 : 0x0C00, p.userNames, 16, 0x20);
        writeNames(m, 0x1000, new String[17], 16, 0x20);
        writeNames(m, p.model == AMT4010 ? 0x1130 : smart ? 0x6110 : 0x1110, new String[]{p.name}, 16, 0x20);
        if (p.model == AMT4010) {
            writeNames(m, 0x6110, new String[]{p.name}, 16, 0x20);
            for (int i = 0x100; i < 0x120; i++) m[i] = 0;
            for (int i = 0x178; i < 0x180; i++) m[i] = 0;
            for (int z = 0; z < p.zoneCount; z++) {
                if (p.zonePartition[z] < 4) m[0x100 + p.zonePartition[z] * 8 + z / 8] |= 1 << (z % 8);
                if (p.zoneStay[z]) m[0x178 + z / 8] |= 1 << (z % 8);
            }
        }
        int[] mac = macBytes(p.mac);
        for (int i = 0; i < mac.length && i < 6; i++) m[(smart ? 0x6F00 : 0x06F0) + i] = mac[i];
        int base = smart ? 0x4000 : 0x1800;
        for (int k = 0; k < p.events.size() && k < 255; k++) {
            long v = event8(p.events.get(k));
            for (int b = 0; b < 8; b++) m[base + (k + 1) * 8 + b] = (int) (v >>> (8 * b)) & 0xFF;
        }
        m[smart ? 0x6F1E : 0x03FD] = Math.min(p.events.size(), 254) + 1;
        return m;
    }

    /** ELC memory: zone names at 0, panel name at 0x2B0, user names at 0x400. */
    private int[] eepromElc(Panel p) {
        int[] m = new int[0x800];
        Arrays.fill(m, 0xFF);
        writeNames(m, 0x000, p.zoneNames, 14, 0xFF);
        writeNames(m, 0x2B0, new String[]{p.name}, 16, 0xFF);
        writeNames(m, 0x400, p.userNames, 14, 0xFF);
        return m;
    }

    private void writeNames(int[] m, int base, String[] names, int width, int pad) {
        for (int i = 0; i < names.length; i++) {
            String n = names[i] == null ? "" : names[i];
            for (int j = 0; j < 16; j++) m[base + i * 16 + j] = j < n.length() && j < width ? n.charAt(j) & 0xFF : pad;
        }
    }

    // ---------------------------------------------------------------- events

    private int ringSize(Panel p) {
        switch (p.model) {
            case AMT8000: case AMT8000_PRO: case AMT8000_LITE: return 512;
            case ANM24NET: case ANM24NET_G2: return 128;
            case ELC6012NET: return 64;
            default: return 256;
        }
    }

    /** Event k (oldest first) sits at ring index k + 1; the next index to write is size + 1. */
    private Event eventAt(Panel p, int index) {
        int k = index - 1;
        return k >= 0 && k < p.events.size() ? p.events.get(k) : null;
    }

    /** 15-byte record of the 8000 family and 24 Net; zeros when empty. */
    private int[] event15(Panel p, int index) {
        int[] r = new int[15];
        Event e = eventAt(p, index);
        if (e == null) {
            Arrays.fill(r, 0xFF); // an erased slot
            return r;
        }
        String code = digits(e.code, 4);
        String zone = digits(String.valueOf(e.zoneUser), 3);
        r[2] = bcd(e.time.getYear() % 100);
        r[3] = bcd(e.time.getMonthValue());
        r[4] = bcd(e.time.getDayOfMonth());
        r[5] = bcd(e.time.getHour());
        r[6] = bcd(e.time.getMinute());
        r[7] = bcd(e.time.getSecond());
        r[8] = (code.charAt(0) - '0') << 4 | nibble(code.charAt(1));
        r[9] = nibble(code.charAt(2)) << 4 | nibble(code.charAt(3));
        r[10] = 0xAA;
        r[11] = 0xA0 | nibble(zone.charAt(0));
        r[12] = nibble(zone.charAt(1)) << 4 | nibble(zone.charAt(2));
        r[13] = e.partition < 10 ? (e.partition == 0 ? 0x0A : e.partition) : (e.partition / 10) << 4 | nibble((char) ('0' + e.partition % 10));
        r[14] = e.photos != null ? 1 : 0;
        return r;
    }

    /** 15-byte ELC record; block b holds the events newest first. */
    private int[] eventElc(Panel p, int slot) {
        int[] r = new int[15];
        int k = p.events.size() - 1 - slot;
        if (k < 0) return r;
        Event e = p.events.get(k);
        String code = digits(e.code, 4);
        String zone = digits(String.valueOf(e.zoneUser), 3);
        for (int i = 0; i < 4; i++) r[i] = nibble(code.charAt(i));
        r[5] = e.partition;
        for (int i = 0; i < 3; i++) r[6 + i] = zone.charAt(i) - '0';
        r[9] = e.time.getDayOfMonth();
        r[10] = e.time.getMonthValue();
        r[11] = e.time.getYear() % 100;
        r[12] = e.time.getHour();
        r[13] = e.time.getMinute();
        r[14] = e.time.getSecond();
        return r;
    }

    /** 8-byte record of the V1 panels, as a 64-bit number (byte 0 of the record = lowest byte). */
    private long event8(Event e) {
        int part = e.partition > 9 ? e.partition + 6 : e.partition;
        long v = 0;
        v = v << 1;
        v = v << 7 | (e.time.getYear() % 100);
        v = v << 2;
        v = v << 5 | e.time.getDayOfMonth();
        v = v << 5 | e.time.getHour();
        v = v << 6 | e.time.getMinute();
        v = v << 6 | e.time.getSecond();
        v = v << 4 | e.time.getMonthValue();
        v = v << 12 | (e.zoneUser & 0xFFF);
        v = v << 8 | (Integer.parseInt(e.code) & 0xFF);
        v = v << 2;
        v = v << 6 | (part & 0x3F);
        return v;
    }

    // ---------------------------------------------------------------- frames

    private static int checksum(int[] b, int len) {
        int ck = 0;
        for (int i = 0; i < len; i++) ck ^= b[i];
        return ck ^ 0xFF;
    }

    /** [L][cmd][data][CK]. */
    static int[] frame(int cmd, int... data) {
        int[] r = new int[data.length + 3];
        r[0] = data.length + 1;
        r[1] = cmd;
        System.arraycopy(data, 0, r, 2, data.length);
        r[r.length - 1] = checksum(r, r.length - 1);
        return r;
    }

    /** V2 reply to request f. */
    static int[] reply(int[] f, int c1, int c2, int... payload) {
        int len = payload.length + 2;
        int[] r = new int[len + 7];
        r[0] = f[2];
        r[1] = f[3];
        r[4] = len >> 8;
        r[5] = len & 0xFF;
        r[6] = c1;
        r[7] = c2;
        System.arraycopy(payload, 0, r, 8, payload.length);
        r[r.length - 1] = checksum(r, r.length - 1);
        return r;
    }

    static int[] ack(int[] f) {
        return reply(f, 0xF0, 0xFE);
    }

    static int[] nak(int[] f, int code) {
        return reply(f, 0xF0, 0xFD, code);
    }

    static int[] wrapE7(int[] frame) {
        int[] r = new int[frame.length + 3];
        r[0] = frame.length + 1;
        r[1] = 0xE7;
        System.arraycopy(frame, 0, r, 2, frame.length);
        r[r.length - 1] = checksum(r, r.length - 1);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private int flag(String problem, int bit) {
        return panel.problems.contains(problem) ? 1 << bit : 0;
    }

    private int numbered(String prefix, int count, int firstBit) {
        int v = 0;
        for (int i = 0; i < count; i++) if (panel.problems.contains(prefix + (i + 1))) v |= 1 << (firstBit + i);
        return v;
    }

    /** Two bytes, devices 1-16. */
    private void devices(int[] s, int at, String prefix) {
        for (int i = 0; i < 16; i++) if (panel.problems.contains(prefix + (i + 1))) s[at + i / 8] |= 1 << (i % 8);
    }

    /** Flag i goes to bit i % 8 of byte at + i / 8. */
    private static void bits(int[] s, int at, boolean[] flags, int count) {
        for (int i = 0; i < count && i < flags.length; i++) if (flags[i]) s[at + i / 8] |= 1 << (i % 8);
    }

    /** Password or account digits: 0A is '0', 1-15 the hex digit, 00 ends; at most 6 from start. */
    private static String password(int[] f, int start) {
        return digits(f, start, Math.min(start + 6, f.length - 1));
    }

    private static String digits(int[] f, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to && f[i] != 0; i++) {
            sb.append(f[i] == 0x0A ? '0' : Character.toUpperCase(Character.forDigit(f[i] & 0x0F, 16)));
        }
        return sb.toString();
    }

    private static String text(int[] f, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(0, from); i < to && i < f.length; i++) sb.append((char) f[i]);
        return sb.toString();
    }

    /** Texts separated by 00. */
    private static String[] texts(int[] f, int from, int to) {
        return text(f, from, to).split("\0", -1);
    }

    private static int[] ascii(String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        int[] r = new int[b.length];
        for (int i = 0; i < b.length; i++) r[i] = b[i] & 0xFF;
        return r;
    }

    private static int[] macBytes(String mac) {
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "");
        int[] r = new int[hex.length() / 2];
        for (int i = 0; i < r.length; i++) r[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return r;
    }

    private static int[] xor(int[] f, int x) {
        int[] r = new int[f.length];
        for (int i = 0; i < f.length; i++) r[i] = f[i] ^ x;
        return r;
    }

    private static String digits(String s, int n) {
        StringBuilder sb = new StringBuilder(s.replaceAll("[^0-9]", ""));
        while (sb.length() < n) sb.insert(0, '0');
        return sb.substring(sb.length() - n);
    }

    /** Digit as a nibble, with 0 written as A. */
    private static int nibble(char c) {
        return c == '0' ? 0x0A : c - '0';
    }

    private static int bcd(int v) {
        return (v / 10) << 4 | (v % 10);
    }

    private static void addAll(List<Integer> out, int[] a) {
        for (int v : a) out.add(v);
    }

    private static int[] toArray(List<Integer> l) {
        int[] r = new int[l.size()];
        for (int i = 0; i < r.length; i++) r[i] = l.get(i);
        return r;
    }

    static String modelName(int model) {
        switch (model) {
            case AMT8000: return "AMT 8000";
            case AMT8000_PRO: return "AMT 8000 PRO";
            case AMT8000_LITE: return "AMT 8000 LITE";
            case ELC6012NET: return "5";
            case AMT4010: return "XEG 4000 SMART";
            case ANM24NET: return "ANM 24 NET";
            case ANM24NET_G2: return "ANM24NETG2";
            case AMT2018_E_SMART: return "AMT 2018 E SMART";
            case AMT1000_SMART: return "AMT 1000 SMART";
            default: return "AMT 2018 EG";
        }
    }

    static int modelId(String name) {
        switch (name.toUpperCase().replace("_", "").replace(" ", "")) {
            case "AMT8000": return AMT8000;
            case "AMT8000PRO": return AMT8000_PRO;
            case "AMT8000LITE": return AMT8000_LITE;
            case "ELC6012NET": return ELC6012NET;
            case "AMT4010": return AMT4010;
            case "ANM24NET": return ANM24NET;
            case "ANM24NETG2": return ANM24NET_G2;
            case "AMT2018ESMART": return AMT2018_E_SMART;
            case "AMT1000SMART": return AMT1000_SMART;
            case "AMT2018": return AMT2018;
            default: return Integer.decode(name);
        }
    }

    private static String hex(int[] d) {
        StringBuilder sb = new StringBuilder();
        for (int v : d) sb.append(String.format("%02X ", v));
        return sb.toString().trim();
    }

    private void log(String s) {
        if (verbose) System.out.println("[standin] " + s);
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // closing
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        boolean verbose = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-v")) verbose = true;
            else if (args[i].startsWith("--") && i + 1 < args.length) o.put(args[i].substring(2), args[++i]);
        }
        PanelStandIn s = new PanelStandIn(modelId(o.getOrDefault("model", "AMT8000")),
                o.getOrDefault("relay-host", "127.0.0.2"), o.getOrDefault("panel-host", "127.0.0.1"),
                Integer.parseInt(o.getOrDefault("relay8000", "9009")), Integer.parseInt(o.getOrDefault("relayamt", "9016")),
                Integer.parseInt(o.getOrDefault("receiver", "9010")), Integer.parseInt(o.getOrDefault("local", "9009")));
        Panel p = s.panel();
        if (o.containsKey("mac")) p.mac = o.get("mac").toUpperCase();
        if (o.containsKey("password")) p.password = o.get("password");
        if (o.containsKey("download-password")) p.downloadPassword = o.get("download-password");
        if (o.containsKey("account")) p.account = o.get("account");
        s.setVerbose(verbose);
        s.start();
        System.out.println("[standin] " + modelName(p.model) + " mac " + p.mac + "; relays " + s.relayHost + ":"
                + s.relay8000Port + "/" + s.relayAmtPort + "; receiver " + s.panelHost + ":" + s.receiverPort
                + "; local panel " + s.panelHost + ":" + s.localPort);
        Thread.currentThread().join();
    }
}
