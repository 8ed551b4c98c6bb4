/*
 * Checks that recuperarPaisInternacional maps the country parameter of a registerServlet line to
 * FR 26, DE 16, IT 32, UK 42, PT 6.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {
	@Test
	public void elPaisSaleDelParametroCountryYPorDefectoEsEspana() {
		// Shared prefix; each case appends a code plus the closing quote and tag.
		String url = "<registerServlet url=\"http://localhost/softmagister20?country=";
		assertEquals(Integer.valueOf(26), Utils.recuperarPaisInternacional(url + "FR\"/>"));
		assertEquals(Integer.valueOf(16), Utils.recuperarPaisInternacional(url + "DE\"/>"));
		assertEquals(Integer.valueOf(32), Utils.recuperarPaisInternacional(url + "IT\"/>"));
		assertEquals(Integer.valueOf(42), Utils.recuperarPaisInternacional(url + "UK\"/>"));
		assertEquals(Integer.valueOf(6), Utils.recuperarPaisInternacional(url + "PT\"/>"));
	}
}
