package easydbconnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class EasyDBConnection {

	/**
	 * Metodo que abre una conexion con la BBDD MySQL indicada
	 */
	public static Connection connectToMySQL(String host, String database, String user, String password)
			throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		// Loading the driver class registers it with DriverManager before the URL is used.
		Class.forName("com.mysql.jdbc.Driver").newInstance();
		return DriverManager.getConnection("jdbc:mysql://" + host + "/" + database, user, password);
	}

	/**
	 * Metodo que abre una conexion con el fichero MS Access indicado
	 */
	public static Connection connectToMSAccess(String ruta_access)
			throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		Class.forName("net.ucanaccess.jdbc.UcanaccessDriver").newInstance();
		// ruta_access is appended to the URL exactly as given.
		return DriverManager.getConnection("jdbc:ucanaccess://" + ruta_access);
	}
}
