/*
 * Copies table data from a local MySQL database into the Access file whose path is the first
 * argument, and records the outcome through Utils.crearFicheroResultado with a numeric code before
 * exiting with that same code. When the installation lookup in pais_origen returns anything other
 * than -1, every table in tablas is copied whole into the one file. On -1, one Access file is
 * produced per row of centros, with country-filtered queries for the tables in tablas_filtro_pais.
 * MySQLDumper supplies each result set and its row count, and
 * MSAccessImport.insertarRegistrosTabla consumes them. Codes: 0 OK, 1 no argument, 2 file missing,
 * 3 MySQL failure, 4 Access failure, 5 copy failure.
 */
import easydbconnection.EasyDBConnection;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

public class Launcher {
	/**
	 * Every table copied in single-file mode, processed in this order; tablas_filtro_pais and
	 * tablas_no_filtro_pais split exactly these 22 names between them with no overlap.
	 */
	public static final String[] tablas = {"acciones_cupones", "carpetas_busqueda", "categorias", "centros",
	"contactos_centros", "convocatorias", "cupones", "cursos", "eventos_calendario", "ficheros", "imparticiones",
	"instalaciones", "mails", "mails_ficheros", "personas", "plantillas", "plantillas_ficheros", "promociones",
	"resultados_cupones", "suscripciones_bolsa_empleo", "sys_parameters", "usuarios"};
	
	/**
	 * Tables whose rows are selected per country (and, for three of them, by special relation
	 * queries) in per-centro mode; 15 names.
	 */
	public static final String[] tablas_filtro_pais = {"acciones_cupones", "centros", "contactos_centros", "convocatorias",
	"cupones", "cursos", "ficheros", "instalaciones", "mails", "mails_ficheros", "personas",
	"plantillas", "plantillas_ficheros", "resultados_cupones", "suscripciones_bolsa_empleo"};
	
	/**
	 * Tables copied in full into every per-centro file; 7 names, processed before the filtered
	 * ones.
	 */
	public static final String[] tablas_no_filtro_pais = {"carpetas_busqueda", "categorias", "eventos_calendario",
	"imparticiones", "promociones", "sys_parameters", "usuarios"};
	
	/**
	 * Computed once at class load; -1 selects per-centro mode, in which main overwrites it with
	 * the pais_origen of each centros row before that centro's inserts.
	 */
	public static Integer pais_origen = Utils.buscarInstalacionSoftmagister();
	/**
	 * Stays null in single-file mode; in per-centro mode it holds the current centro's id and is
	 * passed to every insert for that centro.
	 */
	public static BigDecimal id_centro_gl = null;
	
	/**
	 * Starts from the location of the running code and is replaced in main by the value
	 * Utils.getPath derives from the Access path.
	 */
	public static String pathLauncher = Utils.getPath(Launcher.class.getProtectionDomain().getCodeSource().getLocation().getPath());
	
	public static void main(String[] args) throws SQLException {
		String ruta_access = null;
		// The Access path is mandatory; without it the result file gets code 1 and the process
		// stops before any connection is opened.
		if(args.length != 0) {
			ruta_access = args[0];
			if(ruta_access.contains("\\")) {
				ruta_access = ruta_access.replace("\\", "//");
			}
			File f = new File(ruta_access);
			// A missing file is reported with code 2 and exit 2, so no migration is attempted.
			if(!f.exists()) {
				String error = new String("No se ha encontrado la BBDD Access en la ruta indicada");
				Utils.crearFicheroResultado("2", error);
				System.out.println(error);
				System.exit(2);
			}
			pathLauncher = Utils.getPath(ruta_access);
		} else {
			String error = new String("Debe informar la ruta donde se encuentra la BBDD Access");
			Utils.crearFicheroResultado("1", error);
			System.out.println(error);
			System.exit(1);
		}
		
		System.out.println("INICIO MIGRACION: " + Calendar.getInstance().getTime());

		ResultSet resultado = null;
		ResultSet centros = null;
		
		// Single-file mode: a fresh MySQL connection is opened for each table and closed in the
		// finally block before the next table.
		if(pais_origen != -1) {
			for(String tabla : tablas) {
				Connection conMySQLTabla = null;
				try {
					conMySQLTabla = EasyDBConnection.connectToMySQL("localhost", "softmagister", "root", "DB_PASSWORD");
					
					// Version marker passed to the importer; it only ends up in the data for the
					// centros table.
					String version_instalada = "2";
					resultado = MySQLDumper.recuperarRegistrosTabla(conMySQLTabla, tabla);
					int count_registros = MySQLDumper.counterRegistrosTabla(conMySQLTabla, tabla);
					// An empty table is skipped, so the Access file is never opened for it.
					if(count_registros > 0) {
						MSAccessImport.insertarRegistrosTabla(tabla, resultado, count_registros, ruta_access,
								pais_origen, version_instalada, null);
					}
				} catch (SQLException e) {
					String error = new String("Error en la conexion MySQL");
					Utils.crearFicheroResultado("3", error);
					System.out.println(error);
					e.printStackTrace();
					System.exit(3);
				} catch (InstantiationException e) {
					String error = new String("Error en la conexion MSAccess");
					Utils.crearFicheroResultado("4", error);
					System.out.println(error);
					e.printStackTrace();
					System.exit(4);
				} catch (IllegalAccessException e) {
					String error = new String("Error en la conexion MSAccess");
					Utils.crearFicheroResultado("4", error);
					System.out.println(error);
					e.printStackTrace();
					System.exit(4);
				} catch (ClassNotFoundException e) {
					String error = new String("Error en la conexion MSAccess");
					Utils.crearFicheroResultado("4", error);
					System.out.println(error);
					e.printStackTrace();
					System.exit(4);
				} finally {
					conMySQLTabla.close();
					conMySQLTabla = null;
					resultado.close();
					resultado = null;
				}
			}
		} else {
			//Primero se recupera la info de la tabla centros para saber si hay mas de un centro instalado en este país de la organizacion
			//si es el caso hay que generar un fichero .mdb por cada centro para preservar el acceso a la informacion de cada centro
			//en el fichero access resultante.
			
			Connection conMySQL = null;
			try {
				conMySQL = EasyDBConnection.connectToMySQL("localhost", "softmagister", "root", "DB_PASSWORD");
			} catch(Exception e) {
				String error = new String("Error en la conexion MySQL");
				Utils.crearFicheroResultado("3", error);
				System.out.println(error);
				e.printStackTrace();
				System.exit(3);
			}
			// Per-centro mode writes version "3" where single-file mode writes "2".
			String version_instalada = "3";
			try {
				centros = MySQLDumper.recuperarRegistrosTabla(conMySQL, "centros");
				int count_registros_centros = MySQLDumper.counterRegistrosTabla(conMySQL, "centros");
				// One extra copy of the Access file per additional centro is made up front; with 3
				// centros, copies "_1.mdb" and "_2.mdb" are created next to the original, so the
				// first centro uses the original file.
				if(count_registros_centros > 1) {
					for(int num_centro = 1; num_centro < count_registros_centros; num_centro++) {
							File copia = new File(ruta_access.replace(".mdb", "_" + String.valueOf(num_centro) + ".mdb"));
							try {
								Utils.copiarFichero(new File(ruta_access), copia);
							} catch (IOException e) {
								String error = new String("Error al crear una copia de la base de datos access");
								Utils.crearFicheroResultado("5", error);
								System.out.println(error);
								e.printStackTrace();
								System.exit(5);
							}
					}
				}
				// Starts at -1 so the first centros row gets index 0 and writes into the original
				// file rather than a numbered copy.
				int num_centro = -1;
				while (centros.next()) {
					num_centro++;
					boolean encontrado = false;
					int counter = 1;
					// Scans the centros columns from index 1, capturing id_centro_gl and
					// pais_origen; the loop stops only when the pais_origen column is reached with
					// id_centro_gl already non-null.
					do {
						String column = centros.getMetaData().getColumnName(counter);
						if ("id_centro_gl".equalsIgnoreCase(column)) {
							id_centro_gl = centros.getBigDecimal(counter);
						}
						if("pais_origen".equalsIgnoreCase(column)) {
							pais_origen = centros.getInt(counter);
							if(id_centro_gl != null) {
								encontrado = true;
							}
						}
						counter++;
					} while (!encontrado);
					String ruta_modificada = null;
					// Matches the copies made earlier: row 0 uses the original path, row 2 uses
					// the path with ".mdb" replaced by "_2.mdb".
					if(num_centro > 0) {
						ruta_modificada = ruta_access.replace(".mdb", "_" + String.valueOf(num_centro) + ".mdb");
					} else {
						ruta_modificada = ruta_access;
					}
					Connection conMySQLTabla = null;
					try {
						// A separate MySQL connection is opened per centro for its table copies,
						// while conMySQL stays open to keep iterating centros.
						conMySQLTabla = EasyDBConnection.connectToMySQL("localhost", "softmagister", "root", "DB_PASSWORD");
						// These tables are read without any country filter, so every centro file
						// gets the same full rows; id_centro_gl is still passed so sys_parameters
						// can receive this centro's id.
						for(String tabla : tablas_no_filtro_pais) {
							resultado = MySQLDumper.recuperarRegistrosTabla(conMySQLTabla ,tabla);
							int count_registros = MySQLDumper.counterRegistrosTabla(conMySQLTabla ,tabla);
							if(count_registros > 0) {
								MSAccessImport.insertarRegistrosTabla(tabla, resultado, count_registros, ruta_modificada,
										pais_origen, version_instalada, id_centro_gl);
							}
						}
						for(String tabla : tablas_filtro_pais) {
							int count_registros = 0;
							// mails_ficheros, plantillas_ficheros and personas have no direct
							// country column and use dedicated relation queries; every other table
							// is filtered on its own pais_origen.
							if("mails_ficheros".equalsIgnoreCase(tabla)) {
								resultado = MySQLDumper.recuperarRegistrosTablaRelacionMailFicheros(conMySQLTabla, tabla, pais_origen);
								count_registros = MySQLDumper.counterRegistrosTablaRelacionMailFicheros(conMySQLTabla, tabla, pais_origen);
							} else if("plantillas_ficheros".equalsIgnoreCase(tabla)) {
								resultado =
								MySQLDumper.recuperarRegistrosTablaRelacionPlantillasFicheros(conMySQLTabla, tabla, pais_origen);
								count_registros =
								MySQLDumper.counterRegistrosTablaRelacionPlantillasFicheros(conMySQLTabla, tabla, pais_origen);
							} else if("personas".equalsIgnoreCase(tabla)) {
								resultado = MySQLDumper.recuperarRegistrosTablaPersonasxCuponesPais(conMySQLTabla, tabla, pais_origen);
								count_registros = MySQLDumper.counterRegistrosTablaPersonasxCuponesPais(conMySQLTabla,
										tabla, pais_origen);
							} else { 
								resultado = MySQLDumper.recuperarRegistrosTablaxPaisOrigen(conMySQLTabla, tabla, pais_origen);
								count_registros = MySQLDumper.counterRegistrosTablaxPaisOrigen(conMySQLTabla, tabla, pais_origen);
							}
							if (count_registros > 0) {
								MSAccessImport.insertarRegistrosTabla(tabla, resultado, count_registros, ruta_modificada,
										pais_origen, version_instalada, id_centro_gl);
							}
						}
					} catch (SQLException e) {
						String error = new String("Error en la conexion MySQL");
						Utils.crearFicheroResultado("3", error);
						System.out.println(error);
						e.printStackTrace();
						System.exit(3);
					} catch (InstantiationException e) {
						String error = new String("Error en la conexion MSAccess");
						Utils.crearFicheroResultado("4", error);
						System.out.println(error);
						e.printStackTrace();
						System.exit(4);
					} catch (IllegalAccessException e) {
						String error = new String("Error en la conexion MSAccess");
						Utils.crearFicheroResultado("4", error);
						System.out.println(error);
						e.printStackTrace();
						System.exit(4);
					} catch (ClassNotFoundException e) {
						String error = new String("Error en la conexion MSAccess");
						Utils.crearFicheroResultado("4", error);
						System.out.println(error);
						e.printStackTrace();
						System.exit(4);
					} finally {
						conMySQLTabla.close();
						conMySQLTabla = null;
						resultado.close();
						resultado = null;
					}
				}
			} catch (SQLException e) {
					String error = new String("Error en la conexion MySQL");
					Utils.crearFicheroResultado("3", error);
					System.out.println(error);
					e.printStackTrace();
					System.exit(3);
				} finally {
					conMySQL.close();
					conMySQL = null;
					centros.close();
					centros = null;
				}
		}
		// Reached only when no step called System.exit, so code 0 is written only after every
		// table has been processed.
		String error = new String("OK");
		Utils.crearFicheroResultado("0", error);
		
		System.out.println("FIN MIGRACION: " + Calendar.getInstance().getTime());
		System.exit(0);
	}
}
