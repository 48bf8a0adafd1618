package cc.miterio.smarthome.worldtech.intent;

/**
 * What HttpRequest calls back, on the main thread, for one request whose JSON reply is read as
 * clazz: saveJson with the raw reply and successCallBack with the parsed object when the reply
 * parses to one, successCallBack(null) when it parses to nothing, failureCallBack when the request
 * or the parse fails.
 */
public abstract class BaseRequestCallBack<T> {
	private Class<T> clazz;

	public BaseRequestCallBack(Class<T> clazz) {
		this.clazz = clazz;
	}

	public Class<T> getClazz() {
		return clazz;
	}

	public abstract void successCallBack(T result);

	public abstract void failureCallBack(String result);

	public abstract void saveJson(String json);
}
