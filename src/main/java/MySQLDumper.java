import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Static queries that return a table's rows or row count, either whole or filtered by the origin
 * country id. On an SQLException each method prints the table name and does not rethrow it.
 */
public class MySQLDumper {

	/**
	 * Metodo que sirve para dado un nombre de tabla, obtener todos sus registros
	 */
	public static ResultSet recuperarRegistrosTabla (Connection conMySQL, String tabla) throws SQLException{
		try {
			// The table name is joined straight into the SQL text, so it must be a valid table
			// name. On failure this returns null instead of throwing, so callers must check for
			// null.
			PreparedStatement ps = conMySQL.prepareStatement("SELECT * FROM " + tabla);
			return ps.executeQuery();
			
		}catch (SQLException e){
			System.out.println("Problema recuperando info de la tabla " + tabla);
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Metodo que sirve para dado un nombre de tabla y dado el pais origen, recuperar registros de la tabla asociados a ese pais origen
	 */
	public static ResultSet recuperarRegistrosTablaxPaisOrigen (Connection conMySQL, String tabla, Integer pais_origen) throws SQLException{
		try {
			// A null pais_origen produces "PAIS_ORIGEN = null". In SQL that matches no row, so the
			// result is empty rather than an error.
			PreparedStatement ps = conMySQL.prepareStatement("SELECT * FROM " + tabla + " WHERE PAIS_ORIGEN = " + pais_origen);
			return ps.executeQuery();
			
		}catch (SQLException e){
			System.out.println("Problema recuperando info de la tabla " + tabla);
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Metodo que sirve para recuperar los registros de la tabla que relaciona mails y ficheros
	 * cuyos mails pertenecen al pais origen
	 */
	public static ResultSet recuperarRegistrosTablaRelacionMailFicheros (Connection conMySQL, String tabla, Integer pais_origen) throws SQLException{
		try {
			// Keeps only relation rows whose ID_MAIL belongs to a mail of this country. Duplicate
			// ids from the subquery do not repeat a relation row.
			PreparedStatement ps = conMySQL.prepareStatement("SELECT * FROM " + tabla + " WHERE ID_MAIL IN (SELECT ID_MAIL FROM MAILS WHERE PAIS_ORIGEN = " + pais_origen + ")");
			return ps.executeQuery();
			
		}catch (SQLException e){
			System.out.println("Problema recuperando info de la tabla " + tabla);
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Metodo que sirve para recuperar los registros de la tabla que relaciona plantillas y ficheros
	 * cuyas plantillas pertenecen al pais origen
	 */
	public static ResultSet recuperarRegistrosTablaRelacionPlantillasFicheros (Connection conMySQL, String tabla, Integer pais_origen) throws SQLException{
		try {
			// Same filter as the mail relation, but it goes through PLANTILLAS by ID_PLANTILLA.
			PreparedStatement ps = conMySQL.prepareStatement("SELECT * FROM " + tabla + " WHERE ID_PLANTILLA IN (SELECT ID_PLANTILLA FROM PLANTILLAS WHERE PAIS_ORIGEN = " + pais_origen + ")");
			return ps.executeQuery();
			
		}catch (SQLException e){
			System.out.println("Problema recuperando info de la tabla " + tabla);
			e.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * Metodo que sirve para recuperar los registros de la tabla personas asociadas a cupones del pais origen
	 */
	public static ResultSet recuperarRegistrosTablaPersonasxCuponesPais (Connection conMySQL, String tabla, Integer pais_origen) throws SQLException{
		try {
			// Selects people referenced by at least one coupon of the country. A person with
			// several coupons is still returned once.
			PreparedStatement ps = conMySQL.prepareStatement("SELECT * FROM " + tabla + " WHERE ID_PERSONA IN (SELECT ID_PERSONA FROM CUPONES WHERE PAIS_ORIGEN = " + pais_origen + ")");
			return ps.executeQuery();
			
		}catch (SQLException e){
			System.out.println("Problema recuperando info de la tabla " + tabla);
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Metodo que sirve para dado un nombre de tabla, obtener un contador con el numero de registros en la tabla
	 */
	public static int counterRegistrosTabla (Connection conMySQL, String tabla) throws SQLException{
		try {
			// COUNT(*) always yields exactly one row, so the else branch only covers an unexpected
			// empty result.
			PreparedStatement ps = conMySQL.prepareStatement("SELECT COUNT(*) AS TOTAL FROM " + tabla);
			ResultSet rs = ps.executeQuery();
			if(rs.next())
				return rs.getInt(1);
			else
				return 0;
		}catch (SQLException e){
			System.out.println("Problema recuperando info de la tabla " + tabla);
			e.printStackTrace();
			// A failed query also gives 0, so a count of 0 does not distinguish an empty table
			// from an error.
			return 0;
		}
		
	}
	
	/**
	 * Metodo que sirve para dado un nombre de tabla y dado el pais origen, obtener el numero de registros de la tabla asociados a ese pais
	 */
	public static int counterRegistrosTablaxPaisOrigen (Connection conMySQL, String tabla, Integer pais_origen) throws SQLException{
		try {
			PreparedStatement ps = conMySQL.prepareStatement("SELECT COUNT(*) AS TOTAL FROM " + tabla + " WHERE PAIS_ORIGEN = " + pais_origen);
			ResultSet rs = ps.executeQuery();
			if(rs.next())
				return rs.getInt(1);
			else
				return 0;
		}catch (SQLException e){
			System.out.println("Problema recuperando info de la tabla " + tabla);
			e.printStackTrace();
			return 0;
		}
		
	}
	
	/**
	 * Metodo que sirve para recuperar el numero de registros de la tabla que relaciona mails y ficheros
	 * cuyos mails pertenecen al pais origen
	 */
	public static int counterRegistrosTablaRelacionMailFicheros (Connection conMySQL, String tabla, Integer pais_origen) throws SQLException{
		try {
			// Uses the same WHERE clause as recuperarRegistrosTablaRelacionMailFicheros, so the
			// total matches the rows that method returns.
			PreparedStatement ps = conMySQL.prepareStatement("SELECT COUNT(*) AS TOTAL FROM " + tabla + " WHERE ID_MAIL IN (SELECT ID_MAIL FROM MAILS WHERE PAIS_ORIGEN = " + pais_origen + ")");
			ResultSet rs = ps.executeQuery();
			if(rs.next())
				return rs.getInt(1);
			else
				return 0;
		}catch (SQLException e){
			System.out.println("Problema recuperando info de la tabla " + tabla);
			e.printStackTrace();
			return 0;
		}
		
	}	
	
	/**
	 * Metodo que sirve para recuperar el numero de registros de la tabla que relaciona plantillas y ficheros
	 * cuyas plantillas pertenecen al pais origen
	 */
	public static int counterRegistrosTablaRelacionPlantillasFicheros (Connection conMySQL, String tabla, Integer pais_origen) throws SQLException{
		try {
			PreparedStatement ps = conMySQL.prepareStatement("SELECT COUNT(*) AS TOTAL FROM " + tabla + " WHERE ID_PLANTILLA IN (SELECT ID_PLANTILLA FROM PLANTILLAS WHERE PAIS_ORIGEN = " + pais_origen + ")");
			ResultSet rs = ps.executeQuery();
			if(rs.next())
				return rs.getInt(1);
			else
				return 0;
		}catch (SQLException e){
			System.out.println("Problema recuperando info de la tabla " + tabla);
			e.printStackTrace();
			return 0;
		}		
		
		
	}
	
	/**
	 * Metodo que sirve para recuperar el numero de registros de la tabla personas asociadas a cupones del pais origen
	 */
	public static int counterRegistrosTablaPersonasxCuponesPais (Connection conMySQL, String tabla, Integer pais_origen) throws SQLException{
		try {
			PreparedStatement ps = conMySQL.prepareStatement("SELECT COUNT(*) AS TOTAL FROM " + tabla + " WHERE ID_PERSONA IN (SELECT ID_PERSONA FROM CUPONES WHERE PAIS_ORIGEN = " + pais_origen + ")");
			ResultSet rs = ps.executeQuery();
			if(rs.next())
				return rs.getInt(1);
			else
				return 0;
		}catch (SQLException e){
			System.out.println("Problema recuperando info de la tabla " + tabla);
			e.printStackTrace();
			return 0;
		}		
		
		
	}

}
