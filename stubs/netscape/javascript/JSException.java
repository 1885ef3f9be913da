// Stand-in for the browser's netscape.javascript.JSException: a script call that failed.
package netscape.javascript;

public class JSException extends RuntimeException {

	public JSException(String message) {
		super(message);
	}
}
