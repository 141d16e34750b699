/*
 * Wraps one JDBC connection and one reusable Statement, both opened by the constructor through
 * connect. execute runs updates and executeQuery runs queries on that same statement, which keeps
 * the last ResultSet in a field until close releases everything.
 */
package br.gov.pi.tce.sagres.utils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseConnection {
    protected Connection connection = null;
    protected Statement statement = null;
    protected CallableStatement callableStatement = null;
    protected ResultSet resultSet = null;

    public DatabaseConnection(String login, String senha, String url, String driver) throws SQLException,Exception{
        connect(login, senha, url, driver);
    }

    /**
     * Closes whatever is non-null in this order; if one close throws, the ones after it are
     * skipped.
     */
    public void close() throws SQLException,Exception{
        if(resultSet != null)
          resultSet.close();
        if(statement != null)
          statement.close();
        if(connection != null)
          connection.close();
        if(callableStatement != null)
          callableStatement.close();
    }

    public void connect(String login, String senha, String url, String driver) throws SQLException,Exception{
        Class.forName(driver);
        connection = DriverManager.getConnection(url, login, senha);
        statement = connection.createStatement();
    }

    public void execute(String sql) throws SQLException,Exception {
          statement.executeUpdate(sql);
    }

    public ResultSet getResultSet(){
        return resultSet;
    }

    public Connection getConnection(){
        return connection;
    }

    /**
     * An empty query leaves the previous result in place and returns it, or null if no query has
     * run yet. Running a new query on the shared statement closes the earlier ResultSet.
     */
    public ResultSet executeQuery(String consulta) throws SQLException,Exception{
        if(!consulta.equals("")) {
            resultSet = statement.executeQuery(consulta);
        }
        return resultSet;
    }
}
