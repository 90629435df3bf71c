/* Stand-in server for the app's REST API: builds a guide's bundle zip (guide.db, manifest, images). */
package standin.server;

import com.sydato.persistence.guide.DaoMaster;
import com.sydato.persistence.guide.GuideDao;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.persistence.guide.GuideOptionDao;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.persistence.guide.GuideVenueDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A guide bundle as the app unpacks it (GuideBundleFactory.createFromZipFile): guide.db at the
 * root, manifest.json (read by GlobalsUtil for the publish time), logo.png and the images the rows
 * name. The tables of guide.db are made by the app's own DAOs (DaoMaster.createAllTables), whose
 * schema is also the one the app's raw SQL reads (GuideSummary reads guidebook_guide,
 * guidebook_menuitem and guidebook_options, Location reads guidebook_venue). Only the full-text
 * index that PoiQuery searches has no DAO; it is made here with its own statements.
 */
final class BundleBuilder {

    /** The version GuideDatabaseOpenHelperBuilder opens guide.db with. */
    private static final int DATABASE_VERSION = 1;

    /**
     * Read by raw SQL in the app but made by no DAO: PoiQuery.getSearchQuery matches
     * search.search, reads search.title, search.label and snippet(search), and joins search_meta
     * (obj_id, type) on search.rowid.
     */
    private static final String[] SEARCH_INDEX_TABLES = {
        "CREATE VIRTUAL TABLE \"search\" USING fts4(\"title\", \"label\", \"body\")",
        "CREATE TABLE \"search_meta\" (\"rowid\" INTEGER PRIMARY KEY, \"obj_id\" INTEGER, \"type\" TEXT)",
    };

    /** Row columns that name an image file of the bundle, with the size generated for them. */
    private static final Map<String, int[]> IMAGE_COLUMNS = new LinkedHashMap<>();

    static {
        IMAGE_COLUMNS.put("image", new int[]{480, 320});
        IMAGE_COLUMNS.put("thumbnail", new int[]{96, 96});
        IMAGE_COLUMNS.put("icon", new int[]{128, 128});
        IMAGE_COLUMNS.put("iconRaw", new int[]{128, 128});
        IMAGE_COLUMNS.put("cover", new int[]{640, 320});
    }

    /** Icons of a session's quick info items, files of the bundle. */
    private static final String QUICK_INFO_DATE_ICON = "quickinfo_date.png";
    private static final String QUICK_INFO_TIME_ICON = "quickinfo_time.png";

    private BundleBuilder() {
    }

    static byte[] build(Store.Guide guide, LocalDate today) throws IOException, SQLException {
        File db = File.createTempFile("guide", ".db");
        try {
            Set<String> images = new LinkedHashSet<>();
            Set<String> maps = new LinkedHashSet<>();
            try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath())) {
                writeDatabase(connection, guide, today, images, maps);
            }
            return zip(guide, Files.readAllBytes(db.toPath()), images, maps);
        } finally {
            Files.deleteIfExists(db.toPath());
        }
    }

    private static void writeDatabase(Connection connection, Store.Guide guide, LocalDate today,
                                      Set<String> images, Set<String> maps) throws SQLException {
        JdbcDatabase database = new JdbcDatabase(connection);
        database.beginTransaction();
        try {
            DaoMaster.createAllTables(database, false);
            try (Statement statement = connection.createStatement()) {
                for (String sql : SEARCH_INDEX_TABLES) {
                    statement.execute(sql);
                }
                statement.execute("PRAGMA user_version = " + DATABASE_VERSION);
            }

            for (Map.Entry<String, List<Map<String, Object>>> table : guideRows(guide, today).entrySet()) {
                Set<String> columns = columnsOf(connection, table.getKey());
                for (Map<String, Object> row : table.getValue()) {
                    insert(connection, table.getKey(), columns, row);
                    for (String column : IMAGE_COLUMNS.keySet()) {
                        Object value = row.get(column);
                        if (value instanceof String && ((String) value).endsWith(".png")) {
                            (table.getKey().equals(GuideMapDao.TABLENAME) ? maps : images).add(column + ":" + value);
                        }
                    }
                }
            }
            indexPois(connection, guide);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Rows of every table: the seeded and edited ones plus those made from the guide itself. */
    private static Map<String, List<Map<String, Object>>> guideRows(Store.Guide guide, LocalDate today) {
        Map<String, List<Map<String, Object>>> rows = new LinkedHashMap<>();
        LocalDate start = guide.startDate(today);
        String startDate = start == null ? null : start + " 08:00:00";
        String endDate = start == null ? null : start.plusDays(guide.days - 1L) + " 18:00:00";

        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("id", guide.id);
        summary.put("name", guide.name);
        summary.put("description", guide.descriptionHtml);
        summary.put("cover", "cover.png");
        summary.put("quickInfo", start == null ? null : guideQuickInfo(start, guide.days));
        summary.put("productIdentifier", guide.productIdentifier);
        summary.put("theme_id", null);
        summary.put("image", "cover.png");
        summary.put("icon", "icon.png");
        summary.put("url", null);
        summary.put("rank", 0);
        summary.put("guideVersion", guide.guideVersion);
        summary.put("bundleVersion", guide.bundleVersion);
        summary.put("updateDate", Store.LOCAL.format(java.time.LocalDateTime.now()));
        summary.put("startDate", startDate);
        summary.put("endDate", endDate);
        summary.put("timezone", guide.timezone);
        summary.put("shortName", guide.shortName);
        summary.put("owner_id", guide.ownerId);
        summary.put("isPreview", guide.preview ? 1 : 0);
        summary.put("inviteOnly", guide.inviteOnly ? 1 : 0);
        summary.put("loginRequired", guide.loginRequired ? 1 : 0);
        summary.put("iconRaw", "icon_raw.png");
        add(rows, GuideDao.TABLENAME, summary);

        Map<String, Object> venue = new LinkedHashMap<>();
        venue.put("id", guide.id);
        venue.put("guide_id", guide.id);
        for (String key : new String[]{"name", "street", "city", "state", "zipcode", "description"}) {
            venue.put(key, Store.str(guide.venue, key));
        }
        venue.put("longitude", guide.venue.get("longitude").getAsDouble());
        venue.put("latitude", guide.venue.get("latitude").getAsDouble());
        venue.put("zoom", guide.venue.has("zoom") ? guide.venue.get("zoom").getAsInt() : 15);
        venue.put("image", null);
        venue.put("last_updated", guide.lastPublished);
        add(rows, GuideVenueDao.TABLENAME, venue);

        long optionId = 1;
        for (Map.Entry<String, String> option : guide.options.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", optionId++);
            row.put("key", option.getKey());
            row.put("value", option.getValue());
            add(rows, GuideOptionDao.TABLENAME, row);
        }

        for (Map<String, Object> item : guide.menu) {
            Map<String, Object> row = new LinkedHashMap<>(item);
            row.put("guide_id", guide.id);
            add(rows, GuideMenuItemDao.TABLENAME, row);
        }

        for (Map.Entry<String, List<Map<String, Object>>> table : guide.tables.entrySet()) {
            for (Map<String, Object> row : table.getValue()) {
                if (table.getKey().equals(GuideEventDao.TABLENAME) && row.get("quickInfo") == null) {
                    row = new LinkedHashMap<>(row);
                    row.put("quickInfo", sessionQuickInfo(row, guide));
                }
                add(rows, table.getKey(), row);
            }
        }
        return rows;
    }

    /**
     * A session's quick info as a guide's publisher gives it, in the app's QuickInfoItem JSON
     * (title, content, icon): its date, and its time from start to end with the guide's zone.
     */
    private static String sessionQuickInfo(Map<String, Object> event, Store.Guide guide) {
        ZonedDateTime start = LocalDateTime.parse(event.get("startTime").toString(), Store.LOCAL).atZone(ZoneId.of(guide.timezone));
        LocalDateTime end = LocalDateTime.parse(event.get("endTime").toString(), Store.LOCAL);
        DateTimeFormatter time = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
        List<Map<String, String>> items = new ArrayList<>();
        items.add(quickInfoItem(start.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US)), "", QUICK_INFO_DATE_ICON));
        items.add(quickInfoItem(start.format(time) + " \u2013 " + end.format(time),
                start.format(DateTimeFormatter.ofPattern("zzz", Locale.US)), QUICK_INFO_TIME_ICON));
        return Http.GSON.toJson(items);
    }

    /** A guide's quick info as its publisher gives it: the days it runs. */
    private static String guideQuickInfo(LocalDate start, int days) {
        DateTimeFormatter date = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);
        String title = days > 1 ? start.format(date) + " \u2013 " + start.plusDays(days - 1L).format(date) : start.format(date);
        return Http.GSON.toJson(java.util.Collections.singletonList(quickInfoItem(title, "", QUICK_INFO_DATE_ICON)));
    }

    private static Map<String, String> quickInfoItem(String title, String content, String icon) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("title", title);
        item.put("content", content);
        item.put("icon", icon);
        return item;
    }

    private static void add(Map<String, List<Map<String, Object>>> rows, String table, Map<String, Object> row) {
        rows.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
    }

    private static Set<String> columnsOf(Connection connection, String table) throws SQLException {
        Set<String> columns = new LinkedHashSet<>();
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("PRAGMA table_info(\"" + table.replace("\"", "") + "\")")) {
            while (rs.next()) {
                columns.add(rs.getString("name"));
            }
        }
        if (columns.isEmpty()) {
            throw new IllegalArgumentException("The seed names table " + table + ", which the app's schema does not have");
        }
        return columns;
    }

    /** One row, values bound as parameters; a column the schema lacks is a seed error. */
    private static void insert(Connection connection, String table, Set<String> columns, Map<String, Object> row)
            throws SQLException {
        List<String> names = new ArrayList<>(row.keySet());
        StringBuilder sql = new StringBuilder("INSERT INTO \"").append(table).append("\" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (!columns.contains(names.get(i))) {
                throw new IllegalArgumentException("Table " + table + " has no column " + names.get(i));
            }
            sql.append(i > 0 ? ", " : "").append('"').append(names.get(i)).append('"');
            marks.append(i > 0 ? ", ?" : "?");
        }
        sql.append(") VALUES (").append(marks).append(')');
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < names.size(); i++) {
                statement.setObject(i + 1, row.get(names.get(i)));
            }
            statement.executeUpdate();
        }
    }

    /** The full-text index PoiQuery.getSearchQuery matches points of interest against. */
    private static void indexPois(Connection connection, Store.Guide guide) throws SQLException {
        long rowId = 1;
        try (PreparedStatement search = connection.prepareStatement(
                "INSERT INTO \"search\" (\"rowid\", \"title\", \"label\", \"body\") VALUES (?, ?, ?, ?)");
             PreparedStatement meta = connection.prepareStatement(
                     "INSERT INTO \"search_meta\" (\"rowid\", \"obj_id\", \"type\") VALUES (?, ?, ?)")) {
            for (Map<String, Object> poi : guide.rows(GuidePoiDao.TABLENAME)) {
                search.setLong(1, rowId);
                search.setObject(2, poi.get("name"));
                search.setObject(3, poi.get("label"));
                search.setObject(4, poi.get("description"));
                search.executeUpdate();
                meta.setLong(1, rowId);
                meta.setObject(2, poi.get("id"));
                meta.setString(3, "poi");
                meta.executeUpdate();
                rowId++;
            }
        }
    }

    private static byte[] zip(Store.Guide guide, byte[] database, Set<String> images, Set<String> maps) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        long now = System.currentTimeMillis() / 1000;
        Map<String, Long> files = new LinkedHashMap<>();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, files, now, "guide.db", database);
            String name = guide.productIdentifier;
            put(zip, files, now, "logo.png", Images.png(128, 128, name + "-logo"));
            put(zip, files, now, "icon.png", Images.png(128, 128, name + "-icon"));
            put(zip, files, now, "icon@2x.png", Images.png(256, 256, name + "-icon"));
            put(zip, files, now, "icon_raw.png", Images.png(128, 128, name + "-iconraw"));
            put(zip, files, now, "cover.png", Images.png(640, 320, name + "-cover"));
            put(zip, files, now, QUICK_INFO_DATE_ICON, Images.png(48, 48, QUICK_INFO_DATE_ICON));
            put(zip, files, now, QUICK_INFO_TIME_ICON, Images.png(48, 48, QUICK_INFO_TIME_ICON));
            for (String image : images) {
                String column = image.substring(0, image.indexOf(':'));
                String file = image.substring(image.indexOf(':') + 1);
                int[] size = IMAGE_COLUMNS.get(column);
                if (!files.containsKey(file)) {
                    put(zip, files, now, file, Images.png(size[0], size[1], file));
                    put(zip, files, now, file.replace(".png", "@2x.png"), Images.png(size[0] * 2, size[1] * 2, file));
                }
            }
            for (String map : maps) {
                String file = map.substring(map.indexOf(':') + 1);
                put(zip, files, now, file, Images.png(1024, 768, file));
            }
            // One line, as GlobalsUtil reads it: the newest file time is the last publish.
            StringBuilder manifest = new StringBuilder("{\"product_identifier\":\"").append(name)
                    .append("\",\"guide_version\":").append(guide.guideVersion)
                    .append(",\"bundle_version\":").append(guide.bundleVersion).append(",\"files\":{");
            boolean first = true;
            for (Map.Entry<String, Long> file : files.entrySet()) {
                manifest.append(first ? "" : ",").append('"').append(file.getKey()).append("\":").append(file.getValue());
                first = false;
            }
            manifest.append("}}");
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(manifest.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, Map<String, Long> files, long time, String name, byte[] data)
            throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
        files.put(name, time);
    }
}
