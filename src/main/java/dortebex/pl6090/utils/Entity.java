/*
 * Marker interface declaring no methods; it only tags types as entities.
 */
package dortebex.pl6090.utils;

public interface Entity {
}
