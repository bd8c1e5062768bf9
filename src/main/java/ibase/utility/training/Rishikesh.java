/*
 * Declares an empty public class with no fields or methods.
 */
package ibase.utility.training;

public class Rishikesh {
	
}
