// A plain stand-in for the browser's Java plug-in and the page's script, which do not run here.
// It is not part of the project: it gives an applet its parameters, code base and images, shows
// it in a Frame, and calls its public methods from lines read on standard input.
//
// Usage: java -cp target/classes AppletHost <applet class> [name=value ...]
// Then each line "method arg1 arg2 ..." calls the applet's public method of that name and
// argument count with those strings, and prints what it returns.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AppletHost {

	// one object serves as the applet's stub and as its context, answering only the calls that
	// the applets make; the code base and document base are the folder that the applet's class
	// came from
	static void setStub(Applet applet, final Map params) throws Exception {
		final URL base = new URL(applet.getClass().getResource(applet.getClass().getName() + ".class"), ".");
		applet.setStub((AppletStub) Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
				new Class[] {AppletStub.class, AppletContext.class}, (proxy, m, a) -> {
					switch (m.getName()) {
						case "getParameter" :
							return params.get(a[0]);
						case "getCodeBase" :
						case "getDocumentBase" :
							// The document base here is the class folder, not the page's own URL
							// as in a browser.
							return base;
						case "getAppletContext" :
							return proxy;
						case "getImage" :
							return Toolkit.getDefaultToolkit().getImage((URL) a[0]);
					}
					// Every other call gets null here, unlike a browser. showStatus and
					// showDocument do nothing, and getAudioClip gives null. isActive, which
					// returns boolean, makes the proxy throw NullPointerException instead of
					// answering.
					return null;
				}));
	}

	public static void main(String[] args) throws Exception {
		Class cls = Class.forName(args[0]);
		final Applet applet = (Applet) cls.getDeclaredConstructor().newInstance();

		final HashMap params = new HashMap();
		for (int i = 1; i < args.length; i++) {
			int n = args[i].indexOf('=');
			params.put(args[i].substring(0, n), args[i].substring(n + 1));
		}
		setStub(applet, params);

		Frame frame = new Frame(args[0]);
		frame.add("Center", applet);
		frame.setSize(400, 300);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		applet.init();
		frame.setVisible(true);
		applet.start();

		// the page's script
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			final String[] words = line.trim().split("\\s+");
			if (words[0].length() == 0)
				continue;
			Method method = null;
			for (Method m : cls.getMethods())
				if (m.getName().equals(words[0]) && m.getParameterCount() == words.length - 1)
					method = m;
			if (method == null) {
				System.out.println("no public method " + words[0] + " with " + (words.length - 1) + " arguments");
				continue;
			}
			final Method call = method;
			FutureTask task = new FutureTask(() -> call.invoke(applet, (Object[]) Arrays.copyOfRange(words, 1, words.length)));
			EventQueue.invokeLater(task);
			try {
				Object result = task.get();
				if (call.getReturnType() != void.class)
					System.out.println(result);
			} catch (ExecutionException e) {
				Throwable t = e.getCause();
				System.out.println(t.getCause() != null ? t.getCause() : t);
			}
		}
	}
}
