import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;

/**
 * Helpers that locate the installed application through the Windows registry, resolve its country
 * id and write result files.
 */
public class Utils {
	private static final String REGQUERY_UTIL = "reg query ";
    private static final String REGSTR_TOKEN = "REG_SZ";
    
    /**
     * Each constant is a reg query command that reads the UninstallString value for one installed
     * version. Output containing REG_SZ means the key exists.
     */
    private static final String SOFTMAGISTER_UNINSTALL_CMD_10 = REGQUERY_UTIL +
    "\"HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\softmagister 1.0\" /v UninstallString";
    
    private static final String SOFTMAGISTER_UNINSTALL_CMD_11 = REGQUERY_UTIL +
    "\"HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\softmagister 1.1\" /v UninstallString";
    
    private static final String SOFTMAGISTER_UNINSTALL_CMD_12 = REGQUERY_UTIL +
    "\"HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\softmagister 1.2\" /v UninstallString";
    
    private static final String SOFTMAGISTER_UNINSTALL_CMD_13 = REGQUERY_UTIL +
    "\"HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\softmagister 1.3\" /v UninstallString";
    
    private static final String SOFTMAGISTER_UNINSTALL_CMD_20 = REGQUERY_UTIL +
    "\"HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\softmagister 2.0\" /v UninstallString";
    
    private static final String SOFTMAGISTER_UNINSTALL_CMD_30 = REGQUERY_UTIL +
    "\"HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\softmagister 3.0\" /v UninstallString";
    
    private static final String SOFTMAGISTER_UNINSTALL_CMD_31 = REGQUERY_UTIL +
    "\"HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\softmagister 3.1\" /v UninstallString";
    
    private static final String SOFTMAGISTER_UNINSTALL_CMD_32 = REGQUERY_UTIL +
    "\"HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\softmagister 3.2\" /v UninstallString";
    
    
	/**
	 * Metodo que busca una instalacion softmagister en el sistema (1.0 a 3.2). En caso de encontrarla devuelve el id pais asociado, si no -1.
	 */
	public static Integer buscarInstalacionSoftmagister(){
		String path = null;
		try {
			//Busqueda en el registro del sistema para obtener el path de instalacion de softmagister
			String ruta = recuperarPathEnRegistro();
			//Montamos el path al fichero jar
			ruta +="softmagister.jar";
			//Recuperamos el fichero de configuracion del jar
			JarResources jr = new JarResources(ruta);
            byte[] file_bytes = jr.getResource("client_config.xml");
                        
            //Buscamos la linea no comentada con la llamada registerServlet
			InputStream is = new ByteArrayInputStream(file_bytes);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String linea;
			while ((linea = br.readLine())!=null){
				// Only the first registerServlet line without comment markers is taken, so a
				// commented-out line is skipped even if it comes first.
				if (linea.contains("registerServlet") && !linea.contains("<!--") && !linea.contains("-->")){
					path = linea;
					break;
				}
			}
			is.close();
			br.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// Any exception above leaves path null, and so does a jar with no uncommented
		// registerServlet line. Both cases, and a line without either marker, give -1.
		if (path!=null && (path.contains("softmagister20") || path.contains("schedule50")))
			return recuperarPaisInternacional(path);
		else
			return -1;
	}
	
	
	/**
     * Recuperamos el path de instalacion de softmagister en el registro.
     */
    private static String recuperarPathEnRegistro() throws IOException, InterruptedException{
    	String ruta = null;
        Process process = null;
        int p = 0;
        String result = null;
        // Versions are queried from oldest to newest, and the loop stops at the first whose output
        // contains REG_SZ. If none does, p stays -1.
        for(int i = 1; i <= 8; i++){
	        switch (i){
				case 1:
					process = Runtime.getRuntime().exec(SOFTMAGISTER_UNINSTALL_CMD_10);
					break;
					
				case 2:
					process = Runtime.getRuntime().exec(SOFTMAGISTER_UNINSTALL_CMD_11);
					break;
					
				case 3:
					process = Runtime.getRuntime().exec(SOFTMAGISTER_UNINSTALL_CMD_12);
					break;
					
				case 4:
					process = Runtime.getRuntime().exec(SOFTMAGISTER_UNINSTALL_CMD_13);
					break;
					
				case 5:
					process = Runtime.getRuntime().exec(SOFTMAGISTER_UNINSTALL_CMD_20);
					break;
					
				case 6:
					process = Runtime.getRuntime().exec(SOFTMAGISTER_UNINSTALL_CMD_30);
					break;
					
				case 7:
					process = Runtime.getRuntime().exec(SOFTMAGISTER_UNINSTALL_CMD_31);
					break;
					
				case 8:
					process = Runtime.getRuntime().exec(SOFTMAGISTER_UNINSTALL_CMD_32);
					break;
			}
	        // Output is drained on its own thread while waitFor blocks, so the process cannot
	        // stall on a full output pipe. The join ensures the whole output is read before
	        // getResult.
	        StreamReader reader = new StreamReader(process.getInputStream());

	        reader.start();
	        process.waitFor();
	        reader.join();

	        result = reader.getResult();
	        p = result.indexOf(REGSTR_TOKEN);
	        if(p != -1)
	        	break;
        }
        
        String str = null;
        if (p==-1)
            System.out.println("No existe la entrada");
        else{
        	str = (result.substring(p + REGSTR_TOKEN.length())).trim();
    	}
        
        //Nos quedamos con el directorio entre "-jar" y "uninstaller"
        int ini = str.lastIndexOf("-jar");
        str = (str.substring(ini+6));
        int fin = str.indexOf("uninstaller"); 
        ruta = (str.substring(0, fin));
        
        return ruta;
    }
    
    /**
     * Collects a stream into a string. Each byte read becomes one char, so non-ASCII bytes are not
     * decoded. An IOException ends reading silently and keeps what was read so far.
     */
    static class StreamReader extends Thread {
        private InputStream is;
        private StringWriter sw= new StringWriter();;
        
        public StreamReader(InputStream is) {
            this.is = is;
        }
        
        @Override
    public void run() {
        try {
                int c;
                while ((c = is.read()) != -1)
                    sw.write(c);
                }
                catch (IOException e) { 
                }
        }
        
        public String getResult() {
            return sw.toString();
        }
    }
    
    
	/**
	 * Metodo que dada la linea de configuracion del registerServlet, resuelve el id pais
	 * segun su parametro country. Por defecto devuelve el id de Espana.
	 */
	public static Integer recuperarPaisInternacional(String path){
		Integer idPais = null;
		//Tenemos que convertir el url en el id Pais de softmagister
			if(path.contains("country=FR")) {
				idPais = 26;//EXCEPCION PARA FRANCES
			} else if(path.contains("country=DE")){
				idPais = 16;//EXCEPCION PARA ALEMAN
			} else if(path.contains("country=IT")){
				idPais = 32;//EXCEPCION PARA ITALIANO
			} else if(path.contains("country=UK")){
				idPais = 42;//EXCEPCION PARA INGLES			
			} else{
				idPais = 6; //ESPAÑOL	
					
			}
		return idPais;							
	}
	
	
	/**
	 * Metodo que permite copiar un fichero en Java
	 */
	public static void copiarFichero(File src, File dst) throws IOException {
	    // FileOutputStream replaces any existing content of dst. The loop ends when read returns
	    // -1 at end of stream.
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}
	
	
	/**
	 * Metodo que sirve para crear el fichero resultado de migracion
	 */
	public static void crearFicheroResultado(String num_error, String message){
		// The file sits in Launcher.pathLauncher and is overwritten on every call. It holds two
		// lines: the exit code and the message.
		File f = new File(Launcher.pathLauncher,"resultado_migracion.txt");
		
		// FileNotFoundException is a subclass of IOException, so its catch must come first or the
		// code does not compile.
		try {
			BufferedWriter bw = new BufferedWriter (new FileWriter(f));
			bw.write("Exit Code: " + num_error);
			bw.newLine();
			bw.write("Message: " + message);
			
			bw.close();
		} catch (FileNotFoundException e) {
			System.out.println("Error en la creacion del fichero resultado");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Error insertando info en fichero resultado");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Metodo que recibiendo como parametro un path a un fichero/directorio me devuelve el path de la carpeta contenedora
	 */
	public static String getPath(String path){
		// Only "/" counts as a separator. Example: "a/b/c.txt" gives "a/b/". A path without "/"
		// gives "", because lastIndexOf returns -1 and adding 1 makes 0.
		return path.substring(0, path.lastIndexOf("/") + 1);
	}
}
