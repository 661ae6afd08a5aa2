// Stand-in for b.a.a.c, the obfuscated button/close callback of an outside confirmation-dialog
// library (not served here). The dialog stand-in b.a.a.a_2 runs a() when its button or icon is tapped.
package b.a.a;

public interface c {
    void a();
}
