/*
 * Checked exception that adds a fixed prefix to its message and string form, and prints an extra
 * line to standard error before its stack trace.
 */
package weldaza.housepainter;

public class ChartTooBigException extends Exception {
	private static final long serialVersionUID = 1L;

	public String getMessage() 										{ return "Chart to big:" + super.getMessage();	}
	public void printStackTrace()									{System.err.println("Chart too big exception!");super.printStackTrace();}
	public String toString()										{ return "Chart to big:" + super.toString();	} 
}
