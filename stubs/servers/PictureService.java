/*
 * Stand-in for the app's picture service (Constants.BASE_URL; not the real service): the type
 * list, the paged lists, the thumbnails and the downloads that ApiService asks for.
 *
 * Run: java stubs/servers/PictureService.java PORT FOLDER
 *
 * FOLDER holds one subfolder per category with its pictures (PNG, JPEG, GIF). Each picture gets an
 * id the first time it is seen; ids and download counts are kept in FOLDER/pictures.properties, so
 * they stay the same from run to run. Categories are listed by name, pictures by id. A picture's
 * thumb is the picture itself, at pictures/public/thumb/ID.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PictureService {

    private static final String TYPE_LIST = "/pictures/public/typelist";
    private static final String LIST = "/pictures/public/list";
    private static final String DOWNLOAD = "/pictures/public/download";
    private static final String THUMB = "/pictures/public/thumb/";

    private final File mFolder;
    private final File mStore;
    /** "category/name" → "id,download_times" */
    private final Properties mPictures = new Properties();

    private PictureService(File folder) throws IOException {
        mFolder = folder;
        mStore = new File(folder, "pictures.properties");
        if (mStore.isFile()) {
            try (InputStream in = new FileInputStream(mStore)) {
                mPictures.load(in);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/servers/PictureService.java PORT FOLDER");
            System.exit(2);
        }
        PictureService service = new PictureService(new File(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        // one request at a time, so the counts file is never written twice at once
        server.createContext("/", service::handle);
        server.start();
        System.out.println("PictureService on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        try {
            if (path.equals(TYPE_LIST)) {
                typeList(exchange, number(query.get("paginate"), 15));
            } else if (path.equals(LIST)) {
                list(exchange, query.get("type"), number(query.get("paginate"), 15), number(query.get("page"), 1));
            } else if (path.equals(DOWNLOAD)) {
                download(exchange, number(query.get("id"), -1));
            } else if (path.startsWith(THUMB)) {
                File file = find(number(path.substring(THUMB.length()), -1));
                if (file == null) {
                    send(exchange, 404, null, new byte[0]);
                } else {
                    send(exchange, 200, contentType(file), Files.readAllBytes(file.toPath()));
                }
            } else {
                send(exchange, 404, null, new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, null, new byte[0]);
        }
    }

    /** { "data": [ { "type_name", "description", "pictures": [first page] } ] } */
    private void typeList(HttpExchange exchange, int paginate) throws IOException {
        StringBuilder json = new StringBuilder("{\"data\":[");
        List<File> categories = categories();
        for (int i = 0; i < categories.size(); i++) {
            String type = categories.get(i).getName();
            json.append(i == 0 ? "" : ",").append("{\"type_name\":").append(string(type))
                    .append(",\"description\":").append(string(type))
                    .append(",\"pictures\":").append(pictures(type, paginate, 1)).append('}');
        }
        send(exchange, 200, "application/json; charset=utf-8", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** { "data": [pictures of the page] }; no content past the last page, 404 for an unknown type. */
    private void list(HttpExchange exchange, String type, int paginate, int page) throws IOException {
        if (type == null || type.contains("/") || type.startsWith(".") || !new File(mFolder, type).isDirectory()) {
            send(exchange, 404, null, new byte[0]);
            return;
        }
        String pictures = pictures(type, paginate, page);
        if (pictures.equals("[]")) {
            send(exchange, 204, null, null);
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8",
                ("{\"data\":" + pictures + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** The file itself; each download adds one to the picture's count. */
    private void download(HttpExchange exchange, int id) throws IOException {
        File file = find(id);
        if (file == null) {
            send(exchange, 404, null, new byte[0]);
            return;
        }
        String key = key(file);
        mPictures.setProperty(key, id + "," + (downloads(key) + 1));
        save();
        send(exchange, 200, contentType(file), Files.readAllBytes(file.toPath()));
    }

    private String pictures(String type, int paginate, int page) throws IOException {
        List<File> files = files(new File(mFolder, type));
        StringBuilder json = new StringBuilder("[");
        int from = Math.max(0, (page - 1) * paginate);
        for (int i = from; i < files.size() && i < from + paginate; i++) {
            File file = files.get(i);
            String key = key(file);
            json.append(i == from ? "" : ",")
                    .append("{\"id\":").append(id(key))
                    .append(",\"name\":").append(string(file.getName()))
                    .append(",\"thumb\":").append(string(THUMB.substring(1) + id(key)))
                    .append(",\"md5\":").append(string(md5(file)))
                    .append(",\"time\":").append(file.lastModified() / 1000)
                    .append(",\"description\":").append(string(file.getName().replaceFirst("\\.[^.]*$", "")))
                    .append(",\"download_times\":").append(downloads(key))
                    .append(",\"type_name\":").append(string(type)).append('}');
        }
        return json.append(']').toString();
    }

    private List<File> categories() {
        File[] dirs = mFolder.listFiles(f -> f.isDirectory() && !f.getName().startsWith("."));
        List<File> list = new ArrayList<>(Arrays.asList(dirs == null ? new File[0] : dirs));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    /** The pictures of a category by id; new ones get the next ids, in name order. */
    private List<File> files(File dir) throws IOException {
        File[] found = dir.listFiles(f -> f.isFile() && contentType(f) != null);
        List<File> list = new ArrayList<>(Arrays.asList(found == null ? new File[0] : found));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        boolean added = false;
        for (File file : list) {
            if (mPictures.getProperty(key(file)) == null) {
                mPictures.setProperty(key(file), nextId() + ",0");
                added = true;
            }
        }
        if (added) {
            save();
        }
        list.sort((a, b) -> Integer.compare(id(key(a)), id(key(b))));
        return list;
    }

    private File find(int id) throws IOException {
        for (File dir : categories()) {
            for (File file : files(dir)) {
                if (id(key(file)) == id) {
                    return file;
                }
            }
        }
        return null;
    }

    private int nextId() {
        int max = 0;
        for (String key : mPictures.stringPropertyNames()) {
            max = Math.max(max, id(key));
        }
        return max + 1;
    }

    private static String key(File file) {
        return file.getParentFile().getName() + "/" + file.getName();
    }

    private int id(String key) {
        return Integer.parseInt(mPictures.getProperty(key).split(",")[0]);
    }

    private int downloads(String key) {
        return Integer.parseInt(mPictures.getProperty(key).split(",")[1]);
    }

    private void save() throws IOException {
        try (OutputStream out = new FileOutputStream(mStore)) {
            mPictures.store(out, "picture ids and download counts: category/name=id,download_times");
        }
    }

    private static String contentType(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        return null;
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String string(String value) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** body null: no body at all (204). */
    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
