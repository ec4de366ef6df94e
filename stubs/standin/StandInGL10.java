package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES (GL10), which Robolectric does not have (no EGL, no GPU).
 * A java.lang.reflect.Proxy that answers every GL10 call: glGenTextures hands out new texture
 * names, every other call draws nothing and returns 0 (glGetError: no error). It keeps the
 * arguments of each method's last call, so that a run can see what reached GL.
 */
public class StandInGL10 implements InvocationHandler {
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	private final Map<String, Object[]> lastCalls = new HashMap<String, Object[]>();
	private int nextTexture = 1;

	/** The arguments of the last call to the named GL10 method, or null. */
	public Object[] last(String method) {
		return lastCalls.get(method);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getDeclaringClass() == Object.class) {
			switch (method.getName()) {
				case "equals": return proxy == args[0];
				case "hashCode": return System.identityHashCode(proxy);
				default: return "StandInGL10";
			}
		}
		lastCalls.put(method.getName(), args);
		if (method.getName().equals("glGenTextures")) {
			int[] names = (int[]) args[1];
			int offset = (Integer) args[2];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[offset + i] = nextTexture++;
			}
		}
		// glGetString gives null and glGetIntegerv writes nothing here; real GL returns the
		// queried values.
		Class<?> type = method.getReturnType();
		if (type == int.class) return 0;
		if (type == boolean.class) return false;
		return null;
	}
}
