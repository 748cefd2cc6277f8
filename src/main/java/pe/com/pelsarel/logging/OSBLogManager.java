package pe.com.pelsarel.logging;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.apache.xmlbeans.XmlObject;

/**
 * Registro de mensajes con Log4J, configurado mediante un archivo XML que se vigila y recarga periódicamente.
 */
public class OSBLogManager {

	// Variables y Constantes
	private static OSBLogManager ref = null;
	private static Logger logger = null;

	private static final String SYSTEM_PROPERTY_LOG4J_CONFIG_XML = System.getProperty("log4j.configXml");
	private static final String SYSTEM_PROPERTY_LOG4J_TIME_TO_REFRESH = System.getProperty("log4j.timeToRefresh");
	/**
	 * In milliseconds, so the default reload interval is 30 * 1000 = 30 seconds.
	 */
	private static final long LOG4J_TIME_TO_REFRESH_DEFAULT = 30 * 1000;

	private static synchronized OSBLogManager getSingletonObject() {
		if (OSBLogManager.ref == null) {
			long timeToRefresh;
			if (SYSTEM_PROPERTY_LOG4J_TIME_TO_REFRESH != null) {
				// A non-numeric property value throws NumberFormatException here.
				timeToRefresh = Long.parseLong(SYSTEM_PROPERTY_LOG4J_TIME_TO_REFRESH);
			} else {
				timeToRefresh = LOG4J_TIME_TO_REFRESH_DEFAULT;
			}

			// Runs until a call configures Log4J without error, so a single watchdog re-reads the XML file at the given
			// interval for the life of the JVM.
			DOMConfigurator.configureAndWatch(SYSTEM_PROPERTY_LOG4J_CONFIG_XML, timeToRefresh);
			OSBLogManager.ref = new OSBLogManager();
		}
		return OSBLogManager.ref;
	}

	private void init(String nombreLog) {

		OSBLogManager.logger = Logger.getLogger(nombreLog);

	}

	private synchronized void writeLogMessage(String nombreLog, String strOperation, Object objectParam, String txId, String logLevel) {

		String nl = "";

		// XML payloads start on their own line after the prefix.
		if (objectParam instanceof XmlObject) {
			nl = "\n";
		}

		// se cambia de logger cuando el nombre solicitado es distinto al actual
		if (OSBLogManager.logger == null) {
			init(nombreLog);
		} else if (!OSBLogManager.logger.getName().equalsIgnoreCase(nombreLog)) {
			init(nombreLog);
		}

		if (!strOperation.equals("")) {
			strOperation = "[Operacion: " + strOperation + "]";
		}

		// Levels must match exactly in upper case; any other value writes nothing.
		if (logLevel.equals("DEBUG")) {
			OSBLogManager.logger.debug("[ID: " + txId + "] " + strOperation + nl + objectParam);
		} else if (logLevel.equals("INFO")) {
			OSBLogManager.logger.info("[ID: " + txId + "] " + strOperation + nl + objectParam);
		} else if (logLevel.equals("WARN")) {
			OSBLogManager.logger.warn("[ID: " + txId + "] " + strOperation + nl + objectParam);
		} else if (logLevel.equals("ERROR")) {
			OSBLogManager.logger.error("[ID: " + txId + "] " + strOperation + nl + objectParam);
		}
	}

	public static void writeLog(String inTxId, String strOperation, XmlObject objectParam, String nombreLog, String logLevel) {
		OSBLogManager instance = OSBLogManager.getSingletonObject();
		instance.writeLogMessage(nombreLog, strOperation, objectParam, inTxId, logLevel);
	}

	public static void writeLog(String inTxId, String strOperation, String objectParam, String nombreLog, String logLevel) {
		OSBLogManager instance = OSBLogManager.getSingletonObject();
		instance.writeLogMessage(nombreLog, strOperation, objectParam, inTxId, logLevel);
	}
}
