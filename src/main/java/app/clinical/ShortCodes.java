/*
 * Named short constants for the values minus one through two.
 */
package app.clinical;

/**
 * Small short constants.
 */
public interface ShortCodes
{
  short VALUE_MINUS_ONE = -1;
  short VALUE_ZERO = 0;
  short VALUE_ONE = 1;
  short VALUE_TWO = 2;
}
