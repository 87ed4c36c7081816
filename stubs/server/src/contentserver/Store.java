package contentserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see ContentServer).
 * The server's data: each JSON file of the data folder is a table (an array of objects), loaded
 * once and changed in memory by the calls that write; images uploaded are kept in memory too.
 */
class Store {

    private final File dataDir;
    private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
    private final Map<Long, byte[]> uploadedImages = new HashMap<Long, byte[]>();
    private final Map<Long, String> uploadedTypes = new HashMap<Long, String>();
    private long nextImageId = 1000;

    Store(File dataDir) {
        this.dataDir = dataDir;
    }

    /** A whole table; a table with no file starts empty. */
    JSONArray table(String name) {
        JSONArray table = tables.get(name);
        if (table == null) {
            try {
                File file = new File(dataDir, name + ".json");
                table = file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        : new JSONArray();
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("bad data file " + name, e);
            }
            tables.put(name, table);
        }
        return table;
    }

    List<JSONObject> rows(String name) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray table = table(name);
        for (int i = 0; i < table.length(); i++) {
            rows.add(table.optJSONObject(i));
        }
        return rows;
    }

    /** The rows whose key has the given value (compared as text). */
    List<JSONObject> where(String name, String key, Object value) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : rows(name)) {
            if (String.valueOf(value).equals(row.optString(key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    JSONObject find(String name, long id) {
        List<JSONObject> rows = where(name, "id", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row under the next free id. */
    JSONObject insert(String name, JSONObject row) throws JSONException {
        long id = 0;
        for (JSONObject existing : rows(name)) {
            id = Math.max(id, existing.optLong("id"));
        }
        row.put("id", id + 1);
        table(name).put(row);
        return row;
    }

    void remove(String name, JSONObject row) {
        JSONArray table = table(name);
        for (int i = 0; i < table.length(); i++) {
            if (table.opt(i) == row) {
                table.remove(i);
                return;
            }
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Keeps an uploaded image and gives its new id, which /common/downimage then serves. */
    long addImage(byte[] data) {
        long id = ++nextImageId;
        uploadedImages.put(id, data);
        uploadedTypes.put(id, data.length > 1 && data[0] == (byte) 0x89 ? "png" : "jpg");
        return id;
    }

    /** The address of an image's file, or "" for none. */
    String imageAddress(long id) {
        if (uploadedImages.containsKey(id)) {
            return ContentServer.ROOT_URL + "/img/" + id + "." + uploadedTypes.get(id);
        }
        return seedImage(id) == null ? "" : ContentServer.ROOT_URL + "/img/" + id + ".png";
    }

    private File seedImage(long id) {
        File file = new File(dataDir, "img/" + id + ".png");
        return file.exists() ? file : null;
    }

    /** An image file by its name: the id, then any suffix (the "m" thumbnail is the same file). */
    byte[] imageBytes(String name) throws IOException {
        String digits = name.replaceAll("^(\\d+).*$", "$1");
        if (digits.isEmpty() || !Character.isDigit(digits.charAt(0))) {
            return null;
        }
        long id = Long.parseLong(digits);
        if (uploadedImages.containsKey(id)) {
            return uploadedImages.get(id);
        }
        File file = seedImage(id);
        return file == null ? null : Files.readAllBytes(file.toPath());
    }

    /** A paper, magazine or book file under the data folder. */
    byte[] staticFile(String path) throws IOException {
        File file = new File(dataDir, path);
        if (!file.isFile()) {
            return null;
        }
        return Files.readAllBytes(file.toPath());
    }
}
