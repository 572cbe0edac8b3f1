/* Stand-in for the maker's torn.dynamic library, which no registry serves. */
package torn.dynamic;

import java.lang.reflect.Method;

/** Calls one public method, with no arguments, on its target. */
public class MethodInvocation {
	private final Object target;
	private final Method method;

	public MethodInvocation(Object target, String name) {
		this(target, name, new Class[0]);
	}

	public MethodInvocation(Object target, String name, Class[] parameterTypes) {
		this.target = target;
		try {
			this.method = target.getClass().getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A checked exception of the method comes back unchecked. */
	public Object invoke() {
		return Dynamic.call(method, target, new Object[0]);
	}
}
