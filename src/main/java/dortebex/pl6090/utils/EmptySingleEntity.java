/*
 * Empty SingleEntity: parsing ignores its input and returns a new empty instance, and template
 * offers a ready instance to parse through.
 */
package dortebex.pl6090.utils;

public class EmptySingleEntity implements SingleEntity{

	public static EmptySingleEntity template = new EmptySingleEntity();
	
	@Override
	public SingleEntity parseEntity(String entityToParse) throws Exception {
		return new EmptySingleEntity();
	}

}
