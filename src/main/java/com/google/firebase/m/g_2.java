/*
 * Holds a name and an extractor chosen at registration. When the container calls a, it passes
 * both, with the container, to h_2.access$800 to build an f_2.
 */
package com.google.firebase.m;

final class g_2 implements com.google.firebase.components.h_2 {
    private final String a;
    private final h_2.a_2 b;

    private g_2(String a, h_2.a_2 b) {
        this.a = a;
        this.b = b;
    }

    public static com.google.firebase.components.h_2 b(String name, h_2.a_2 extractor) {
        return new g_2(name, extractor);
    }

    @Override
    public Object a(com.google.firebase.components.e_2 container) {
        return h_2.access$800(a, b, container);
    }
}
