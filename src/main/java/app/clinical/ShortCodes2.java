/*
 * Names the short values 0 through 13, so a method taking a short parameter can receive them
 * directly, where an int literal such as 5 would need a cast.
 */
package app.clinical;

/**
 * Shared short constants
 */
public interface ShortCodes2 {
    short SHORT_VALUE_0 = 0;

    short SHORT_VALUE_1 = 1;

    short SHORT_VALUE_2 = 2;

    short SHORT_VALUE_3 = 3;

    short SHORT_VALUE_4 = 4;

    short SHORT_VALUE_5 = 5;

    short SHORT_VALUE_6 = 6;

    short SHORT_VALUE_7 = 7;

    short SHORT_VALUE_8 = 8;

    short SHORT_VALUE_9 = 9;

    short SHORT_VALUE_10 = 10;

    short SHORT_VALUE_11 = 11;

    short SHORT_VALUE_12 = 12;

    short SHORT_VALUE_13 = 13;
}
