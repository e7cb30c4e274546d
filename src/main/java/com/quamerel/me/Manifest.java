package com.quamerel.me;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        /**
         * Permission name scoped by the com.quamerel.me package prefix.
         */
        public static final String C2D_MESSAGE = "com.quamerel.me.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
