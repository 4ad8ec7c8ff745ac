// Stand-in for kotlin.jvm.internal.ClassBasedDeclarationContainer (shortened in the shipped build;
// the Kotlin library is not on this build).
package e.h.b;

public interface b_2 {
    /** getJClass() */
    Class<?> a();
}
