/*
 * Mutable pair of int values a and b, both zero by default.
 */
package isy.hina.kland.mld;

public class Val2 {
    public int a;
    public int b;

    public Val2() {
        a = 0;
        b = 0;
    }

    public Val2(int pa, int pb) {
        a = pa;
        b = pb;
    }


}
