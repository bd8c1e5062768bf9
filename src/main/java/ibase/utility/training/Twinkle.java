package ibase.utility.training;

public class Twinkle {
	
}
