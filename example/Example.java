import org.apache.xmlbeans.XmlObject;

import pe.com.pelsarel.logging.OSBLogManager;

/**
 * Hace la parte del Service Bus: llama a OSBLogManager como lo haria un Java Callout del pipeline.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		XmlObject pedido = XmlObject.Factory.parse("<pedido><id>42</id><estado>nuevo</estado></pedido>");
		OSBLogManager.writeLog("tx-001", "registrarPedido", "inicio", "ventas", "INFO");
		OSBLogManager.writeLog("tx-001", "registrarPedido", pedido, "ventas", "DEBUG");
		OSBLogManager.writeLog("tx-002", "", "sin stock", "almacen", "WARN");
		OSBLogManager.writeLog("tx-002", "consultarStock", "servicio no disponible", "almacen", "ERROR");
	}
}
