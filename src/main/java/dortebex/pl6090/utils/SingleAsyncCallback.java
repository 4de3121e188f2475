package dortebex.pl6090.utils;

/**
 * Receives one entity, parsed by the template's parseEntity. HttpUtils calls it on its worker
 * thread, so view work has to be posted to a handler.
 */
public abstract class SingleAsyncCallback<T extends SingleEntity> {

	final T template;

	public SingleAsyncCallback(T template) {
		this.template = template;
	}

	public abstract void onResult(T singleEntity);

	/**
	 * message is the request url when HttpUtils reports the error.
	 */
	public abstract void onError(String message, Throwable throwable);
}
