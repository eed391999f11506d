/*
 * Runs WelraNex.main end to end: each test writes a source file and a command script into a
 * temporary folder, passes their paths as separate arguments or as one comma-joined argument, and
 * then checks the written file and the captured console text. run swaps System.out and System.err
 * for in-memory streams while main runs and leaves what was printed in out and err. The debug test
 * runs main on its own thread and drives the ArrayListViewer window by clicking its buttons on the
 * Swing thread.
 */
package welranex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// runs WelraNex.main as a user does, on files in a temporary folder
class WelraNexTest
{
	static final String SOURCE = "entity a is\n  port x;\nend a;\nsignal s;\nfoo bar\n";

	/**
	 * JUnit gives each test a fresh folder, so files from one test never reach another.
	 */
	@TempDir
	Path dir;
	/**
	 * Set by run after main returns; each call to run replaces them.
	 */
	String out, err;

	/**
	 * Returns the full path so the result can go straight into the arguments.
	 */
	private String file ( String name , String text ) throws IOException
	{
		Path p = dir.resolve ( name );
		Files.writeString ( p , text );
		return p.toString ();
	}

	private String read ( String name ) throws IOException
	{
		return Files.readString ( dir.resolve ( name ) );
	}

	private void run ( String... args )
	{
		PrintStream oldOut = System.out, oldErr = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream (), e = new ByteArrayOutputStream ();
		System.setOut ( new PrintStream ( o , true ) );
		System.setErr ( new PrintStream ( e , true ) );
		try
		{
			WelraNex.main ( args );
		}
		finally
		{
			// Restoring in finally keeps later tests printing to the real console even when main
			// throws.
			System.setOut ( oldOut );
			System.setErr ( oldErr );
		}
		out = o.toString ();
		err = e.toString ();
	}

	@Test
	void printsUsageWithoutFileAndScript ()
	{
		run ();
		assertTrue ( out.contains ( "usage: welraNex <fileToEdit> <command script> [<output file>]" ) , out );
	}

	@Test
	void editsFileInPlace () throws IOException
	{
		// With no output file named, the result is written back over the source file.
		run ( file ( "a.vhd" , SOURCE ) , file ( "s.txt" , "replace \"signal\" with \"variable\"\n" ) );
		assertEquals ( SOURCE.replace ( "signal" , "variable" ) , read ( "a.vhd" ) );
	}

	@Test
	void editsIntoOutputFileWithCommaForm () throws IOException
	{
		// The check on a.vhd below shows the source stays as it was once an output file is named.
		run ( file ( "a.vhd" , SOURCE ) + "," + file ( "s.txt" , "delete line 1\n" ) + "," + dir.resolve ( "out.vhd" ) );
		assertEquals ( SOURCE.substring ( SOURCE.indexOf ( '\n' ) + 1 ) , read ( "out.vhd" ) );
		assertEquals ( SOURCE , read ( "a.vhd" ) );
	}

	@Test
	void buildsFileFromNull () throws IOException
	{
		// "null" as the source starts from an empty buffer.
		run ( "null" , file ( "s.txt" , "add \"first line\" at line 1\nadd \"second\" at line 2\n" ) , dir.resolve ( "new.txt" ).toString () );
		assertEquals ( "first line\nsecond\n" , read ( "new.txt" ) );
	}

	@Test
	void setOutputNamesTheResultFile () throws IOException
	{
		run ( "null" , file ( "s.txt" , "add \"x\" at line 1\nset output \"" + dir.resolve ( "gen.txt" ) + "\"\n" ) );
		assertEquals ( "x\n" , read ( "gen.txt" ) );
	}

	@Test
	void lineEdits () throws IOException
	{
		String part = file ( "part.txt" , "ins1\nins2\n" );
		run ( file ( "a.vhd" , SOURCE ) , file ( "s.txt" ,
			"add \"top\" at line 1\n" +
			"insert \"" + part + "\" at line 3\n" +
			"delete lines 5 through 4\n" +   // backwards range: ins2 and the port line
			"delete line 1\n" +
			"append \";\" to line 1\n" +
			"prepend \"-- \" to line 2\n" +
			"add \"tail\"\n" +             // no line number: at the end
			"insert \"" + part + "\"\n" +
			"append \"!\"\nprepend \"!\"\ndelete\n" ) );
		assertEquals ( "entity a is;\n-- ins1\nend a;\nsignal s;\nfoo bar\ntail\nins1\nins2\n" , read ( "a.vhd" ) );
	}

	@Test
	void textEdits () throws IOException
	{
		run ( file ( "a.vhd" , SOURCE.replace ( "port x;" , "port x; # p" ) ) , file ( "s.txt" ,
			"substitute \"foo\" with \"x\"\n" +   // no line marked yet
			"blot \"entity\"\n" +
			"replace \"signal\" with \"variable\" # a note\n" +
			"replace \"#\" with \"//\"\n" +
			"blot \" bar\" on line 5\n" +
			"find \"a\" from end dump\n" +
			"start at line 2\n" +
			"substitute \"port\" with \"pin\"\n" +
			"replace \"a\" with \"A\" on line 3\n" ) );
		assertEquals ( "entity a is\n  pin x; // p\nend A;\nvariable s;\nfoo\n" , read ( "a.vhd" ) );
		// dump prints the numbered buffer to standard output.
		assertTrue ( out.contains ( "4: variable s;" ) , out );
	}

	@Test
	void commentsFollowExtensionAndLanguage () throws IOException
	{
		run ( file ( "a.vhd" , SOURCE ) , file ( "s.txt" ,
			"comment lines 3 through 1\n" +
			"uncomment line 2\n" +
			"set language Tcl\n" +
			"comment line 5\n" ) );
		assertEquals ( "--entity a is\n  port x;\n--end a;\nsignal s;\n#foo bar\n" , read ( "a.vhd" ) );
	}

	@Test
	void reportsErrorsWithoutCrashing () throws IOException
	{
		// The expected "done" shows set flush empties the buffer, and both misspelled commands are
		// reported while the script goes on.
		String script = file ( "s.txt" , "frobnicate\ndelet line 3\nset flush\nadd \"done\" at line 1\n" );
		// A missing source or a missing script leaves no output file behind.
		run ( dir.resolve ( "missing.vhd" ).toString () , script , dir.resolve ( "out1" ).toString () );
		assertFalse ( Files.exists ( dir.resolve ( "out1" ) ) );
		run ( file ( "a.vhd" , SOURCE ) , dir.resolve ( "missing.txt" ).toString () , dir.resolve ( "out2" ).toString () );
		assertFalse ( Files.exists ( dir.resolve ( "out2" ) ) );

		run ( file ( "a.vhd" , SOURCE ) , script );
		assertTrue ( err.contains ( "invalid command: frobnicate" ) , err );
		assertTrue ( err.contains ( "invalid command: delet line 3" ) , err );
		assertEquals ( "done\n" , read ( "a.vhd" ) );
	}

	@Test
	void debugWindowStepsThroughTheScript () throws Exception
	{
		String source = file ( "a.vhd" , SOURCE );
		String script = file ( "s.txt" , "delete line 1\nappend \"!\" to line 1\n" );
		// main waits for button presses, so it runs on a daemon thread that cannot keep the test
		// JVM alive.
		Thread editor = new Thread ( () -> WelraNex.main ( new String [] { source + "," + script + "," + dir.resolve ( "out.vhd" ) + ",debug" } ) );
		editor.setDaemon ( true );
		editor.start ();

		ArrayListViewer viewer = null;
		// Up to 100 tries 100 ms apart, about ten seconds, for the window to show.
		for ( int i = 0 ; i < 100 && viewer == null ; i ++ , Thread.sleep ( 100 ) )
			for ( Frame f : Frame.getFrames () )
				if ( f instanceof ArrayListViewer && f.isVisible () )
					viewer = ( ArrayListViewer ) f;
		try
		{
			press ( viewer , "Next" );
			String shown = "";
			// The buffer text is set later on the Swing thread, so this polls until the first line
			// is gone.
			for ( int i = 0 ; i < 100 && !shown.startsWith ( "1:   port x;\n" ) ; i ++ , Thread.sleep ( 100 ) )
				shown = bufferText ( viewer );
			assertEquals ( "1:   port x;\n2: end a;\n3: signal s;\n4: foo bar\n" , shown );

			press ( viewer , "Run All" );
			editor.join ( 10000 );
			assertEquals ( "  port x;!\nend a;\nsignal s;\nfoo bar\n" , read ( "out.vhd" ) );
		}
		finally
		{
			viewer.dispose ();
		}
	}

	private static void press ( Container c , String label ) throws Exception
	{
		for ( Component child : c.getComponents () )
		{
			// invokeAndWait runs the click on the Swing thread and returns only after it finishes;
			// every button with the label in the tree is clicked.
			if ( child instanceof AbstractButton && label.equals ( ( ( AbstractButton ) child ).getText () ) )
				SwingUtilities.invokeAndWait ( ( ( AbstractButton ) child )::doClick );
			else if ( child instanceof Container )
				press ( ( Container ) child , label );
		}
	}

	// the buffer is the first text area in the window
	private static String bufferText ( Container c ) throws Exception
	{
		for ( Component child : c.getComponents () )
		{
			// A container with no text area gives null, so the search moves on to the next child.
			String text = child instanceof JTextArea ? ( ( JTextArea ) child ).getText ()
				: child instanceof Container ? bufferText ( ( Container ) child ) : null;
			if ( text != null )
				return text;
		}
		return null;
	}
}
