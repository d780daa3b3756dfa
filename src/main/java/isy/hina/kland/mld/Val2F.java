/*
 * Mutable pair of float values a and b, both zero by default.
 */
package isy.hina.kland.mld;

public class Val2F {
    public float a;
    public float b;

    public Val2F() {
        a = 0;
        b = 0;
    }

    public Val2F(float pa, float pb) {
        a = pa;
        b = pb;
    }


}
