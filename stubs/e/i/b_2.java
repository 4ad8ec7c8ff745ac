// Stand-in for kotlin.reflect.KClass (shortened in the shipped build; the Kotlin library is not
// on this build, and only PushHelper.toJavaClass, which nothing calls, names it).
package e.i;

public interface b_2<T> {
}
