/* Stand-in for the maker's torn.dynamic library, which no registry serves. */
package torn.dynamic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import torn.util.Function;

public final class Dynamic {

	/** @return a Runnable calling the function with no argument. */
	public static Runnable runnable(final Function function) {
		return () -> function.invoke();
	}

	static Object call(Method method, Object target, Object[] args) {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
