// Stand-in for the Mono runtime (a host, not rebuilt here). register does the part of registration
// that Java can: it checks each line of a peer's method table against the native methods the peer
// declares, as JNI's RegisterNatives would, and remembers the peer's managed type. It binds nothing:
// a callback that reaches a native method ends there.
package mono.android;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Runtime {
	private static final Map<Class<?>, String> managedTypes = new ConcurrentHashMap<> ();

	private Runtime ()
	{
	}

	/**
	 * Each line of methods reads name:JNI signature:handler[:invoker].
	 */
	public static void register (String managedType, Class<?> javaType, String methods)
	{
		for (String line : methods.split ("\n")) {
			if (line.isEmpty ())
				continue;
			String[] parts = line.split (":");
			if (parts.length < 3 || !hasNative (javaType, parts [0], parts [1]))
				throw new NoSuchMethodError (javaType.getName () + "." + line);
		}
		managedTypes.put (javaType, managedType);
	}

	static String managedTypeOf (Class<?> javaType)
	{
		return managedTypes.get (javaType);
	}

	private static boolean hasNative (Class<?> javaType, String name, String signature)
	{
		for (Method method : javaType.getDeclaredMethods ()) {
			if (!Modifier.isNative (method.getModifiers ()) || !method.getName ().equals (name))
				continue;
			StringBuilder jni = new StringBuilder ("(");
			for (Class<?> parameter : method.getParameterTypes ())
				jni.append (descriptor (parameter));
			jni.append (')').append (descriptor (method.getReturnType ()));
			if (jni.toString ().equals (signature))
				return true;
		}
		return false;
	}

	private static String descriptor (Class<?> type)
	{
		if (type == void.class)
			return "V";
		// The class name of a primitive's array is "[" and the primitive's descriptor.
		if (type.isPrimitive ())
			return java.lang.reflect.Array.newInstance (type, 0).getClass ().getName ().substring (1);
		if (type.isArray ())
			return type.getName ().replace ('.', '/');
		return "L" + type.getName ().replace ('.', '/') + ";";
	}
}
