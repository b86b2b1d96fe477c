/*
 * STAND-IN, not the real thing: a plain replacement for the mobile-access server that lives
 * inside the desktop file-sharing client (a host program that is not rebuilt here). It speaks
 * the wire protocol of ../../../shared/protocol.md over HTTP and answers from in-memory state
 * that the requests change: a few downloads, shared files and a small search catalogue.
 *
 * Start: java stubs/server/MobileServer.java PORT PASSWORD [NICKNAME]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;

public class MobileServer {
    static final String[] CATEGORIES = {"All files", "Video", "Audio"};
    static final int DOWN_MAX = 2000, UP_MAX = 500;   // line capacity in 100 bytes/s
    static final long PIECE = 9728000L;

    /** A download; status 0 paused, 1 waiting, 2 downloading. */
    static class Download {
        final String name;
        final int category;
        final long size;
        int status, sources;
        long done, uploaded;

        Download(String name, int category, long size, int status, long done, int sources) {
            this.name = name;
            this.category = category;
            this.size = size;
            this.status = status;
            this.done = done;
            this.sources = sources;
            this.uploaded = done / 4;
        }
    }

    /** A file of the search catalogue; type as the app's search types (1 archive .. 5 video). */
    static class Item {
        final String name;
        final int type, sources;
        final long size;

        Item(String name, int type, int sources, long size) {
            this.name = name;
            this.type = type;
            this.sources = sources;
            this.size = size;
        }
    }

    final String password, nickname;
    final HttpServer http;
    final Set<Integer> sessions = new HashSet<>();
    final List<Download> downloads = new ArrayList<>();
    final List<Download> shared = new ArrayList<>();
    final List<Item> catalogue = new ArrayList<>();
    final List<int[]> history = new ArrayList<>();   // samples: seconds, down, up, sources
    final long startTime = System.currentTimeMillis();
    List<Item> lastResults = new ArrayList<>();
    int nextSession = 1;
    int serverStatus = 2, networkLevel = 2;   // 0 off, 1 low ID / disconnected, 2 high ID / connected
    int downLimit, upLimit;                   // KB/s, 0 = none

    public MobileServer(int port, String password, String nickname) throws IOException {
        this.password = password;
        this.nickname = nickname;
        downloads.add(new Download("Holiday.Trip.2006.avi", 1, 734003200L, 2, 367001600L, 12));
        downloads.add(new Download("Concert [live].mp3", 2, 8388608L, 0, 2097152L, 3));
        downloads.add(new Download("tools.zip", 0, 52428800L, 1, 0L, 0));
        downloads.add(new Download("Lecture.mpg", 1, 157286400L, 2, 31457280L, 5));
        shared.add(new Download("Cartoon.mov", 1, 104857600L, 2, 104857600L, 0));
        shared.add(new Download("Song.mp3", 2, 4194304L, 2, 4194304L, 0));
        catalogue.add(new Item("Linux Install CD.iso", 3, 40, 681574400L));
        catalogue.add(new Item("Free Music Sampler.mp3", 2, 25, 6291456L));
        catalogue.add(new Item("Nature Documentary.avi", 5, 17, 367001600L));
        catalogue.add(new Item("Music Player Setup.exe", 4, 9, 3145728L));
        catalogue.add(new Item("Source Archive.zip", 1, 4, 15728640L));
        sample();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MobileServer server = new MobileServer(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : "Mobile");
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
    }

    void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        StringBuilder body = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) body.append((char) c);
        String reply;
        synchronized (this) {
            reply = answer(new Reader(body.toString()));
        }
        byte[] bytes = new byte[reply.length()];
        for (int i = 0; i != bytes.length; i++) bytes[i] = (byte) reply.charAt(i);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Answers one request packet; a broken request gets reply code 0x04. */
    String answer(Reader request) {
        Writer reply = new Writer();
        try {
            int code = request.b();
            int session = request.s();
            if (code == 0x01) return login(request, reply);
            if (code == 0x70) {
                boolean magic = request.b() == 5 && request.b() == 7 && request.b() == '`' && request.b() == '?' && request.b() == 'M';
                int mode = request.b();
                return reply.b(0x71).b(magic && mode <= 1 ? 1 : 2).toString();
            }
            if (!sessions.contains(session)) return reply.b(0x03).toString();
            sample();
            switch (code) {
                case 0x05: return info(reply).toString();
                case 0x07: return list(reply.b(0x08), downloads, true).toString();
                case 0x21: return list(reply.b(0x22), shared, false).toString();
                case 0x09: return action(request.b(), request.b(), reply).toString();
                case 0x13: return connection(request.b(), reply).toString();
                case 0x15: return search(request.str(), request.b(), reply).toString();
                case 0x17: return fetch(request.b(), reply).toString();
                case 0x23: return limits(request.s(), request.s(), reply).toString();
                case 0x25: return statistics(request.s(), reply).toString();
                case 0x0B: return preview(request.b(), request.b(), reply).toString();
                default: return reply.b(0x04).toString();
            }
        } catch (RuntimeException broken) {
            return new Writer().b(0x04).toString();
        }
    }

    String login(Reader request, Writer reply) {
        int marker = request.b();
        String given = request.str();
        reply.b(0x02);
        if (marker != 0x9b) return reply.b(3).toString();
        if (!given.equals(password)) return reply.b(2).toString();
        int session = nextSession++;
        sessions.add(session);
        reply.b(1).s(session).str(nickname).s(3).s(queued());
        return info(reply).toString();
    }

    int downSpeed() {
        int speed = 0;
        if (offline()) return 0;
        for (Download d : downloads) if (d.status == 2) speed += d.sources * 40;
        int cap = downLimit == 0 ? DOWN_MAX : downLimit * 1024 / 100;
        return Math.min(speed, Math.min(cap, DOWN_MAX));
    }

    int upSpeed() {
        int cap = upLimit == 0 ? UP_MAX : upLimit * 1024 / 100;
        return offline() ? 0 : Math.min(uploads() * 60, Math.min(cap, UP_MAX));
    }

    int uploads() {
        return offline() ? 0 : Math.min(shared.size(), 3);
    }

    /** Neither the server nor the network is connected. */
    boolean offline() {
        return serverStatus == 0 && networkLevel < 2;
    }

    int queued() {
        return serverStatus == 0 ? 0 : 2 + downloads.size();
    }

    Writer info(Writer reply) {
        long used = 0, data = 0;
        for (Download d : downloads) {
            used += d.size >> 20;
            data += d.done + d.uploaded;
        }
        reply.b(0x06).s(downSpeed()).s(DOWN_MAX).s(upSpeed()).s(UP_MAX).b(uploads()).b(queued());
        reply.u(40960 - used).s((int) Math.min(data / 100 / 1024, 65535));
        reply.b(serverStatus).u(serverStatus == 0 ? 0 : 254000).str(serverStatus == 0 ? "" : "Stand-in Server");
        return reply.b(networkLevel).u(networkLevel < 2 ? 0 : 1800000);
    }

    Writer list(Writer reply, List<Download> files, boolean details) {
        reply.b(CATEGORIES.length);
        for (String c : CATEGORIES) reply.str(c);
        reply.b(files.size());
        for (Download d : files) {
            reply.b(d.status).str(d.name).b(d.category);
            if (!details) continue;
            if (d.done == 0) {
                reply.b(0);
                continue;
            }
            reply.b(1).l(d.size).l(d.uploaded).l(d.done).s(d.sources).s(d.sources / 3).s(1).b(d.status);
            int pieces = (int) ((d.size + PIECE - 1) / PIECE);
            reply.s(pieces);
            long full = d.done / PIECE;
            for (int i = 0; i != pieces; i++) {
                int availability = Math.min(15, d.sources) << 4;
                if (i < full) reply.b(1);
                else if (i == full) reply.b(availability | ((1 << (int) (d.done % PIECE * 3 / PIECE)) - 1) << 1);
                else reply.b(availability);
            }
        }
        return reply;
    }

    Writer action(int action, int index, Writer reply) {
        if (index < downloads.size()) {
            Download d = downloads.get(index);
            if (action == 1) d.status = d.sources > 0 ? 2 : 1;
            else if (action == 3) d.status = 0;
            else if (action == 2 && d.status == 0) downloads.remove(index);
        }
        return list(reply.b(0x10).b(0x08), downloads, true);
    }

    Writer connection(int level, Writer reply) {
        serverStatus = level == 1 ? 0 : 2;
        networkLevel = level == 3 ? 2 : 1;
        return reply.b(0x14);
    }

    Writer search(String query, int type, Writer reply) {
        reply.b(0x16);
        if (serverStatus == 0) return reply.b(2).b(0);
        lastResults = new ArrayList<>();
        for (Item item : catalogue) {
            if (item.name.toLowerCase().contains(query.toLowerCase()) && (type == 0 || type == item.type)) lastResults.add(item);
        }
        if (lastResults.isEmpty()) return reply.b(3).b(0);
        reply.b(1).b(lastResults.size());
        for (Item item : lastResults) reply.str(item.name).s(item.sources).l(item.size);
        return reply;
    }

    Writer fetch(int index, Writer reply) {
        reply.b(0x18);
        if (index >= lastResults.size()) return reply.b(0);
        Item item = lastResults.get(index);
        int category = item.type == 5 ? 1 : item.type == 2 ? 2 : 0;
        downloads.add(new Download(item.name, category, item.size, 1, 0, item.sources));
        return reply.b(1);
    }

    Writer limits(int down, int up, Writer reply) {
        downLimit = down;
        upLimit = up;
        return reply.b(0x24).s(downLimit).s(upLimit);
    }

    /** Records one sample of the transfer history. */
    void sample() {
        int sources = 0;
        for (Download d : downloads) if (d.status == 2) sources += d.sources;
        history.add(new int[] {(int) ((System.currentTimeMillis() - startTime) / 1000), downSpeed(), upSpeed(), sources});
    }

    Writer statistics(int columns, Writer reply) {
        int first = Math.max(0, history.size() - Math.max(columns, 1));
        reply.b(0x26).s(history.get(history.size() - 1)[0] - history.get(first)[0]).s(history.size() - first);
        for (int[] sample : history.subList(first, history.size())) reply.u(sample[1]).u(sample[2]).s(sample[3]);
        return reply;
    }

    /** A frame grabber is not rebuilt: the picture is drawn from the file's name. */
    Writer preview(int index, int list, Writer reply) {
        List<Download> files = list == 2 ? shared : downloads;
        reply.b(0x0C);
        if (index >= files.size()) return reply;
        String name = files.get(index).name;
        BufferedImage frame = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 96, 72);
        g.setColor(Color.WHITE);
        g.drawString(name.length() > 12 ? name.substring(0, 12) : name, 4, 40);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(frame, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (byte b : png.toByteArray()) reply.b(b & 0xFF);
        return reply;
    }

    /** Reads the request packet: one char per byte, numbers low byte first. */
    static class Reader {
        final String data;
        int position;

        Reader(String data) {
            this.data = data;
        }

        int b() {
            return data.charAt(position++);
        }

        int s() {
            return b() | b() << 8;
        }

        String str() {
            int length = b();
            position += length;
            return data.substring(position - length, position);
        }
    }

    /** Builds the reply packet. */
    static class Writer {
        final StringBuilder data = new StringBuilder();

        Writer b(int value) {
            data.append((char) (value & 0xFF));
            return this;
        }

        Writer s(int value) {
            return b(value).b(value >> 8);
        }

        Writer u(long value) {
            return s((int) value).s((int) (value >> 16));
        }

        Writer l(long value) {
            return u(value).u(value >> 32);
        }

        Writer str(String value) {
            b(value.length());
            data.append(value);
            return this;
        }

        public String toString() {
            return data.toString();
        }
    }
}
