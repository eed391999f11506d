package welranex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

// utilities used by WelraNex to turn its command line arguments into a list
public class cUtilities
{
	// the array as a list, in order
	public ArrayList <String> arrayToList ( String [] a )
	{
		return new ArrayList <String> ( Arrays.asList ( a ) );
	}

	// the string split at each delimiter, in order
	public ArrayList <String> stringToList ( String s , String delimiter )
	{
		return arrayToList ( s.split ( Pattern.quote ( delimiter ) ) );
	}
}
