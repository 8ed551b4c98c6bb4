/*
 * Inserts one MySQL result set into a table of an Access file, one INSERT per row, each on its own
 * Access connection that is committed and closed after the row. For every table except ficheros,
 * the values are rendered as SQL literals into the statement text. For ficheros, the same column
 * scan fills an array indexed by source column, and those values are bound to placeholders in a
 * fixed layout. byteArrayToHexString and convertDigit turn binary columns into "0x"-prefixed hex
 * text for both paths. Any SQLException during a row writes result code 4 and exits the process.
 */
import easydbconnection.EasyDBConnection;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public class MSAccessImport {
	/**
	 * Consumes rs to the end and ignores count_registros; pais_origen and version_instalada are
	 * appended only for centros and cupones, and id_centro_gl replaces the ID_CENTRO value of
	 * sys_parameters when it is not null.
	 */
	public static void insertarRegistrosTabla(String tabla, ResultSet rs, int count_registros, String ruta_access, Integer pais_origen,
			String version_instalada, BigDecimal id_centro_gl)
			throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		while (rs.next()) {
			// A new connection per row means each row is committed independently; rows inserted
			// before a failure remain in the file.
			Connection conMSAccess = EasyDBConnection.connectToMSAccess(ruta_access);
			PreparedStatement ps = null;
			try {
				String columnas = null;
				String query = null;
				String ps_columnas = null;
				// Sized one past the column count so slots can be addressed by the 1-based JDBC
				// column index; slot 0 stays unused.
				Object[] valores_ficheros = new Object[rs.getMetaData().getColumnCount() + 1];
				int counter = 1;
				int num_columnas_validas = 0;
				boolean esFin = false;
				// Recorre las columnas hasta que getObject lanza SQLException al pasar de la ultima
				do {
					try {
						Object obj = rs.getObject(counter);
						String column = rs.getMetaData().getColumnName(counter);
						// A null query means no column has been accepted yet, so the first
						// accepted value is written without a leading comma; later columns take
						// the else branch.
						if(query == null) {
							// Null values, empty strings and the pais_origen column are left out
							// of the INSERT, so Access uses its defaults for them; ficheros keeps
							// empty strings and, below, nulls.
							if (obj != null && !"pais_origen".equalsIgnoreCase(column)) {
								if (obj.toString().length() > 0 || "FICHEROS".equalsIgnoreCase(tabla)) {
										if (obj.getClass().equals(String.class) || obj.getClass().equals(BigDecimal.class)) {
											// For sys_parameters the source ID_CENTRO value is
											// replaced by the current centro's id, so each
											// per-centro file stores its own centro.
											if (id_centro_gl != null && "SYS_PARAMETERS".equalsIgnoreCase(tabla) &&
												"ID_CENTRO".equalsIgnoreCase(column)) {
												query = new StringBuilder().append("'")
													.append(id_centro_gl.toString().replace("'", "´"))
													.append("'").toString();
											} else {
												// In the first column an apostrophe is replaced with
												// an acute accent, whereas later columns double it;
												// a value like O'Neil becomes O´Neil here but
												// O''Neil further on.
												query = new StringBuilder().append("'")
														.append(obj.toString().replace("'", "´")).append("'").toString();
												if ("FICHEROS".equalsIgnoreCase(tabla)) {
													valores_ficheros[counter] = obj.toString().replace("'", "´");
											}
										}
									} else if (obj.getClass().equals(Date.class) || obj.getClass().equals(Timestamp.class)) {
										// Calendar months are 0-based, hence the +1; no field is
										// zero-padded, so minute 7 is written as "7", not "07".
										Calendar fecha = Calendar.getInstance();
										if (obj.getClass().equals(Date.class)) {
											fecha.setTime((Date) obj);
										} else {
											fecha.setTime((Timestamp) obj);
										}
										String fecha_valida = new StringBuilder().append(String.valueOf(fecha.get(Calendar.YEAR)))
														.append("-").append(String.valueOf(fecha.get(Calendar.MONTH) + 1)).append("-")
														.append(String.valueOf(fecha.get(Calendar.DAY_OF_MONTH))).append(" ")
														.append(String.valueOf(fecha.get(Calendar.HOUR_OF_DAY))).append(":")
														.append(String.valueOf(fecha.get(Calendar.MINUTE))).append(":")
														.append(String.valueOf(fecha.get(Calendar.SECOND))).toString();
										query = new StringBuilder().append("'").append(fecha_valida).append("'").toString();
										if ("FICHEROS".equalsIgnoreCase(tabla)) {
											valores_ficheros[counter] = fecha_valida;
										}
									} else if (obj.getClass().equals(byte[].class)) {
										// Binary data is written unquoted as a hex literal, e.g.
										// bytes {10, 1} become 0x0a01.
										query = byteArrayToHexString((byte[]) obj);
										if ("FICHEROS".equalsIgnoreCase(tabla)) {
											valores_ficheros[counter] = obj;
										}
									} else {
										// Remaining types, such as integers, are written unquoted
										// via toString.
										query = obj.toString();
										if ("FICHEROS".equalsIgnoreCase(tabla)) {
											valores_ficheros[counter] = obj.toString();
										}
									}
									// The case-sensitive match renames only an exact "password"
									// column to the Access column password2.
									if(column.equals("password")) {
										column = "password2";
									}
									columnas = column;
									ps_columnas = "?";
									num_columnas_validas++;
								}
							} else if(obj == null && "FICHEROS".equalsIgnoreCase(tabla)) {
								query = "null";
								columnas = column;
								ps_columnas = "?";
								valores_ficheros[counter] = "null";
								num_columnas_validas++;
							}
						} else {
							if (obj != null && !"pais_origen".equalsIgnoreCase(column)) {
								if (obj.toString().length() > 0 || "FICHEROS".equalsIgnoreCase(tabla)) {
										if (obj.getClass().equals(String.class) || obj.getClass().equals(BigDecimal.class)) {
											if (id_centro_gl != null && "SYS_PARAMETERS".equalsIgnoreCase(tabla) &&
												"ID_CENTRO".equalsIgnoreCase(column)) {
													query = new StringBuilder().append(query).append(",").append("'")
													.append(id_centro_gl.toString().replace("'", "''"))
													.append("'").toString();
											} else {
												// Same type rules as the first column, each value
												// prefixed with a comma; columnas and ps_columnas
												// grow in step so the lists stay the same length.
												query = new StringBuilder().append(query).append(",").append("'")
														.append(obj.toString().replace("'", "''")).append("'").toString();
												if ("FICHEROS".equalsIgnoreCase(tabla)) {
													valores_ficheros[counter] = obj.toString();
											}
										}
									} else if (obj.getClass().equals(Date.class) || obj.getClass().equals(Timestamp.class)) {
										Calendar fecha = Calendar.getInstance();
										if (obj.getClass().equals(Date.class)) {
											fecha.setTime((Date) obj);
										} else {
											fecha.setTime((Timestamp) obj);
										}
										String fecha_valida = new StringBuilder().append(String.valueOf(fecha.get(Calendar.YEAR)))
														.append("-").append(String.valueOf(fecha.get(Calendar.MONTH) + 1)).append("-")
														.append(String.valueOf(fecha.get(Calendar.DAY_OF_MONTH))).append(" ")
														.append(String.valueOf(fecha.get(Calendar.HOUR_OF_DAY))).append(":")
														.append(String.valueOf(fecha.get(Calendar.MINUTE))).append(":")
														.append(String.valueOf(fecha.get(Calendar.SECOND))).toString();
										query = new StringBuilder().append(query).append(",").append("'").append(fecha_valida).append("'").toString();
										if ("FICHEROS".equalsIgnoreCase(tabla)) {
											valores_ficheros[counter] = fecha_valida;
										}
									} else if (obj.getClass().equals(byte[].class)) {
										query = new StringBuilder().append(query).append(",").append(byteArrayToHexString((byte[]) obj)).toString();
										if ("FICHEROS".equalsIgnoreCase(tabla)) {
											valores_ficheros[counter] = obj;
										}
									} else {
										query = new StringBuilder().append(query).append(",").append(obj.toString()).toString();
										if ("FICHEROS".equalsIgnoreCase(tabla)) {
											valores_ficheros[counter] = obj.toString();
										}
									}
									if(column.equals("password")) {
										column = "password2";
									}
									columnas = new StringBuilder().append(columnas).append(",").append(column).toString();
									ps_columnas = new StringBuilder().append(ps_columnas).append(",?").toString();
									num_columnas_validas++;
								}
							} else if(obj == null && "FICHEROS".equalsIgnoreCase(tabla)) {
								query = new StringBuilder().append(query).append(",").append("null").toString();
								columnas = new StringBuilder().append(columnas).append(",").append(column).toString();
								ps_columnas = new StringBuilder().append(ps_columnas).append(",?").toString();
								valores_ficheros[counter] = "null";
								num_columnas_validas++;
							}
						}
						counter++;
					} catch (SQLException e) {
						esFin = true;
					}
				} while (!esFin);
				
				// For all tables except ficheros the VALUES list is the literal text built above
				// and ps_columnas is unused.
				if(!"FICHEROS".equalsIgnoreCase(tabla)) {
					if ("CENTROS".equalsIgnoreCase(tabla)) {
						// centros gets two extra columns, filled with pais_origen and the quoted
						// version string.
						columnas = new StringBuilder().append(columnas).append(",numPortalEmagister, strVersion").toString();
						query = new StringBuilder().append(query).append(",").append(pais_origen.toString()).append(",'")
								.append(version_instalada).append("'").toString();
					} else if ("CUPONES".equalsIgnoreCase(tabla)) {
						// cupones gets pais_origen appended, since that source column was skipped
						// during the scan.
						columnas = new StringBuilder().append(columnas).append(",pais_origen").toString();
						query = new StringBuilder().append(query).append(",").append(pais_origen.toString()).toString();
					}
					ps = conMSAccess.prepareStatement(new StringBuilder().append("INSERT INTO ").append(tabla)
							.append(" (").append(columnas).append(")\n").append("VALUES (").append(query).append(")").toString());
				} else {
					// ficheros uses placeholders; each index below reads the value stored at the
					// same source column index, which assumes the 14-column layout bound here.
					ps = conMSAccess.prepareStatement(new StringBuilder().append("INSERT INTO ").append(tabla)
							.append(" (").append(columnas).append(")\n").append("VALUES (").append(ps_columnas).append(")").toString());
					int index = 1;
					// Columns 1, 2 and 7 are parsed as integers; 3, 5, 6, 9, 10 and 14 map the
					// "null" marker or an empty slot to a Java null.
					ps.setInt(index, new Integer(valores_ficheros[index].toString()));
					index++;
					ps.setInt(index, new Integer(valores_ficheros[index].toString()));
					index++;
					ps.setString(index, valores_ficheros[index] != null && valores_ficheros[index].toString() != "null" ? valores_ficheros[index].toString() : null);
					index++;
					ps.setString(index, valores_ficheros[index].toString());
					index++;
					ps.setString(index, valores_ficheros[index] != null && valores_ficheros[index].toString() != "null" ? valores_ficheros[index].toString() : null);
					index++;
					ps.setString(index, valores_ficheros[index] != null && valores_ficheros[index].toString() != "null" ? valores_ficheros[index].toString() : null);
					index++;
					ps.setInt(index, new Integer(valores_ficheros[index].toString()));
					// Column 8 is bound as hex text only when column 7 is positive and the column
					// 8 bytes are non-empty; otherwise it is set to a VARCHAR null.
					if(new Integer(valores_ficheros[index].toString()).intValue() > 0 && ((byte[]) valores_ficheros[index + 1]).length > 0) {
						index++;
						String hex = byteArrayToHexString(((byte[]) valores_ficheros[index]));
						ps.setCharacterStream(index, new StringReader(hex), hex.length());
					} else {
						index++;
						ps.setNull(index, Types.VARCHAR);
					}
					index++;
					ps.setString(index, valores_ficheros[index] != null && valores_ficheros[index].toString() != "null" ? valores_ficheros[index].toString() : null);
					index++;
					ps.setString(index, valores_ficheros[index] != null && valores_ficheros[index].toString() != "null" ? valores_ficheros[index].toString() : null);
					index++;
					// Column 11 is an optional integer, bound as SQL NULL when absent.
					if (valores_ficheros[index] != null && valores_ficheros[index].toString() != "null") {
						ps.setInt(index, new Integer(valores_ficheros[index].toString()).intValue());
					} else {
						ps.setNull(index, Types.INTEGER);
					}
					index++;
					ps.setString(index, valores_ficheros[index].toString());
					index++;
					ps.setString(index, valores_ficheros[index].toString());
					index++;
					ps.setString(index, valores_ficheros[index] != null && valores_ficheros[index].toString() != "null" ? valores_ficheros[index].toString() : null);
				}
				// A single execute per row; no batching is used.
				ps.execute();
			} catch (SQLException e) {
				// The table name is included in the message; the process exits with code 4 on the
				// first failing row.
				String error = new String(new StringBuilder().append("Problema insertando info en la tabla ").append(tabla).toString());
				Utils.crearFicheroResultado("4", error);
				System.out.println(error);
				e.printStackTrace();
				System.exit(4);
			} finally {
				// Commits and closes the connection for each row, including after a failure.
				conMSAccess.commit();
				conMSAccess.close();
				conMSAccess = null;
				if(ps != null) {
					ps.close();
					ps = null;
				}
			}
		}
	}
			
	/**
	 * Produces two lower-case hex digits per byte after "0x", e.g. byte -1 yields "ff"; an empty
	 * array yields just "0x".
	 */
	static String byteArrayToHexString(byte[] ba) {
		StringBuffer sb = new StringBuffer(ba.length * 2);
		for (int i = 0; i < ba.length; i++) {
			byte b = ba[i];
			sb.append(convertDigit(b >> 4));
			sb.append(convertDigit((b & 0xF)));
		}
	    return "0x".concat(sb.toString());
	}
		
	/**
	 * Only the low four bits count, so the sign-extended b >> 4 for a negative byte still maps to
	 * 0..15; 10 through 15 become 'a' through 'f'.
	 */
	private static char convertDigit(int value) {
		value &= 0xF;
		if (value >= 10) {
			return (char) ((value - 10) + 'a');
		}
		return (char) (value + '0');
	}
}
