package cc.miterio.smarthome.worldtech.control;

/**
 * Told when a chain of table operations ends; 0 means success.
 */
public interface IOPerate {
	void onResult(int result);
}
