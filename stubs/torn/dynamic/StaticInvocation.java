/* Stand-in for the maker's torn.dynamic library, which no registry serves. */
package torn.dynamic;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import torn.util.Function;

/** Calls the public static method of the given name with the arguments it is given. */
public class StaticInvocation implements Function {
	private final Class clazz;
	private final String name;

	public StaticInvocation(Class clazz, String name) {
		this.clazz = clazz;
		this.name = name;
	}

	public Object invoke(Object... args) {
		for (Method method : clazz.getMethods())
			if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
				&& method.getParameterCount() == args.length)
				return Dynamic.call(method, null, args);
		throw new IllegalArgumentException("No static method " + name + " in " + clazz);
	}
}
