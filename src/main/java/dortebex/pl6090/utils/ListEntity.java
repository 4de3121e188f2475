package dortebex.pl6090.utils;

import java.util.List;

/**
 * An entity of which one server answer holds a list. The template instance of a callback parses
 * the answer into new instances, in document order.
 */
public interface ListEntity extends Entity {
	/**
	 * A throw here reaches the callback's onError instead of onResult.
	 */
	public List<ListEntity> parseList(String listToParse) throws Exception;
}
