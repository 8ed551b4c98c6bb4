/*
 * Reads one named entry of the jar at the constructor's path into memory, opening and closing the
 * jar on every call.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class JarResources {
	private String rutaJar;

	public JarResources(String rutaJar) {
		this.rutaJar = rutaJar;
	}

	/**
	 * Metodo que devuelve el contenido de una entrada del jar, o null si no existe
	 */
	public byte[] getResource(String nombre) throws IOException {
		JarFile jar = new JarFile(rutaJar);
		try {
			ZipEntry entrada = jar.getEntry(nombre);
			if (entrada == null)
				return null;
			InputStream in = jar.getInputStream(entrada);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Copies 1024-byte chunks until read returns -1 at end of stream, so entries of any
			// size fit.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			jar.close();
		}
	}
}
