/*
 * Holds five static ic.h_2 values: four produced by handing suppliers to wc.a_2 methods and one
 * taken from l_2.d(). a() returns field c after passing it through wc.a_2.o.
 */
package xc;

import lc.i_2;

import rc.k_2;
import rc.l_2;

public final class a_2 {

    static final ic.h_2 a = wc.a_2.h(new h_2());
    static final ic.h_2 b = wc.a_2.e(new b_2());
    static final ic.h_2 c = wc.a_2.f(new c_2());
    static final ic.h_2 d = l_2.d();
    static final ic.h_2 e = wc.a_2.g(new f_2());

    public static ic.h_2 a() {

        return wc.a_2.o(c);
    }


    /**
     * Nested holder classes create their instance during class initialization, which the JVM runs
     * on first access to the field, here through the matching supplier's get.
     */
    static final class a_3 {

        static final ic.h_2 a = new rc.b_2();

    }


    static final class e_2 {

        static final ic.h_2 a = new rc.d_2();

    }


    static final class g_2 {

        static final ic.h_2 a = new k_2();

    }


    static final class d_2 {

        static final ic.h_2 a = new rc.c_2();

    }

    static final class b_2 implements i_2<ic.h_2> {

        @Override
        public ic.h_2 get() {
            return a_3.a;
        }

    }

    static final class h_2 implements i_2<ic.h_2> {

        @Override
        public ic.h_2 get() {
            return g_2.a;
        }
    }

    static final class f_2 implements i_2<ic.h_2> {
        @Override
        public ic.h_2 get() {
            return e_2.a;
        }
    }

    static final class c_2 implements i_2<ic.h_2> {
        @Override
        public ic.h_2 get() {
            return d_2.a;
        }
    }

}
