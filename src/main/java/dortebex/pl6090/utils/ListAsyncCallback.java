package dortebex.pl6090.utils;

import java.util.List;

/**
 * Receives an answer parsed twice: once by the single template's parseEntity and once by the list
 * template's parseList. HttpUtils calls it on its worker thread, so view work has to be posted to
 * a handler.
 */
public abstract class ListAsyncCallback<S extends SingleEntity, L extends ListEntity> {

	/**
	 * The templates only parse; the entities handed to onResult are new instances.
	 */
	final S singleTemplate;
	final L listTemplate;

	public ListAsyncCallback(S singleTemplate, L listTemplate) {
		this.singleTemplate = singleTemplate;
		this.listTemplate = listTemplate;
	}

	public abstract void onResult(S single, List<L> list);

	/**
	 * message is the request url when HttpUtils reports the error.
	 */
	public abstract void onError(String message, Throwable throwable);
}
