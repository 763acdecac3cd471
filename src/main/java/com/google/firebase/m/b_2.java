/*
 * Stateless singleton factory given to the registration built by c.b; each call to a asks
 * c.access$800 to build a new c from the container.
 */
package com.google.firebase.m;

final class b_2 implements com.google.firebase.components.h_2 {
    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static com.google.firebase.components.h_2 b() {
        return a;
    }

    @Override
    public Object a(com.google.firebase.components.e_2 container) {
        return c.access$800(container);
    }
}
