// Stand-in for the H5 backend that a host app reaches over HTTP, which can't be had here. It serves
// one folder on 127.0.0.1: "/resinfo" answers the resource info of the package it builds from the
// folder's res/ files (their MD5 and newest time), "/resfile.zip" that package, and every other
// path the folder's file of that path (the scene config at update/get_scene_config, the scene
// pages under the share path).
package h5backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class H5BackendStub {
    private final HttpServer server;
    private final File folder;
    private byte[] resPackage;
    private long resTime;

    private H5BackendStub(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
    }

    /** Serves folder at the given port on 127.0.0.1; port 0 takes a free one. */
    public static H5BackendStub start(File folder, int port) throws IOException {
        H5BackendStub stub = new H5BackendStub(folder, port);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.equals("/resinfo")) {
            buildPackage();
            body = resInfo().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/resfile.zip")) {
            buildPackage();
            body = resPackage;
        } else {
            File file = new File(folder, path.substring(1));
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private String resInfo() {
        return "{\"status\":1,\"msg\":\"ok\",\"lasttime\":" + resTime + ",\"data\":[{\"cache\":1,\"id\":1,"
                + "\"md5\":\"" + md5(resPackage) + "\",\"url\":\"" + url() + "/resfile.zip\",\"utype\":\"zip\"}]}";
    }

    /** Zips the folder's res/ files, whose names inside the package are their paths under res/. */
    private synchronized void buildPackage() throws IOException {
        Path res = new File(folder, "res").toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(res)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        long time = 0;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                long modified = Files.getLastModifiedTime(file).toMillis();
                ZipEntry entry = new ZipEntry(res.relativize(file).toString().replace(File.separatorChar, '/'));
                entry.setTime(modified);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
                time = Math.max(time, modified);
            }
        }
        resPackage = bytes.toByteArray();
        resTime = time;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
