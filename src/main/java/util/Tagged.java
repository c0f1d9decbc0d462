package util;

/**
 * Something that carries a tag
 */
public interface Tagged<T>
{
	/**
	 * This returns the tag of this object
	 */
	T getTag();
}
