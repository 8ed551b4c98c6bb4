/*
 * Runs Launcher as a separate JVM and checks its exit code, its result file and the rows it writes
 * into Access copies. Before each test the MySQL database is rebuilt from the schema script plus
 * the test rows. lanzar builds the java command from the current JRE and class path and, when
 * given a registry file, puts the stubs folder first on PATH and exports REGISTRY. copiarPlantilla
 * gives each test a fresh migracion.mdb, and consulta flattens a query's first column into one
 * string for comparison.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lanza Launcher como proceso propio (termina con System.exit) sobre copias de la plantilla Access,
 * con las filas de src/test/resources/datos.sql en la BBDD MySQL softmagister.
 */
public class LauncherTest {
	/**
	 * Each test gets its own folder, removed afterwards, so copied .mdb and result files never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Before
	public void cargarDatos() throws Exception {
		// Dropping first makes every test start from only the schema and test rows, whatever an
		// earlier Launcher run wrote.
		String sql = "DROP DATABASE IF EXISTS softmagister;" + leer(new File("db/softmagister.sql"))
				+ leer(new File("src/test/resources/datos.sql"));
		Connection con = DriverManager.getConnection("jdbc:mysql://localhost/", "root", "DB_PASSWORD");
		Statement st = con.createStatement();
		// Splitting on every semicolon requires that no script holds a semicolon inside a literal;
		// blank pieces, such as after the last semicolon, are skipped.
		for (String sentencia : sql.split(";")) {
			if (sentencia.trim().length() > 0) {
				st.execute(sentencia);
			}
		}
		con.close();
	}

	@Test
	public void sinInstalacionCreaUnAccessPorCentroConLasFilasDeSuPais() throws Exception {
		File mdb = copiarPlantilla();
		// Without a registry file no installation is found; exit 0 and a result file next to the
		// .mdb mean success.
		assertEquals(0, lanzar(null, mdb.getPath()));
		assertEquals("Exit Code: 0\nMessage: OK", leer(new File(carpeta.getRoot(), "resultado_migracion.txt")));

		// Each row holds the Access file, expected rows of country-filtered tables,
		// numPortalEmagister, id_centro and ficheros contents; the second centre is written to
		// migracion_1.mdb beside the template copy.
		Object[][] centros = {{mdb, "1", "6", "1001", "0xabcdef0123"},
				{new File(carpeta.getRoot(), "migracion_1.mdb"), "2", "26", "2002", "0x616263"}};
		for (Object[] centro : centros) {
			Connection con = DriverManager.getConnection("jdbc:ucanaccess://" + centro[0]);
			for (String tabla : Launcher.tablas_filtro_pais) {
				// "1" means only the row whose first column is 1 was kept, while "1;2" below means
				// both rows were copied.
				assertEquals(tabla, centro[1], consulta(con, "SELECT * FROM " + tabla));
			}
			for (String tabla : Launcher.tablas_no_filtro_pais) {
				assertEquals(tabla, "1;2", consulta(con, "SELECT * FROM " + tabla));
			}
			assertEquals(centro[2], consulta(con, "SELECT numPortalEmagister FROM centros"));
			assertEquals("3", consulta(con, "SELECT strVersion FROM centros"));
			assertEquals(centro[3] + ";" + centro[3], consulta(con, "SELECT id_centro FROM sys_parameters"));
			// The apostrophe in the first password checks that quoted values survive the copy
			// intact.
			assertEquals("s3cr'eto;clave", consulta(con, "SELECT password2 FROM usuarios"));
			assertEquals(centro[4], consulta(con, "SELECT contenido FROM ficheros"));
			con.close();
		}
	}

	@Test
	public void sinRutaOConRutaInexistenteTerminaConError() throws Exception {
		// Without a usable path the result file is written next to Launcher, not into the
		// temporary folder.
		File resultado = new File(Launcher.pathLauncher, "resultado_migracion.txt");
		assertEquals(1, lanzar(null));
		assertEquals("Exit Code: 1\nMessage: Debe informar la ruta donde se encuentra la BBDD Access", leer(resultado));
		assertEquals(2, lanzar(null, new File(carpeta.getRoot(), "no_existe.mdb").getPath()));
		assertEquals("Exit Code: 2\nMessage: No se ha encontrado la BBDD Access en la ruta indicada", leer(resultado));
	}

	@Test
	public void conInstalacionCopiaTodasLasTablasConSuPais() throws Exception {
		File instalacion = carpeta.newFolder("softmagister");
		// The fake installation's jar has a commented FR line that must be ignored and an active
		// IT line that selects the country.
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(instalacion, "softmagister.jar")));
		jar.putNextEntry(new ZipEntry("client_config.xml"));
		jar.write(("<config>\n<!-- <registerServlet url=\"http://localhost/softmagister20?country=FR\"/> -->\n"
				+ "<registerServlet url=\"http://localhost/softmagister20?country=IT\"/>\n</config>\n").getBytes());
		jar.close();
		File registro = carpeta.newFile("registro.txt");
		PrintWriter pw = new PrintWriter(registro);
		// One tab-separated line for the stub reg, named by REGISTRY in lanzar; its uninstall
		// command points inside the fake installation folder.
		pw.println("HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\softmagister 3.1\tUninstallString\t"
				+ "\"/usr/bin/java\" -jar \"" + instalacion + "/uninstaller/uninstaller.jar\"");
		pw.close();

		File mdb = copiarPlantilla();
		assertEquals(0, lanzar(registro, mdb.getPath()));
		assertEquals("Exit Code: 0\nMessage: OK", leer(new File(carpeta.getRoot(), "resultado_migracion.txt")));
		// With an installation every row stays in the one file, so no second .mdb is created.
		assertFalse(new File(carpeta.getRoot(), "migracion_1.mdb").exists());

		Connection con = DriverManager.getConnection("jdbc:ucanaccess://" + mdb);
		for (String tabla : Launcher.tablas) {
			assertEquals(tabla, "1;2", consulta(con, "SELECT * FROM " + tabla));
		}
		// 32 is the number UtilsTest asserts for IT, the country on the jar's active line.
		assertEquals("32;32", consulta(con, "SELECT numPortalEmagister FROM centros"));
		assertEquals("2;2", consulta(con, "SELECT strVersion FROM centros"));
		assertEquals("32;32", consulta(con, "SELECT pais_origen FROM cupones"));
		assertEquals("s3cr'eto;clave", consulta(con, "SELECT password2 FROM usuarios"));
		assertEquals("9;9", consulta(con, "SELECT id_centro FROM sys_parameters"));
		// getString returns null for an SQL null, which append writes as the text null, while an
		// empty string adds nothing, giving "null;".
		assertEquals("null;l'acte", consulta(con, "SELECT descripcion FROM ficheros"));
		assertEquals("null;", consulta(con, "SELECT observaciones FROM ficheros"));
		con.close();
	}

	private File copiarPlantilla() throws Exception {
		File mdb = new File(carpeta.getRoot(), "migracion.mdb");
		Files.copy(new File("db/plantilla.mdb").toPath(), mdb.toPath());
		return mdb;
	}

	/**
	 * Lanza Launcher en otro proceso; con registro, el sustituto stubs/reg va primero en el PATH
	 */
	private int lanzar(File registro, String... args) throws Exception {
		// Four fixed slots (java binary, -cp, class path, main class) come before the arguments
		// copied in from index 4.
		String[] orden = new String[args.length + 4];
		orden[0] = System.getProperty("java.home") + "/bin/java";
		orden[1] = "-cp";
		orden[2] = System.getProperty("java.class.path");
		orden[3] = "Launcher";
		System.arraycopy(args, 0, orden, 4, args.length);
		// inheritIO shows the child's output in the test console and keeps it from stalling on
		// unread pipes.
		ProcessBuilder pb = new ProcessBuilder(orden).inheritIO();
		if (registro != null) {
			Map<String, String> entorno = pb.environment();
			// Putting stubs first makes its reg command take precedence over any reg later on
			// PATH.
			entorno.put("PATH", new File("stubs").getAbsolutePath() + File.pathSeparator + entorno.get("PATH"));
			entorno.put("REGISTRY", registro.getPath());
		}
		// waitFor returns the child's exit code, which the tests compare with 0, 1 or 2.
		return pb.start().waitFor();
	}

	/**
	 * Devuelve la primera columna de cada fila, separadas por ;
	 */
	private static String consulta(Connection con, String sql) throws Exception {
		ResultSet rs = con.createStatement().executeQuery(sql);
		StringBuilder filas = new StringBuilder();
		while (rs.next()) {
			// The separator is added before every row but the first: rows 1 and 2 give "1;2", no
			// rows give "".
			filas.append(filas.length() > 0 ? ";" : "").append(rs.getString(1));
		}
		return filas.toString();
	}

	private static String leer(File f) throws Exception {
		// The whole file is decoded as UTF-8 so messages compare exactly, embedded newline
		// included.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
