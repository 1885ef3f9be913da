// Stand-in for the browser's netscape.javascript.JSObject (the Java Plug-in's script bridge):
// only what VPlayer calls. The page that holds the applet, when it is a JSObject, is its window.
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

	public static JSObject getWindow(Applet applet) throws JSException {
		if (applet.getAppletContext() instanceof JSObject)
			return (JSObject) applet.getAppletContext();
		throw new JSException("no script window");
	}

	public abstract Object eval(String script) throws JSException;

	public abstract Object getMember(String name) throws JSException;
}
