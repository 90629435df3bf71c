/*
 * Stand-in for com.snappydb.internal.DBImpl (SnappyDB is not served): a small working key-value
 * store. Keys are kept sorted in memory; every change is appended to a log file in the directory
 * dbPath, which is replayed on open and compacted when it grows. Values are stored with a
 * type-preserving binary encoding of their fields, so objects need not be Serializable and boxed
 * numbers read back as the same type. The field dbPath is read by callers through reflection.
 */
package com.snappydb.internal;

import com.snappydb.SnappydbException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * SnappyDB's DBImpl keeps its data in a native LevelDB store and serializes objects with Kryo.
 * This stub instead writes its own append-only log and its own value encoding, so the files it
 * leaves on disk cannot be read by the library, and the library's files cannot be read by this
 * stub.
 */
public class DBImpl implements com.snappydb.a_2 {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String LOG_NAME = "data.log";
    private static final long COMPACT_MIN_BYTES = 256 * 1024;

    private String dbPath;

    private final TreeMap<String, byte[]> entries = new TreeMap<>();
    private File logFile;
    private long logBytes;
    private long liveBytes;
    private boolean open;

    public DBImpl(String dbPath) throws SnappydbException {
        this.dbPath = dbPath;
        File dir = new File(dbPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("Could not create database directory " + dbPath);
        }
        logFile = new File(dir, LOG_NAME);
        try {
            replay();
        } catch (IOException e) {
            throw new SnappydbException("Could not open database " + dbPath, e);
        }
        open = true;
    }

    @Override
    public synchronized void close() throws SnappydbException {
        open = false;
        entries.clear();
    }

    @Override
    public synchronized void destroy() throws SnappydbException {
        open = false;
        entries.clear();
        deleteTree(new File(dbPath));
        if (new File(dbPath).exists()) {
            throw new SnappydbException("Could not delete database " + dbPath);
        }
    }

    @Override
    public synchronized boolean isOpen() throws SnappydbException {
        return open;
    }

    @Override
    public synchronized void put(String key, Object value) throws SnappydbException {
        checkOpen();
        checkKey(key);
        if (value == null) {
            throw new SnappydbException("Value must not be null");
        }
        byte[] bytes;
        try {
            bytes = Codec.encode(value);
        } catch (Exception e) {
            throw new SnappydbException("Could not serialize value for key " + key, e);
        }
        append(key, bytes);
        byte[] old = entries.put(key, bytes);
        if (old != null) {
            liveBytes -= recordSize(key, old);
        }
        liveBytes += recordSize(key, bytes);
        maybeCompact();
    }

    @Override
    public synchronized <T> T getObject(String key, Class<T> type) throws SnappydbException {
        checkOpen();
        checkKey(key);
        if (type == null) {
            throw new SnappydbException("Class must not be null");
        }
        byte[] bytes = entries.get(key);
        if (bytes == null) {
            throw new SnappydbException("Key not found: " + key);
        }
        Object value;
        try {
            value = Codec.decode(bytes, type);
        } catch (Exception e) {
            throw new SnappydbException("Could not deserialize value for key " + key, e);
        }
        return type.cast(value);
    }

    @Override
    public synchronized boolean exists(String key) throws SnappydbException {
        checkOpen();
        checkKey(key);
        return entries.containsKey(key);
    }

    @Override
    public synchronized void del(String key) throws SnappydbException {
        checkOpen();
        checkKey(key);
        byte[] old = entries.remove(key);
        if (old != null) {
            append(key, null);
            liveBytes -= recordSize(key, old);
            maybeCompact();
        }
    }

    @Override
    public synchronized String[] findKeys(String prefix) throws SnappydbException {
        checkOpen();
        checkKey(prefix);
        List<String> keys = new ArrayList<>();
        for (String key : entries.tailMap(prefix, true).keySet()) {
            if (!key.startsWith(prefix)) {
                break;
            }
            keys.add(key);
        }
        return keys.toArray(new String[0]);
    }

    @Override
    public synchronized int countKeys(String prefix) throws SnappydbException {
        return findKeys(prefix).length;
    }

    private void checkOpen() throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is not open");
        }
    }

    private static void checkKey(String key) throws SnappydbException {
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("Key must not be empty");
        }
    }

    // ----- log file -----

    private static long recordSize(String key, byte[] value) {
        return 8 + key.getBytes(UTF8).length + (value == null ? 0 : value.length);
    }

    private void replay() throws IOException {
        entries.clear();
        logBytes = 0;
        liveBytes = 0;
        if (!logFile.exists()) {
            return;
        }
        byte[] log = new byte[(int) logFile.length()];
        DataInputStream file = new DataInputStream(new FileInputStream(logFile));
        try {
            file.readFully(log);
        } finally {
            file.close();
        }
        int good = 0;
        while (log.length - good >= 8) {
            int keyLength = readInt(log, good);
            if (keyLength < 0 || keyLength > log.length - good - 8) {
                break;
            }
            int valueLength = readInt(log, good + 4 + keyLength);
            int end = good + 8 + keyLength + Math.max(valueLength, 0);
            if (valueLength < -1 || end > log.length || end < good) {
                // An unfinished last record (the process stopped mid-write) is dropped.
                break;
            }
            String key = new String(log, good + 4, keyLength, UTF8);
            if (valueLength < 0) {
                entries.remove(key);
            } else {
                byte[] value = new byte[valueLength];
                System.arraycopy(log, good + 8 + keyLength, value, 0, valueLength);
                entries.put(key, value);
            }
            good = end;
        }
        if (good < log.length) {
            RandomAccessFile truncate = new RandomAccessFile(logFile, "rw");
            try {
                truncate.setLength(good);
            } finally {
                truncate.close();
            }
        }
        logBytes = good;
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            liveBytes += recordSize(entry.getKey(), entry.getValue());
        }
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    private void append(String key, byte[] value) throws SnappydbException {
        try {
            OutputStream out = new FileOutputStream(logFile, true);
            try {
                writeRecord(out, key, value);
            } finally {
                out.close();
            }
            logBytes += recordSize(key, value);
        } catch (IOException e) {
            throw new SnappydbException("Could not write database " + dbPath, e);
        }
    }

    private static void writeRecord(OutputStream stream, String key, byte[] value) throws IOException {
        byte[] keyBytes = key.getBytes(UTF8);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(8 + keyBytes.length + (value == null ? 0 : value.length));
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(keyBytes.length);
        out.write(keyBytes);
        if (value == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(value.length);
            out.write(value);
        }
        out.flush();
        stream.write(buffer.toByteArray());
    }

    private void maybeCompact() throws SnappydbException {
        if (logBytes < COMPACT_MIN_BYTES || logBytes < 2 * liveBytes) {
            return;
        }
        File temp = new File(logFile.getParentFile(), LOG_NAME + ".tmp");
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
            try {
                for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                    writeRecord(out, entry.getKey(), entry.getValue());
                }
            } finally {
                out.close();
            }
            if (!temp.renameTo(logFile)) {
                if (!logFile.delete() || !temp.renameTo(logFile)) {
                    throw new IOException("Could not replace " + logFile);
                }
            }
            logBytes = liveBytes;
        } catch (IOException e) {
            temp.delete();
            throw new SnappydbException("Could not compact database " + dbPath, e);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    // ----- value encoding -----

    /**
     * Writes a value with its runtime classes: boxed numbers, strings, enums, arrays, collections,
     * maps and plain objects (field by field, class level by class level). Shared and cyclic
     * references are written once and referred to afterwards.
     */
    static final class Codec {
        private static final int NULL = 0;
        private static final int REF = 1;
        private static final int STRING = 2;
        private static final int INT = 3;
        private static final int LONG = 4;
        private static final int DOUBLE = 5;
        private static final int FLOAT = 6;
        private static final int BOOLEAN = 7;
        private static final int SHORT = 8;
        private static final int BYTE = 9;
        private static final int CHAR = 10;
        private static final int ENUM = 11;
        private static final int ARRAY = 12;
        private static final int COLLECTION = 13;
        private static final int MAP = 14;
        private static final int OBJECT = 15;
        private static final int DATE = 16;
        private static final int BIG_DECIMAL = 17;
        private static final int BIG_INTEGER = 18;
        private static final int CLASS = 19;
        private static final int BYTES = 20;

        private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

        private Codec() {
        }

        static byte[] encode(Object value) throws Exception {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            new Writer(out).write(value);
            out.flush();
            return buffer.toByteArray();
        }

        static Object decode(byte[] bytes, Class<?> rootType) throws Exception {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            return new Reader(in, rootType).read(true);
        }

        static List<Field> fieldsOf(Class<?> type) {
            synchronized (FIELDS) {
                List<Field> fields = FIELDS.get(type);
                if (fields == null) {
                    fields = new ArrayList<>();
                    for (Field field : type.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                            continue;
                        }
                        field.setAccessible(true);
                        fields.add(field);
                    }
                    FIELDS.put(type, fields);
                }
                return fields;
            }
        }

        static Class<?> load(String name) throws ClassNotFoundException {
            switch (name) {
                case "int": return int.class;
                case "long": return long.class;
                case "double": return double.class;
                case "float": return float.class;
                case "boolean": return boolean.class;
                case "short": return short.class;
                case "byte": return byte.class;
                case "char": return char.class;
                default:
                    ClassLoader loader = Thread.currentThread().getContextClassLoader();
                    if (loader != null) {
                        try {
                            return Class.forName(name, false, loader);
                        } catch (ClassNotFoundException ignored) {
                            // fall through to this class's loader
                        }
                    }
                    return Class.forName(name, false, DBImpl.class.getClassLoader());
            }
        }

        static Object instantiate(Class<?> type) throws Exception {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (NoSuchMethodException noDefault) {
                Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
                return allocate.invoke(theUnsafe.get(null), type);
            }
        }

        private static final class Writer {
            private final DataOutputStream out;
            private final IdentityHashMap<Object, Integer> seen = new IdentityHashMap<>();

            Writer(DataOutputStream out) {
                this.out = out;
            }

            void write(Object value) throws Exception {
                if (value == null) {
                    out.writeByte(NULL);
                } else if (value instanceof String) {
                    out.writeByte(STRING);
                    writeString((String) value);
                } else if (value instanceof Integer) {
                    out.writeByte(INT);
                    out.writeInt((Integer) value);
                } else if (value instanceof Long) {
                    out.writeByte(LONG);
                    out.writeLong((Long) value);
                } else if (value instanceof Double) {
                    out.writeByte(DOUBLE);
                    out.writeDouble((Double) value);
                } else if (value instanceof Float) {
                    out.writeByte(FLOAT);
                    out.writeFloat((Float) value);
                } else if (value instanceof Boolean) {
                    out.writeByte(BOOLEAN);
                    out.writeBoolean((Boolean) value);
                } else if (value instanceof Short) {
                    out.writeByte(SHORT);
                    out.writeShort((Short) value);
                } else if (value instanceof Byte) {
                    out.writeByte(BYTE);
                    out.writeByte((Byte) value);
                } else if (value instanceof Character) {
                    out.writeByte(CHAR);
                    out.writeChar((Character) value);
                } else if (value instanceof Enum) {
                    out.writeByte(ENUM);
                    writeString(((Enum<?>) value).getDeclaringClass().getName());
                    writeString(((Enum<?>) value).name());
                } else if (value instanceof Class) {
                    out.writeByte(CLASS);
                    writeString(((Class<?>) value).getName());
                } else if (value instanceof BigDecimal) {
                    out.writeByte(BIG_DECIMAL);
                    writeString(value.toString());
                } else if (value instanceof BigInteger) {
                    out.writeByte(BIG_INTEGER);
                    writeString(value.toString());
                } else {
                    Integer id = seen.get(value);
                    if (id != null) {
                        out.writeByte(REF);
                        out.writeInt(id);
                        return;
                    }
                    seen.put(value, seen.size());
                    writeReferenced(value);
                }
            }

            private void writeReferenced(Object value) throws Exception {
                Class<?> type = value.getClass();
                if (value instanceof byte[]) {
                    byte[] bytes = (byte[]) value;
                    out.writeByte(BYTES);
                    out.writeInt(bytes.length);
                    out.write(bytes);
                } else if (type.isArray()) {
                    out.writeByte(ARRAY);
                    writeString(type.getComponentType().getName());
                    int length = Array.getLength(value);
                    out.writeInt(length);
                    for (int i = 0; i < length; i++) {
                        write(Array.get(value, i));
                    }
                } else if (value instanceof Date) {
                    out.writeByte(DATE);
                    writeString(type.getName());
                    out.writeLong(((Date) value).getTime());
                } else if (value instanceof Collection) {
                    Collection<?> collection = (Collection<?>) value;
                    out.writeByte(COLLECTION);
                    writeString(type.getName());
                    out.writeInt(collection.size());
                    for (Object element : collection) {
                        write(element);
                    }
                } else if (value instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>) value;
                    out.writeByte(MAP);
                    writeString(type.getName());
                    out.writeInt(map.size());
                    for (Map.Entry<?, ?> entry : map.entrySet()) {
                        write(entry.getKey());
                        write(entry.getValue());
                    }
                } else {
                    out.writeByte(OBJECT);
                    writeString(type.getName());
                    List<Class<?>> levels = new ArrayList<>();
                    for (Class<?> level = type; level != null && level != Object.class; level = level.getSuperclass()) {
                        levels.add(level);
                    }
                    out.writeInt(levels.size());
                    for (Class<?> level : levels) {
                        List<Field> fields = fieldsOf(level);
                        writeString(level.getName());
                        out.writeInt(fields.size());
                        for (Field field : fields) {
                            writeString(field.getName());
                            write(field.get(value));
                        }
                    }
                }
            }

            private void writeString(String s) throws IOException {
                byte[] bytes = s.getBytes(UTF8);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        }

        private static final class Reader {
            private final DataInputStream in;
            private final Class<?> rootType;
            private final List<Object> seen = new ArrayList<>();

            Reader(DataInputStream in, Class<?> rootType) {
                this.in = in;
                this.rootType = rootType;
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            Object read(boolean root) throws Exception {
                int tag = in.readByte();
                switch (tag) {
                    case NULL: return null;
                    case REF: return seen.get(in.readInt());
                    case STRING: return readString();
                    case INT: return in.readInt();
                    case LONG: return in.readLong();
                    case DOUBLE: return in.readDouble();
                    case FLOAT: return in.readFloat();
                    case BOOLEAN: return in.readBoolean();
                    case SHORT: return in.readShort();
                    case BYTE: return in.readByte();
                    case CHAR: return in.readChar();
                    case ENUM: {
                        Class enumType = load(readString());
                        return Enum.valueOf(enumType, readString());
                    }
                    case CLASS: return load(readString());
                    case BIG_DECIMAL: return new BigDecimal(readString());
                    case BIG_INTEGER: return new BigInteger(readString());
                    case BYTES: {
                        byte[] bytes = new byte[in.readInt()];
                        in.readFully(bytes);
                        seen.add(bytes);
                        return bytes;
                    }
                    case ARRAY: {
                        Class<?> component = load(readString());
                        int length = in.readInt();
                        Object array = Array.newInstance(component, length);
                        seen.add(array);
                        for (int i = 0; i < length; i++) {
                            Array.set(array, i, read(false));
                        }
                        return array;
                    }
                    case DATE: {
                        Class<?> type = load(readString());
                        long time = in.readLong();
                        Date date;
                        try {
                            date = (Date) type.getConstructor(long.class).newInstance(time);
                        } catch (NoSuchMethodException e) {
                            date = new Date(time);
                        }
                        seen.add(date);
                        return date;
                    }
                    case COLLECTION: {
                        String typeName = readString();
                        Collection collection = newCollection(typeName);
                        seen.add(collection);
                        int size = in.readInt();
                        for (int i = 0; i < size; i++) {
                            collection.add(read(false));
                        }
                        return collection;
                    }
                    case MAP: {
                        String typeName = readString();
                        Map map = newMap(typeName);
                        seen.add(map);
                        int size = in.readInt();
                        for (int i = 0; i < size; i++) {
                            Object key = read(false);
                            map.put(key, read(false));
                        }
                        return map;
                    }
                    case OBJECT: return readObject(root);
                    default:
                        throw new IOException("Unknown value tag " + tag);
                }
            }

            private Object readObject(boolean root) throws Exception {
                Class<?> stored;
                try {
                    stored = load(readString());
                } catch (ClassNotFoundException e) {
                    stored = null;
                }
                Class<?> type = stored;
                // At the root the caller's class decides, as when reading into a given type.
                if (root && rootType != null && !rootType.isInterface() && !Modifier.isAbstract(rootType.getModifiers())
                        && (stored == null || !rootType.isAssignableFrom(stored))) {
                    type = rootType;
                }
                if (type == null) {
                    throw new ClassNotFoundException("Stored class is no longer available");
                }
                Object object = instantiate(type);
                seen.add(object);
                int levels = in.readInt();
                for (int l = 0; l < levels; l++) {
                    String levelName = readString();
                    int count = in.readInt();
                    for (int f = 0; f < count; f++) {
                        String fieldName = readString();
                        Object value = read(false);
                        Field field = findField(type, levelName, fieldName);
                        if (field != null) {
                            try {
                                field.set(object, value);
                            } catch (IllegalArgumentException changedType) {
                                // The field's type changed since the value was written; keep the default.
                            }
                        }
                    }
                }
                return object;
            }

            private static Field findField(Class<?> type, String levelName, String fieldName) {
                for (Class<?> level = type; level != null && level != Object.class; level = level.getSuperclass()) {
                    if (level.getName().equals(levelName)) {
                        for (Field field : fieldsOf(level)) {
                            if (field.getName().equals(fieldName)) {
                                return field;
                            }
                        }
                    }
                }
                for (Class<?> level = type; level != null && level != Object.class; level = level.getSuperclass()) {
                    for (Field field : fieldsOf(level)) {
                        if (field.getName().equals(fieldName)) {
                            return field;
                        }
                    }
                }
                return null;
            }

            @SuppressWarnings("rawtypes")
            private static Collection newCollection(String typeName) {
                Class<?> type = null;
                try {
                    type = load(typeName);
                    if (Collection.class.isAssignableFrom(type)) {
                        Constructor<?> constructor = type.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        return (Collection) constructor.newInstance();
                    }
                } catch (Exception | LinkageError fallBack) {
                    // No usable no-argument constructor (e.g. fixed-size or read-only views).
                }
                if (type != null && SortedSet.class.isAssignableFrom(type)) {
                    return new TreeSet();
                }
                if (type != null && Set.class.isAssignableFrom(type)) {
                    return new LinkedHashSet();
                }
                if (type != null && Queue.class.isAssignableFrom(type) && !List.class.isAssignableFrom(type)) {
                    return new ArrayDeque();
                }
                return new ArrayList();
            }

            @SuppressWarnings("rawtypes")
            private static Map newMap(String typeName) {
                Class<?> type = null;
                try {
                    type = load(typeName);
                    if (Map.class.isAssignableFrom(type)) {
                        Constructor<?> constructor = type.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        return (Map) constructor.newInstance();
                    }
                } catch (Exception | LinkageError fallBack) {
                    // No usable no-argument constructor (e.g. read-only views).
                }
                if (type != null && SortedMap.class.isAssignableFrom(type)) {
                    return new TreeMap();
                }
                return new LinkedHashMap();
            }

            private String readString() throws IOException {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return new String(bytes, UTF8);
            }
        }
    }
}
