package welranex;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// debug window for WelraNex: shows the buffer and the next command, and steps through the commands
// with Next (one command a press) or Run All (the rest without waiting)
public class ArrayListViewer extends JFrame
{
	private JTextArea bufferArea = new JTextArea ( 20 , 60 );
	private JTextField nextCommandField = new JTextField ();
	private JTextArea displayArea = new JTextArea ( 6 , 60 );
	
	// the buttons are pressed on the Swing thread and polled from the editing thread
	private AtomicBoolean nextPushed = new AtomicBoolean ( false );
	private volatile boolean runAllButtonPushed = false;

	public ArrayListViewer ( String title , ArrayList <String> buffer , String version , String verDate )
	{
		super ( title );
		setDefaultCloseOperation ( JFrame.EXIT_ON_CLOSE );
		bufferArea.setEditable ( false );
		nextCommandField.setEditable ( false );
		displayArea.setEditable ( false );
		
		JButton nextButton = new JButton ( "Next" );
		nextButton.addActionListener ( e -> nextPushed.set ( true ) );
		JButton runAllButton = new JButton ( "Run All" );
		runAllButton.addActionListener ( e -> runAllButtonPushed = true );
		
		JPanel top = new JPanel ( new GridLayout ( 2 , 1 ) );
		top.add ( new JLabel ( "Version " + version + " " + verDate ) );
		top.add ( nextCommandField );
		JPanel bottom = new JPanel ( new BorderLayout () );
		bottom.add ( new JScrollPane ( displayArea ) , BorderLayout.CENTER );
		JPanel buttons = new JPanel ();
		buttons.add ( nextButton );
		buttons.add ( runAllButton );
		bottom.add ( buttons , BorderLayout.SOUTH );
		
		add ( top , BorderLayout.NORTH );
		add ( new JScrollPane ( bufferArea ) , BorderLayout.CENTER );
		add ( bottom , BorderLayout.SOUTH );
		updateBuffer ( buffer );
		pack ();
	}

	// append a message as a line in the message area
	public void addToDisplayArea ( String s )
	{
		SwingUtilities.invokeLater ( () -> displayArea.append ( s + "\n" ) );
	}

	// show the script line about to run
	public void setNextCommand ( String s )
	{
		SwingUtilities.invokeLater ( () -> nextCommandField.setText ( s ) );
	}

	// show the buffer's current lines, numbered from 1
	public void updateBuffer ( ArrayList <String> buffer )
	{
		StringBuilder text = new StringBuilder ();
		for ( int i = 0 ; i < buffer.size () ; i ++ )
			text.append ( ( i + 1 ) + ": " + buffer.get ( i ) + "\n" );
		SwingUtilities.invokeLater ( () -> bufferArea.setText ( text.toString () ) );
	}

	// true once per press of Next
	public boolean getNextPushed ()
	{
		return nextPushed.getAndSet ( false );
	}

	public boolean getRunAllButtonPushed ()
	{
		return runAllButtonPushed;
	}
}
