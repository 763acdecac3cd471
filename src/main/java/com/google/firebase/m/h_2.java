/*
 * Helpers that make component registrations producing f_2 values. Method a registers a value built
 * at once from a fixed name and version. Method b registers a g_2 factory that needs a Context.
 * When the container resolves that factory, access$800 runs the a_2 extractor on the Context and
 * uses the result as the version.
 */
package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.q;

public class h_2 {
    public static com.google.firebase.components.d_2<?> a(String name, String version) {
        return com.google.firebase.components.d_2.g(f_2.a(name, version), f_2.class);
    }

    public static com.google.firebase.components.d_2<?> b(String name, a_2<Context> extractor) {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.h(f_2.class);
        builder.b(q.i(Context.class));
        builder.e(g_2.b(name, extractor));
        return builder.c();
    }

    static f_2 access$800(String name, a_2 extractor, com.google.firebase.components.e_2 container) {
        return f_2.a(name, extractor.a((Context) container.a(Context.class)));
    }

    /**
     * Turns a value into the version string passed to f_2.a; in b the value is the container's
     * Context.
     */
    public interface a_2<T> {
        String a(T value);
    }
}
