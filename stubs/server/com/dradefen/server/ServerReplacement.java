package com.dradefen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stands in for the app's server, which can't be had. A small HTTP server on this machine (the
 * app's R.string.server_url points at it) with its own in-memory store, seeded from seed.json.
 *
 * POST / takes the app's requests {"code", "data":[{...}]}: 120 version, 200 login (checks the
 * password), 110 download, 150-157 uploads (each row gets a server id, a uuid and a lastupdated;
 * the uuids it refers to are resolved to server rows), 250 dashboard, 500 and 501 reports. The
 * dashboard and the reports are computed from the store. POST /upload takes a media file
 * (multipart: schedule_id = the schedule's uuid, type, file) and keeps it in the upload folder.
 * GET /approve?uuid=... (or approveSchedule) is the officer approving a schedule.
 * It serves a single block, so it does not sort data by user or device.
 */
public class ServerReplacement {
    /** Download order: schedules before awareness, whose schedule_id is the schedule's uuid. */
    private static final List<String> DOWNLOAD = Arrays.asList("division", "species", "member", "vehicle", "treatment", "schedule", "awareness");
    private static final Map<String, String> UPLOADS = new HashMap<>();
    /** Per uploaded table: the fields that carry uuids, and the table each one points into. */
    private static final Map<String, String[]> REFS = new HashMap<>();
    /** Kept on update: the server's own id and the officer's approval. */
    private static final List<String> KEPT = Arrays.asList("id", "approved", "approved_date", "approved_by");

    static {
        UPLOADS.put("150", "schedule");
        UPLOADS.put("151", "schedule");
        UPLOADS.put("152", "schedule_treatment");
        UPLOADS.put("153", "schedule_media");
        UPLOADS.put("154", "tracking_hd");
        UPLOADS.put("155", "tracking_dt");
        UPLOADS.put("156", "attendance");
        UPLOADS.put("157", "awareness");
        REFS.put("schedule", new String[]{"block_id", "division", "user_id", "user", "division_id_from", "division", "division_id_to", "division", "ref_id", "schedule"});
        REFS.put("schedule_treatment", new String[]{"block_id", "division", "schedule_id", "schedule", "division_id", "division", "species_id", "species", "treatment_id", "treatment"});
        REFS.put("schedule_media", new String[]{"block_id", "division", "schedule_id", "schedule"});
        REFS.put("tracking_hd", new String[]{"block_id", "division", "schedule_id", "schedule", "vehicle_id", "vehicle", "member_id", "member"});
        REFS.put("tracking_dt", new String[]{"tracking_id", "tracking_hd"});
        REFS.put("attendance", new String[]{"block_id", "division", "schedule_id", "schedule", "member_id", "member"});
        REFS.put("awareness", new String[]{"schedule_id", "schedule", "division_id_to", "division"});
    }

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final String version;
    private final int officerId;
    public final File uploadDir;
    private HttpServer http;

    private ServerReplacement(File seedFile, File uploadDir) throws IOException {
        this.uploadDir = uploadDir;
        uploadDir.mkdirs();
        JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        version = seed.get("version").getAsString();
        officerId = seed.get("officer_user_id").getAsInt();
        for (String table : Arrays.asList("user", "division", "species", "member", "vehicle", "treatment", "schedule", "awareness",
                "schedule_treatment", "schedule_media", "tracking_hd", "tracking_dt", "attendance", "media")) {
            List<JsonObject> rows = new ArrayList<>();
            if (seed.has(table)) {
                for (JsonElement e : seed.getAsJsonArray(table)) {
                    JsonObject row = e.getAsJsonObject();
                    if (!row.has("uuid")) row.addProperty("uuid", UUID.randomUUID().toString());
                    row.addProperty("lastupdated", now());
                    // seed schedules carry days_from_today instead of dates, so they stay current
                    if (row.has("days_from_today")) {
                        row.addProperty("schedule_date", day(row.remove("days_from_today").getAsInt()));
                        row.addProperty("created_date", day(0));
                        if (row.get("approved").getAsInt() == 1) row.addProperty("approved_date", day(0));
                    }
                    rows.add(row);
                }
            }
            tables.put(table, rows);
        }
    }

    /** Starts with stubs/server/seed.json, keeping uploaded files in target/server-uploads. */
    public static ServerReplacement start(int port) throws IOException {
        return start(port, new File("stubs/server/seed.json"), new File("target/server-uploads"));
    }

    public static ServerReplacement start(int port, File seedFile, File uploadDir) throws IOException {
        ServerReplacement server = new ServerReplacement(seedFile, uploadDir);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Usage: ServerReplacement [port [seed.json [upload folder]]] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/seed.json"), new File(args.length > 2 ? args[2] : "target/server-uploads"));
        System.out.println("Server replacement listening on http://127.0.0.1:" + port + "/");
    }

    /** The officer approves a schedule; the next download brings it to the app. */
    public synchronized boolean approveSchedule(String uuid) {
        JsonObject schedule = find("schedule", uuid);
        if (schedule == null) return false;
        schedule.addProperty("approved", 1);
        schedule.addProperty("approved_date", day(0));
        schedule.addProperty("approved_by", officerId);
        schedule.addProperty("lastupdated", now());
        return true;
    }

    /** A copy of a table's rows as stored (references as server ids), e.g. for a test to check. */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject row : tables.get(table)) copy.add(row.deepCopy());
        return copy;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        JsonObject reply;
        int httpCode = 200;
        try {
            if (path.equals("/upload")) {
                reply = mediaUpload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (path.equals("/approve")) {
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                reply = approveSchedule(query.replaceFirst("^uuid=", "")) ? ok(null) : fail("No such schedule");
            } else {
                reply = answer(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        } catch (Exception e) {
            reply = fail("Bad request: " + e);
            if (path.equals("/upload")) httpCode = 400;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpCode, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(JsonObject request) {
        String code = request.get("code").getAsString();
        JsonObject query = request.getAsJsonArray("data").get(0).getAsJsonObject();
        switch (code) {
            case "120":
                JsonObject reply = ok(null);
                reply.addProperty("message", version);
                return reply;
            case "200":
                return login(query);
            case "110":
                return download();
            case "250":
                return dashboard();
            case "500":
                return campReport(text(query, "start_date"), text(query, "end_date"));
            case "501":
                return awarenessReport(text(query, "start_date"), text(query, "end_date"));
            default:
                if (UPLOADS.containsKey(code)) return upload(UPLOADS.get(code), query.getAsJsonArray("data"));
                return fail("Unknown request code " + code);
        }
    }

    private JsonObject login(JsonObject query) {
        for (JsonObject user : tables.get("user")) {
            if (text(user, "username").equals(text(query, "username")) && text(user, "password").equals(text(query, "password"))
                    && user.get("isactive").getAsInt() == 1) {
                JsonObject userOut = user.deepCopy();
                userOut.remove("username");
                userOut.remove("password");
                JsonObject data = new JsonObject();
                data.addProperty("token", UUID.randomUUID().toString());
                data.add("user", userOut);
                return ok(data);
            }
        }
        return fail("Invalid username or password");
    }

    /** Every row of the master tables, schedules and awareness (awareness schedule_id as uuid). */
    private JsonObject download() {
        JsonObject data = new JsonObject();
        for (String table : DOWNLOAD) {
            JsonArray rows = new JsonArray();
            for (JsonObject row : tables.get(table)) {
                JsonObject out = row.deepCopy();
                if (table.equals("awareness")) out.addProperty("schedule_id", uuidOf("schedule", row.get("schedule_id").getAsInt()));
                rows.add(out);
            }
            data.add(table, rows);
        }
        JsonObject reply = ok(data);
        reply.addProperty("message", "Download complete");
        return reply;
    }

    /**
     * Rows are matched by uuid: a known one is updated (keeping the server's id and approval), an
     * unknown one is added. The reply maps each local id to the row's uuid and lastupdated.
     */
    private JsonObject upload(String table, JsonArray rows) {
        JsonObject data = new JsonObject();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            String localId = row.get("id").getAsString();
            String[] refs = REFS.get(table);
            for (int i = 0; i < refs.length; i += 2) resolve(row, refs[i], refs[i + 1]);
            String uuid = text(row, "uuid").isEmpty() ? UUID.randomUUID().toString() : text(row, "uuid");
            JsonObject stored = find(table, uuid);
            if (stored == null) {
                stored = row;
                int max = 0;
                for (JsonObject r : tables.get(table)) max = Math.max(max, r.get("id").getAsInt());
                stored.addProperty("id", max + 1);
                stored.addProperty("uuid", uuid);
                if (table.equals("schedule")) {
                    stored.addProperty("approved", 0);
                    stored.addProperty("approved_date", "");
                    stored.addProperty("approved_by", 0);
                }
                tables.get(table).add(stored);
            } else {
                for (Map.Entry<String, JsonElement> field : row.entrySet())
                    if (!KEPT.contains(field.getKey())) stored.add(field.getKey(), field.getValue());
            }
            stored.addProperty("lastupdated", now());
            JsonObject saved = new JsonObject();
            saved.addProperty("uuid", uuid);
            saved.addProperty("lastupdated", text(stored, "lastupdated"));
            data.add(localId, saved);
        }
        return ok(data);
    }

    /** Replaces a uuid (or comma-joined uuids, as tracking_hd's member_id) by server ids; 0 if unknown. */
    private void resolve(JsonObject row, String field, String table) {
        String[] uuids = text(row, field).split(",");
        StringBuilder ids = new StringBuilder();
        for (String uuid : uuids) {
            JsonObject target = uuid.isEmpty() ? null : find(table, uuid);
            ids.append(ids.length() > 0 ? "," : "").append(target == null ? 0 : target.get("id").getAsInt());
        }
        if (uuids.length == 1) row.addProperty(field, Integer.parseInt(ids.toString()));
        else row.addProperty(field, ids.toString());
    }

    private JsonObject dashboard() {
        int approved = 0, completed = 0;
        for (JsonObject schedule : tables.get("schedule")) {
            if (number(schedule, "isactive") != 1) continue;
            if (number(schedule, "approved") == 1) approved++;
            if (number(schedule, "status") == 4) completed++;
        }
        int[] totals = totals(0);
        JsonObject data = new JsonObject();
        data.addProperty("approved", approved);
        data.addProperty("completed", completed);
        data.addProperty("treatment", totals[1]);
        data.addProperty("vaccination", totals[2]);
        data.addProperty("collection", totals[3]);
        data.addProperty("beneficiary", totals[4]);
        return ok(data);
    }

    /**
     * Sums the active treatment rows of active schedules (of one schedule, when scheduleId is not
     * 0), indexed by type: 1 treatment, 2 vaccination, 3 samples collected (the "total" of
     * "total,sample"), 4 beneficiaries ("male,female" added up).
     */
    private int[] totals(int scheduleId) {
        int[] totals = new int[5];
        for (JsonObject row : tables.get("schedule_treatment")) {
            JsonObject schedule = byId("schedule", number(row, "schedule_id"));
            int type = number(row, "type");
            if (number(row, "isactive") != 1 || schedule == null || number(schedule, "isactive") != 1
                    || (scheduleId != 0 && scheduleId != number(row, "schedule_id")) || type < 1 || type > 4) continue;
            String[] parts = text(row, "total").split(",");
            for (int i = 0; i < parts.length && (i == 0 || type == 4); i++)
                totals[type] += parts[i].trim().isEmpty() ? 0 : Integer.parseInt(parts[i].trim());
        }
        return totals;
    }

    /** One row per camp held (status 3 or 4) from the start date to the end date. */
    private JsonObject campReport(String date1, String date2) {
        JsonArray data = new JsonArray();
        for (JsonObject schedule : tables.get("schedule")) {
            int status = number(schedule, "status");
            if (number(schedule, "isactive") != 1 || (status != 3 && status != 4) || !between(text(schedule, "schedule_date"), date1, date2))
                continue;
            int[] totals = totals(number(schedule, "id"));
            JsonObject camp = new JsonObject();
            camp.addProperty("schedule_date", text(schedule, "schedule_date"));
            camp.addProperty("camp", text(byId("division", number(schedule, "division_id_to")), "name"));
            camp.addProperty("treatment", String.valueOf(totals[1]));
            camp.addProperty("vaccination", String.valueOf(totals[2]));
            camp.addProperty("sample_collection", String.valueOf(totals[3]));
            camp.addProperty("beneficiary", String.valueOf(totals[4]));
            data.add(camp);
        }
        return ok(data);
    }

    /** One row per active awareness camp whose schedule falls between the two dates. */
    private JsonObject awarenessReport(String date1, String date2) {
        JsonArray data = new JsonArray();
        for (JsonObject awareness : tables.get("awareness")) {
            JsonObject schedule = byId("schedule", number(awareness, "schedule_id"));
            if (number(awareness, "isactive") != 1 || schedule == null || number(schedule, "isactive") != 1
                    || !between(text(schedule, "schedule_date"), date1, date2)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("schedule_date", text(schedule, "schedule_date"));
            row.addProperty("name", text(byId("division", number(awareness, "division_id_to")), "name"));
            row.addProperty("total", text(awareness, "total"));
            data.add(row);
        }
        return ok(data);
    }

    /** Keeps the file under the upload folder and records it in the "media" table. */
    private JsonObject mediaUpload(String contentType, byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 maps bytes to chars one to one, so the file's bytes survive the split
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String fileName = null;
        byte[] content = null;
        for (String part : all.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, part.length() - 2);
            String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                fileName = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, value);
            }
        }
        if (content == null) throw new IllegalArgumentException("no file");
        String uuid = UUID.randomUUID().toString();
        File file = new File(uploadDir, uuid + "_" + new File(fileName).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        JsonObject schedule = find("schedule", fields.get("schedule_id"));
        JsonObject media = new JsonObject();
        media.addProperty("id", tables.get("media").size() + 1);
        media.addProperty("schedule_id", schedule == null ? 0 : number(schedule, "id"));
        media.addProperty("type", fields.get("type"));
        media.addProperty("file", file.getPath());
        media.addProperty("uuid", uuid);
        media.addProperty("lastupdated", now());
        tables.get("media").add(media);
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        data.addProperty("lastupdated", text(media, "lastupdated"));
        return ok(data);
    }

    private JsonObject find(String table, String uuid) {
        for (JsonObject row : tables.get(table)) if (text(row, "uuid").equals(uuid)) return row;
        return null;
    }

    private JsonObject byId(String table, int id) {
        for (JsonObject row : tables.get(table)) if (number(row, "id") == id) return row;
        return null;
    }

    private String uuidOf(String table, int id) {
        JsonObject row = byId(table, id);
        return row == null ? "" : text(row, "uuid");
    }

    private static boolean between(String date, String start, String end) {
        return date.compareTo(start) >= 0 && date.compareTo(end) <= 0;
    }

    private static String text(JsonObject row, String field) {
        return row == null || !row.has(field) || row.get(field).isJsonNull() ? "" : row.get(field).getAsString();
    }

    private static int number(JsonObject row, String field) {
        String value = text(row, field).trim();
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        if (data != null) reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("message", message);
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
