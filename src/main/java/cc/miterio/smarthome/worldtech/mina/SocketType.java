package cc.miterio.smarthome.worldtech.mina;

/**
 * How MinaService reaches the gateway: UDP on the LAN, or TCP through the relay.
 */
public enum SocketType {
	UDP, TCP
}
