package welranex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WelraNex
{
	protected String version = "1.42";
	
	// Source and target files are pointers to the files
	// that will be edited and to contain the altered document
	private File fileToEdit, commandFile, outputFile;
	
	// Define a buffer to contain the information in the ASCII
	// file
	private ArrayList<String> buf = new ArrayList<String>();
	
	// Define a list of commandSturcture entries
	private ArrayList<commandStructure> cmds;
	
	// when debug is set, a viewer window shows the buffer and steps through the commands
	private boolean debugMode;
	private ArrayListViewer debugPortal;
	protected String verDate = "10 JAN 2017";
	// global position indicator in the source buffer
	private int internalLineMarker = -1;
	private String outputFileName = null;
	private String commentTarget = "";
	
	/**
	 * These words are dropped from every command line before it is parsed, so they can never serve
	 * as a target or text.
	 */
	private List <String> llistOfFluffWords = Arrays.asList("with", "on", "to", "new", "line", "lines", "out", "blank", "all", "occurrences", "instances", 
		"this", "the", "at", "through", "-", ":", "then", "of", "every", "each", "from");
	private ArrayList <String> listOfFluffWords = new ArrayList <String> (llistOfFluffWords);
	private List <String> llistOfCommands = Arrays.asList("replace" ,"remove" ,"blot" ,"set" ,"insert" ,"append" ,"add" ,
		"prepend" ,"comment" ,"uncomment" ,"find" ,"delete" ,"erase", "substitute", "start");
	private ArrayList <String> listOfCommands = new ArrayList <String> (llistOfCommands);
	
    public WelraNex() { }
	public WelraNex(File f, File cmdFile) 
	{
		fileToEdit = f;
		commandFile = cmdFile;
		cmds = new ArrayList <commandStructure>();
		debugMode = false;
		setCommentTypeBasedOnExtension(f.getName());
	} 
	
	// if debug is to be set to true, a new instance of the debug window will be launched and information will be passed to it as its operating,
	// aiding in debugging though a nanometer at a time
	public WelraNex(File f, File cmdFile, boolean debug) 
	{
		fileToEdit = f;
		commandFile = cmdFile;
		cmds = new ArrayList <commandStructure>();
		debugMode = debug;
		// The viewer must exist before setCommentTypeBasedOnExtension runs, because that method
		// writes to it in debug mode when the extension is unknown.
		if(debugMode)
		{
			String fName = cmdFile.getName();
			String title = "Array List View for Directed Editor: " + fName;
			debugPortal = new ArrayListViewer(title, buf, version, verDate);
			debugPortal.setVisible(true);
		}
		setCommentTypeBasedOnExtension(f.getName());
	}

	// if debug is to be set to true, a new instance of the debug window will be launched and information will be passed to it as its operating,
	// aiding in debugging though a nanometer at a time.  This version also records an output file.
	public WelraNex(File f, File cmdFile, File outFile, boolean debug) 
	{
		fileToEdit = f;
		commandFile = cmdFile;
		outputFile = outFile;
		cmds = new ArrayList <commandStructure>();
		debugMode = debug;
		if(debugMode)
		{
			String fName = cmdFile.getName();
			String title = "Array List View for Directed Editor: " + fName;
			debugPortal = new ArrayListViewer(title, buf, version, verDate);
			debugPortal.setVisible(true);
		}
		setCommentTypeBasedOnExtension(f.getName());
	}
	
	// based on the extension of the source file, the comment mode will be set for the proper file type and the comment style will be applied to any
	// comment events.  If none of the below match, no comment type will be applied
	private void setCommentTypeBasedOnExtension(String fileName)
	{
		// get the extension
		int pos = fileName.lastIndexOf ( '.' );
		String extension = "";
		if (pos != -1) 
			extension = fileName.substring(pos + 1, fileName.length() );

		if ( extension.compareToIgnoreCase ( "VHDL" ) == 0 )
			commentTarget = "--";
		else if ( extension.compareToIgnoreCase ( "vhd" ) == 0 )
			commentTarget = "--";
		else if ( extension.compareToIgnoreCase ( "Verilog" ) == 0 )
			commentTarget = "//";
		else if ( extension.compareToIgnoreCase ( "v" ) == 0 )
			commentTarget = "//";
		else if ( extension.compareToIgnoreCase ( "Tcl" ) == 0 )
			commentTarget = "#";
		else if ( extension.compareToIgnoreCase ( "batch" ) == 0 )
			commentTarget = "@Rem ";
		else if ( extension.compareToIgnoreCase ( "bat" ) == 0 )
			commentTarget = "@Rem ";
		else if ( extension.compareToIgnoreCase ( "UCF" ) == 0 )
			commentTarget = "#";
		else if ( extension.compareToIgnoreCase ( "a" ) == 0 )
			commentTarget = ";";
		else if ( extension.compareToIgnoreCase ( "c" ) == 0 )
			commentTarget = "//";
		else if ( extension.compareToIgnoreCase ( "cpp" ) == 0 )
			commentTarget = "//";
		else
			if ( debugMode )
				debugPortal.addToDisplayArea ( "unable to set comment style due to an unsupported extension" );
	}
	
	/**
	 * Holds one parsed command line. Line numbers are one-based as written in the script, and -1
	 * means not given.
	 */
	private class commandStructure 
	{
		private String sourceLine; // raw command line, kept for debugging
		private String command;
		private int startingLine;
		/**
		 * -1 means no ending line was given. In the same way, a startingLine of -1 means no line
		 * was given.
		 */
		private int endingLine = -1;
		public String target;
		private String replacement;
		private String text;
		private int onLine;
		private boolean show; // show is used to print out the searchLines
		
		public commandStructure()
		{
			startingLine = -1;
			show = false;
		}
		
		public void setCommand (String s) { command = s;}
		public void setStartingLineNumber ( int i) { startingLine = i;}
		public void setEndingLineNumber ( int i) { endingLine = i;}
		public void setTarget (String s) { target = s; }
		public void setReplacement (String s) { replacement = s; }
		public void setText (String s) { text = s; }
		public void setSourceLine (String s) {sourceLine = s;}
		public void setCommandOnLineNumber ( int l) { onLine = l; }

		public String getCommand () { return command; }
		public int getStartingLineNumber () { return startingLine; }
		public int getEndingLineNumber () { return endingLine; }
		public String getTarget ()  { return target; }
		public String getReplacement () { return replacement; }
		public String getText ()  { return text; }
		public int getCommandOnLineNumber () { return onLine; }
		public String getSourceLine () { return sourceLine; }
		
		// methods for setting and getting the show flag
		public void setShow(boolean b) {show = b;}
		public boolean getShow() { return show;}
	}

	// utility method to dump the commands to the standard output
	//
	private void dumpCommands () 
	{
		for (int i = 0 ; i < cmds.size () ; i ++)
		{
			commandStructure c = cmds.get(i) ;
			System.out.println ( c . getCommandOnLineNumber () + ": " + c . getCommand () + " " + 
				c.getTarget () + " " + c . getText () + " " + c.getStartingLineNumber () + ":" + 
				c.getEndingLineNumber () );
		}
	}

	// prep the command line will work on a single line
	private ArrayList <String> prepCommandLine ( String line ) 
	{
		String cleansedLine = line.trim ();
		ArrayList <String> listOfWords = null;
		int hashPos = cleansedLine.indexOf ( "#" );
		ArrayList <Integer> quoteLocs = new ArrayList <Integer> ();
		int quoteLoc = cleansedLine . indexOf ( '"' );
		
		// collect the positions of the non escaped quotes
		while ( quoteLoc != -1 )
		{
			// A quote preceded by a backslash is not recorded, so it neither opens nor closes a
			// quoted area.
			if ( ( quoteLoc > 0 && cleansedLine.charAt ( quoteLoc - 1 ) != '\\' ) || quoteLoc == 0 )
				quoteLocs.add ( quoteLoc );
			quoteLoc = cleansedLine . indexOf ( '"' , quoteLoc + 1 );
		}

		// with non-quoted hash comments pull them off, any quoted hash comment will be processed
		if ( hashPos > -1 )
		{
			if ( quoteLocs.size () == 0 )
			{
				// we can just pull whatevers after the hash off
				cleansedLine = cleansedLine.substring ( 0 , hashPos );
			}
			else
			{
				// we have quoted values in the working set, lets work to the end of quoted strings
				for ( int i = 0 ; i + 1 < quoteLocs.size() ; i += 2 )
				{
					int openingQuote = quoteLocs.get( i );
					int closingQuote = quoteLocs.get( i + 1 );
					if ( hashPos > -1 && hashPos < openingQuote )
					{
						// must be a comment
						cleansedLine = cleansedLine.substring ( 0 , hashPos );
					}
					else if ( hashPos > openingQuote && hashPos < closingQuote )
					{
						// continue searching - this loop starts the hash search again safely.
						hashPos = cleansedLine. indexOf ( '#' , hashPos + 1 );
					}
				}
				// A hash that lies beyond the last recorded quote is a comment. This also covers a
				// hash found by the skip step above.
				if ( hashPos > quoteLocs.get ( quoteLocs.size() - 1 ) )
					cleansedLine = cleansedLine.substring ( 0 , hashPos );
			}
		}
		
		// trim and scrub double spaces and tabs from the document
		cleansedLine = cleansedLine.trim();
		// A single replace call converts every tab. The loop condition only decides whether to run
		// it.
		while ( cleansedLine.contains ( "\t" ) )
			cleansedLine = cleansedLine . replace ( '\t' , ' ' );
		
		// eliminate all lines with double spaces
		for ( int spacePos = 0 ; spacePos < cleansedLine . length () - 1 ; spacePos ++ )
		{
			if ( isWhiteSpace ( cleansedLine.charAt ( spacePos ) ) 
				&& isWhiteSpace ( cleansedLine.charAt ( spacePos + 1 ) ) )
			{
				 cleansedLine = cleansedLine.substring ( 0 , spacePos ) + " " + 
					cleansedLine.substring ( spacePos + 2 , cleansedLine . length () );
			} 
		}
		
		// text boxes are going to be in quotes (") so replace the spaces inside the quotes with a tilde and then when the string is rebuilds
		// it will have to reinsert the space
		quoteLocs = new ArrayList <Integer> ();
		quoteLoc = cleansedLine . indexOf ( '"' );

		// collect the positions of the non escaped quotes
		while ( quoteLoc != -1 )
		{
			if ( ( quoteLoc > 0 && cleansedLine.charAt ( quoteLoc - 1 ) != '\\' ) || quoteLoc == 0 )
				quoteLocs.add ( quoteLoc );
			quoteLoc = cleansedLine . indexOf ( '"' , quoteLoc + 1 );
		}
		
		// locate the spaces inside of quoted locations and replace them with a tilde
		for ( int i = 0 ; i + 1 < quoteLocs.size() ; i += 2 )
		{
			int openingQuote = quoteLocs . get( i );
			int closingQuote = quoteLocs . get( i + 1 );
			int spaceLoc = cleansedLine . indexOf ( ' ' , openingQuote );
			if ( spaceLoc != -1 && spaceLoc > openingQuote && spaceLoc < closingQuote )
			{
				cleansedLine = cleansedLine.substring ( 0 , spaceLoc ) + "~" + 
					cleansedLine . substring ( spaceLoc + 1 , cleansedLine . length() );
				spaceLoc = cleansedLine . indexOf ( ' ' , spaceLoc + 1 );
				if ( spaceLoc < closingQuote )
					i -= 2;
			}
		}

		// split the line into an arrayList containing all words 
		if (cleansedLine.length() > 0)
		{
			int delimiterPos = 0;
			int lastDelimiterPos = 0;
			listOfWords = new ArrayList <String> ();
			
			while (delimiterPos < cleansedLine.length())
			{
				delimiterPos = cleansedLine.indexOf(" ", lastDelimiterPos);
				if (delimiterPos == -1)
					delimiterPos = cleansedLine.length();
				listOfWords.add(cleansedLine.substring(lastDelimiterPos,delimiterPos));
				lastDelimiterPos = delimiterPos + 1;
			}
		}
		
		// scrub out all of the records with a length equal to zero
		if (listOfWords != null)
		{
			// Empty words appear wherever two spaces are still adjacent after the collapsing loop.
			// They are dropped here, which is why the parser never sees them.
			for (int i = 0 ; i < listOfWords.size() ; i ++)
			{
				if (listOfWords.get(i).length() == 0)
				{
					listOfWords.remove(i);
					i--;
				}
			}
		}	
		
		// quoted words carry tildes instead of spaces, so remove the quotes and restore the spaces
		if ( listOfWords != null )
		{
			// Only a word that both starts and ends with a quote loses its quotes and gets its
			// spaces back. Any tilde that was typed inside the quotes also becomes a space.
			for ( int i = 0 ; i < listOfWords.size() ; i ++ )
			{
				if ( listOfWords.get(i).charAt(0) == '"' && listOfWords.get(i).length() > 1 && listOfWords . get(i).charAt(listOfWords.get(i).length() -1 ) == '"' )
				{
					String replacementString = listOfWords.get(i).substring(1,listOfWords.get(i).length() - 1 );		
					replacementString = replacementString.replace('~',' ');
					listOfWords . set(i,replacementString);
				}
			}
		}
		
		return listOfWords;
	}
	
	// remove fluff words -- which would be words such as on, to, fluff of that sort.  This command will work on a 
	// pre-prepped arraylist
	private void removeFluffWords ( ArrayList <String> listOfWords )
	{
		if ( listOfWords == null )
			return;
		
		// move through the list of words and if they are fluff then remove it, on fluff removal, move backwards
		String thisWord;
		for (int i = 0 ; i < listOfWords.size() ; i ++)
		{
			thisWord = listOfWords.get(i);
			if (isFluffWord(thisWord))
			{
				listOfWords.remove(i);
				i--;
			}
		}
	}
	
	// read in the command file and anayze the command structure, this version contains
	// some cleanups to aid in anlysis of the command sequence
	private boolean advLoadCommandsV2 ()
	{
		try 
		{
			BufferedReader commandSource = new BufferedReader(new FileReader ( commandFile .getAbsolutePath() ));
			String rawLine, line;
			int commandLineNumber = 0;
			
			// try to read the lines from the command file
			while (commandSource.ready())
			{
				line = commandSource.readLine(); 
				rawLine = line; 	// need to preserve the raw line for later review 
				commandLineNumber ++;
				
				// now we need to take the line and split it up in to the components that it needs to be in order to be loaded.  
				ArrayList <String> listOfWords = prepCommandLine ( line );
				if ( listOfWords != null && listOfWords.size() > 0 )
				{
					// Fluff words are removed after quotes are stripped, so a quoted fluff word
					// such as "to" is removed as well.
					removeFluffWords ( listOfWords );
					
					// now we analyze data into a cmds format
					commandStructure cs = new commandStructure();
					cs.setSourceLine(rawLine);
					
					for (int i = 0 ; i < listOfWords.size() ; i ++ )
					{
						if ( isNumber ( listOfWords.get(i) ) )
						{
							if ( "replace".equalsIgnoreCase ( cs.getCommand() ) && cs.getTarget() == null )
							{
								cs.setTarget ( listOfWords.get(i) );
							}
							else if ( "replace".equalsIgnoreCase ( cs.getCommand() ) && cs.getTarget() != null && cs.getReplacement() == null )
							{
								cs.setReplacement ( listOfWords.get(i) );
							}
							else
							{
								// The first number becomes the starting line and any later number
								// becomes the ending line. A third number overwrites the ending
								// line.
								if ( cs.startingLine == -1 )
									cs.startingLine = getNumber ( listOfWords.get(i) );
								else
									cs.endingLine = getNumber ( listOfWords.get(i) );
							}
						}
						else if ( isCommandWord ( listOfWords.get(i) ) )
						{
							cs.setCommand ( listOfWords.get(i) );
						}
						else if ( listOfWords.get(i).compareToIgnoreCase("dump") == 0 )
						{
							cs.setShow(true);
						}
						else if ( cs.getTarget() == null )
						{
							String cleanTarget = listOfWords.get(i).replace('~',' ');
							cleanTarget = cleanTarget.replace("\\\"","\"");
							cs.setTarget ( cleanTarget );
						}
						else if ( "replace".equalsIgnoreCase ( cs.getCommand() ) && cs.getTarget() != null )
						{
							String cleanReplacement = listOfWords.get(i).replace('~',' ');
							cleanReplacement = cleanReplacement.replace("\\\"","\"");
							cs.setReplacement ( cleanReplacement );
						}
						else
						{
							cs.setText( listOfWords.get(i).replace('~',' ') );
						}
					}
	
					// the starting and ending are confusingly listed so we will ahve to switch them if they are backwards
					if ( cs.getEndingLineNumber() != -1 && cs.getStartingLineNumber() > cs.getEndingLineNumber() )
					{
						int tempLine = cs.getStartingLineNumber();
						cs.setStartingLineNumber ( cs.getEndingLineNumber() );
						cs.setEndingLineNumber(tempLine);
					}
					cmds.add(cs);
			   }	
			}
			commandSource.close();
			return true;
		} 
		catch (IOException e) 
		{
			if (debugMode)
				debugPortal.addToDisplayArea("problem loading commands" + e.toString());
			else
				System.err.println("problem loading commands" + e.toString());
			
			return false;	
		}
	}
	
	// the recognized command words are held in listOfCommands
	private boolean isCommandWord ( String s )
	{
		for (int i = 0 ; i < listOfCommands.size() ; i ++ )
			if (s.compareToIgnoreCase(listOfCommands.get(i)) == 0)
				return true;
		return false;
	}
	
	private boolean isFluffWord(String s)
	{
		for (int i = 0 ; i < listOfFluffWords.size() ; i ++ )
		{
			if (s.compareToIgnoreCase(listOfFluffWords.get(i)) == 0)
			{
				return true;
			}
		}
		return false;
	}
	
	
	// read in the command file and anayze the command structure
	private boolean loadCommands()
	{	
		try 
		{
			BufferedReader commandSource = new BufferedReader(new FileReader ( commandFile .getAbsolutePath() ));
			String rawLine, line;
			int pos;
			int commandLineNumber = 0;
			
			// try to read the lines from the command file
			while (commandSource.ready())
			{
				line = commandSource.readLine(); 
				rawLine = line; 	// need to preserve the raw line for later review 
				commandLineNumber ++;
				
				// we need to place the command in an arraylist.  The first thing we will do is locate any comments marked by # in the line.
				// next we will trim the white space and scrub the tabs out of the line
				line = line.trim();
				pos = line.indexOf("#");
				
				// skip this line of the full line is commented
				if (pos == 0)	
				{
					line = "";
					continue;
				}
						
				// lob the characters after # off
				if (pos != -1)
					line = line.substring(0, pos-1);
				line = line.trim();
				
				// we also need to rip out all of the tabs!
				while (line.contains("\t"))
				{
					line = line.replace('\t', ' ');  
				}
				
				// now we need to eliminate all lines with double spaces
				for (pos = 0 ; pos < line.length() - 1 ; pos ++)
				{
					if (isWhiteSpace(line.charAt(pos)) && isWhiteSpace(line.charAt(pos + 1)))
					{
						 line = line.substring(0, pos) + " " + line.substring(pos + 2, line.length());
					}
				}
				
				// now we want to replace the white spaces inside of quoted areas with a ~ as replace , set text etc will have a text box in them
				pos = line.indexOf("\"");
				while (pos != -1)
				{
					int closingQuote = line.indexOf("\"", pos + 1);
					if (closingQuote == -1)
					{
						closingQuote = line.length();
					}
					
					// now we have closing and opening quote locations, lets replace the whitespace in between
					for (int j = pos + 1 ; j < closingQuote ; j++)
					{
						if (line.charAt(j) == ' ')
						{
							line = line.substring(0, j) + "~" + line.substring(j + 1, line.length());
						}
					}
					
					pos = line.indexOf("\"", closingQuote + 1);	// do this now -- it will make things easier
				}
		
				// now we can use the pos to be a delimiter offset and we can get the words between the spaces
				pos = 0;
				int lastPos = 0;
				ArrayList <String> listOfWords = new ArrayList <String>();
				
				while (pos < line.length())
				{
					pos = line.indexOf(" ", lastPos);
					if (pos == -1)
					{
						pos = line.length();
					}
					// in this case we will need to see if the lastpos char is a quote - if so we will remove the quotes
					if (line.charAt(lastPos) == '"')
					{
						// The word starts with a quote, and its last character is treated as the
						// closing quote and dropped.
						listOfWords.add(line.substring(lastPos + 1, pos - 1));
					}
					else
					{
						listOfWords.add(line.substring(lastPos,pos));
					}
					lastPos = pos + 1;
				}
				
				// now we need to remove fluff words to make it easy to work
				for (int i = 0 ; i < listOfWords.size() ; i ++)
				{
					String thisWord = listOfWords.get(i);
					if (isFluffWord(thisWord))
					{  
						listOfWords.remove(i);
						i--;
					}
				}
		
				// now main analysis can begin - if the raw size is consistent with the data we will place the command in (length !=0)
				if (listOfWords.size() != 0)
				{
					// now we need to analyze the data and place the command argument into the commands list
					pos = 0;
					lastPos = 0;
					int wordNumber;
					int fieldNumber = 0;
					
					commandStructure cs = new commandStructure();
					for (wordNumber = 0 ; wordNumber < listOfWords.size() ; wordNumber ++)
					{
						String word = listOfWords.get(wordNumber);
						if (isNumber(word))
						{
							// numbers only ever set the starting line number here
							cs.setStartingLineNumber(getNumber(word));
						}
						else
						{
							switch (fieldNumber)
							{
								case 0: 	
									cs.setCommand(word);
									cs.setCommandOnLineNumber( commandLineNumber );
									cs.setSourceLine(rawLine);
									break;
								case 1:
									if (cs.getCommand() == null)
									{
										if (debugMode)
											debugPortal.addToDisplayArea("Command missing from line " + commandLineNumber);
										else
											System.err.println("Command missing from line " + commandLineNumber);
									}
									else if (cs.getCommand().compareToIgnoreCase("replace") == 0)
									{
										cs.setTarget(word);
									}
									else if (cs.getCommand().compareToIgnoreCase("set") == 0)
									{
										cs.setTarget(word);
									}
									else
									{
										if (debugMode)
											debugPortal.addToDisplayArea("Unknwon word: " + word + " in command sequence on line " + commandLineNumber);
										System.err.println("Unknown word: " + word + " in command sequence on line " + commandLineNumber);
									}	
									break;
								case 2:
									if (cs.getCommand().compareToIgnoreCase("replace") == 0)
									{
										cs.setText(word);
									}
									else if (cs.getCommand().compareToIgnoreCase("set") == 0)
									{
										cs.setText(word);
									}
									else if (cs.getCommand().compareToIgnoreCase("add") == 0 ||
											 cs.getCommand().compareToIgnoreCase("insert") == 0 ||
											 cs.getCommand().compareToIgnoreCase("prepend") == 0 ||
											 cs.getCommand().compareToIgnoreCase("append") == 0)
									{
										// quoted spaces were replaced by tildes, so put the spaces back
										word = word.replace('~', ' ');
										cs.setText(word);
									}
									else if (isNumber(word))
									{
										cs.setText(word);
									}
									break;
								default:
									// this will trap an unknown command and trigger an error message
									if (debugMode)
										debugPortal.addToDisplayArea("Unknwon word: " + word);
									else
										System.err.println("Unknown word: " + word);
									break;
							}
						}
						fieldNumber ++;
					}
					cmds.add(cs);
				} 
			}
			return true;
		} 
		catch (IOException e) 
		{
			if (debugMode)
				debugPortal.addToDisplayArea("problem loading commands " + e.toString());
			System.err.println("problem loading commands " + e.toString());
			return false;	
		}
	}
		
	private boolean isWhiteSpace(char c)
	{
		switch (c)
		{
			case ' ':
			case '\n':
			case '\r':
			case '\t':
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * parseInt accepts a leading sign, so "-3" counts as a number. A value outside the int range
	 * does not count as a number.
	 */
	private boolean isNumber(String s)
	{
		try
		{
			Integer.parseInt(s);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
	
	/**
	 * Returns 0 for text that is not a number. The callers check isNumber first.
	 */
	private int getNumber(String s)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
	
	
	// write to file to the destination file will write the entire contents of the text block (s) to the
	// file that is passed in. If the file cannot be opened, the method will print out a notification and will
	// return false to prevent further operations
	private boolean writeTo(File f, String s)
	{
		try 
		{
			// FileOutputStream truncates an existing file, so the output fully replaces its old
			// content.
			FileOutputStream mergedFileStream = new FileOutputStream(f.getAbsolutePath());
			PrintStream mergedFileOutput = new PrintStream(mergedFileStream);
			mergedFileOutput.print(s);
			mergedFileOutput.close();
			mergedFileStream.close();
			return true;
		}
		catch (Exception e) // this catches all exceptions and forces the quit operation
		{
			if (debugMode)
				debugPortal.addToDisplayArea("Error opening the output file: " + e.toString());
			else
				System.err.println("Error opening the output file: " + e.toString());
			return false;
		}
	}
	
	// perform the edit process a command at a time per the most recent set of instructions loaded
	// into cmds
	public void doEdit()
	{
		for (int cmdNumber = 0; cmdNumber < cmds.size() ; cmdNumber ++)
		{
			commandStructure thisCommand = cmds.get(cmdNumber);
			
			if (debugMode)
			{
				// note the buffer should be updated and the source line set
				debugPortal.setNextCommand(thisCommand.getSourceLine());
				debugPortal.updateBuffer(buf);
				
				// now we need to wait on the next being pushed - once it's pushed we can continue
				if (!debugPortal.getRunAllButtonPushed())
				{
					// This polls every 250 ms until Next or Run All is pressed. Once Run All is
					// pressed, later commands no longer pause.
					while ((debugPortal.getNextPushed() == false) && (debugPortal.getRunAllButtonPushed() == false))
					{
						try
						{
							Thread.sleep(250);
						}
						catch (Exception e)
						{
							// do nothing
						}
					}
				}
			}
			
			// this block will contain the decode for the command on thisCommand in the cmds list
			int bufLineNumber = thisCommand.getStartingLineNumber() - 1;
			
			if (thisCommand.getCommand() == null)
			{
				if (debugMode)
					debugPortal.addToDisplayArea("invalid command: " + thisCommand.getSourceLine());
				else
					System.err.println("invalid command: " + thisCommand.getSourceLine());
			}
			else if (thisCommand.getCommand().compareToIgnoreCase("replace") == 0 )
			{
				// The starting line defaults to -1, so a replace without a line number applies to
				// every line of the buffer.
				if ( thisCommand.getStartingLineNumber() >= 0 )
				{
					if (bufLineNumber < buf.size())
					{
						String line = buf.get(bufLineNumber);
						line = line.replace(thisCommand.getTarget(), thisCommand.getReplacement());
						buf.set(bufLineNumber, line);
					}
					else
					{
						if (debugMode)
							debugPortal.addToDisplayArea(thisCommand.getCommand() + " has a line number outside of file range");
						else
							System.err.println(thisCommand.getCommand() + " has a line number outside of file range");
					}
				}
				else
				{
					// just try to do the replace on each of the lines in the buffer
					for (int i = 0 ; i < buf.size() ; i ++ )
					{
						String line = buf.get(i).replace(thisCommand.getTarget(), thisCommand.getReplacement());
						buf.set(i, line);
					}
				}
			} 
			else if ( thisCommand.getCommand().compareToIgnoreCase("find") == 0 )
			{
				// if there is no operator we will have to assume "start"
				if (thisCommand.getText() == null)
					thisCommand.setText("start");
				
				// The search from "here" includes the marked line itself, so repeating the same
				// find lands on the same line again. When nothing matches, the marker stays
				// unchanged.
				if (thisCommand.getText().compareToIgnoreCase("here") == 0)
				{
					int startFrom = internalLineMarker;
					if (internalLineMarker < 0)
						startFrom = 0;
					
					for ( int i = startFrom ; i < buf.size() ; i ++ )
					{
						String line = buf.get(i);
						int positionInLine = line.indexOf(thisCommand.getTarget());
						if (positionInLine > -1)
						{
							internalLineMarker = i;
							if (thisCommand.getShow())
							{
								if (debugMode)
									debugPortal.addToDisplayArea((i + 1) + ": " + line);
								else
									System.out.println((i + 1) + ": " + line);
							}
							break;
						}
					}
				}
				else if (thisCommand.getText().compareToIgnoreCase("end") == 0)
				{
					// find from the end and work backwards
					for (int i = buf.size() - 1 ; i >= 0 ; i -- )
					{
						String line = buf.get(i);
						int positionInLine = line.indexOf(thisCommand.getTarget());
						if (positionInLine > -1)
						{
							internalLineMarker = i;
							if (thisCommand.getShow())
							{
								if (debugMode)
									debugPortal.addToDisplayArea((i + 1) + ": " + line);
								else
									System.out.println((i + 1) + ": " + line);
							}
							break;
						}
					}
				}
				else
				{
					// search from the start of the buffer to the end
					for ( int i = 0 ; i < buf.size() ; i ++ )
					{
						String line = buf.get(i);
						int positionInLine = line.indexOf(thisCommand.getTarget());
						if (positionInLine > -1)
						{
							internalLineMarker = i;
							if (thisCommand.getShow())
							{
								if (debugMode)
									debugPortal.addToDisplayArea((i + 1) + ": " + line);
								else
									System.out.println((i + 1) + ": " + line);
							}
							break;
						}
					}
				}
			}
			else if ( thisCommand.getCommand().compareToIgnoreCase("start") == 0 )
			{
				internalLineMarker = thisCommand.getStartingLineNumber() - 1;
			}
			else if ( thisCommand.getCommand().compareToIgnoreCase("substitute") == 0 )
			{
				// Substitute works only on the line chosen by the last find or start. It replaces
				// every occurrence of the target in that line with the text.
				String target = thisCommand.getTarget();
				String replacement = thisCommand.getText();
				int lineNumber = internalLineMarker;
				if ( lineNumber >= 0 && buf.size() > lineNumber ) 
				{
					String thisLine = buf.get(lineNumber);
					thisLine = thisLine.replace ( target , replacement );
					buf.set(lineNumber,thisLine);
				}
			}
			else if ( thisCommand.getCommand().compareToIgnoreCase("blot") == 0 )
			{
				String target = thisCommand.getTarget();
				int lineNumber = thisCommand.getStartingLineNumber()-1;
				if ( lineNumber >= 0 && buf.size() > lineNumber ) 
				{
					String thisLine = buf.get(lineNumber);
					thisLine = thisLine.replace ( target , "" );
					buf.set(lineNumber,thisLine);
				}
			}
			else if ( thisCommand.getCommand().compareToIgnoreCase("delete") == 0 ||
					  thisCommand.getCommand().compareToIgnoreCase("remove") == 0 || 
					  thisCommand.getCommand().compareToIgnoreCase("erase") == 0 )
			{
				int startAt = thisCommand.getStartingLineNumber();
				int stopAt = thisCommand.getEndingLineNumber();
				if (stopAt < 0)
					stopAt = thisCommand.getStartingLineNumber();
				   
				for (int i = startAt ; i < stopAt+1 ; i++)
				{
					// A starting line below 1, or one past the end of the buffer, removes nothing.
					if (startAt > 0 && buf.size() > startAt - 1)
					{
						buf.remove(startAt - 1);
					}
				}
			}
			else if ( thisCommand.getCommand().compareToIgnoreCase("insert") == 0 )
			{
				File fileToInsert = new File(thisCommand.getTarget());
				try
				{
					BufferedReader commandSource = new BufferedReader(new FileReader(fileToInsert));
					int lineNumber = thisCommand.getStartingLineNumber();
					
					// if we are inserting beyond the buffer end or without a line, lets make that insert the end of the file (size + 1 of them)
					if (lineNumber > buf.size() || lineNumber < 1)
						lineNumber = buf.size() + 1;
					
					while (commandSource.ready())
					{
						buf.add((lineNumber-1), commandSource.readLine());
						lineNumber++;
					}
					commandSource.close();
				}
				catch (IOException e)
				{
					if (debugMode)
						debugPortal.addToDisplayArea("Cannot open " + thisCommand.getTarget() + " to insert");
					else
						System.err.println("Cannot open " + thisCommand.getTarget() + " to insert");
				}
			}
			else if ( thisCommand.getCommand().compareToIgnoreCase("add") == 0 )
			{
				// Add inserts the target word as a new line before the given line. With no line
				// number, or a number past the end, the line goes at the end. A null target
				// inserts nothing.
				int insertAt;
				if (bufLineNumber >= buf.size() || bufLineNumber < 0)
					insertAt = buf.size();
				else
					insertAt = thisCommand.getStartingLineNumber() - 1;
				
				if (thisCommand.getTarget() != null)
					buf.add(insertAt, thisCommand.getTarget());
			}
			else if ( thisCommand.getCommand().compareToIgnoreCase("append") == 0 )
			{
				// Append adds the target word to the end of the line. A line outside the buffer
				// only produces a warning.
				if (bufLineNumber >= 0 && bufLineNumber < buf.size())
				{
					String replacementString = buf.get(bufLineNumber);
					replacementString = replacementString + thisCommand.getTarget().replace('~',' ');
					buf.set(bufLineNumber, replacementString);
				}
				else
				{
					if (debugMode)
						debugPortal.addToDisplayArea("Warning! cannot append text since line specified is outside the file boundary");
					else
						System.err.println("Warning! cannot append text since line specified is outside the file boundary");
				}
			}
			else if ( thisCommand.getCommand().compareToIgnoreCase("prepend") == 0 )
			{
				if (bufLineNumber >= 0 && bufLineNumber < buf.size())
				{
					String replacementString = buf.get(bufLineNumber);
					replacementString = thisCommand.getTarget() + replacementString;
					buf.set(bufLineNumber, replacementString);
				}
				else
				{
					if (debugMode)
						debugPortal.addToDisplayArea("Warning! cannot append text since line specified is outside the file boundary");
					else
						System.err.println("Warning! cannot append text since line specified is outside the file boundary");
				}
			}
			
			else if ( thisCommand.getCommand().compareToIgnoreCase("set") == 0 )
			{
				// first we look for determinants on the target item and then take appropriate action base on the target
				if (thisCommand.getTarget().compareToIgnoreCase("language") == 0)
				{
					if (thisCommand.getText().compareToIgnoreCase("VHDL") == 0)
						commentTarget = "--";
					else if (thisCommand.getText().compareToIgnoreCase("Verilog") == 0)
						commentTarget = "//";
					else if (thisCommand.getText().compareToIgnoreCase("Tcl") == 0)
						commentTarget = "#";
					else if (thisCommand.getText().compareToIgnoreCase("batch") == 0)
						commentTarget = "@Rem ";
					else if (thisCommand.getText().compareToIgnoreCase("UCF") == 0)
						commentTarget = "#";
					else
					{
						if (debugMode)
							debugPortal.addToDisplayArea("Unknown language option");
						else
							System.err.println("Unknown language option");
					}
				}
				else if (thisCommand.getTarget().compareToIgnoreCase("output") == 0)
				{
					// main reads this after doEdit, and the name replaces the output file chosen
					// from the arguments.
					outputFileName = thisCommand.getText();
				}
				else if (thisCommand.getTarget().compareToIgnoreCase("flush") == 0)
				{
					// This empties the buffer, so the commands that follow work on an empty
					// buffer.
					buf.clear();
				}
			}
			
			else if ( thisCommand.getCommand().compareToIgnoreCase("comment") == 0 )
			{	
				// first we need to sequence through the lines of the comment and move through the buffers replacing the values
				int startCommentingAt = thisCommand.getStartingLineNumber();
				int stopCommentingAt = thisCommand.getEndingLineNumber();
				if (startCommentingAt < 1)
					startCommentingAt = 1;	// cant start commenting at zero
				
				// if the stop is empty, just make that the start
				if (stopCommentingAt < 1)
					stopCommentingAt = startCommentingAt;
				
				// if the stop is beyond the max, just make the end
				if (stopCommentingAt > buf.size())
					stopCommentingAt = buf.size();
				
				for (bufLineNumber = startCommentingAt - 1 ; bufLineNumber < stopCommentingAt ; bufLineNumber ++)
				{
					String replacementString = commentTarget + buf.get(bufLineNumber);
					buf.set(bufLineNumber,replacementString);
				}			
			}
			else if ( thisCommand.getCommand().compareToIgnoreCase("uncomment") == 0 )
			{
				// first we need to sequence through the lines of the comment and move through the buffers replacing the values
				int startCommentingAt = thisCommand.getStartingLineNumber();
				int stopCommentingAt = thisCommand.getEndingLineNumber();
				if (startCommentingAt < 1)
					startCommentingAt = 1;	// cant start commenting at zero
				
				// if the stop is empty, just make that the start
				if (stopCommentingAt < 1)
					stopCommentingAt = startCommentingAt;
				
				// if the stop is beyond the max, just make the end
				if (stopCommentingAt > buf.size())
					stopCommentingAt = buf.size();
				
				for (bufLineNumber = startCommentingAt - 1 ; bufLineNumber < stopCommentingAt ; bufLineNumber ++)
				{
					String replacementString = buf.get(bufLineNumber);
					// replaceFirst reads the comment marker as a regular expression. It removes
					// the first occurrence anywhere in the line, not only at the start. An empty
					// marker matches every line.
					if ( replacementString.contains(commentTarget) )
					{
						buf.set(bufLineNumber,replacementString.replaceFirst(commentTarget, ""));
					}
				}			
			}

			else
			{
				if (debugMode)
					debugPortal.addToDisplayArea("Unknown command in command file: " + thisCommand.getCommand() + " on line " + thisCommand.getCommandOnLineNumber());
				else
					System.err.println("Unknown command in command file: " + thisCommand.getCommand() + " on line " + thisCommand.getCommandOnLineNumber());
			}
		}
		
		// with the command loads completed note this on the buffer
		if ( debugMode )
		{
			debugPortal.setNextCommand ( "Command List Complete" );
			debugPortal.updateBuffer ( buf );
		}
	}
	
	// this method will dump the information contained in the buffer to the standard output
	//
	private void dumpBuffer()
	{
		for (int i = 0 ; i < buf.size() ; i ++)
		{
			System.out.println( (i+1) + ": " + buf.get(i)  );
		}
	}
	
	// loadBuffer is a utility method that will load the buffer with the contents of the file that is specified
	// in the fileToEdit object passed in during instantiation
	public boolean loadBuffer ()
	{
		// open the file that must be edited and then placed the contents of that into the
		// buf list structure
		BufferedReader fileToEditSource = null;
		try 
		{
			// if the name of the file to edit is null we will return true without attempting to open 
			// or load a source file 
			if (fileToEdit.getName().compareToIgnoreCase("null") == 0)
				return true;
			
			fileToEditSource = new BufferedReader(new FileReader(fileToEdit.getAbsolutePath()));
			while (fileToEditSource.ready())
			{
				String line = fileToEditSource.readLine();
				buf . add (line);
			}
			fileToEditSource.close();
			
			return true;
		} 
		catch (IOException e) 
		{
			if ( debugMode )
				debugPortal . addToDisplayArea ( "problem loading buffer with file to edit: " + e.toString() );
			else
				System.err.println("problem loading buffer with file to edit: " + e.toString());
			return false;
		}
	}
	
	// this returns a string representation of buffer - the contents of the file that has been merged into the buffer with the appropriate end lines.
	// getting the buffer makes more sense that dumping it if the buffer needs to be written to a file and then reused without some scrap files
	public String getBuffer ()
	{
		String returnString = "";
		// Every line, including the last, ends with "\n". An empty buffer gives an empty string.
		for ( int i = 0 ; i < buf.size() ; i ++ )
			returnString += buf.get(i) + "\n";
		return returnString;
	}
		
	// entry point - runs the edit or prints out the command usage
	public static void main(String []args)
	{
        cUtilities cu = new cUtilities ();
        ArrayList <String> argList = cu . arrayToList ( args );
        // A single argument is split on commas, for example "a.v,cmd.txt,out.v,debug".
        if ( argList . size() == 1 )
            argList = cu . stringToList ( args [ 0 ] , "," );
        
        boolean debugMode = false;
     
        WelraNex de = new WelraNex();
		System.out.println ( "Running version: " + de . version );
		
		// with at least two arguments, separate out the source, command and optional output file names and the debug flag
		if ( argList . size () >= 2 )
        {
            String sourceFileName = argList . get ( 0 );
            File sourceFile = new File ( sourceFileName );
            
            String commandFileName = argList . get (1);
            File commandFile = new File (commandFileName);
            
            // The debug flag is recognised only as the last argument.
            if ( argList . get ( argList . size () - 1 ) . compareToIgnoreCase ( "debug" ) == 0 )
                debugMode = true;
            
            String resultFileName;
            // With four arguments the third is the output file. With three, the third is the
            // output file unless it was "debug". Otherwise the source file is overwritten.
            if ( argList . size () == 4 )
                resultFileName = argList . get ( 2 );
            else if ( argList . size () == 3 && !debugMode )
                resultFileName = argList . get ( 2 );
            else
                resultFileName = sourceFileName;
            
            File resultFile = new File ( resultFileName );
            
            de = new WelraNex ( sourceFile , commandFile , debugMode );
            // For a "null" source the buffer is not loaded, and only the command file has to load.
            // The edit runs only if every load it attempts succeeds.
            if ( ( ( sourceFileName . compareToIgnoreCase ( "null" ) != 0 && de . loadBuffer () && de . advLoadCommandsV2 () ) )
                || ( sourceFileName . compareToIgnoreCase ( "null" ) == 0 && de . advLoadCommandsV2 () ) )
            {
                de.doEdit ();
                if ( de . outputFileName != null )
                    resultFile = new File ( de . outputFileName );
                String buffer = de . getBuffer ();
                de . writeTo ( resultFile , buffer );
            }
        }
        else
        {
            System . out.println ( "welraNex - " + de . version + " " + de . verDate );
            System . out.println ( "usage: welraNex <fileToEdit> <command script> [<output file>]" );
            System . out.println ( "usage: welraNex <fileToEdit>,<command script>[,<output file>][,<debug>]   -- no spaces" );
        }
    }
}
