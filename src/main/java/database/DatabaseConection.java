/*
 * Lazily builds one shared Tomcat JDBC connection pool from JNDI environment entries and hands out
 * pooled connections with auto-commit off. The update helper borrows a connection, binds the
 * parameters in order, executes and commits. On any SQL failure it rolls back and maps the failure
 * to a status flag, then closes everything in its finally block. The close and rollback helpers
 * print their own errors instead of throwing.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.apache.tomcat.jdbc.pool.PoolProperties;

import other.Constants;

public class DatabaseConection {
    /**
     * Volatile so the unsynchronized null check in getConnection sees a pool once initDS has
     * published it.
     */
    private static volatile DataSource dataSource;

    private static synchronized void initDS() throws SQLException {
        // Re-checked under the lock because two threads can both pass the null test in
        // getConnection; without it a second pool would replace the first.
        if (null != dataSource) {
            return;
        }
        try {
            Context ctx = new InitialContext();
            PoolProperties prop = new PoolProperties();
            prop.setDriverClassName((String) ctx.lookup("java:comp/env/dbDriver"));
            prop.setUrl((String) ctx.lookup("java:comp/env/dbUrl"));
            prop.setUsername((String) ctx.lookup("java:comp/env/dbUser"));
            prop.setPassword((String) ctx.lookup("java:comp/env/dbPassword"));
            prop.setMaxIdle(50);
            prop.setMaxActive(150);
            prop.setDefaultAutoCommit(false);
            prop.setRollbackOnReturn(true); // ends read transactions, so the next borrower sees fresh data

            dataSource = new DataSource(prop);
        } catch (NamingException ex) {
            // Naming failures, such as a missing environment entry, are rethrown as SQLException
            // so callers handle one exception type; dataSource stays null and the next call
            // retries.
            throw new SQLException(ex.getMessage(), ex);
        }
    }

    public static Connection getConnection() throws SQLException {
        try {
            if(null == dataSource){
                initDS();
            }
            return dataSource.getConnection();
        } catch (SQLException ex) {
            System.out.println("Error: " + ex.getMessage());
            throw ex;
        }
    }

    /**
     * Closes the result set, then the statement, then the connection; a failure on one skips the
     * rest and is only printed. Closing a pooled connection returns it to the pool.
     */
    static void close(Connection connection, Statement ps, ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            System.out.println(Constants.ERROR_SEGMENT + e.getMessage());
        }
    }

    /**
     * Rollback failures are swallowed so the caller can still return a flag; the original
     * exception is printed afterwards.
     */
    static void rollback(Connection connection, SQLException ex) {
        try {
            if (connection != null) {
                connection.rollback();
            }
        } catch (SQLException ex2) {
            System.out.println(Constants.ERROR_SEGMENT + ex2.getMessage());
        }
        System.out.println(Constants.ERROR_SEGMENT + ex.getMessage());
    }

    /**
     * Runs an INSERT, UPDATE or DELETE and commits it.
     * @return ok, unique constraint error when the token is taken, error otherwise
     */
    static String update(String query, Object... parameters) {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = DatabaseConection.getConnection();
            ps = connection.prepareStatement(query);
            // JDBC indices start at 1, so parameters[0] binds to the first placeholder.
            for (int i = 0; i < parameters.length; ++i) {
                ps.setObject(i + 1, parameters[i]);
            }
            ps.executeUpdate();
            // Needed because auto-commit is off; without it, rollbackOnReturn would discard the
            // change when the connection is closed.
            connection.commit();
            return Constants.OK_FLAG;
        } catch (SQLIntegrityConstraintViolationException ex) {
            rollback(connection, ex);
            // Relies on the driver's message text; a violation on any other key yields ERROR_FLAG.
            return ex.getMessage().contains("for key 'token'") ? Constants.UNIQUE_CONSTRAINT_ERROR_FLAG : Constants.ERROR_FLAG;
        } catch (SQLException ex) {
            rollback(connection, ex);
            return Constants.ERROR_FLAG;
        } finally {
            close(connection, ps, null);
        }
    }
}
