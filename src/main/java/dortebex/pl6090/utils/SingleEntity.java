package dortebex.pl6090.utils;

/**
 * An entity read from one server answer. The template instance of a callback parses the answer
 * into a new instance.
 */
public interface SingleEntity extends Entity {
	/**
	 * A throw here reaches the callback's onError instead of onResult.
	 */
	public SingleEntity parseEntity(String entityToParse) throws Exception;
}
