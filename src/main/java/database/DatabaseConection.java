package database;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.apache.tomcat.jdbc.pool.PoolProperties;

public class DatabaseConection {
    private static DataSource dataSource;

    private static void initDS(){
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

            dataSource = new DataSource();
            dataSource.setPoolProperties(prop);
        } catch (NamingException ex) {
            System.out.println("Error: " + ex.getMessage());
        }
    }

    public static Connection getConnection(){
        try {
            if(null == dataSource){
                initDS();
            }
            return dataSource.getConnection();
        } catch (SQLException ex) {
            System.out.println("Error: " + ex.getMessage());
        }return null;
    }

}
