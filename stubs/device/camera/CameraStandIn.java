/*
 * Stand-in for the night-vision camera (a device is not rebuilt here), for runs and tests on this
 * machine. On loopback ports it serves:
 *  - the control link (TCP): every setting it is sent it keeps and confirms under the same id; a
 *    sync (id 2) is answered with a report of (id, value) pairs; record (64) answers 1, then 2 at
 *    the next record command; photo (65) counts down 3, 2, 1, 0; on connect it sends the battery
 *    (93) and the card status (96). Frames: id byte, two-byte length, content.
 *  - the stream's port (RTSP): it accepts connections and sends nothing.
 *  - FTP (Apache FtpServer, user admin/admin, about 4 MB/s) over a folder with video/ and photo/
 *    folders.
 *  - HTTP: /video/NAME, /photo/NAME and /thumb/video|photo/NAME give the file's own bytes.
 * Run: CameraStandIn FOLDER [TCP FTP HTTP RTSP]; the app reaches it with
 * -Dnightvision.device=127.0.0.1:TCP:FTP:HTTP:RTSP.
 */
package camera;

import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraStandIn {
    public static final byte REPORT = 2, RECORD = 64, PHOTO = 65, BATTERY = 93, CARD_STATUS = 96;
    /** Ids whose value the camera keeps and reports. */
    private static final byte[] SETTINGS = {8, 9, 10, 16, 18, 19, 24, 25, 26, 27, 32, 33, 81, 82, 84, 85, 87, 88, 94, 95};

    private final File folder;
    private final int tcpPort, ftpPort, httpPort, rtspPort;
    private final Map<Byte, Byte> settings = new TreeMap<>();
    private final List<DataOutputStream> clients = new CopyOnWriteArrayList<>();
    private final List<AutoCloseable> servers = new CopyOnWriteArrayList<>();
    private volatile byte battery = 0x4B;
    private volatile byte cardStatus = 1;
    private boolean recording;

    public CameraStandIn(File folder, int tcpPort, int ftpPort, int httpPort, int rtspPort) {
        this.folder = folder;
        this.tcpPort = tcpPort;
        this.ftpPort = ftpPort;
        this.httpPort = httpPort;
        this.rtspPort = rtspPort;
        for (byte id : SETTINGS) {
            settings.put(id, (byte) 0);
        }
        settings.put((byte) 16, (byte) 1);
        settings.put((byte) 24, (byte) 1);
        settings.put((byte) 87, (byte) 2);
        settings.put((byte) 84, (byte) 1);
    }

    /** The setting the app reaches this stand-in with. */
    public String deviceSetting() {
        return "127.0.0.1:" + tcpPort + ":" + ftpPort + ":" + httpPort + ":" + rtspPort;
    }

    public synchronized byte setting(int id) {
        return settings.get((byte) id);
    }

    /** Changes a setting as the camera's own menu does. */
    public synchronized void set(int id, int value) {
        settings.put((byte) id, (byte) value);
    }

    public void start() throws Exception {
        new File(folder, "video").mkdirs();
        new File(folder, "photo").mkdirs();
        InetAddress loopback = InetAddress.getLoopbackAddress();

        ServerSocket control = new ServerSocket(tcpPort, 10, loopback);
        servers.add(control);
        accept(control, true);
        ServerSocket stream = new ServerSocket(rtspPort, 10, loopback);
        servers.add(stream);
        accept(stream, false);

        FtpServerFactory ftp = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(ftpPort);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        ftp.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("admin");
        user.setPassword("admin");
        user.setHomeDirectory(folder.getAbsolutePath());
        // Downloads go at about a camera's Wi-Fi speed.
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission(), new TransferRatePermission(4_000_000, 0)));
        ftp.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        ftp.getUserManager().save(user);
        final FtpServer ftpServer = ftp.createServer();
        ftpServer.start();
        servers.add(ftpServer::stop);

        final HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 10);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/thumb/", "/");
            File file = new File(folder, path);
            boolean served = path.matches("/(video|photo)/[^/]+") && file.isFile();
            byte[] body = served ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(served ? 200 : 404, served ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        servers.add(() -> http.stop(0));
    }

    private void accept(final ServerSocket server, final boolean control) {
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    servers.add(socket);
                    if (control) {
                        new Thread(() -> serve(socket), "camera-client").start();
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }, "camera-accept");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(socket.getOutputStream());
            clients.add(out);
            send(out, BATTERY, battery);
            send(out, CARD_STATUS, cardStatus);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                byte id = in.readByte();
                byte[] content = new byte[in.readUnsignedShort()];
                in.readFully(content);
                handle(out, id, content);
            }
        } catch (IOException e) {
            clients.remove(out);
        }
    }

    private synchronized void handle(DataOutputStream out, byte id, byte[] content) throws IOException {
        if (id == REPORT) {
            ByteArrayOutputStream report = new ByteArrayOutputStream();
            for (Map.Entry<Byte, Byte> setting : settings.entrySet()) {
                report.write(setting.getKey());
                report.write(setting.getValue());
            }
            send(out, REPORT, report.toByteArray());
        } else if (id == RECORD) {
            recording = content.length > 0 && content[0] == 0 && !recording;
            send(out, RECORD, (byte) (recording ? 1 : 2));
        } else if (id == PHOTO) {
            final DataOutputStream client = out;
            new Thread(() -> {
                try {
                    for (byte count = 3; count >= 0; count--) {
                        send(client, PHOTO, count);
                        Thread.sleep(500);
                    }
                } catch (Exception ignored) {
                }
            }, "camera-photo").start();
        } else if (settings.containsKey(id) && content.length > 0) {
            settings.put(id, content[0]);
            send(out, id, content[0]);
        }
    }

    private static void send(DataOutputStream out, byte id, byte... content) throws IOException {
        synchronized (out) {
            out.writeByte(id);
            out.writeShort(content.length);
            out.write(content);
            out.flush();
        }
    }

    /** Sends a message to every app that is connected, as the camera does of itself. */
    public void send(int id, int... values) throws IOException {
        byte[] content = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            content[i] = (byte) values[i];
            if (id == CARD_STATUS) {
                cardStatus = content[i];
            } else if (id == BATTERY) {
                battery = content[i];
            }
        }
        for (DataOutputStream out : clients) {
            send(out, (byte) id, content);
        }
    }

    public void stop() {
        for (AutoCloseable server : servers) {
            try {
                server.close();
            } catch (Exception ignored) {
            }
        }
        servers.clear();
        clients.clear();
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "camera-media");
        int[] ports = {17000, 17021, 17080, 17070};
        for (int i = 0; i + 1 < args.length && i < ports.length; i++) {
            ports[i] = Integer.parseInt(args[i + 1]);
        }
        CameraStandIn camera = new CameraStandIn(folder, ports[0], ports[1], ports[2], ports[3]);
        camera.start();
        System.out.println("Camera stand-in serving " + folder.getAbsolutePath() + " at " + camera.deviceSetting());
        Thread.currentThread().join();
    }
}
