/*
 * Exercises OSBLogManager.writeLog end to end against a real log4j XML configuration in a
 * temporary directory, then reads back the file appender's output. The pattern "%p %c %m%n" makes
 * each line level, logger name and message, so the assertions compare exact formatted text. The
 * reload test rewrites the shared config file, so its DEBUG level for logger "recarga" stays in
 * place for any test that runs after it.
 */
package pe.com.pelsarel.logging;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class OSBLogManagerTest {

	/**
	 * Shared by all tests; the log file accumulates every test's output, so assertions search by
	 * content rather than by position.
	 */
	private static File config, log;

	// OSBLogManager lee las propiedades una sola vez: se fijan antes de su primer uso.
	@BeforeClass
	public static void configurar() throws Exception {
		File dir = Files.createTempDirectory("osblog").toFile();
		config = new File(dir, "log4j.xml");
		log = new File(dir, "salida.log");
		escribirConfig("INFO");
		System.setProperty("log4j.configXml", config.getPath());
		System.setProperty("log4j.timeToRefresh", "100");
	}

	/**
	 * Only the level of logger "recarga" varies, and every logger writes to the same file through
	 * the root appender.
	 */
	private static void escribirConfig(String nivel) throws Exception {
		Files.write(config.toPath(), ("<!DOCTYPE log4j:configuration SYSTEM 'log4j.dtd'><log4j:configuration xmlns:log4j='http://jakarta.apache.org/log4j/'>"
				+ "<appender name='a' class='org.apache.log4j.FileAppender'><param name='File' value='" + log + "'/>"
				+ "<layout class='org.apache.log4j.PatternLayout'><param name='ConversionPattern' value='%p %c %m%n'/></layout></appender>"
				+ "<logger name='recarga'><level value='" + nivel + "'/></logger>"
				+ "<root><appender-ref ref='a'/></root></log4j:configuration>").getBytes());
	}

	private static List<String> lineas() throws Exception {
		return Files.readAllLines(log.toPath());
	}

	@Test
	public void mensajeTexto() throws Exception {
		OSBLogManager.writeLog("t1", "consulta", "hola", "prueba", "WARN");
		assertTrue(lineas().contains("WARN prueba [ID: t1] [Operacion: consulta]hola"));
	}

	@Test
	public void mensajeXml() throws Exception {
		OSBLogManager.writeLog("x1", "envio", XmlObject.Factory.parse("<pedido/>"), "prueba", "INFO");
		List<String> lineas = lineas();
		// The XML goes on the line after its header, e.g. "INFO prueba [ID: x1] [Operacion:
		// envio]" followed by "<pedido/>".
		assertEquals("<pedido/>", lineas.get(lineas.indexOf("INFO prueba [ID: x1] [Operacion: envio]") + 1));
	}

	@Test
	public void recargaConfiguracion() throws Exception {
		// With an empty operation the header ends in a space after the ID, and an empty message
		// adds nothing.
		String linea = "DEBUG recarga [ID: r1] ";
		OSBLogManager.writeLog("r1", "", "", "recarga", "DEBUG");
		assertFalse(lineas().contains(linea));
		escribirConfig("DEBUG");
		// Pushing the timestamp five seconds ahead keeps it distinct from the one seen at the
		// first load, even on coarse file clocks.
		config.setLastModified(System.currentTimeMillis() + 5000);
		// Polls up to 300 times at 100 ms, about 30 seconds, writing on each pass so the reloaded
		// level can take effect.
		for (int i = 0; i < 300 && !lineas().contains(linea); i++) {
			OSBLogManager.writeLog("r1", "", "", "recarga", "DEBUG");
			Thread.sleep(100);
		}
		assertTrue(lineas().contains(linea));
	}

	@Test
	public void reglas() throws Exception {
		OSBLogManager.writeLog("e1", "", "sin operacion", "prueba", "ERROR");
		// The lowercase level "info" must produce no line at all.
		OSBLogManager.writeLog("n1", "op", "minusculas", "prueba", "info");
		OSBLogManager.writeLog("c1", "op", "", "prueba", "INFO");
		OSBLogManager.writeLog("c2", "op", "", "otro", "INFO");
		OSBLogManager.writeLog("c3", "op", "", "prueba", "INFO");
		List<String> lineas = lineas();
		assertTrue(lineas.contains("ERROR prueba [ID: e1] sin operacion"));
		assertFalse(lineas.toString().contains("[ID: n1]"));
		int i = lineas.indexOf("INFO prueba [ID: c1] [Operacion: op]");
		// c2 and c3 must directly follow c1, so consecutive calls on different loggers appear in
		// call order.
		assertEquals(Arrays.asList("INFO otro [ID: c2] [Operacion: op]", "INFO prueba [ID: c3] [Operacion: op]"), lineas.subList(i + 1, i + 3));
	}
}
