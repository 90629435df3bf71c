/* Stand-in server for the app's REST API: the guide DAOs' Database interface over a JDBC connection to SQLite. */
package standin.server;

import android.database.Cursor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.greenrobot.greendao.a.a_2;
import org.greenrobot.greendao.a.c_2;

/**
 * Lets the app's own DAO classes write their tables into a SQLite file through JDBC: the server
 * calls {@code DaoMaster.createAllTables(new JdbcDatabase(connection), false)}, so every bundle's
 * schema is exactly the one the app reads. Only what table creation and plain statements need is
 * implemented; queries returning an Android Cursor are not.
 */
final class JdbcDatabase implements a_2 {

    private final Connection connection;

    JdbcDatabase(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void a(String sql) {
        execSQL(sql);
    }

    @Override
    public void execSQL(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new android.database.SQLException(sql + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void execSQL(String sql, Object[] args) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            statement.execute();
        } catch (SQLException e) {
            throw new android.database.SQLException(sql + ": " + e.getMessage(), e);
        }
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        throw new UnsupportedOperationException("rawQuery is not needed to build a bundle");
    }

    @Override
    public void beginTransaction() {
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setTransactionSuccessful() {
        try {
            // Commits at once, unlike Android's SQLiteDatabase, which only marks the transaction
            // here and commits in endTransaction.
            connection.commit();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void endTransaction() {
        try {
            // This is still true after a successful commit, because autocommit stays off. The
            // rollback then drops only what ran after setTransactionSuccessful. Calls do not nest
            // as in Android.
            if (!connection.getAutoCommit()) {
                connection.rollback();
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean inTransaction() {
        try {
            return !connection.getAutoCommit();
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        // Reports only whether a transaction is open, unlike Android, where it tells whether this
        // thread holds the database connection.
        return inTransaction();
    }

    @Override
    public c_2 compileStatement(String sql) {
        try {
            return new JdbcStatement(connection.prepareStatement(sql));
        } catch (SQLException e) {
            throw new android.database.SQLException(sql + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object getRawDatabase() {
        return connection;
    }

    /** A prepared statement with the DAOs' binders. */
    private static final class JdbcStatement implements c_2 {
        private final PreparedStatement statement;

        JdbcStatement(PreparedStatement statement) {
            this.statement = statement;
        }

        private interface Call {
            void run() throws SQLException;
        }

        private static void run(Call call) {
            try {
                call.run();
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }

        @Override public void d() { clearBindings(); }
        @Override public void a(int index) { bindNull(index); }
        @Override public void a(int index, long value) { bindLong(index, value); }
        @Override public void a(int index, double value) { bindDouble(index, value); }
        @Override public void a(int index, String value) { bindString(index, value); }
        @Override public void a(int index, byte[] value) { bindBlob(index, value); }

        @Override public void execute() { run(statement::execute); }

        @Override
        public long simpleQueryForLong() {
            try (ResultSet rs = statement.executeQuery()) {
                // A query with no row gives 0 here, unlike Android's SQLiteStatement, which throws
                // SQLiteDoneException.
                return rs.next() ? rs.getLong(1) : 0;
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }

        @Override
        public long executeInsert() {
            try {
                statement.executeUpdate();
                try (ResultSet keys = statement.getGeneratedKeys()) {
                    return keys.next() ? keys.getLong(1) : -1;
                }
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }

        @Override public void bindNull(int index) { run(() -> statement.setNull(index, java.sql.Types.NULL)); }
        /**
         * A null value goes on to JDBC, unlike Android's bindString and bindBlob, which throw
         * IllegalArgumentException for null.
         */
        @Override public void bindString(int index, String value) { run(() -> statement.setString(index, value)); }
        @Override public void bindBlob(int index, byte[] value) { run(() -> statement.setBytes(index, value)); }
        @Override public void bindLong(int index, long value) { run(() -> statement.setLong(index, value)); }
        @Override public void bindDouble(int index, double value) { run(() -> statement.setDouble(index, value)); }
        @Override public void clearBindings() { run(statement::clearParameters); }
        @Override public void close() { run(statement::close); }
        @Override public Object getRawStatement() { return statement; }
    }
}
